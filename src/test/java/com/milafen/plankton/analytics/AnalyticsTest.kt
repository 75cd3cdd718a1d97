/*
 * Checks how the analytics facade routes calls to the trackers named in a comma-separated list,
 * and what each SDK receives as parameters, revenue and ids. It also covers what happens when an
 * SDK class or its manifest key is missing. Missing AppMetrica is simulated by overwriting the
 * first entry of `SdkClassNames.YANDEX_METRICA_CLASS_NAMES`; `restore()` puts it back after every
 * test. The GameAnalytics cases cover ad events and impressions that Unity hands back, and
 * initialization from Unity's JSON.
 */
package com.milafen.plankton.analytics

import com.appsflyer.AppsFlyerLib
import com.gameanalytics.sdk.GAAdAction
import com.gameanalytics.sdk.GAAdType
import com.gameanalytics.sdk.GameAnalytics
import com.google.firebase.analytics.FirebaseAnalytics
import com.milafen.plankton.TestHost
import com.milafen.plankton.internal.PlanktonInitProvider
import com.milafen.plankton.internal.SdkClassNames
import com.milafen.plankton.internal.module.DaggerPlanktonComponent
import com.tenjin.android.TenjinSDK
import com.yandex.metrica.YandexMetrica
import ir.metrix.analytics.MetrixAnalytics
import ir.metrix.analytics.messaging.RevenueCurrency
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {

    /**
     * Cast to `MutableList` so the first entry can be overwritten in place; `yandexClass` keeps
     * the original name for `restore()`.
     */
    private val yandexClasses = SdkClassNames.YANDEX_METRICA_CLASS_NAMES as MutableList<String>
    private val yandexClass = yandexClasses[0]

    @Before
    fun clear() = TestHost.resetStandIns()

    /** Takes the AppMetrica SDK off the class path as the dependency checks see it (they look classes up by name). */
    private fun removeAppMetrica() {
        yandexClasses[0] = "com.yandex.metrica.Absent"
    }

    @After
    fun restore() {
        yandexClasses[0] = yandexClass
    }

    private fun firebase(name: String) = FirebaseAnalytics.events.filter { it.key == name }.map { it.value }
    private fun yandex(name: String) = YandexMetrica.events.filter { it.key == name }.map { it.value }
    private fun logs() = TestHost.messages("OnLogReceived")

    @Test
    fun logEventReachesEachNamedTrackerWithTheParsedParams() {
        val analytics = TestHost.start().analytics
        // Names are trimmed around the commas, and the unknown name `nobody` does not stop the
        // known trackers from getting the event.
        analytics.logEvent("firebase, yandex,appsflyer ,metrix,tenjin,nobody", "level_up", """{"level":3,"mode":"hard"}""")

        val bundle = firebase("level_up").single()
        // JSON numbers arrive as `Double`, so the level 3 is stored as 3.0 by each tracker.
        assertEquals(3.0, bundle.get("level"))
        assertEquals("hard", bundle.get("mode"))
        assertEquals(mapOf("level" to 3.0, "mode" to "hard"), yandex("level_up").single())
        assertEquals(mapOf("level" to 3.0, "mode" to "hard"), AppsFlyerLib.events.single { it.key == "level_up" }.value)
        // Metrix takes text values only.
        assertEquals("level_up" to mapOf("level" to "3.0", "mode" to "hard"), MetrixAnalytics.events.single().toPair())
        // Tenjin records no event; it only logs that `logEvent` is not supported.
        assertTrue(logs().any { it.contains("[TenjinTracker]:logEvent called. Tenjin doesn't support") })
    }

    @Test
    fun setUserPropertyReachesFirebaseAndAppMetrica() {
        val analytics = TestHost.start().analytics
        analytics.setUserProperty("firebase,yandex,appsflyer,metrix", "tier", "gold")
        assertEquals("gold", FirebaseAnalytics.userProperties["tier"])
        // AppsFlyer and Metrix are named too, but only Firebase and AppMetrica are checked to hold
        // the property.
        assertEquals("gold", YandexMetrica.profileAttributes["tier"])
    }

    @Test
    fun trackRevenueReachesEachTrackerAndMetrixMapsTheCurrency() {
        val analytics = TestHost.start().analytics
        // The IRR revenue goes to all five trackers; the two Metrix-only calls check the currency
        // mapping.
        analytics.trackRevenue("firebase,yandex,appsflyer,metrix,tenjin", "iap", 1.5, "IRR")
        analytics.trackRevenue("metrix", "iap", 2.0, "EUR")
        analytics.trackRevenue("metrix", "iap", 3.0, "GBP")

        val bundle = firebase("iap").single()
        assertEquals(1.5, bundle.get("amount"))
        assertEquals("IRR", bundle.get("currency"))
        assertEquals(mapOf("amount" to 1.5, "currency" to "IRR"), yandex("iap").single())
        assertEquals(mapOf("amount" to 1.5, "currency" to "IRR"), AppsFlyerLib.events.single { it.key == "iap" }.value)
        // IRR and EUR map to Metrix's own constants, while GBP comes out as USD. Each recorded
        // revenue holds the amount at index 1 and the currency at index 2.
        assertEquals(listOf(RevenueCurrency.IRR, RevenueCurrency.EUR, RevenueCurrency.USD), MetrixAnalytics.revenues.map { it[2] })
        assertEquals(listOf(1.5, 2.0, 3.0), MetrixAnalytics.revenues.map { it[1] })
        assertTrue(logs().any { it.contains("[TenjinTracker]:trackRevenue called. Tenjin doesn't support") })
    }

    @Test
    fun idsComeFromAppsFlyerAndTenjin() {
        val analytics = TestHost.start().analytics
        assertEquals(AppsFlyerLib.uid, analytics.getAppsFlyerUID())
        assertEquals(TenjinSDK.installationId, analytics.getTenjinInstallationId())
    }

    @Test
    fun firstSessionMarksFirebaseOnceAndAppMetricaIdIsStored() {
        val analytics = TestHost.start().analytics
        analytics.logEvent("firebase", "level_up", "{}")
        val runtime = (PlanktonInitProvider.getInstance().planktonComponent as DaggerPlanktonComponent.PlanktonComponentImpl)
            .runtimeInfoManagerProvider.get()
        // The first-session event name carries the game's version code taken from runtime info.
        assertEquals(1, firebase("plankton_first_session_${runtime.appInfo.gameVersionCode}").size)
        assertTrue(FirebaseAnalytics.userProperties["plankton_first_open_ts"]!!.toLong() > 0)
        assertEquals(YandexMetrica.deviceId, runtime.deviceInfo.appMetricaId)

        // `clear()` resets the records but not the preferences, so the next start is no first
        // session and logs only the plain event.
        clear()
        TestHost.start().analytics.logEvent("firebase", "level_up", "{}")
        assertEquals(listOf("level_up"), FirebaseAnalytics.events.map { it.key })
        assertFalse(FirebaseAnalytics.userProperties.containsKey("plankton_first_open_ts"))
    }

    @Test
    fun trackersWithoutTheirSdkOrConfigAreNotAdded() {
        // Both the AppMetrica class lookup and the Metrix API key are gone before start, so
        // neither tracker is added while Firebase still is.
        removeAppMetrica()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
            .remove("ir.metrix.API_KEY")
        val analytics = TestHost.start().analytics
        analytics.logEvent("yandex,metrix,firebase", "level_up", "{}")

        // Exact log lines, level prefix included, as forwarded to Unity.
        assertTrue(logs().contains("W/[PlanktonAnalytics]:Failed to add tracker. Provider: Yandex"))
        assertTrue(logs().contains("W/[PlanktonAnalytics]:Failed to add tracker. Provider: Metrix"))
        assertTrue(YandexMetrica.events.isEmpty())
        assertTrue(MetrixAnalytics.events.isEmpty())
        assertEquals(1, firebase("level_up").size)
    }

    @Test
    fun theAdviceBypassesACallWhoseSdkIsMissing() {
        val analytics = TestHost.start().analytics
        // Removed after start, so the Yandex tracker exists but this call is bypassed at call time
        // by the dependency check.
        removeAppMetrica()
        analytics.logEvent("yandex", "level_up", "{}")
        assertTrue(YandexMetrica.events.isEmpty())
        assertTrue(logs().any { it.contains("Dependency AppMetrica is not available, ignoring method call") })
    }

    @Test
    fun adEventsReachGameAnalytics() {
        val plankton = TestHost.start()
        plankton.ad.initialize("""{"interstitialProvider":"admob","interstitialZoneId":"ca-app-pub-3940256099942544/1033173712"}""")
        TestHost.settle()
        plankton.ad.show("interstitial", "level_end")
        TestHost.settle()

        val design = GameAnalytics.designEvents.map { it.key }
        // The message lists the recorded keys if the assertion fails.
        assertTrue(design.toString(), design.containsAll(listOf("plankton_ad_load_result", "plankton_ad_show_result", "plankton_revenue")))
        val show = GameAnalytics.designEvents.first { it.key == "plankton_ad_show_result" }.value
        assertEquals("level_end", show["placement"])
        assertEquals("true", show["success"])

        // Unity hands the ad actions and impression revenue it receives on to GameAnalytics.
        TestHost.messages("OnAdAction").forEach { plankton.gameAnalytics.addAdEvent(it) }
        // Each recorded ad event is an array with the action at index 0, the ad type at 1 and the
        // placement at 3.
        assertTrue(GameAnalytics.adEvents.any { it[0] == GAAdAction.Show && it[1] == GAAdType.Interstitial && it[3] == "level_end" })
        plankton.gameAnalytics.addAdMobImpression(TestHost.messages("OnAdMobImpressionRevenue").first())
        // The impression's third element is a JSON object whose `adType` is the format name in
        // upper case.
        assertEquals("INTERSTITIAL", (GameAnalytics.impressions.single()[2] as JSONObject).getString("adType"))
    }

    @Test
    fun gameAnalyticsStartsFromUnitysConfigAndAddsTheDefaultParams() {
        val gameAnalytics = TestHost.start().gameAnalytics
        gameAnalytics.initialize("""{"gameKey":"game","secretKey":"secret","userId":"player","infoLog":true}""")
        TestHost.settle()
        assertEquals("game" to "secret", GameAnalytics.gameKey to GameAnalytics.secretKey)
        assertEquals("player", GameAnalytics.configuration["userId"])
        assertEquals(1, TestHost.messages("OnGameAnalyticsInitialized").size)

        // The default params are merged into each design event. A key passed with the event
        // (`internet`) overrides its default, and the number 4 arrives as 4.0.
        gameAnalytics.setDefaultParams("""{"session_number":4,"internet":"WIFI"}""")
        gameAnalytics.addDesignEvent("plankton_revenue", mapOf("internet" to "CELLULAR"))
        assertEquals(mapOf("session_number" to 4.0, "internet" to "CELLULAR"), GameAnalytics.designEvents.single().value)
    }
}
