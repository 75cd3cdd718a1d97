package com.milafen.plankton.consentmanager

import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.consentmanager.providers.google.GoogleConsentManager
import dagger.Lazy
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Consent api for Unity: forwards to the Google (UMP) consent manager, which is built on first use,
 * passing the current activity where a form or request needs one.
 */
@Singleton
class PlanktonConsentManager @Inject constructor(private val googleConsentManager: Lazy<GoogleConsentManager>) {

    /**
     * JvmOverloads gives Java callers versions taking zero to three arguments. Arguments left out
     * take these defaults.
     */
    @JvmOverloads
    fun requestConsentInfoUpdate(
        debugGeography: String = "DISABLED",
        testDeviceHashedIds: String = "",
        tagForUnderAgeOfConsent: Boolean = false
    ) = googleConsentManager.get().requestConsentInfoUpdate(
        PlanktonUtils.getCurrentActivity(), debugGeography, testDeviceHashedIds, tagForUnderAgeOfConsent
    )

    /**
     * The activity is read at call time, so the form uses whichever activity is current then.
     */
    fun loadAndShowConsentFormIfRequired() =
        googleConsentManager.get().loadAndShowConsentFormIfRequired(PlanktonUtils.getCurrentActivity())

    fun showPrivacyOptionsForm() = googleConsentManager.get().showPrivacyOptionsForm(PlanktonUtils.getCurrentActivity())

    /**
     * Lazy builds GoogleConsentManager on the first get() and returns that same instance
     * afterwards.
     */
    fun canRequestAds(): Boolean = googleConsentManager.get().canRequestAds()

    fun isPrivacyOptionsRequired(): Boolean = googleConsentManager.get().isPrivacyOptionsRequired()

    fun resetConsentInformation() = googleConsentManager.get().resetConsentInformation()
}
