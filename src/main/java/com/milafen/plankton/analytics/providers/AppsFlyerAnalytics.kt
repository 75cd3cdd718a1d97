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
import com.milafen.plankton.internal.callback.DoneCallback
import com.milafen.plankton.internal.data.TrackerConfig
import com.milafen.plankton.internal.helper.Logger
import dagger.Lazy
import java.io.Serializable
import javax.inject.Inject
import javax.inject.Singleton

internal class AppsFlyerAnalytics @Inject constructor(
    private val context: Context,
    private val purchaseClient: Lazy<PurchaseClientHolder>,
    private val analyticsHelper: AnalyticsHelper,
) : AnalyticsTracker {

    private var initialized = false

    override val name: String = ID
    override val isInitialized: Boolean
        get() = initialized
    override val isEnabled: Boolean
        get() = analyticsHelper.hasTrackerConfig(ID)
    override val dependencies: List<String> = SdkClassNames.APPSFLYER_CLASS_NAMES

    @EventAnnotation(AspectType.AppsFlyer)
    override fun initialize(config: TrackerConfig?, doneCallback: DoneCallback) {
        // Serializes initialization so two concurrent calls cannot both init and start the SDK;
        // only the first successful call sets initialized and runs the callback.
        synchronized(this) {
            if (!isInitialized) {
                // A null config throws here; an empty key returns without setting initialized and
                // without running doneCallback, so a later call may retry.
                if (config!!.key.isEmpty()) {
                    Logger.a(TAG, "Tracker config is empty!")
                    return@synchronized
                }
                Logger.a(TAG, "Initializing AppsFlyer...")
                // init must precede start; both use the same key, and the listeners only log
                // results.
                AppsFlyerLib.getInstance().init(config.key, createConversionListener(), context)
                AppsFlyerLib.getInstance().start(context, config.key, createRequestListener())
                // Purchase observation begins only once, inside the guarded first initialization.
                observePurchases()
                // Set before doneCallback so the callback already sees isInitialized as true.
                initialized = true
                doneCallback.run()
            } else Logger.a(TAG, "Tracker already initialized.")
        }
    }

    @EventAnnotation(AspectType.AppsFlyer)
    override fun trackRevenue(eventName: String, amount: Double, currency: String) {
        Logger.a(
            TAG, "trackRevenue called. event: $eventName, amount: $amount, currency: $currency"
        )
        // Amount and currency are sent as event parameters under these two keys.
        val prop = mutableMapOf("amount" to amount, "currency" to currency)
        AppsFlyerLib.getInstance()
            .logEvent(PlanktonUtils.getApplication(), eventName, prop)
    }

    @EventAnnotation(AspectType.AppsFlyer)
    override fun logEvent(eventName: String, params: Map<String, Serializable>) {
        Logger.a(TAG, "logEvent called. event: $eventName, params: $params")
        AppsFlyerLib.getInstance()
            .logEvent(PlanktonUtils.getApplication(), eventName, params)
    }

    /**
     * Intentionally a no-op for this tracker.
     */
    override fun setUserProperty2(key: String, value: String) {
    }

    @EventAnnotation(AspectType.AppsFlyer)
    fun logAdRevenue(adRevenue: AdRevenue) {
        sendAdRevenue(adRevenue)
    }

    @get:EventAnnotation(AspectType.AppsFlyer)
    val UID: String
        get() = resolveAppsFlyerUid()
    // ---------- Internals ----------

    private fun createConversionListener() = ConversionListener()

    private fun createRequestListener() = RequestListener()

    /**
     * Returns an empty string until initialize has succeeded, and also when the SDK yields no UID.
     */
    private fun resolveAppsFlyerUid(): String {
        return if (initialized) {
            AppsFlyerLib.getInstance()?.getAppsFlyerUID(context).orEmpty()
        } else {
            ""
        }
    }

    private fun sendAdRevenue(adRevenue: AdRevenue) {
        Logger.a(TAG, "Logging Ad revenue: $adRevenue")
        // Matching is case-insensitive substring, checked in this order; any unrecognized
        // mediation name falls back to GOOGLE_ADMOB.
        val mediation = when {
            adRevenue.mediation.contains("admob", true) -> MediationNetwork.GOOGLE_ADMOB
            adRevenue.mediation.contains("applovin", true) -> MediationNetwork.APPLOVIN_MAX
            adRevenue.mediation.contains("levelplay", true) -> MediationNetwork.IRONSOURCE
            else -> MediationNetwork.GOOGLE_ADMOB
        }
        Logger.a(TAG, "Mediation: $mediation")

        // For example "banner" becomes "BANNER".
        val adType = adRevenue.adType.uppercase()

        val metadata = mapOf(
            "ad_type" to adType,
            "ad_unit" to adRevenue.unitId,
            "ecpm_payload" to "encrypt"

        )

        // Currency is always reported as USD regardless of the source, so revenue must already be
        // in USD.
        val revenueData = AFAdRevenueData(
            adRevenue.sourceNetwork,
            mediation,
            "USD",
            adRevenue.revenue,
        )

        AppsFlyerLib.getInstance().logAdRevenue(revenueData, metadata)
    }

    private fun observePurchases() {
        val classes = listOf(PURCHASE_CLIENT_CLASS)
        // Starts observing only when the AppsFlyer purchase client and billing classes are all
        // present, so the Lazy holder is never built without them.
        if (PlanktonUtils.classesAndMethodsExist(classes + SdkClassNames.BILLING_CLASS_NAMES)) {
            purchaseClient.get().startObserving()
        }
    }

    /**
     * One shared purchase client per component, so startObserving acts on a single instance.
     */
    @Singleton
    class PurchaseClientHolder @Inject constructor(val context: Context) {
        private val purchaseClient =
            PurchaseClient.Builder(context, Store.GOOGLE).apply {
                logSubscriptions(true)
                autoLogInApps(true)
                // Sandbox mode follows the Logger setting.
                setSandbox(Logger.sandboxEnabled)
            }.build()

        fun startObserving() {
            purchaseClient.startObservingTransactions()
        }
    }

    companion object {
        private const val TAG = "AppsFlyerTracker"
        private const val ID = "AppsFlyer"
        private const val PURCHASE_CLIENT_CLASS = "com.appsflyer.api.PurchaseClient"
    }
}
