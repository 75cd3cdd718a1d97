package example

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.mediation.Adapter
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
import com.google.android.gms.ads.rewarded.RewardItem
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServers
import java.io.File
import java.lang.reflect.Proxy
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.time.Duration

/**
 * Does Google Mobile Ads' part, and no more, under Robolectric: starts the config-server stand-in,
 * fills its table from the file named by -Dunits, one unit a line, `<format> <SoltaLin unit id>
 * <Google ad unit id>` (a line without a Google id stays out of the table), creates the adapter by
 * its class name as GMA does, initializes it, loads each unit, shows the full-screen formats on an
 * activity and prints every callback the adapter makes. It is not a test.
 *
 *     mvn -q test -Dtest=SoltaLinAdapterExample -Dunits=example/soltalin_units.txt
 */
@RunWith(RobolectricTestRunner::class)
class SoltaLinAdapterExample {

    @Test
    fun run() {
        // A blank line splits to a single empty word and is dropped with the "#" lines. In each
        // line left, the first word is the format and the second the SoltaLin unit id.
        val units = File(System.getProperty("units")?.takeIf { it.isNotEmpty() } ?: "example/soltalin_units.txt")
            .readLines().map { it.trim().split(Regex("\\s+")) }.filter { it[0].isNotEmpty() && !it[0].startsWith("#") }
        val server = StandInServers.start()
        // Only lines with a Google id go in. The key is the SoltaLin unit id; the value holds the
        // Google id, then the format.
        units.filter { it.size > 2 }.forEach { StandInServers.CONFIG_TABLE[it[1]] = arrayOf(it[2], it[0]) }
        // https goes to the stand-in: the adapter's config host, config.example, is the only one it calls.
        URL.setURLStreamHandlerFactory { protocol ->
            if (protocol != "https") null else object : URLStreamHandler() {
                override fun openConnection(u: URL): URLConnection = URL("http", "127.0.0.1", server.port(), u.file).openConnection()
            }
        }
        // setup() takes the activity through create, start and resume, so it is live when loads
        // and shows use it.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Built by class name alone, so the adapter needs a no-argument constructor.
        val adapter = Class.forName("net.soltalin.sdk.adapter.SoltaLinAdapter").getDeclaredConstructor().newInstance() as Adapter
        // Loads start without waiting for "initialized". The empty list hands the adapter no
        // server configurations.
        adapter.initialize(activity, { println("initialized") }, emptyList())

        // Only the first two words are taken, so a line without a Google id is still loaded,
        // though the table has no entry for it.
        for ((format, unit) in units) {
            println("> $format $unit")
            // GMA hands an adapter its server parameter under the key "parameter".
            val params = Bundle().apply { putString("parameter", unit) }
            // A new Host per unit keeps one unit's answer from counting for the next.
            val host = Host()
            when (format) {
                "banner" -> adapter.loadBannerAd(MediationBannerAdConfiguration(activity, params, AdSize.BANNER), host.typed())
                "interstitial" -> adapter.loadInterstitialAd(MediationInterstitialAdConfiguration(activity, params), host.typed())
                "rewarded" -> adapter.loadRewardedAd(MediationRewardedAdConfiguration(activity, params), host.typed())
                "rewardedInterstitial" -> adapter.loadRewardedInterstitialAd(MediationRewardedAdConfiguration(activity, params), host.typed())
                "native" -> adapter.loadNativeAd(MediationNativeAdConfiguration(activity, params), host.typed())
                "appOpen" -> adapter.loadAppOpenAd(MediationAppOpenAdConfiguration(activity, params), host.typed())
                else -> error("Unknown format $format")
            }
            // At most 400 rounds, or 100 s of looper time (400 × 250 ms). Settling stops once the
            // load has succeeded or failed.
            repeat(400) { if (!host.answered) settle() }
            // Banner and native ads have no show step. A failed load leaves ad null, so nothing is
            // shown.
            when (val ad = host.ad) {
                is MediationInterstitialAd -> ad.showAd(activity)
                is MediationRewardedAd -> ad.showAd(activity)
                is MediationAppOpenAd -> ad.showAd(activity)
            }
            // One more settle lets the show, reward and dismiss callbacks print before the next
            // unit starts.
            settle()
        }
        server.stop()
    }

    /** GMA's side of one load: prints the load result and every call on the ad callback it returns. */
    class Host : MediationAdLoadCallback<Any, Any> {
        /**
         * Stays null when the load fails.
         */
        var ad: Any? = null
        var answered = false

        /**
         * The adapter reports show, click and reward events on the callback returned here.
         */
        override fun onSuccess(ad: Any): Any {
            this.ad = ad
            answered = true
            println("< loaded ${ad.javaClass.simpleName}")
            // The banner's view must be an AdView; any other view type throws ClassCastException
            // here.
            if (ad is MediationBannerAd) (ad.getView() as AdView).let {
                println("< banner view ${it.javaClass.simpleName} ${it.adUnitId} ${it.getAdSize()?.width}x${it.getAdSize()?.height}")
            }
            if (ad is UnifiedNativeAdMapper) println("< native headline ${ad.headline}")
            val callbacks = arrayOf(MediationInterstitialAdCallback::class.java, MediationRewardedAdCallback::class.java,
                MediationAppOpenAdCallback::class.java, MediationBannerAdCallback::class.java, MediationNativeAdCallback::class.java)
            // One proxy implements all five callback interfaces, so the adapter's cast to its own
            // format's callback succeeds. Every method returns null, which fits their void
            // returns.
            return Proxy.newProxyInstance(javaClass.classLoader, callbacks) { _, method, args ->
                val detail = when (val arg = args?.firstOrNull()) {
                    is AdError -> " ${arg.code} ${arg.message}"
                    is RewardItem -> " ${arg.amount} ${arg.type}"
                    else -> ""
                }
                println("< ${method.name}$detail")
                null
            }
        }

        override fun onFailure(adError: AdError) {
            answered = true
            println("< failed ${adError.code} ${adError.message}")
        }

        /**
         * Generics are erased at run time, so one Host answers for every load method's callback
         * type.
         */
        @Suppress("UNCHECKED_CAST")
        fun <A, C> typed() = this as MediationAdLoadCallback<A, C>
    }

    /** Lets the main looper, where the adapter's loads and retries run, and the config fetch go on. */
    private fun settle() {
        // 250 ms of looper time runs posted loads and retries; the 5 ms real sleep lets the config
        // fetch's thread progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        Thread.sleep(5)
    }
}
