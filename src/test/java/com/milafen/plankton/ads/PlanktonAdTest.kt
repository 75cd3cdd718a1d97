/*
 * Drives `PlanktonAd` the way Unity does and checks what each provider leaves behind. That covers
 * the `OnAdAction`, `OnAdClosed` and revenue messages, the events Firebase, GameAnalytics,
 * AppsFlyer and Tenjin record, and the banner views over the activity. `start()` initializes ads
 * from a JSON config and waits for `OnAdInitialized`. The helpers turn the JSON messages into
 * per-type lists, and `field()` reads private ad objects by reflection. Timings are counted in
 * `TestHost.settle` rounds of 100 ms of looper time each.
 */
package com.milafen.plankton.ads

import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.appsflyer.AppsFlyerLib
import com.gameanalytics.sdk.GameAnalytics
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.milafen.plankton.TestHost
import com.milafen.plankton.ads.types.Ad
import com.tenjin.android.TenjinSDK
import com.unity3d.mediation.LevelPlay
import com.unity3d.player.UnityPlayer
import ir.tapsell.mediation.Tapsell
import ir.tapsell.mediation.ad.views.banner.BannerContainer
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
import org.robolectric.shadows.ShadowLog
import java.util.TimerTask

/** The ad api as Unity drives it: Plankton().ad after the library has started. */
@RunWith(RobolectricTestRunner::class)
class PlanktonAdTest {

    /**
     * Runs both before and after each test, so records left by a failing test cannot leak into the
     * next one.
     */
    @Before
    @After
    fun clearStandIns() = TestHost.resetStandIns()

    /** Starts the library and initializes ads, waiting for OnAdInitialized and the first loads. */
    private fun start(config: String): PlanktonAd {
        val ad = TestHost.start().ad
        ad.initialize(config)
        // Waits for the initialized message, then settles ten more rounds so the first loads also
        // finish before anything is shown.
        settleUntil { TestHost.messages("OnAdInitialized").isNotEmpty() }
        TestHost.settle()
        return ad
    }

    /** One field of the OnAdAction messages Unity got for one ad type, in order. */
    private fun actions(type: String, key: String = "action") = TestHost.messages("OnAdAction").map(::JSONObject)
        .filter { it.getString("type") == type }.map { it.getString(key) }

    /**
     * A set drops order and repeats, so a type served by a single provider yields a one-element
     * set.
     */
    private fun providers(type: String) = actions(type, "provider").toSet()

    /**
     * Placements are taken from the `OnAdAction` messages of one ad type only.
     */
    private fun placements(type: String) = actions(type, "placement").toSet()

    /** OnAdClosed as "displayed/reward_earned". */
    private fun closes() = TestHost.messages("OnAdClosed").map(::JSONObject)
        .map { it.getString("displayed") + "/" + it.getString("reward_earned") }

    /**
     * One key from each JSON revenue message sent under the given method name, in arrival order.
     */
    private fun revenue(method: String, key: String) = TestHost.messages(method).map { JSONObject(it).getString(key) }

    /**
     * Firebase events are recorded as name-to-Bundle entries; this keeps the bundles of one event
     * name in order.
     */
    private fun firebase(event: String) = FirebaseAnalytics.events.filter { it.key == event }.map { it.value }

    /**
     * `getDeclaredField` searches only the owner's own class, so an inherited or renamed field
     * throws `NoSuchFieldException` instead of returning null.
     */
    private fun field(owner: Any, name: String): Any? =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    /**
     * Ten rounds, 1 s of looper time, are enough in these tests for the show, the close and the
     * following reload to be reported.
     */
    private fun showAndSettle(ad: PlanktonAd, type: String, placement: String) {
        ad.show(type, placement)
        TestHost.settle()
    }

    /** The views laid over the activity's content. */
    private fun contentViews() = UnityPlayer.currentActivity.findViewById<ViewGroup>(android.R.id.content)!!
        .let { content -> (0 until content.childCount).map { content.getChildAt(it) } }

    /**
     * Settles one round at a time, up to 200 rounds (20 s of looper time), and returns as soon as
     * `done()` holds; the final assert fails the test if the condition never became true.
     */
    private fun settleUntil(max: Int = 200, done: () -> Boolean) {
        repeat(max) { if (done()) return; TestHost.settle(1) }
        assertTrue(done())
    }

    @Test
    fun adMobShowsEveryFormatReportsRevenueAndTakesSsvData() {
        // All five formats on AdMob, each with its own zone id.
        val ad = start(
            """{"bannerProvider":"admob","bannerZoneId":"am-b","interstitialProvider":"admob","interstitialZoneId":"am-i",
            "rewardedProvider":"admob","rewardedZoneId":"am-r","rewardedInterstitialProvider":"admob",
            "rewardedInterstitialZoneId":"am-ri","appOpenProvider":"admob","appOpenZoneId":"am-ao"}"""
        )
        // A single `OnAdInitialized` message for the whole config, not one per format.
        assertEquals(listOf(""), TestHost.messages("OnAdInitialized"))

        // SSV custom data lands on the loaded rewarded and rewarded interstitial ads.
        ad.setAdMobSsvCustomData("rewarded", "user-7")
        ad.setAdMobSsvCustomData("rewarded_interstitial", "user-8")
        // Two reflective reads reach the loaded SDK ad inside each ad type; the custom data must
        // already be on the ads loaded before the call.
        val rewarded = field(field(ad, "rewardedAdType")!!, "rewardedAd") as RewardedAd
        val rewardedInterstitial = field(field(ad, "rewardedInterstitialAdType")!!, "rewardedInterstitialAd") as RewardedInterstitialAd
        assertEquals("user-7", rewarded.serverSideVerificationOptions.customData)
        assertEquals("user-8", rewardedInterstitial.serverSideVerificationOptions.customData)

        val formats = listOf("interstitial", "rewarded", "rewarded_interstitial", "app_open")
        // Each format must be ready before its show; ready means a load completed during `start`.
        for (type in formats) {
            assertTrue(type, ad.isReady(type))
            showAndSettle(ad, type, "level_end")
        }
        // Every sequence ends with a second `loaded` because a closed fullscreen ad is loaded
        // again; rewarded kinds add `reward_received` between `showed` and `closed`.
        assertEquals(listOf("loaded", "requested", "showed", "closed", "loaded"), actions("interstitial"))
        assertEquals(listOf("loaded", "requested", "showed", "reward_received", "closed", "loaded"), actions("rewarded"))
        assertEquals(listOf("loaded", "requested", "showed", "reward_received", "closed", "loaded"), actions("rewarded_interstitial"))
        assertEquals(listOf("loaded", "requested", "showed", "closed", "loaded"), actions("app_open"))
        assertEquals(setOf("admob"), providers("rewarded"))
        // The loads carry no placement of their own while the showing carries `level_end`, so the
        // set holds both values.
        assertEquals(setOf("", "level_end"), placements("rewarded"))
        // Four fullscreen showings, each reported as displayed with `reward_earned` true, the
        // non-rewarded formats included.
        assertEquals(List(4) { "true/true" }, closes())

        // The banner takes its position from the type string and sits at the top until hidden.
        showAndSettle(ad, "banner_top", "")
        // Unlike the fullscreen formats, the banner is requested at the show, then loaded and
        // shown.
        assertEquals(listOf("requested", "loaded", "showed"), actions("banner"))
        // Shown with an empty placement, the banner reports its type string as the placement.
        assertEquals(setOf("banner_top"), placements("banner"))
        // `single()` fails if no banner layout or more than one was added to the content view.
        val bannerLayout = contentViews().filterIsInstance<RelativeLayout>().single()
        // Masking keeps only the vertical part, so whatever horizontal gravity the layout has does
        // not affect the comparison.
        assertEquals(Gravity.TOP, bannerLayout.gravity and Gravity.VERTICAL_GRAVITY_MASK)
        ad.hide("banner")
        // Hiding detaches the layout from the content view.
        assertEquals(null, bannerLayout.parent)

        // Revenue of each impression reaches Unity, Firebase, GameAnalytics, AppsFlyer and Tenjin.
        assertEquals(formats + "banner", revenue("OnAdMobImpressionRevenue", "adType"))
        assertEquals(formats + "banner", firebase("plankton_revenue").map { it.getString("ad_format") })
        assertEquals(5, GameAnalytics.designEvents.count { it.key == "plankton_revenue" })
        // Compared as a boxed `Double`, so a revenue stored in the bundle as any other numeric
        // type would fail here.
        assertEquals(0.0015, firebase("plankton_revenue").first().get("value"))
        assertEquals(5, AppsFlyerLib.adRevenues.size)
        assertEquals(5, TenjinSDK.adImpressions.size)
        // `distinct()` reduces the show results to one value, so this passes only if every show
        // reported success true.
        assertEquals(listOf("true"), firebase("plankton_ad_show_result").map { it.getString("success") }.distinct())

        ad.showAdMobDebugger()
        // The debugger call is checked through exactly one log line under the SDK's tag.
        assertEquals(1, ShadowLog.getLogsForTag("MobileAds").size)
        assertEquals(AdvertisingIdClient.id, ad.getAndroidAdId())
    }

    @Test
    fun appLovinShowsItsFormatsAndReportsRevenue() {
        // Three formats on AppLovin; AppLovin has no banner or rewarded-interstitial entry here.
        val ad = start(
            """{"interstitialProvider":"applovin","interstitialZoneId":"al-i","rewardedProvider":"applovin",
            "rewardedZoneId":"al-r","appOpenProvider":"applovin","appOpenZoneId":"al-ao"}"""
        )
        assertEquals(listOf(""), TestHost.messages("OnAdInitialized"))
        for (type in listOf("interstitial", "rewarded", "app_open")) showAndSettle(ad, type, "menu")

        assertEquals(listOf("loaded", "requested", "showed", "closed", "loaded"), actions("interstitial"))
        assertEquals(listOf("loaded", "requested", "showed", "reward_received", "closed", "loaded"), actions("rewarded"))
        assertEquals(listOf("loaded", "requested", "showed", "closed", "loaded"), actions("app_open"))
        assertEquals(setOf("applovin"), providers("app_open"))
        assertEquals(List(3) { "true/true" }, closes())
        // Revenue messages arrive in show order and carry the configured zone ids as `adUnitId`.
        assertEquals(listOf("al-i", "al-r", "al-ao"), revenue("OnAppLovinMaxImpressionRevenue", "adUnitId"))
        assertEquals(3, firebase("plankton_revenue").size)
        // One `ad_impression` Firebase event per showing, alongside the `plankton_revenue` events.
        assertEquals(3, firebase("ad_impression").size)
        assertEquals(3, AppsFlyerLib.adRevenues.size)

        ad.showMaxDebugger()
        assertEquals(1, ShadowLog.getLogsForTag("AppLovinSdk").size)
    }

    @Test
    fun levelPlayShowsItsFormatsReportsRevenueAndSetsServerParameters() {
        val ad = start(
            """{"interstitialProvider":"levelplay","interstitialZoneId":"lp-i","rewardedProvider":"levelplay","rewardedZoneId":"lp-r"}"""
        )
        assertEquals(listOf(""), TestHost.messages("OnAdInitialized"))
        // LevelPlay initialization leaves `is_test_suite` set to `enable` in the metadata.
        assertEquals("enable", LevelPlay.metaData["is_test_suite"])
        showAndSettle(ad, "interstitial", "shop")
        showAndSettle(ad, "rewarded", "shop")

        assertEquals(listOf("loaded", "requested", "showed", "closed", "loaded"), actions("interstitial"))
        assertEquals(listOf("loaded", "requested", "showed", "reward_received", "closed", "loaded"), actions("rewarded"))
        assertEquals(listOf("true/true", "true/true"), closes())
        assertEquals(listOf("lp-i", "lp-r"), revenue("OnLevelPlayImpressionRevenue", "adUnitId"))
        assertTrue(firebase("plankton_revenue").isNotEmpty())

        // With false, the new parameters are added to those already set, one `key=value` string
        // per entry.
        ad.setLevelPlayRewardedServerParameters("""{"user":"42"}""", false)
        ad.setLevelPlayRewardedServerParameters("""{"level":"3"}""", false)
        // Compared as a set, since the order of the merged entries is not part of the contract
        // checked here.
        assertEquals(setOf("user=42", "level=3"), (LevelPlay.metaData["LevelPlay_Rewarded_Server_Params"] as List<*>).toSet())
        // With true, the list is replaced, so only `level=4` remains.
        ad.setLevelPlayRewardedServerParameters("""{"level":"4"}""", true)
        assertEquals(listOf("level=4"), LevelPlay.metaData["LevelPlay_Rewarded_Server_Params"])

        ad.showLevelPlayDebugger()
        assertEquals(1, ShadowLog.getLogsForTag("LevelPlay").size)
    }

    @Test
    fun tapsellShowsBannerAtItsPositionAndFullscreenAds() {
        val ad = start(
            """{"bannerProvider":"tapsellplus","bannerZoneId":"ts-b","interstitialProvider":"tapsellplus",
            "interstitialZoneId":"ts-i","rewardedProvider":"tapsellplus","rewardedZoneId":"ts-r"}"""
        )
        assertEquals(listOf(""), TestHost.messages("OnAdInitialized"))
        showAndSettle(ad, "interstitial", "win")
        showAndSettle(ad, "rewarded", "win")
        assertEquals(listOf("loaded", "requested", "showed", "closed", "loaded"), actions("interstitial"))
        assertEquals(listOf("loaded", "requested", "showed", "reward_received", "closed", "loaded"), actions("rewarded"))
        assertEquals(listOf("true/true", "true/true"), closes())

        showAndSettle(ad, "banner_top", "")
        assertEquals(listOf("requested", "loaded", "showed"), actions("banner"))
        assertEquals(setOf("tapsellplus"), providers("banner"))
        // The Tapsell banner is a `BannerContainer` positioned by `FrameLayout` gravity, where the
        // AdMob banner uses a `RelativeLayout`.
        val container = contentViews().filterIsInstance<BannerContainer>().single()
        assertEquals(Gravity.TOP, (container.layoutParams as FrameLayout.LayoutParams).gravity and Gravity.VERTICAL_GRAVITY_MASK)
    }

    @Test
    fun mixedConfigInitializesOnceAfterEveryProviderAndServesEachTypeFromItsOwn() {
        // Five formats spread over four providers.
        val ad = start(
            """{"bannerProvider":"tapsellplus","bannerZoneId":"mx-b","interstitialProvider":"levelplay","interstitialZoneId":"mx-i",
            "rewardedProvider":"applovin","rewardedZoneId":"mx-r","rewardedInterstitialProvider":"admob",
            "rewardedInterstitialZoneId":"mx-ri","appOpenProvider":"admob","appOpenZoneId":"mx-ao"}"""
        )
        // Still a single `OnAdInitialized`, although four providers had to initialize.
        assertEquals(listOf(""), TestHost.messages("OnAdInitialized"))
        assertEquals(setOf("levelplay"), providers("interstitial"))
        assertEquals(setOf("applovin"), providers("rewarded"))
        assertEquals(setOf("admob"), providers("rewarded_interstitial"))
        assertEquals(setOf("admob"), providers("app_open"))
        // Shown without `showAndSettle` to check the banner's provider separately from its show
        // result.
        ad.show("banner_bottom", "")
        TestHost.settle()
        assertEquals(setOf("tapsellplus"), providers("banner"))
        assertTrue(ad.isReady("interstitial") && ad.isReady("rewarded") && ad.isReady("rewarded_interstitial"))
    }

    @Test
    fun providerNamesIgnoreCaseAndABannerWithoutProviderIsTreatedLikeAClosedAd() {
        // The provider name `AppLovin` in mixed case still selects the applovin provider.
        val ad = start("""{"interstitialProvider":"AppLovin","interstitialZoneId":"ci-i"}""")
        assertTrue(ad.isReady("interstitial"))
        assertEquals(setOf("applovin"), providers("interstitial"))
        ad.show("banner_top", "")
        // With no banner provider configured, showing a banner sends no banner action at all.
        assertEquals(emptyList<String>(), actions("banner"))
    }

    @Test
    fun aListenerThatShowsAsSoonAsItHearsOfTheReloadShowsTheAdJustLoaded() {
        val ad = start(
            """{"interstitialProvider":"tapsellplus","interstitialZoneId":"sl-i","rewardedProvider":"admob","rewardedZoneId":"sl-r",
            "rewardedInterstitialProvider":"admob","rewardedInterstitialZoneId":"sl-ri"}"""
        )
        // Maps each ad type to the private `PlanktonAd` field holding its `Ad` object.
        val types = mapOf("interstitial" to "interstitialAdType", "rewarded" to "rewardedAdType",
            "rewarded_interstitial" to "rewardedInterstitialAdType")
        for ((type, name) in types) {
            val target = field(ad, name) as Ad
            val manager = target.listener
            // Delegation keeps every other callback on the original listener. `onAdLoaded` is
            // intercepted once: it forwards the callback, puts the original listener back so it
            // fires only once, and shows the ad from inside the callback.
            target.listener = object : AdListener by manager {
                override fun onAdLoaded() {
                    manager.onAdLoaded()
                    target.listener = manager
                    target.show("on_load")
                }
            }
            // The reload after this showing is the load the listener answers with a show.
            showAndSettle(ad, type, "p")
            // Two `showed` actions: the show made with placement `p`, and the one made from inside
            // `onAdLoaded` right after the reload.
            assertEquals(type, 2, actions(type).count { it == "showed" })
        }
    }

    @Test
    fun withoutInitOrUsableConfigNothingIsShownAndNothingInitializes() {
        val app = RuntimeEnvironment.getApplication()
        // Ads are not initialized before the first shows below.
        val ad = TestHost.start().ad
        // Before init Unity hears a plain close for fullscreen types, nothing for banner or unknown.
        ad.show("rewarded", "p")
        ad.show("banner_bottom", "p")
        ad.show("no_such_type", "p")
        // Only the rewarded show produced a close, reported as not displayed and not rewarded; the
        // banner and unknown types send nothing.
        assertEquals(listOf("false/false"), closes())
        assertFalse(ad.isReady("interstitial"))
        assertTrue(ad.isOnline())

        // Neither a null nor a malformed config may lead to an `OnAdInitialized` message, as the
        // end of the test checks.
        ad.initialize(null)
        ad.initialize("{not json")
        // Without the SDK keys in the manifest AppLovin and LevelPlay never finish initializing.
        val metaData = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData!!
        metaData.remove("com.milafen.MAXSdkKey")
        metaData.remove("com.milafen.LevelPlayAppKey")
        ad.initialize("""{"interstitialProvider":"applovin","interstitialZoneId":"k-i"}""")
        ad.initialize("""{"rewardedProvider":"levelplay","rewardedZoneId":"k-r"}""")
        // 30 rounds, 3 s of looper time, are allowed before checking that no initialization
        // message or ad action arrived.
        TestHost.settle(30)
        assertEquals(emptyList<String>(), TestHost.messages("OnAdInitialized"))
        assertEquals(emptyList<String>(), TestHost.messages("OnAdAction"))
    }

    @Test
    fun failedLoadsRetryWithGrowingDelaysAndAShowResetsThem() {
        // Registered before start, so every AdMob load for this unit id fails from the very first
        // one.
        MobileAds.failingAdUnitIds.add("rt-i")
        val ad = TestHost.start().ad
        ad.initialize("""{"interstitialProvider":"admob","interstitialZoneId":"rt-i"}""")
        val failures = { actions("interstitial").count { it == "load_failed" } }
        // Waits for the first failure; the timings below count from here.
        settleUntil { failures() == 1 }
        // Retries follow 1 s, 2 s, 5 s after the first failure.
        TestHost.settle(20); assertEquals(2, failures())
        TestHost.settle(30); assertEquals(3, failures())
        // Failures have now gone through all three delays listed above.
        TestHost.settle(80); assertEquals(4, failures())
        // A no-fill failure does not make the ads count as offline.
        assertTrue(ad.isOnline())

        // With no ad ready, show closes at once and schedules nothing, but the back-off starts over.
        ad.show("interstitial", "p")
        assertEquals(listOf("false/false"), closes())
        assertEquals("show_failed", actions("interstitial").last())
        // Compared through `toString()` so the numeric type stored in the bundle does not matter.
        assertEquals("1234", firebase("plankton_ad_show_result").single().get("error_code").toString())
        // After the show restarts the back-off, a further failure comes within 5 s, and the next
        // one within 1 s of that, sooner than the growing delays would allow.
        TestHost.settle(50); assertEquals(5, failures())
        TestHost.settle(10); assertEquals(6, failures())

        // With the unit id no longer failing, the next scheduled retry loads the ad.
        MobileAds.failingAdUnitIds.clear()
        TestHost.settle(20)
        assertEquals("loaded", actions("interstitial").last())
        // The count stays at six, so no further failure occurred.
        assertEquals(6, failures())
        assertTrue(ad.isReady("interstitial"))
        // One failed `plankton_ad_load_result` per `load_failed` action, six in all.
        assertEquals(6, firebase("plankton_ad_load_result").count { it.getString("success") == "false" })
    }

    @Test
    fun hiddenBannerStopsRetryingFailedLoads() {
        // Every Tapsell load for this zone fails.
        Tapsell.failingZoneIds.add("hb-b")
        val ad = start("""{"bannerProvider":"tapsellplus","bannerZoneId":"hb-b"}""")
        // The banner starts loading at this show, so the failures are counted from here.
        ad.show("banner_bottom", "")
        val failures = { actions("banner").count { it == "load_failed" } }
        settleUntil { failures() == 1 }
        TestHost.settle(20); assertEquals(2, failures())
        // The load already scheduled still runs once; after that nothing retries.
        ad.hide("banner")
        // 100 rounds (10 s) would allow several retries, yet only the one already scheduled before
        // the hide runs.
        TestHost.settle(100); assertEquals(3, failures())
        // Retried loads keep the type string `banner_bottom` as placement.
        assertEquals(setOf("banner_bottom"), placements("banner"))
    }

    @Test
    fun expiredAppOpenReloadsAndRewardComesOnlyWhenEarned() {
        val ad = start(
            """{"rewardedProvider":"admob","rewardedZoneId":"rw-r","appOpenProvider":"admob","appOpenZoneId":"rw-ao"}"""
        )
        assertTrue(ad.isReady("app_open"))
        // The provider's four-hour expiry task, run now; it hands the expiry to the main thread.
        (field(field(ad, "appOpenAdType")!!, "expirationTask") as TimerTask).run()
        // Still ready, because the expiry was only posted to the main looper, which has not run
        // yet.
        assertTrue(ad.isReady("app_open"))
        // Running that one posted task expires the ad.
        shadowOf(Looper.getMainLooper()).runOneTask()
        assertFalse(ad.isReady("app_open"))
        TestHost.settle()
        // Two loads: the first from `start`, the second the reload that follows the expiry.
        assertEquals(listOf("loaded", "loaded"), actions("app_open"))
        assertTrue(ad.isReady("app_open"))

        // A rewarded ad closed without a reward tells Unity so, also right after a rewarded showing.
        val listener = (field(ad, "rewardedAdType") as Ad).listener
        listener.onAdShowed(null, null)
        listener.onAdClosed()
        TestHost.settle()
        showAndSettle(ad, "rewarded", "p")
        listener.onAdShowed(null, null)
        listener.onAdClosed()
        // A close without a reward reports false. The real showing in between reports true. The
        // last close reports false again, so the reward of the earlier showing was not carried
        // over.
        assertEquals(listOf("true/false", "true/true", "true/false"), closes())
    }
}
