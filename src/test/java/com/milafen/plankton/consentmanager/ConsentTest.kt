/*
 * Robolectric tests run the consent manager against ConsentInformation, whose consentRequired flag
 * decides whether consent is needed. They check the answers sent to Unity and the ad and
 * privacy-option states, with everything reset before and after each test.
 */
package com.milafen.plankton.consentmanager

import com.google.android.ump.ConsentInformation
import com.milafen.plankton.TestHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConsentTest {

    @Before
    @After
    fun resetStandIns() = TestHost.resetStandIns()

    @Test
    fun consentIsRequestedShownAndReset() {
        val consent = TestHost.start().consentManager
        // Resetting first means the test starts with no stored consent.
        consent.resetConsentInformation()
        ConsentInformation.consentRequired = true

        consent.requestConsentInfoUpdate()
        assertEquals(listOf("""{"success":true}"""), TestHost.messages("OnRequestConsentInfoUpdateResult"))
        assertFalse(consent.canRequestAds())
        assertTrue(consent.isPrivacyOptionsRequired())

        // Showing the form grants consent, so ads become allowed. The consent form and the privacy
        // options form both answer on OnConsentFormDismissed.
        consent.loadAndShowConsentFormIfRequired()
        assertTrue(consent.canRequestAds())
        consent.showPrivacyOptionsForm()
        assertEquals(listOf("""{"success":true}""", """{"success":true}"""), TestHost.messages("OnConsentFormDismissed"))

        consent.resetConsentInformation()
        assertFalse(consent.canRequestAds())
        assertFalse(consent.isPrivacyOptionsRequired())
    }

    @Test
    fun debugGeographyAppliesWithTestDevicesAndFormErrorsReachUnity() {
        val consent = TestHost.start().consentManager
        ConsentInformation.consentRequired = true

        // Outside the EEA no consent is needed, so the privacy options form refuses to show.
        consent.requestConsentInfoUpdate(" other ", "hash1, hash2", false)
        assertTrue(consent.canRequestAds())
        assertFalse(consent.isPrivacyOptionsRequired())
        consent.showPrivacyOptionsForm()
        assertEquals(
            listOf("""{"success":false,"error_message":"Privacy options form is not required.","error_code":3}"""),
            TestHost.messages("OnConsentFormDismissed")
        )

        // Without test devices the debug geography is not applied.
        ConsentInformation.consentRequired = false
        consent.requestConsentInfoUpdate("EEA", "", false)
        assertTrue(consent.canRequestAds())
        // consentRequired is now false, yet with EEA and a test device hash the debug geography
        // makes consent needed, so ads are refused.
        consent.requestConsentInfoUpdate("EEA", "hash1", true)
        assertFalse(consent.canRequestAds())
    }
}
