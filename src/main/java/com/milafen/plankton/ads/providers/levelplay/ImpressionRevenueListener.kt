/*
 * Receives each LevelPlay impression callback and passes its revenue to four destinations: the
 * generic ad event logger, Tenjin, AppsFlyer and the Unity side as a JSON message.
 * onImpressionSuccess is the entry point and calls the track and send methods in a fixed order,
 * all with the same revenue value. Null string fields from the impression data are replaced with
 * empty strings, so none of the records built here hold null.
 */
package com.milafen.plankton.ads.providers.levelplay

import com.milafen.plankton.ads.AdEventLogger
import com.milafen.plankton.ads.data.AdRevenue
import com.milafen.plankton.ads.data.LevelPlayILRD
import com.milafen.plankton.analytics.providers.AppsFlyerAnalytics
import com.milafen.plankton.analytics.providers.tenjin.TenjinAnalytics
import com.milafen.plankton.internal.helper.JsonHelper
import com.milafen.plankton.internal.unity.UnityMessenger
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener
import java.io.Serializable
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ImpressionRevenueListener @Inject constructor(
    private val analyticsHandler: AdEventLogger,
    private val appsFlyerAnalytics: AppsFlyerAnalytics,
    private val tenjinAnalytics: TenjinAnalytics
) : LevelPlayImpressionDataListener {

    /**
     * Passes the SDK's full impression data map (allData) to Tenjin unchanged; this runs for every
     * impression, with or without revenue.
     */
    fun trackTenjin(impressionData: LevelPlayImpressionData) {
        val content = impressionData.allData
        tenjinAnalytics.eventAdImpressionIronSource(content)
    }

    fun trackAnalytics(impressionData: LevelPlayImpressionData, revenue: Double) {
        // Builds the revenue event; a null network, format or precision becomes "", the currency
        // is always "USD" and value carries the revenue as a Double.
        val params = mutableMapOf<String, Serializable>(
            "ad_source" to (impressionData.adNetwork ?: ""),
            "ad_format" to (impressionData.adFormat ?: ""),
            "currency" to "USD",
            "value" to revenue,
            "precision" to (impressionData.precision ?: "")
        )

        analyticsHandler.logRevenue(params)
    }

    fun trackAppsFlyer(impressionData: LevelPlayImpressionData, revenue: Double) {
        // AdRevenue gets its arguments by position: ad unit id, format, network, the fixed
        // mediation label "Unity LevelPlay", revenue, currency and precision.
        appsFlyerAnalytics.logAdRevenue(
            AdRevenue(
                impressionData.mediationAdUnitId ?: "",
                impressionData.adFormat ?: "",
                impressionData.adNetwork ?: "",
                "Unity LevelPlay",
                revenue,
                "USD",
                impressionData.precision ?: ""
            )
        )
    }

    fun sendRevenueToUnity(impressionData: LevelPlayImpressionData, revenue: Double) {
        // The eighth argument is always an empty string, the ninth is the string form of the full
        // impression data, and the last is the LevelPlay SDK version.
        val data = LevelPlayILRD(
            impressionData.mediationAdUnitId ?: "",
            impressionData.adFormat ?: "",
            impressionData.country ?: "",
            impressionData.precision ?: "",
            impressionData.adNetwork ?: "",
            revenue,
            impressionData.placement ?: "",
            "",
            impressionData.allData.toString(),
            LevelPlay.getSdkVersion()
        )
        val message = JsonHelper.toJson(data)
        // The JSON string is sent to Unity under the method name "OnLevelPlayImpressionRevenue".
        UnityMessenger.sendMessage("OnLevelPlayImpressionRevenue", message)
    }

    override fun onImpressionSuccess(data: LevelPlayImpressionData) {
        val revenue = data.revenue
        // With a null revenue, only Tenjin is called, because the other three destinations need a
        // revenue number.
        if (revenue == null) {
            trackTenjin(data)
            return
        }

        trackAnalytics(data, revenue)
        trackTenjin(data)
        trackAppsFlyer(data, revenue)
        sendRevenueToUnity(data, revenue)
    }
}
