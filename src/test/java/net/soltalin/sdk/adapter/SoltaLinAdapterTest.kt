/*
 * Acts as Google Mobile Ads toward SoltaLinAdapter: it initializes the adapter, loads every ad
 * format with a Bundle naming a unit, and shows or inspects what loads. Unit configs come from the
 * servers started by StandInServers, reached through a JVM-wide URL handler that reroutes https to
 * config.example and counts those requests. CONFIG_TABLE maps each unit to a Google unit id and a
 * format. Each load gets a Gma, whose events list records the load result and every call the
 * adapter makes on the ad callback. await pumps the main looper until an event arrives, and the
 * request counter checks retries and caching.
 */
package net.soltalin.sdk.adapter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAd
import com.google.android.gms.ads.mediation.MediationAppOpenAdCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAdConfiguration
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.google.android.gms.ads.mediation.MediationNativeAdCallback
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper
import com.google.android.gms.ads.nativead.NativeAdView
import com.milafen.plankton.TestHost
import java.lang.reflect.Proxy
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import net.soltalin.sdk.adapter.internal.CacheEntry
import net.soltalin.sdk.adapter.internal.ConfigLoader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServers

/** Plays Google Mobile Ads' part: initializes the adapter, loads each format, shows what loaded. */
@RunWith(RobolectricTestRunner::class)
class SoltaLinAdapterTest {

    companion object {
        /**
         * Started lazily, on the first config request routed to it, and then shared by all tests
         * in the JVM.
         */
        private val server by lazy { StandInServers.start() }
        /** Config requests that reached the stand-in config server. */
        val requests = AtomicInteger()

        init {
            // URL's factory can be set once per JVM: only https to config.example goes to the stand-in,
            // any other https host keeps the JDK's handler (inherited from a URL made before the factory).
            val jdkHttps = URL("https://config.example/")
            URL.setURLStreamHandlerFactory { protocol ->
                if (protocol != "https") null else object : URLStreamHandler() {
                    override fun openConnection(u: URL): URLConnection =
                        if (u.host != "config.example") URL(jdkHttps, u.toString()).openConnection()
                        else URL("http", "127.0.0.1", server.port(), u.file).openConnection()
                            .also { requests.incrementAndGet() }
                }
            }
        }

        /**
         * A single proxy implementing all five callback interfaces serves as the ad callback for
         * any format.
         */
        val CALLBACKS = arrayOf(MediationInterstitialAdCallback::class.java, MediationRewardedAdCallback::class.java,
            MediationAppOpenAdCallback::class.java, MediationBannerAdCallback::class.java, MediationNativeAdCallback::class.java)
    }

    /** GMA's side of one load: the load result and every call on the returned ad callback. */
    class Gma : MediationAdLoadCallback<Any, Any> {
        /**
         * Entries read like success, onAdOpened, onAdFailedToShow(102) or failure(101).
         */
        val events = mutableListOf<String>()
        var ad: Any? = null
        override fun onSuccess(ad: Any): Any {
            this.ad = ad
            events += "success"
            // Each call on the proxy appends the method name, plus the error code in brackets when
            // the first argument is an AdError, and returns null.
            return Proxy.newProxyInstance(javaClass.classLoader, CALLBACKS) { _, m, args ->
                events += m.name + ((args?.firstOrNull() as? AdError)?.let { "(${it.code})" } ?: ""); null
            }
        }
        override fun onFailure(adError: AdError) { events += "failure(${adError.code})" }

        /**
         * An unchecked cast so one Gma fits the type arguments of every load method's callback.
         */
        @Suppress("UNCHECKED_CAST")
        fun <A, C> typed() = this as MediationAdLoadCallback<A, C>
    }

    private val app: Context = RuntimeEnvironment.getApplication()
    private val adapter = SoltaLinAdapter()

    /**
     * The unit id is passed under the "parameter" key.
     */
    private fun params(unit: String) = Bundle().apply { putString("parameter", unit) }

    /**
     * A linked map keeps this order, so the failure test loads the formats in it.
     */
    private val loaders: Map<String, (String, Gma) -> Unit> = linkedMapOf(
        "interstitial" to { u, g -> adapter.loadInterstitialAd(MediationInterstitialAdConfiguration(app, params(u)), g.typed()) },
        "rewarded" to { u, g -> adapter.loadRewardedAd(MediationRewardedAdConfiguration(app, params(u)), g.typed()) },
        "rewardedInterstitial" to { u, g -> adapter.loadRewardedInterstitialAd(MediationRewardedAdConfiguration(app, params(u)), g.typed()) },
        "appOpen" to { u, g -> adapter.loadAppOpenAd(MediationAppOpenAdConfiguration(app, params(u)), g.typed()) },
        "banner" to { u, g -> adapter.loadBannerAd(MediationBannerAdConfiguration(app, params(u), AdSize.BANNER), g.typed()) },
        "native" to { u, g -> adapter.loadNativeAd(MediationNativeAdConfiguration(app, params(u)), g.typed()) },
    )

    private fun await(done: () -> Boolean) {
        // Up to 400 rounds: each runs main-looper tasks due within the next 250 ms, then sleeps 5
        // ms so background threads can progress; if done() never holds, the test fails.
        repeat(400) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            Thread.sleep(5)
        }
        fail("timed out")
    }

    private fun load(format: String, unit: String): Gma =
        Gma().also { g -> loaders.getValue(format)(unit, g); await { g.events.isNotEmpty() } }

    /**
     * Only the three full-screen ad types can be shown; anything else fails the test.
     */
    private fun show(ad: Any?, context: Context) = when (ad) {
        is MediationInterstitialAd -> ad.showAd(context)
        is MediationRewardedAd -> ad.showAd(context)
        is MediationAppOpenAd -> ad.showAd(context)
        else -> fail("not a full-screen ad: $ad")
    }

    @Before
    fun table() {
        // The second entry is the format; "any" serves a unit that every format loads.
        StandInServers.CONFIG_TABLE["sol-known"] = arrayOf("g-known", "any")
        StandInServers.CONFIG_TABLE["sol-nofill"] = arrayOf("g-nofill", "any")
        // Google loads for g-nofill fail, which the adapter reports as 102.
        MobileAds.failingAdUnitIds += "g-nofill"
    }

    @After
    fun reset() = TestHost.resetStandIns()

    @Test
    fun initializedFullScreenFormatsLoadFromTheirConfigAndShowOnlyFromAnActivity() {
        var initialized = false
        // The completion callback must have run before initialize returns.
        adapter.initialize(app, { initialized = true }, emptyList())
        assertTrue(initialized)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The expected event order for each format; only the rewarded interstitial reports its
        // impression before onAdOpened.
        val shown = mapOf(
            "interstitial" to listOf("onAdOpened", "reportAdImpression", "onAdClosed"),
            "rewarded" to listOf("onAdOpened", "reportAdImpression", "onVideoComplete", "onUserEarnedReward", "onAdClosed"),
            "rewardedInterstitial" to listOf("reportAdImpression", "onAdOpened", "onVideoStart", "onVideoComplete",
                "onUserEarnedReward", "onAdClosed"),
            "appOpen" to listOf("onAdOpened", "reportAdImpression", "onAdClosed"),
        )
        for ((format, expected) in shown) {
            val gma = load(format, "sol-known")
            assertEquals(format, listOf("success"), gma.events)
            // Shown from the application context, each format reports onAdFailedToShow(102) and
            // nothing else.
            show(gma.ad, app)
            assertEquals(format, listOf("success", "onAdFailedToShow(102)"), gma.events)
            gma.events.clear()
            show(gma.ad, activity)
            // Idling the main looper runs the callbacks the show posted before the events are
            // compared.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(format, expected, gma.events)
        }
    }

    @Test
    fun everyFormatFails101WithoutConfigAfterThreeTriesAnd102WhenGoogleFails() {
        for (format in loaders.keys) {
            val before = requests.get()
            // Each format uses a unit of its own with no config, and the load fails with 101.
            assertEquals(format, listOf("failure(101)"), load(format, "sol-unknown-$format").events)
            // Each unknown unit costs exactly three config requests before the load gives up.
            assertEquals(format, 3, requests.get() - before)
            // The config exists but Google's load fails, giving 102.
            assertEquals(format, listOf("failure(102)"), load(format, "sol-nofill").events)
        }
    }

    @Test
    fun bannerViewAndNativeMapperCarryTheGoogleAd() {
        val banner = load("banner", "sol-known")
        // A banner load succeeds and reports an impression right away.
        assertEquals(listOf("success", "reportAdImpression"), banner.events)
        // The banner's view is Google's AdView for the mapped unit id at the requested size.
        val view = (banner.ad as MediationBannerAd).getView() as AdView
        assertEquals("g-known", view.adUnitId)
        assertEquals(AdSize.BANNER, view.getAdSize())

        val gma = load("native", "sol-known")
        assertEquals(listOf("success"), gma.events)
        val mapper = gma.ad as UnifiedNativeAdMapper
        // The mapper exposes the Google native ad's assets, with the star rating as the Double
        // 4.5.
        assertEquals(listOf("Stand-in headline", "Stand-in body", "Install", 4.5, "Google Play", "Stand-in advertiser", "Free"),
            listOf(mapper.headline, mapper.body, mapper.callToAction, mapper.starRating, mapper.store, mapper.advertiser, mapper.price))
        assertEquals("https://example.com/icon.png", mapper.icon!!.getUri().toString())
        assertEquals(1.0, mapper.icon!!.getScale(), 0.0)
        assertNotNull(mapper.icon!!.getDrawable())
        assertEquals(listOf("https://example.com/image.png"), mapper.images!!.map { it.getUri().toString() })

        val adView = NativeAdView(app)
        // Tracking a plain FrameLayout must not fail; the NativeAdView call after it is the one
        // that must receive the ad.
        mapper.trackViews(FrameLayout(app), emptyMap(), emptyMap())
        mapper.trackViews(adView, emptyMap(), emptyMap())
        assertNotNull(adView.nativeAd)
        // After untrackView, tracking a new NativeAdView must leave its ad unset.
        mapper.untrackView(adView)
        val again = NativeAdView(app)
        mapper.trackViews(again, emptyMap(), emptyMap())
        assertNull(again.nativeAd)
    }

    /** Makes the cached config of this unit older than the five minutes it is fresh for. */
    @Suppress("UNCHECKED_CAST")
    private fun expire(unit: String) {
        // The cache is a private field read by reflection, and field.get takes the ConfigLoader
        // object as its receiver.
        val field = ConfigLoader::class.java.getDeclaredField("cache").apply { isAccessible = true }
        val cache = field.get(ConfigLoader) as MutableMap<String, CacheEntry>
        // 300,001 ms is one millisecond past five minutes (300,000 ms), so the entry is stale on
        // the next load.
        cache[unit] = cache.getValue(unit).let { it.copy(timestamp = it.timestamp - 300_001) }
    }

    @Test
    fun configIsCachedFiveMinutesThenRefetchedAndAStaleOneServesWhenTheServerFails() {
        val unit = "sol-cache"
        fun bannerUnit() = ((load("banner", unit).ad as MediationBannerAd).getView() as AdView).adUnitId
        StandInServers.CONFIG_TABLE[unit] = arrayOf("g-first", "banner")
        val start = requests.get()
        // The first load fetches the config: one request.
        assertEquals("g-first", bannerUnit())
        StandInServers.CONFIG_TABLE[unit] = arrayOf("g-second", "banner")
        // Changing the table has no effect while the cached config is fresh, so there is still
        // only one request.
        assertEquals("g-first", bannerUnit())
        assertEquals(1, requests.get() - start)

        expire(unit)
        // An expired entry is fetched again, giving the new unit id and a second request.
        assertEquals("g-second", bannerUnit())
        assertEquals(2, requests.get() - start)

        expire(unit)
        StandInServers.CONFIG_TABLE.remove(unit)
        // With the unit gone from the server, three more requests fail (5 − 2 = 3) and the stale
        // g-second config is served instead.
        assertEquals("g-second", bannerUnit())
        assertEquals(5, requests.get() - start)
    }
}
