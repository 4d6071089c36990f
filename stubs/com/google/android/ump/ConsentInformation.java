// Stand-in for the User Messaging Platform's consent state. A fresh device is where no consent is
// required; the host side may set that it is, that privacy options are, and the user's answer.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {
    public static class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public enum PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private boolean consentRequired;
    private boolean privacyOptionsRequired;
    private boolean updated;
    int consentStatus = ConsentStatus.UNKNOWN;
    String formAnswer;

    /** Host side: whether the user's region requires consent, and privacy options. */
    public void setRequirements(boolean consentRequired, boolean privacyOptionsRequired) {
        this.consentRequired = consentRequired;
        this.privacyOptionsRequired = privacyOptionsRequired;
    }

    /** Host side: the purpose-consent string the user's choice gives, or null to leave unanswered. */
    public void setFormAnswer(String purposeConsents) {
        this.formAnswer = purposeConsents;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener success,
                                         OnConsentInfoUpdateFailureListener failure) {
        updated = true;
        if (consentStatus != ConsentStatus.OBTAINED) {
            consentStatus = consentRequired ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED;
        }
        success.onConsentInfoUpdateSuccess();
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public boolean canRequestAds() {
        return consentStatus == ConsentStatus.NOT_REQUIRED || consentStatus == ConsentStatus.OBTAINED;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        if (!updated) {
            return PrivacyOptionsRequirementStatus.UNKNOWN;
        }
        return privacyOptionsRequired ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }
}
