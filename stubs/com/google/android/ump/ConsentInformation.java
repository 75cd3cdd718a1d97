// Stand-in for UMP's ConsentInformation: consent is required when a test sets consentRequired or the
// request's debug geography is EEA (OTHER makes it not required).
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {
    /** Test hook: whether this user's region needs consent. */
    public static boolean consentRequired = false;
    int consentStatus = ConsentStatus.UNKNOWN;
    private boolean regulated;

    ConsentInformation() {
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        int geography = params.debugSettings == null ? ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_DISABLED : params.debugSettings.geography;
        // Without debug settings, regulation follows the static consentRequired flag rather than
        // the device's location.
        regulated = geography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_DISABLED ? consentRequired
                : geography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
        if (!regulated) consentStatus = ConsentStatus.NOT_REQUIRED;
        else if (consentStatus != ConsentStatus.OBTAINED) consentStatus = ConsentStatus.REQUIRED;
        // Success is reported at once on the calling thread, and the failure listener is never
        // called; UMP answers asynchronously and can fail.
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public boolean canRequestAds() {
        return consentStatus == ConsentStatus.NOT_REQUIRED || consentStatus == ConsentStatus.OBTAINED;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        if (consentStatus == ConsentStatus.UNKNOWN) return PrivacyOptionsRequirementStatus.UNKNOWN;
        return regulated ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }

    public void reset() {
        consentStatus = ConsentStatus.UNKNOWN;
        regulated = false;
    }

    public static final class ConsentStatus {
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
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
