/*
 * Turns each AdMob paid event into revenue reports. Tenjin gets an impression record, the ad event
 * logger gets a parameter map, AppsFlyer gets an AdRevenue, and Unity gets a JSON message.
 * adUnitId and adType are public vars, and the two name setters fill in the source and unit names.
 * All of these must be set before onPaidEvent fires, or the reports carry the defaults: an empty
 * id, the UNKNOWN type and "Unknown" names.
 */
package com.milafen.plankton.ads.providers.admob

import com.milafen.plankton.PlanktonUtils.toLowerName
import com.milafen.plankton.ads.AdEventLogger
import com.milafen.plankton.ads.data.AdMobILRD
import com.milafen.plankton.ads.data.AdRevenue
import com.milafen.plankton.ads.data.AdType
import com.milafen.plankton.analytics.providers.AppsFlyerAnalytics
import com.milafen.plankton.analytics.providers.tenjin.TenjinAnalytics
import com.milafen.plankton.analytics.providers.tenjin.data.TenjinAdmobAdImpression
import com.milafen.plankton.internal.helper.JsonHelper
import com.milafen.plankton.internal.helper.Logger
import com.milafen.plankton.internal.unity.UnityMessenger
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnPaidEventListener
import java.io.Serializable
import javax.inject.Inject

// Each AdMob ad type has a separate instance of this listener.
internal class AdMobRevenueListener @Inject constructor(
    private val analyticsHandler: AdEventLogger,
    private val appsFlyerAnalytics: AppsFlyerAnalytics,
    private val tenjinAnalytics: TenjinAnalytics
) : OnPaidEventListener {
    var adUnitId = ""
    var adType = AdType.UNKNOWN
    private var adSourceName = UNKNOWN_VALUE
    private var adSourceFullName = ""
    private var adUnitName = UNKNOWN_VALUE

    companion object {
        private const val UNKNOWN_VALUE = "Unknown"
        private val LOG_TAG = "AdMobRevenueListener"
        const val MICROS_PER_UNIT = 1e6
    }

    /**
     * Maps the SDK precision constants to the names used in the reports. trackImpression and
     * reportRevenue read this map with !!, so a precision type outside these four throws.
     */
    private val precisionTypeNames = mapOf(
        AdValue.PrecisionType.UNKNOWN to "undefined",
        AdValue.PrecisionType.ESTIMATED to "estimated",
        AdValue.PrecisionType.PUBLISHER_PROVIDED to "publisher_defined",
        AdValue.PrecisionType.PRECISE to "exact"
    )

    /**
     * Takes the second-to-last dot-separated segment as the short name, so "a.b.c" gives "b". A
     * name without dots gives the whole name, and null gives "Unknown" with an empty full name.
     */
    fun setAdSourceName(fullName: String?) {
        adSourceName = fullName?.split(".")
            ?.takeLast(2)?.firstOrNull() ?: UNKNOWN_VALUE
        adSourceFullName = fullName ?: ""
    }

    fun setAdUnitName(name: String?) {
        adUnitName = name ?: UNKNOWN_VALUE
    }

    /**
     * AdValue amounts are in micros, so 1,500,000 micros becomes 1.5 currency units.
     */
    private fun microsToValue(micros: Long): Double = micros / MICROS_PER_UNIT

    /**
     * Sends the map to the ad event logger, then forwards the same AdValue to AppsFlyer through
     * reportRevenue.
     */
    fun trackImpression(adValue: AdValue) {
        val parameters = mutableMapOf<String, Serializable>(
            "ad_source" to adSourceName,
            "ad_format" to adType.toLowerName(),
            "currency" to adValue.currencyCode,
            "value" to microsToValue(adValue.valueMicros),
            "precision" to precisionTypeNames[adValue.precisionType]!!
        )

        analyticsHandler.logRevenue(parameters)
        reportRevenue(adValue)
    }

    fun reportRevenue(adValue: AdValue) {
        val adRevenue = AdRevenue(
            unitId = adUnitId,
            adType = adType.toLowerName(),
            sourceNetwork = adSourceName,
            mediation = "Google AdMob",
            revenue = microsToValue(adValue.valueMicros),
            currency = adValue.currencyCode,
            precision = precisionTypeNames[adValue.precisionType]!!
        )

        appsFlyerAnalytics.logAdRevenue(adRevenue)
    }

    /**
     * Reports go out in this order: Tenjin first, then the logger and AppsFlyer through
     * trackImpression, then Unity. Only the Unity payload carries the full source name, while the
     * others get the short one.
     */
    override fun onPaidEvent(adValue: AdValue) {
        Logger.debug(LOG_TAG, "onPaidEventListener, Currency code: ${adValue.currencyCode}, Value micors: ${adValue.valueMicros}, Precision Type: ${precisionTypeNames[adValue.precisionType]}")
        tenjinAnalytics.eventAdImpressionAdmob(
            TenjinAdmobAdImpression(
                adValue.precisionType, adUnitId, adValue.currencyCode, adSourceName, adUnitName, adValue.valueMicros
            )
        )
        trackImpression(adValue)
        val ilrd = AdMobILRD(
            adUnitId,
            adType.toLowerName(),
            adValue.currencyCode,
            adValue.precisionType,
            adSourceFullName,
            adValue.valueMicros,
            adUnitName,
            MobileAds.getVersion().toString(),
        )
        val json = JsonHelper.toJson(ilrd)
        UnityMessenger.sendMessage(methodName = "OnAdMobImpressionRevenue", message = json)
    }
}
