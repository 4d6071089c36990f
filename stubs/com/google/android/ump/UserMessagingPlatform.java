// Stand-in for Google's User Messaging Platform (consent forms). The form answers with the choice
// that the host side set on ConsentInformation, as a user's tap would.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

public class UserMessagingPlatform {
    private static final String TAG = "UserMessagingPlatform";
    private static ConsentInformation consentInformation;

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation();
        }
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation info = getConsentInformation(activity);
        if (info.getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED) {
            listener.onConsentFormDismissed(null);
            return;
        }
        show(activity, info, "consent form");
        listener.onConsentFormDismissed(null);
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation info = getConsentInformation(activity);
        if (info.getPrivacyOptionsRequirementStatus() != ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED) {
            listener.onConsentFormDismissed(new FormError(3, "Privacy options form is not required."));
            return;
        }
        show(activity, info, "privacy options form");
        listener.onConsentFormDismissed(null);
    }

    // The user's choice is stored as IAB TCF purpose consents, as a real form does; no answer
    // leaves the consent as it was.
    private static void show(Activity activity, ConsentInformation info, String form) {
        String answer = info.formAnswer;
        Log.d(TAG, "show " + form + ", answer: " + answer);
        if (answer != null) {
            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                    .putString("IABTCF_PurposeConsents", answer).apply();
            info.consentStatus = ConsentInformation.ConsentStatus.OBTAINED;
        }
    }
}
