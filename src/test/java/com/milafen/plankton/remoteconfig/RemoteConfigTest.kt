/*
 * Checks the remote config wrapper against the static server values of FirebaseRemoteConfig. A
 * fetch sends all fetched keys to Unity in one JSON message. Lookups fall back to the default for
 * blank or missing keys. The minimum fetch interval reaches the config settings. A failed fetch
 * sends OnRemoteConfigFetchFailed with an empty payload and no OnRemoteConfigFetched.
 */
package com.milafen.plankton.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.milafen.plankton.TestHost
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {

    /**
     * Runs before and after each test, so serverValues and fetchFails start from the same state in
     * every test.
     */
    @Before
    @After
    fun resetBackend() = TestHost.resetStandIns()

    @Test
    fun fetchedValuesReachUnityAndEmptyOrMissingOnesFallBack() {
        val config = TestHost.start().remoteConfig
        FirebaseRemoteConfig.serverValues.putAll(mapOf("level" to "7", "blank" to ""))

        config.fetchRemoteConfig()
        val fetched = JSONObject(TestHost.messages("OnRemoteConfigFetched").single())
        assertEquals("7", fetched.getString("level"))
        assertEquals("", fetched.getString("blank"))
        assertEquals("7", config.getRemoteConfigValue("level", "1"))
        // The blank value reaches Unity as "" in the fetched JSON, but getRemoteConfigValue treats
        // it like a missing key and returns the default "1".
        assertEquals("1", config.getRemoteConfigValue("blank", "1"))
        assertEquals("1", config.getRemoteConfigValue("missing", "1"))

        config.setRemoteConfigMinimumFetchInterval(60)
        assertEquals(60L, FirebaseRemoteConfig.getInstance().configSettings.minimumFetchIntervalInSeconds)
    }

    @Test
    fun failedFetchIsReported() {
        val config = TestHost.start().remoteConfig
        FirebaseRemoteConfig.fetchFails = true
        config.fetchRemoteConfig()
        assertEquals(listOf(""), TestHost.messages("OnRemoteConfigFetchFailed"))
        assertTrue(TestHost.messages("OnRemoteConfigFetched").isEmpty())
    }
}
