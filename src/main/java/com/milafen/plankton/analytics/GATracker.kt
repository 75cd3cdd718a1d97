package com.milafen.plankton.analytics

import com.gameanalytics.sdk.GameAnalytics
import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.analytics.data.AdEventParams
import com.milafen.plankton.analytics.data.DefaultParams
import com.milafen.plankton.analytics.data.GAAdMobILRD
import com.milafen.plankton.analytics.data.GAAppLovinILRD
import com.milafen.plankton.analytics.data.GALevelPlayILRD
import com.milafen.plankton.internal.aspect.SimpleMarker
import com.milafen.plankton.internal.data.GameAnalyticsConfig
import com.milafen.plankton.internal.helper.JsonHelper
import com.milafen.plankton.internal.helper.Logger
import com.milafen.plankton.internal.unity.UnityMessages
import com.milafen.plankton.internal.unity.UnityMessenger
import org.json.JSONObject
import java.io.Serializable
import javax.inject.Inject

/**
 * Sends events to GameAnalytics. Unity initializes it with a [GameAnalyticsConfig] JSON and hands
 * on the ad actions and impression revenue it receives (OnAdAction, On*ImpressionRevenue); the ads
 * send their design events through [addDesignEvent]. Every design event also carries the
 * [DefaultParams] last set.
 */
class GATracker @Inject constructor() {

    companion object {
        private const val TAG = "GATracker"
    }

    /**
     * This map is empty until setDefaultParams runs, so earlier design events carry only their own
     * params.
     */
    private var defaultParams: Map<String, Serializable> = emptyMap()

    @SimpleMarker
    fun initialize(config: String) {
        Logger.debug(TAG, "initialize called. config: $config")
        // Each optional field is applied only when present; a missing one leaves that
        // GameAnalytics setting as it was.
        val gaConfig = JsonHelper.fromJson(config, GameAnalyticsConfig::class.java)

        gaConfig.userId?.let { GameAnalytics.configureUserId(it) }
        gaConfig.buildVersion?.let { GameAnalytics.configureBuild(it) }
        // These configure calls all run now, ahead of initialize, which is deferred to the UI
        // thread below.
        gaConfig.resourceCurrencies?.let { GameAnalytics.configureAvailableResourceCurrencies(*it.toTypedArray()) }
        gaConfig.resourceItemTypes?.let { GameAnalytics.configureAvailableResourceItemTypes(*it.toTypedArray()) }
        gaConfig.customDimensions01?.let { GameAnalytics.configureAvailableCustomDimensions01(*it.toTypedArray()) }
        gaConfig.customDimensions02?.let { GameAnalytics.configureAvailableCustomDimensions02(*it.toTypedArray()) }
        gaConfig.customDimensions03?.let { GameAnalytics.configureAvailableCustomDimensions03(*it.toTypedArray()) }
        // A null or missing flag counts as false, so logging stays off unless the config turns it
        // on.
        GameAnalytics.setEnabledInfoLog(gaConfig.infoLog == true)
        GameAnalytics.setEnabledVerboseLog(gaConfig.verboseLog == true)

        // GameAnalytics starts from an activity, so this waits for one on its UI thread.
        PlanktonUtils.runOnActivityUiThread {
            GameAnalytics.initialize(this, gaConfig.gameKey.orEmpty(), gaConfig.secretKey.orEmpty())
            // Unity is told only after GameAnalytics.initialize has run on the UI thread, not when
            // initialize() returns.
            UnityMessenger.sendMessage(UnityMessages.ON_GAME_ANALYTICS_INITIALIZED)
        }
    }

    /**
     * Sets the parameters (session number, session time, internet) added to every design event.
     */
    @SimpleMarker
    fun setDefaultParams(params: String) {
        // The new map replaces the old one rather than merging with it, so keys from an earlier
        // call are dropped.
        defaultParams = JsonHelper.fromJson(params, DefaultParams::class.java).toMap()
    }

    /**
     * The event's own params win over the default params under the same key.
     */
    fun addDesignEvent(eventName: String, params: Map<String, *>) {
        Logger.debug(TAG, "addDesignEvent called. event: $eventName, params: $params")
        // Example: defaults {a=1, b=2} plus params {b=3} give {a=1, b=3}. The defaults map itself
        // is left unchanged.
        GameAnalytics.addDesignEvent(eventName, defaultParams + params)
    }

    /**
     * Takes the OnAdAction JSON; actions and types GameAnalytics has no kind for are skipped.
     */
    @SimpleMarker
    fun addAdEvent(params: String) {
        val adEvent = JsonHelper.fromJson(params, AdEventParams::class.java)
        val action = adEvent.getAdAction()
        val type = adEvent.getAdType()
        if (action == null || type == null) {
            Logger.warn(TAG, "Ad event not supported by GameAnalytics: $params")
            return
        }
        GameAnalytics.addAdEvent(action, type, adEvent.providerName, adEvent.placementValue)
    }

    @SimpleMarker
    fun addAdMobImpression(ilrd: String) {
        val data = JsonHelper.fromJson(ilrd, GAAdMobILRD::class.java)
        // put replaces any adType key the serialized record already has with the value from
        // getAdFormat().
        val impression = JSONObject(JsonHelper.toJson(data)).put("adType", data.getAdFormat())
        GameAnalytics.addImpressionAdMobEvent(data.sdkVersionValue, impression)
    }

    @SimpleMarker
    fun addAppLovinImpression(ilrd: String) {
        val data = JsonHelper.fromJson(ilrd, GAAppLovinILRD::class.java)
        GameAnalytics.addImpressionMaxEvent(data.sdkVersionValue, JSONObject(JsonHelper.toJson(data)))
    }

    /**
     * The full impression data (allData) is sent when present, else the record itself.
     */
    @SimpleMarker
    fun addLevelPlayImpression(ilrd: String) {
        val data = JsonHelper.fromJson(ilrd, GALevelPlayILRD::class.java)
        // allData must hold a JSON object string, and anything else makes the JSONObject
        // constructor throw JSONException.
        val impression = data.allDataValue?.let { JSONObject(it) } ?: JSONObject(JsonHelper.toJson(data))
        GameAnalytics.addImpressionIronSourceEvent(data.sdkVersionValue, impression)
    }
}
