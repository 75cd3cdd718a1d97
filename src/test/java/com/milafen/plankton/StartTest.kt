/*
 * Checks a cold start made through `TestHost`. The Dagger component must be built, and the session
 * number must start at 1. Every facade on `Plankton` must be injected, and four trackers must log
 * that they were added. A second start on the same preferences must count session 2.
 */
package com.milafen.plankton

import com.milafen.plankton.internal.PlanktonInitProvider
import com.milafen.plankton.internal.module.DaggerPlanktonComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * Cast to the generated implementation class, since only it exposes
     * `runtimeInfoManagerProvider`; the component is looked up afresh on each call.
     */
    private fun component() =
        PlanktonInitProvider.getInstance().planktonComponent as DaggerPlanktonComponent.PlanktonComponentImpl

    @Test
    fun eachStartBuildsTheComponentCountsTheSessionAndAddsTheTrackers() {
        val plankton = TestHost.start()
        val first = component().runtimeInfoManagerProvider.get()
        assertEquals(1, first.playerInfo.sessionNumber)
        // Every facade is injected; reading an uninjected lateinit one would throw.
        listOf(plankton.ad, plankton.analytics, plankton.billing, plankton.remoteConfig, plankton.playServices,
            plankton.gameAnalytics, plankton.rateApp, plankton.consentManager, plankton.sharing,
            plankton.firebaseMessaging).forEach { assertTrue(it != null) }
        // Trackers are observed only through the log lines forwarded to Unity as `OnLogReceived`
        // messages.
        val logs = TestHost.messages("OnLogReceived")
        listOf("Yandex", "Tenjin", "AppsFlyer", "Metrix").forEach { name ->
            assertTrue("tracker $name added", logs.any { it.contains("Added tracker [$name]") })
        }

        // The next launch, on the same preferences, is session 2.
        TestHost.start()
        assertEquals(2, component().runtimeInfoManagerProvider.get().playerInfo.sessionNumber)
    }
}
