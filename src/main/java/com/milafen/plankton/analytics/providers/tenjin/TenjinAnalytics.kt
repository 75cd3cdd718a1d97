package com.milafen.plankton.analytics.providers.tenjin

import android.app.Activity
import android.content.Context
import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.analytics.AnalyticsHelper
import com.milafen.plankton.analytics.AnalyticsTracker
import com.milafen.plankton.analytics.providers.tenjin.data.TenjinAdmobAdImpression
import com.milafen.plankton.analytics.providers.tenjin.data.TenjinApplovinAdImpression
import com.milafen.plankton.analytics.providers.tenjin.data.TenjinPurchase
import com.milafen.plankton.internal.aspect.AspectType
import com.milafen.plankton.internal.aspect.EventAnnotation
import com.milafen.plankton.internal.callback.ActivityCallback
import com.milafen.plankton.internal.callback.SimpleCallback
import com.milafen.plankton.internal.data.TrackerConfig
import com.milafen.plankton.internal.helper.JsonHelper
import com.milafen.plankton.internal.helper.Logger
import com.tenjin.android.TenjinSDK
import org.json.JSONObject
import java.io.Serializable
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TenjinAnalytics @Inject constructor(
    private val context: Context,
    private val analyticsHelper: AnalyticsHelper
) : AnalyticsTracker {

    private lateinit var sdk: TenjinSDK

    override val name = "Tenjin"

    override val dependencies: List<String> = listOf("com.tenjin.android.TenjinSDK")

    private var initialized: Boolean = false

    override val isInitialized: Boolean
        get() = initialized

    override val isEnabled: Boolean
        get() = analyticsHelper.hasTrackerConfig(name)

    override fun initialize(config: TrackerConfig?, doneCallback: SimpleCallback) {
         // Setup is deferred until an activity resumes. It runs again on every resume, so
         // getInstance, connect and doneCallback may be called many times.
         PlanktonUtils.getInitProvider().registerActivityListener(object : ActivityCallback {
            override fun onActivityCreated(activity: Activity) {}

            // The lock is the anonymous callback object, not the tracker. It only serializes
            // resumes, not the event methods that read initialized and sdk.
            override fun onActivityResumed(activity: Activity) = synchronized(this) {
                // A null config throws here, on the first resume, rather than when initialize is
                // called. An empty key skips setup, so initialized stays false and doneCallback
                // never runs.
                if (config!!.key.isEmpty()) {
                    Logger.info(TAG, "Tracker config is empty!")
                    return@synchronized
                }

                Logger.info(TAG, "Initializing Tenjin...")

                // Now initialize
                sdk = TenjinSDK.getInstance(context, config.key)

                // Apply the opt-in/out status collected through the CMP
                sdk.optInOutUsingCMP()

                // Initialize the SDK
                sdk.connect()

                // The flag is set only after connect. The event methods below check it, because
                // sdk is lateinit and would throw if used before assignment.
                initialized = true

                doneCallback.run()
            }
        })
    }

    override fun logEvent2(eventName: String, params: Map<String, Serializable>) {
        // Not supported for now, use the ad impression events or reportPurchase
        Logger.warn(TAG, "logEvent called. Tenjin doesn't support this method")
    }

    override fun logRevenue(eventName: String, amount: Double, currency: String) {
        // Not supported, use reportPurchase
        Logger.warn(TAG, "trackRevenue called. Tenjin doesn't support this method")
    }

    override fun setUserProperty2(key: String, value: String) {
        // No op
    }

    //region Ad impression tracking
    @EventAnnotation(type = AspectType.Tenjin)
    internal fun eventAdImpressionAppLovin(applovinAdImpression: TenjinApplovinAdImpression) {
        // Events arriving before the first successful resume are logged and dropped, not queued.
        // This warning text names reportPurchase even here.
        if (!initialized) {
            Logger.warn(TAG, "Tenjin needs to be initialized before calling reportPurchase")
            return
        }
        sdk.eventAdImpressionAppLovin(JsonHelper.toJson(applovinAdImpression))
    }

    @EventAnnotation(type = AspectType.Tenjin)
    internal fun eventAdImpressionAdmob(admobAdImpression: TenjinAdmobAdImpression) {
        if (!initialized) {
            Logger.warn(TAG, "Tenjin needs to be initialized before calling reportPurchase")
            return
        }
        sdk.eventAdImpressionAdMob(JsonHelper.toJson(admobAdImpression))
    }

    @EventAnnotation(type = AspectType.Tenjin)
    internal fun eventAdImpressionIronSource(impressionData: JSONObject) {
        if (!initialized) {
            Logger.warn(TAG, "Tenjin needs to be initialized before calling reportPurchase")
            return
        }
        sdk.eventAdImpressionIronSource(impressionData)
    }
    //endregion

    //region Purchase tracking
    @EventAnnotation(type = AspectType.Tenjin)
    internal fun reportPurchase(tenjinPurchase: TenjinPurchase) {
        if (!initialized) {
            Logger.warn(TAG, "Tenjin needs to be initialized before calling reportPurchase")
            return
        }
        // The arguments are positional and must match the SDK's transaction order: product,
        // currency, quantity, unit price, purchase JSON, signature.
        sdk.transaction(
            tenjinPurchase.productId,
            tenjinPurchase.currencyCode,
            tenjinPurchase.quantity,
            tenjinPurchase.unitPrice,
            tenjinPurchase.purchaseData,
            tenjinPurchase.dataSignature
        )
    }
    //endregion

    //region Util
    @EventAnnotation(type = AspectType.Tenjin)
    fun getAnalyticsInstallationId(): String = sdk.analyticsInstallationId
    //endregion

    companion object {
        const val TAG = "TenjinTracker"
    }
}
