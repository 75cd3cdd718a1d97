/*
 * Receives paid-revenue callbacks from AppLovin MAX and sends each one to several analytics sinks.
 * onAdRevenuePaid first sends a Tenjin impression. It then builds one parameter map, reports the
 * revenue to AppsFlyer through reportRevenue, and logs the map as revenue through AdEventLogger.
 * The same map is logged as an impression unless the ad came from Google AdMob. Last, an
 * AppLovinILRD record goes to Unity. Currency is fixed to "USD" in every payload.
 */
package com.milafen.plankton.ads.providers.applovin

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.sdk.AppLovinSdk
import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.ads.AdEventLogger
import com.milafen.plankton.ads.data.AdRevenue
import com.milafen.plankton.ads.data.AppLovinILRD
import com.milafen.plankton.analytics.providers.AppsFlyerAnalytics
import com.milafen.plankton.analytics.providers.tenjin.TenjinAnalytics
import com.milafen.plankton.analytics.providers.tenjin.data.TenjinApplovinAdImpression
import com.milafen.plankton.internal.helper.Logger
import com.milafen.plankton.internal.unity.UnityMessenger
import java.io.Serializable
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AppLovinRevenueListener @Inject constructor(
    private val tenjinAnalytics: TenjinAnalytics,
    private val analyticsHandler: AdEventLogger,
    private val appsFlyerAnalytics: AppsFlyerAnalytics
) : MaxAdRevenueListener {

    companion object {
        const val TAG = "AppLovinRevenueListener"
        /**
         * Compared exactly, including case, against the ad's network name.
         */
        const val GOOGLE_ADMOB_NETWORK = "Google AdMob"
    }



    /**
     * Maps the ad into an AdRevenue record for AppsFlyer. The adType field is the lowercased
     * format display name, and the mediation field is fixed to "AppLovin MAX".
     */
    fun reportRevenue(ad: MaxAd){
        val adRevenue = AdRevenue(
            unitId = ad.adUnitId,
            adType = ad.format.displayName.lowercase(),
            sourceNetwork = ad.networkName,
            mediation = "AppLovin MAX",
            revenue = ad.revenue,
            precision = ad.revenuePrecision,
            currency = "USD"

        )
        appsFlyerAnalytics.logAdRevenue(adRevenue)
    }

    override fun onAdRevenuePaid(ad: MaxAd) {
        Logger.debug(TAG, "onAdRevenuePaid() called.")

        tenjinAnalytics.eventAdImpressionAppLovin(
            TenjinApplovinAdImpression(
                format = ad.format.displayName,
                revenuePrecision = ad.revenuePrecision,
                adUnitId = ad.adUnitId,
                networkPlacement = ad.networkPlacement,
                placement = ad.placement,
                revenue = ad.revenue,
                creativeId = ad.creativeId,
                networkName = ad.networkName,
                adRevenueCurrency = "USD"
            )
        )

        // One map serves both the revenue log and the impression log, so a key change here affects
        // both events.
        val firebaseParams = mutableMapOf<String, Serializable>(
            "ad_source" to ad.networkName,
            "ad_format" to ad.format.displayName.lowercase(),
            "currency" to "USD",
            "value" to ad.revenue,
            "ad_platform" to "AppLovin MAX",
            "precision" to ad.revenuePrecision
        )

        reportRevenue(ad)
        analyticsHandler.logRevenue(firebaseParams)
        // Ads served by AdMob still get their revenue logged but no impression event. Any other
        // network name gets both.
        if(ad.networkName != GOOGLE_ADMOB_NETWORK) {
            analyticsHandler.logImpression(firebaseParams)
        }
        // The country code comes from the SDK instance looked up with the current activity. Here
        // placement receives the network name, networkName receives the network placement, and a
        // null creative id becomes an empty string.
        UnityMessenger.AdEvents.onAppLovinMaxImpressionRevenue(AppLovinILRD(
            adUnitId = ad.adUnitId,
            adType = ad.format.label,
            placement = ad.networkName,
            revenue = ad.revenue,
            precision = ad.revenuePrecision,
            country = AppLovinSdk.getInstance(PlanktonUtils.getCurrentActivity()).configuration.countryCode,
            networkName = ad.networkPlacement,
            creativeId = ad.creativeId ?: "",
            sdkVersion = AppLovinSdk.VERSION,
        ))
    }
}
