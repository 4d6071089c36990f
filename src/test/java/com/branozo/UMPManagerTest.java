/*
 * Tests the consent flow through AdClient, which passes it on to UMPManager, against a
 * ConsentInformation whose requirements and form answer each test sets. setUp clears both static
 * singletons so no status carries over between tests. The cases cover a required form first
 * without an answer and then with an accepted one, a status that needs no form, the
 * privacy-options form changing the purpose-one answer, and purpose one with nothing stored.
 */
package com.branozo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.branozo.onesdk.AdClient;
import com.branozo.onesdk.AdClientTest;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Consent before ads, as the game asks through AdClient. */
@RunWith(RobolectricTestRunner.class)
public class UMPManagerTest {
    private Main main;
    private AdClient client;
    private ConsentInformation device;

    @Before
    public void setUp() {
        // UMPManager keeps its instance in a static field, so it is nulled to force a fresh init.
        ReflectionHelpers.setStaticField(UMPManager.class, "instance", null);
        ReflectionHelpers.setStaticField(UserMessagingPlatform.class, "consentInformation", null);
        main = Robolectric.buildActivity(Main.class).setup().get();
        client = new AdClient(main, new AdClientTest.Recorder());
        device = UserMessagingPlatform.getConsentInformation(main);
    }

    @Test
    public void requiredConsentFormAnswerDecidesAds() {
        device.setRequirements(true, false);
        client.initUMPManager("test-device");
        // Consent is required and no form has run yet, so ads stay blocked.
        assertFalse(client.canRequestAds());
        client.loadAndShowConsentFormIfRequired();
        // With no form answer set, showing the form does not grant consent.
        assertFalse(client.canRequestAds());

        // The answer starts with 1, which grants purpose one as hasConsentForPurposeOne reads it
        // from the first character.
        device.setFormAnswer("1111111111");
        client.loadAndShowConsentFormIfRequired();
        assertTrue(client.canRequestAds());
        assertTrue(client.hasConsentForPurposeOne());
    }

    @Test
    public void consentNotRequiredShowsNoForm() {
        // Consent is not required here, so this answer is never stored and ads are allowed without
        // a form.
        device.setFormAnswer("0000000000");
        client.initUMPManager("test-device");
        client.loadAndShowConsentFormIfRequired();
        assertTrue(client.canRequestAds());
        assertFalse(client.isPrivacyOptionsRequired());
        // no form was shown, so no answer was stored
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).contains("IABTCF_PurposeConsents"));
    }

    @Test
    public void privacyOptionsFormShowsWhenRequired() {
        device.setRequirements(false, true);
        client.initUMPManager("test-device");
        assertTrue(client.isPrivacyOptionsRequired());
        device.setFormAnswer("0111111111");
        client.showPrivacyOptionsForm();
        // "0111111111" starts with 0, so purpose one is refused even though later purposes are
        // granted.
        assertFalse(client.hasConsentForPurposeOne());
        device.setFormAnswer("1111111111");
        client.showPrivacyOptionsForm();
        assertTrue(client.hasConsentForPurposeOne());
    }

    @Test
    public void purposeOneWithNoStringStored() {
        // With no stored string, the empty default fails the startsWith("1") check.
        assertFalse(client.hasConsentForPurposeOne());
    }
}
