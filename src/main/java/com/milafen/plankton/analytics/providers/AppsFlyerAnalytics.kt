/*
 * Reports analytics to AppsFlyer. It starts the SDK once from a tracker config, then sends revenue
 * events, custom events and ad revenue, and reads the AppsFlyer UID. Each public entry point
 * builds a join point from a static signature and wraps the receiver, arguments and join point in
 * a closure. It hands both, with the method's EventAnnotation, to
 * PlanktonAspect.bypassIfDependencyMissing. The work itself sits in the companion's static bodies,
 * which share the instance's initialized flag and context, so a UID is only returned after
 * initialization has succeeded.
 */
package com.milafen.plankton.analytics.providers

import android.content.Context
import com.appsflyer.AFAdRevenueData
import com.appsflyer.AppsFlyerLib
import com.appsflyer.MediationNetwork
import com.appsflyer.api.PurchaseClient
import com.appsflyer.api.Store
import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.ads.data.AdRevenue
import com.milafen.plankton.analytics.AnalyticsHelper
import com.milafen.plankton.analytics.AnalyticsTracker
import com.milafen.plankton.internal.SdkClassNames
import com.milafen.plankton.internal.aspect.AspectType
import com.milafen.plankton.internal.aspect.EventAnnotation
import com.milafen.plankton.internal.aspect.PlanktonAspect
import com.milafen.plankton.internal.callback.SimpleCallback
import com.milafen.plankton.internal.data.TrackerConfig
import com.milafen.plankton.internal.helper.Logger
import dagger.Lazy
import java.io.Serializable
import javax.inject.Inject
import javax.inject.Singleton
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

class AppsFlyerAnalytics @Inject constructor(
    private val context: Context,
    private val purchaseClient: Lazy<PurchaseClientHolder>,
    private val analyticsHelper: AnalyticsHelper,
) : AnalyticsTracker {

    /**
     * Set only by startTracker after the SDK has been started. It is read by isInitialized and by
     * resolveAppsFlyerUid, which returns an empty UID while it is false.
     */
    private var initialized = false

    override val name: String = ID
    override val isInitialized: Boolean
        get() = initialized
    /**
     * Enabled only when the analytics helper holds a tracker config under the "AppsFlyer" ID.
     */
    override val isEnabled: Boolean
        get() = analyticsHelper.hasTrackerConfig(ID)
    override val dependencies: List<String> = SdkClassNames.APPSFLYER_CLASS_NAMES

    @EventAnnotation(type = AspectType.AppsFlyer)
    override fun initialize(config: TrackerConfig?, doneCallback: SimpleCallback) {
        // The join point carries this instance as both this and target, plus the two arguments.
        // The closure array holds the same receiver and arguments in call order, with the join
        // point last.
        val jp = Factory.makeJP(initializeJoinPoint, this, this, config, doneCallback)
        PlanktonAspect.aspectOf().bypassIfDependencyMissing(
            AppsFlyerInitializeClosure(arrayOf(this, config, doneCallback, jp)).linkClosureAndJoinPoint(0x11010),
            initializeAnnotation
        )
    }

    @EventAnnotation(type = AspectType.AppsFlyer)
    override fun trackRevenue(eventName: String, amount: Double, currency: String) {
        // With three arguments, makeJP takes them as one Object array, so amount is boxed here.
        val jp = Factory.makeJP(trackRevenueJoinPoint, this, this, arrayOf<Any?>(eventName, amount, currency))
        PlanktonAspect.aspectOf().bypassIfDependencyMissing(
            AppsFlyerTrackRevenueClosure(arrayOf(this, eventName, amount, currency, jp)).linkClosureAndJoinPoint(0x11010),
            trackRevenueAnnotation
        )
    }

    @EventAnnotation(type = AspectType.AppsFlyer)
    override fun logEvent(eventName: String, params: Map<String, Serializable>) {
        val jp = Factory.makeJP(logEventJoinPoint, this, this, eventName, params)
        PlanktonAspect.aspectOf().bypassIfDependencyMissing(
            AppsFlyerLogEventClosure(arrayOf(this, eventName, params, jp)).linkClosureAndJoinPoint(0x11010),
            logEventAnnotation
        )
    }

    override fun setUserProperty(key: String, value: String) {
    }

    @EventAnnotation(type = AspectType.AppsFlyer)
    fun logAdRevenue(adRevenue: AdRevenue) {
        val jp = Factory.makeJP(logAdRevenueJoinPoint, this, this, adRevenue)
        PlanktonAspect.aspectOf().bypassIfDependencyMissing(
            AppsFlyerAdRevenueClosure(arrayOf(this, adRevenue, jp)).linkClosureAndJoinPoint(0x11010),
            logAdRevenueAnnotation
        )
    }

    /**
     * The annotation sits on the getter, so its JVM name getUID is what uidJoinPoint and
     * uidAnnotation describe. The advice result is cast to String.
     */
    @get:EventAnnotation(type = AspectType.AppsFlyer)
    val UID: String
        get() = PlanktonAspect.aspectOf().bypassIfDependencyMissing(
            AppsFlyerUidClosure(arrayOf(this, Factory.makeJP(uidJoinPoint, this, this))).linkClosureAndJoinPoint(0x11010),
            uidAnnotation
        ) as String
    // ---------- Internals ----------

    private fun createConversionListener() = ConversionListener()

    private fun createRequestListener() = RequestListener()

    /**
     * The PurchaseClient and billing classes are checked by name before the Lazy holder is
     * resolved. Because of this, PurchaseClientHolder and its builder are never constructed when
     * those classes are absent.
     */
    private fun observePurchases() {
        val classes = listOf(PURCHASE_CLIENT_CLASS)
        if (PlanktonUtils.classesAndMethodsExist(classes + SdkClassNames.BILLING_CLASS_NAMES)) {
            purchaseClient.get().startObserving()
        }
    }

    /**
     * Singleton scope lets repeated injections reuse one PurchaseClient. The client logs
     * subscriptions and in-app purchases, and it uses the sandbox whenever debug logging is on.
     */
    @Singleton
    class PurchaseClientHolder @Inject constructor(val context: Context) {
        private val purchaseClient =
            PurchaseClient.Builder(context, Store.GOOGLE).apply {
                logSubscriptions(true)
                autoLogInApps(true)
                setSandbox(Logger.debugEnabled)
            }.build()

        fun startObserving() {
            purchaseClient.startObservingTransactions()
        }
    }

    companion object {
        private const val TAG = "AppsFlyerTracker"
        private const val ID = "AppsFlyer"
        private const val PURCHASE_CLIENT_CLASS = "com.appsflyer.api.PurchaseClient"

        // The bodies of the advised methods; each one runs from its closure once the advice
        // proceeds.
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun startTracker(analytics: AppsFlyerAnalytics, config: TrackerConfig?, doneCallback: SimpleCallback, point: JoinPoint) = with(analytics) {
            // Locks on the tracker instance so two concurrent initialize calls cannot both start
            // the SDK. The later one sees isInitialized and only logs.
            synchronized(this) {
                if (!isInitialized) {
                    // A null config throws here. An empty key returns without setting initialized
                    // or running doneCallback, so a later call with a valid key can still
                    // initialize.
                    if (config!!.key.isEmpty()) {
                        Logger.debug(TAG, "Tracker config is empty!")
                        return@synchronized
                    }
                    Logger.debug(TAG, "Initializing AppsFlyer...")
                    // init registers the conversion listener before start sends the launch request
                    // with the request listener. Purchase observing begins only after both have
                    // run.
                    AppsFlyerLib.getInstance().init(config.key, createConversionListener(), context)
                    AppsFlyerLib.getInstance().start(context, config.key, createRequestListener())
                    observePurchases()
                    // The flag is set before doneCallback runs, so the callback already sees
                    // isInitialized as true. The callback runs only on this first successful pass.
                    initialized = true
                    doneCallback.run()
                } else Logger.debug(TAG, "Tracker already initialized.")
            }
        }

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun sendTrackRevenue(analytics: AppsFlyerAnalytics, eventName: String, amount: Double, currency: String, point: JoinPoint) = with(analytics) {
            Logger.debug(
                TAG, "trackRevenue called. event: $eventName, amount: $amount, currency: $currency"
            )
            // For example, trackRevenue("purchase", 4.99, "EUR") logs event "purchase" with
            // {amount=4.99, currency=EUR}. The application from PlanktonUtils is passed as the
            // context, not the injected one.
            val prop = mutableMapOf("amount" to amount, "currency" to currency)
            AppsFlyerLib.getInstance()
                .logEvent(PlanktonUtils.getApplication(), eventName, prop)
        }

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun sendLogEvent(analytics: AppsFlyerAnalytics, eventName: String, params: Map<String, Serializable>, point: JoinPoint) = with(analytics) {
            Logger.debug(TAG, "logEvent called. event: $eventName, params: $params")
            // Params are passed through unchanged as the event values.
            AppsFlyerLib.getInstance()
                .logEvent(PlanktonUtils.getApplication(), eventName, params)
        }

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun resolveAppsFlyerUid(analytics: AppsFlyerAnalytics, point: JoinPoint): String = with(analytics) {
            // Before initialization, or when the SDK yields no UID, the result is an empty string.
            return if (initialized) {
                AppsFlyerLib.getInstance()?.getAppsFlyerUID(context).orEmpty()
            } else {
                ""
            }
        }

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun sendAdRevenue(analytics: AppsFlyerAnalytics, adRevenue: AdRevenue, point: JoinPoint) = with(analytics) {
            Logger.debug(TAG, "Logging Ad revenue: $adRevenue")
            // Matching ignores case and the first hit wins. "AppLovin MAX" gives APPLOVIN_MAX, a
            // name containing both "admob" and "applovin" gives GOOGLE_ADMOB, and an unmatched
            // name such as "unity" also falls back to GOOGLE_ADMOB.
            val mediation = when {
                adRevenue.mediation.contains("admob", true) -> MediationNetwork.GOOGLE_ADMOB
                adRevenue.mediation.contains("applovin", true) -> MediationNetwork.APPLOVIN_MAX
                adRevenue.mediation.contains("levelplay", true) -> MediationNetwork.IRONSOURCE
                else -> MediationNetwork.GOOGLE_ADMOB
            }
            Logger.debug(TAG, "Mediation: $mediation")

            // The ad type is sent upper-cased, so "banner" becomes "BANNER".
            val adType = adRevenue.adType.uppercase()

            val metadata = mapOf(
                "ad_type" to adType,
                "ad_unit" to adRevenue.unitId,
                "ecpm_payload" to "encrypt"

            )

            // Revenue is always reported in USD, whatever the ad network paid in. The source
            // network is passed through as the AdRevenue holds it.
            val revenueData = AFAdRevenueData(
                adRevenue.sourceNetwork,
                mediation,
                "USD",
                adRevenue.revenue,
            )

            AppsFlyerLib.getInstance().logAdRevenue(revenueData, metadata)
        }

        /* Static join point parts and marker annotations of the advised methods. */
        private val factory = Factory("AppsFlyerAnalytics.kt", AppsFlyerAnalytics::class.java)

        private fun staticPart(name: String, types: String, names: String, returnType: String = "void") = factory.makeSJP(
            "method-execution",
            factory.makeMethodSig("11", name, AppsFlyerAnalytics::class.java.name, types, names, "", returnType), 0
        )

        /**
         * getDeclaredMethod throws if no method matches the name and parameter types, and that
         * would fail companion initialization. The types passed below must therefore follow the
         * method signatures exactly.
         */
        private fun annotation(name: String, vararg types: Class<*>): EventAnnotation =
            AppsFlyerAnalytics::class.java.getDeclaredMethod(name, *types).getAnnotation(EventAnnotation::class.java)

        private val initializeJoinPoint = staticPart(
            "initialize", "com.milafen.plankton.internal.data.TrackerConfig:com.milafen.plankton.internal.callback.SimpleCallback", "config:doneCallback"
        )
        private val initializeAnnotation = annotation("initialize", TrackerConfig::class.java, SimpleCallback::class.java)
        private val trackRevenueJoinPoint = staticPart("trackRevenue", "java.lang.String:double:java.lang.String", "eventName:amount:currency")
        /**
         * A non-null Kotlin Double parameter is a JVM primitive double, so the lookup needs the
         * primitive class rather than java.lang.Double.
         */
        private val trackRevenueAnnotation = annotation("trackRevenue", String::class.java, Double::class.javaPrimitiveType!!, String::class.java)
        private val logEventJoinPoint = staticPart("logEvent", "java.lang.String:java.util.Map", "eventName:params")
        private val logEventAnnotation = annotation("logEvent", String::class.java, Map::class.java)
        private val logAdRevenueJoinPoint = staticPart("logAdRevenue", "com.milafen.plankton.ads.data.AdRevenue", "adRevenue")
        private val logAdRevenueAnnotation = annotation("logAdRevenue", AdRevenue::class.java)
        /**
         * UID is reached through its getter, so both the signature and the annotation lookup use
         * getUID with no parameters and a String return type.
         */
        private val uidJoinPoint = staticPart("getUID", "", "", "java.lang.String")
        private val uidAnnotation = annotation("getUID")
    }
}
