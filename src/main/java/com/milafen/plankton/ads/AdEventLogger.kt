/*
 * Records ad load, show, impression and revenue outcomes as parameter maps and sends each map,
 * under one event name, to both PlanktonAnalytics (with the "firebase" provider) and GATracker.
 * The load and show methods build a fresh map whose keys depend on the success flag. The
 * impression and revenue methods take the caller's map instead. Every path adds the current
 * internet state from RuntimeInfoManager before sending.
 */
package com.milafen.plankton.ads

import com.milafen.plankton.PlanktonUtils.toLowerName
import com.milafen.plankton.ads.data.AdType
import com.milafen.plankton.analytics.GATracker
import com.milafen.plankton.analytics.PlanktonAnalytics
import com.milafen.plankton.internal.manager.RuntimeInfoManager
import java.io.Serializable
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.min

/**
 * Centralized ad event logging for Firebase Analytics and GameAnalytics.
 *
 * Error messages are truncated to [MAX_LENGTH] characters before being logged.
 */
@Singleton
class AdEventLogger @Inject internal constructor(
    private val analytics: PlanktonAnalytics,
    private val runtimeInfo: RuntimeInfoManager,
    private val gameAnalytics: GATracker
) {
    companion object {
        const val EVENT_PREFIX = "plankton_"
        const val AD_LOAD_RESULT_EVENT = EVENT_PREFIX + "ad_load_result"
        const val AD_SHOW_RESULT_EVENT = EVENT_PREFIX + "ad_show_result"
        const val REVENUE_EVENT = EVENT_PREFIX + "revenue"

        const val INTERNET_KEY = "internet"
        const val SUCCESS_KEY = "success"
        const val PLACEMENT_KEY = "placement"
        const val RESPONSE_ID_KEY = "response_id"
        const val ERROR_CODE_KEY = "error_code"
        const val ERROR_MESSAGE_KEY = "error_message"
        const val FIREBASE_PROVIDER = "firebase"
        const val UNKNOWN_VALUE = "unknown"
        const val MAX_LENGTH = 100
    }

    private fun truncate(value: String?): String? {
        // A null message stays null, so callers fall back to "unknown" through their elvis. A
        // 150-character message keeps its first 100 characters. A 40-character one is returned
        // whole, because min keeps substring from going past the end.
        return value?.substring(0, min(value.length, MAX_LENGTH))
    }

    /**
     * Logs an ad load result to Firebase Analytics and GameAnalytics.
     */
    fun logAdLoadResult(adType: AdType, success: Boolean, errorCode: Int? = null, errorMessage: String? = null) {
        val bundle = mutableMapOf<String, Serializable>().apply {
            put("ad_format", adType.toLowerName())
            // The flag is stored as the text "true" or "false", not as a Boolean.
            put(SUCCESS_KEY, success.toString())
            put(INTERNET_KEY, runtimeInfo.internetState.toString())

            // On success no error keys are added, even if an errorCode or errorMessage was passed.
            if (!success) {
                // The value's type varies: a boxed Int when a code is given, otherwise the String
                // "unknown". Both fit the Serializable map.
                put(ERROR_CODE_KEY, errorCode ?: UNKNOWN_VALUE)
                put(ERROR_MESSAGE_KEY, truncate(errorMessage) ?: UNKNOWN_VALUE)
            }
        }
        // The same map instance goes to both trackers, in this order.
        analytics.logEvent(FIREBASE_PROVIDER, AD_LOAD_RESULT_EVENT, bundle)
        gameAnalytics.addDesignEvent(AD_LOAD_RESULT_EVENT, bundle)
    }

    /**
     * Logs an ad show result to Firebase Analytics and GameAnalytics.
     */
    fun logAdShowResult(
        adType: AdType,
        success: Boolean,
        placement: String,
        adSource: String? = null,
        responseId: String? = null,
        errorCode: Int? = null,
        errorMessage: String? = null
    ) {
        val bundle = mutableMapOf<String, Serializable>().apply {
            put("ad_format", adType.toLowerName())
            put(SUCCESS_KEY, success.toString())
            put(PLACEMENT_KEY, placement)
            put(INTERNET_KEY, runtimeInfo.internetState.toString())

            // Success adds ad_source and response_id, and failure adds the error keys instead.
            // Arguments for the other branch are dropped, so a failed show never records adSource
            // or responseId.
            if (success) {
                put("ad_source", adSource ?: UNKNOWN_VALUE)
                put(RESPONSE_ID_KEY, responseId ?: UNKNOWN_VALUE)
            } else {
                put(ERROR_CODE_KEY, errorCode ?: UNKNOWN_VALUE)
                put(ERROR_MESSAGE_KEY, truncate(errorMessage) ?: UNKNOWN_VALUE)
            }
        }
        analytics.logEvent(FIREBASE_PROVIDER, AD_SHOW_RESULT_EVENT, bundle)
        gameAnalytics.addDesignEvent(AD_SHOW_RESULT_EVENT, bundle)
    }

    /**
     * Logs ad impression with the given params to Firebase Analytics and GameAnalytics.
     */
    fun logImpression(params: MutableMap<String, Serializable>) {
        // This writes into the caller's own map and overwrites any "internet" entry it already
        // held.
        params[INTERNET_KEY] = runtimeInfo.internetState.toString()
        // The event name here is the bare literal "ad_impression", without the plankton_ prefix
        // the other events use.
        analytics.logEvent(FIREBASE_PROVIDER, "ad_impression", params)
        gameAnalytics.addDesignEvent("ad_impression", params)
    }

    /**
     * Logs ad revenue with the given params to Firebase Analytics and GameAnalytics.
     */
    fun logRevenue(params: MutableMap<String, Serializable>) {
        params[INTERNET_KEY] = runtimeInfo.internetState.toString()
        analytics.logEvent(FIREBASE_PROVIDER, REVENUE_EVENT, params)
        gameAnalytics.addDesignEvent(REVENUE_EVENT, params)
    }

}
