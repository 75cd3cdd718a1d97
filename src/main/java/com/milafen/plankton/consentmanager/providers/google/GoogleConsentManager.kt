package com.milafen.plankton.consentmanager.providers.google

import android.app.Activity
import android.content.Context
import com.milafen.plankton.consentmanager.DebugGeography
import com.milafen.plankton.internal.aspect.AspectType
import com.milafen.plankton.internal.aspect.EventAnnotation
import com.milafen.plankton.internal.aspect.SecondaryTypedMarker
import com.milafen.plankton.internal.helper.Logger
import com.milafen.plankton.internal.unity.ConsentEvents
import com.milafen.plankton.internal.unity.UnityMessenger
import com.milafen.plankton.PlanktonUtils
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import javax.inject.Inject

class GoogleConsentManager @Inject constructor(private val context: Context) {
    /**
     * Resolved once, on first use, from the injected context. Every method below shares this one
     * ConsentInformation instance.
     */
    private val consentInformationLazy: ConsentInformation by lazy {
        UserMessagingPlatform.getConsentInformation(context)
    }

    fun getConsentInformation(): ConsentInformation = consentInformationLazy

    // [OPTIONAL] - only for debugging UMP
    fun buildDebugSettings(
            activity: Activity,
            debugGeography: String,
            testDeviceHashedIds: String
    ): ConsentDebugSettings {
        // Check your logcat output for the test device hashed ID e.g.
        // "Use new ConsentDebugSettings.Builder().addTestDeviceHashedId("33BE2250B43518CCDA7DE426D04EE231") to set this as
        // a debug device".
        val testDeviceHashedIdList: Iterable<String> =
                PlanktonUtils.splitAndTrim(testDeviceHashedIds, ',')
        // The raw string is converted by DebugGeography.parse before it is mapped to the UMP enum.
        val debugGeographyEnum = DebugGeography.parse(debugGeography)

        // Builder calls are reassigned in case they return a new builder. Each id from the
        // comma-split list is added in order. For example, "a, b" adds "a" and then "b".
        var debugSettingsBuilder = ConsentDebugSettings.Builder(activity)
        testDeviceHashedIdList.forEach {
            debugSettingsBuilder = debugSettingsBuilder.addTestDeviceHashedId(it)
        }
        val consentDebugSettings =
                debugSettingsBuilder
                        .setDebugGeography(
                                when (debugGeographyEnum) {
                                    DebugGeography.EEA -> ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA
                                    DebugGeography.DISABLED ->
                                            ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_DISABLED
                                    DebugGeography.OTHER ->
                                            ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_OTHER
                                }
                        )
                        .also {
                            Logger.log(
                                    TAG,
                                    "UMP enabling debug settings. Debug geography: $debugGeographyEnum, testDeviceHashedIds: $testDeviceHashedIdList"
                            )
                        }
                        .build()

        return consentDebugSettings
    }

    @EventAnnotation(type = AspectType.UMP)
    fun requestConsentInfoUpdate(
            activity: Activity?,
            debugGeography: String = "DISABLED",
            testDeviceHashedIds: String = "",
            tagForUnderAgeOfConsent: Boolean = false
    ) {
        Logger.log(TAG, "requestConsentInfoUpdate called")

        // Without an Activity the request is never sent, so neither listener fires and no result
        // message reaches the Unity side.
        if (activity == null) {
            Logger.log(TAG, "Activity is null, can't gather consent")
            return
        }

        var consentRequestParameters = ConsentRequestParameters.Builder()

        // [OPTIONAL] - only for debugging purposes
        if (testDeviceHashedIds != "") {
            val consentDebugSettings =
                    buildDebugSettings(activity, debugGeography, testDeviceHashedIds)
            consentRequestParameters =
                    consentRequestParameters.setConsentDebugSettings(consentDebugSettings)
        }

        if (tagForUnderAgeOfConsent) {
            consentRequestParameters = consentRequestParameters.setTagForUnderAgeOfConsent(true)
        }

        // The request runs asynchronously. Its outcome arrives only through the two singleton
        // listeners below, not through a return value.
        val params = consentRequestParameters.build()
        getConsentInformation()
                .requestConsentInfoUpdate(
                        activity,
                        params,
                        ConsentInfoUpdateSuccessListener,
                        ConsentInfoUpdateFailureListener
                )
    }

    @EventAnnotation(type = AspectType.UMP)
    fun loadAndShowConsentFormIfRequired(activity: Activity?) {
        // A null Activity is only logged. No result message is sent in that case.
        if (activity != null) {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                    activity,
                    LoadConsentFormListener
            )
        } else {
            Logger.log(
                    TAG,
                    "Activity is null, can't load and show consent form if required"
            )
        }
    }

    @SecondaryTypedMarker(type = AspectType.UMP)
    fun canRequestAds(): Boolean = getConsentInformation().canRequestAds()

    @EventAnnotation(type = AspectType.UMP)
    fun showPrivacyOptionsForm(activity: Activity?) {
        if (activity != null) {
            UserMessagingPlatform.showPrivacyOptionsForm(
                    activity,
                    ShowPrivacyOptionsFormListener
            )
        } else {
            Logger.log(TAG, "Activity is null, can't show privacy options form")
        }
    }

    /*
    * Indicates if the privacy options entry point should be displayed, i.e. whether the
      privacy options requirement status is PrivacyOptionsRequirementStatus.REQUIRED.
    * */
    @SecondaryTypedMarker(type = AspectType.UMP)
    fun isPrivacyOptionsRequired(): Boolean =
            getConsentInformation().privacyOptionsRequirementStatus ==
                    ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED

    @EventAnnotation(type = AspectType.UMP)
    fun resetConsentInformation() {
        // This clears the stored consent state. Later checks should be preceded by a new
        // requestConsentInfoUpdate call.
        getConsentInformation().reset()
    }

    /**
     * These are stateless singletons, so repeated requests reuse the same listener instance and
     * keep no reference to the Activity.
     */
    private object LoadConsentFormListener : ConsentForm.OnConsentFormDismissedListener {
        override fun onConsentFormDismissed(formError: FormError?) {
            val errorCode = formError?.errorCode
            val errorMessage = formError?.message
            Logger.log(
                    TAG,
                    "loadAndShowConsentFormIfRequired: OnConsentFormDismissedListener -> error code: $errorCode, error message: $errorMessage"
            )
            // A null FormError means the form closed without error. Any non-null error is reported
            // as success = false together with that error.
            val success: Boolean = formError == null
            UnityMessenger.sendMessage(
                    "OnConsentFormDismissed",
                    ConsentEvents.buildConsentMessage(success, formError)
            )
        }
    }

    private object ConsentInfoUpdateSuccessListener :
            ConsentInformation.OnConsentInfoUpdateSuccessListener {
        override fun onConsentInfoUpdateSuccess() {
            Logger.log(TAG, "requestConsentInfoUpdate: Success")
            // The success path goes through ConsentEvents, while failures are sent to the
            // "OnRequestConsentInfoUpdateResult" channel below.
            ConsentEvents.onConsentFormDismissed(true)
        }
    }

    private object ConsentInfoUpdateFailureListener :
            ConsentInformation.OnConsentInfoUpdateFailureListener {
        /**
         * The FormError is non-null here, unlike in the dismissal listeners, so its fields are
         * read without null checks.
         */
        override fun onConsentInfoUpdateFailure(formError: FormError) {
            val errorCode = formError.errorCode
            val errorMessage = formError.message
            Logger.log(
                    TAG,
                    "requestConsentInfoUpdate: Failure -> error code: $errorCode, error message: $errorMessage"
            )
            UnityMessenger.sendMessage(
                    "OnRequestConsentInfoUpdateResult",
                    ConsentEvents.buildConsentMessage(false, formError)
            )
        }
    }

    private object ShowPrivacyOptionsFormListener : ConsentForm.OnConsentFormDismissedListener {
        override fun onConsentFormDismissed(formError: FormError?) {
            val errorCode = formError?.errorCode
            val errorMessage = formError?.message
            Logger.log(
                    TAG,
                    "showPrivacyOptionsForm: OnConsentFormDismissedListener -> error code: $errorCode, error message: $errorMessage"
            )
            // This form reports on the same "OnConsentFormDismissed" channel as the consent form,
            // so the receiver cannot tell the two apart by message name.
            val success: Boolean = formError == null
            UnityMessenger.sendMessage(
                    "OnConsentFormDismissed",
                    ConsentEvents.buildConsentMessage(success, formError)
            )
        }
    }

    companion object {
        const val TAG = "GoogleConsentManager"
    }
}
