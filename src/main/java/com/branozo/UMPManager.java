/*
 * Wraps Google's User Messaging Platform so the game can gather ad consent before it requests ads.
 * init has to run first: it stores the ConsentInformation and asks for a status update, with one
 * hashed test device in the debug settings; until then canRequestAds and isPrivacyOptionsRequired
 * return false. The two form methods show the consent or privacy-options form and only log errors,
 * while hasConsentForPurposeOne reads the TCF string the form writes to the default shared
 * preferences.
 */
package com.branozo;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Asks for ad consent through Google's User Messaging Platform before ads are requested.
 */
public class UMPManager {
    private final String TAG = "UMPManager";
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static UMPManager instance;
    private ConsentInformation consentInformation;

    public static UMPManager getInstance() {
        if (instance == null) {
            instance = new UMPManager();
        }
        return instance;
    }

    /**
     * @param testDeviceId 测试设备ID
     */
    public void init(Activity activity, String testDeviceId) {
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity)
                .addTestDeviceHashedId(testDeviceId)
                .build();
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setConsentDebugSettings(debugSettings)
                .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);
        // The update is asynchronous, so canRequestAds can change after the success callback runs;
        // a failure is only logged.
        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> Log.d(TAG, "consent status:" + consentInformation.getConsentStatus()),
                formError -> Log.w(TAG, "consent info update failed:" + formError.getMessage()));
    }

    public void loadAndShowConsentFormIfRequired(Activity activity) {
        // The form is shown only if the current status requires it; formError is null on success.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> {
            if (formError != null) {
                Log.w(TAG, "consent form:" + formError.getMessage());
            }
        });
    }

    public void showPrivacyOptionsForm(Activity activity) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, formError -> {
            if (formError != null) {
                Log.w(TAG, "privacy options form:" + formError.getMessage());
            }
        });
    }

    /**
     * False before init, so ads stay off until consent information exists.
     */
    public boolean canRequestAds() {
        return consentInformation != null && consentInformation.canRequestAds();
    }

    public boolean isPrivacyOptionsRequired() {
        return consentInformation != null && consentInformation.getPrivacyOptionsRequirementStatus()
                == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * Purpose 1 (store and access information on a device) is the first digit of the IAB TCF
     * purpose-consent string that the consent form stores.
     */
    public boolean hasConsentForPurposeOne(Context context) {
        String purposeConsents = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("IABTCF_PurposeConsents", "");
        // The first character holds purpose 1; a missing key gives the empty default, which fails
        // startsWith, so nothing stored means no consent. Example: "0111111111" gives false,
        // "1111111111" gives true.
        return purposeConsents.startsWith("1");
    }
}
