package com.milafen.plankton.ads.providers.applovin

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.sdk.AppLovinSdk
import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.ads.AdEventLogger
import com.milafen.plankton.ads.data.AdRevenue
import com.milafen.plankton.ads.data.AppLovinIlrd
import com.milafen.plankton.analytics.providers.AppsFlyerAnalytics
import com.milafen.plankton.analytics.providers.tenjin.TenjinAnalytics
import com.milafen.plankton.analytics.providers.tenjin.data.TenjinApplovinAdImpression
import com.milafen.plankton.internal.helper.Logger
import com.milafen.plankton.internal.unity.UnityMessenger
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
        const val GOOGLE_ADMOB_NETWORK = "Google AdMob"
    }



    /**
     * The ad type is the lowercased format display name, so it matches the "ad_format" value sent
     * to the event logger.
     */
    fun reportRevenue(ad: MaxAd){
        val adRevenue = AdRevenue(
            adUnit = ad.adUnitId,
            adType = ad.format.displayName.lowercase(),
            mediationNetwork = ad.networkName,
            adPlatform = "AppLovin MAX",
            revenue = ad.revenue,
            precision = ad.revenuePrecision,
            currency = "USD"

        )
        appsFlyerAnalytics.logAdRevenue(adRevenue)
    }

    /**
     * Each paid impression is sent to Tenjin, AppsFlyer, the event logger and Unity, in that
     * order, within one callback.
     */
    override fun onAdRevenuePaid(ad: MaxAd) {
        Logger.log(TAG, "onAdRevenuePaid() called.")

        tenjinAnalytics.reportAppLovinImpression(
            TenjinApplovinAdImpression(
                adFormat = ad.format.displayName,
                revenuePrecision = ad.revenuePrecision,
                adUnitId = ad.adUnitId,
                networkPlacement = ad.networkPlacement,
                placement = ad.placement,
                revenue = ad.revenue,
                creativeId = ad.creativeId,
                networkName = ad.networkName,
                currency = "USD"
            )
        )

        // The same map goes to both logRevenue and logImpression, and currency is fixed as "USD".
        val firebaseParams = mutableMapOf(
            "ad_source" to ad.networkName,
            "ad_format" to ad.format.displayName.lowercase(),
            "currency" to "USD",
            "value" to ad.revenue,
            "ad_platform" to "AppLovin MAX",
            "precision" to ad.revenuePrecision
        )

        reportRevenue(ad)
        analyticsHandler.logRevenue(firebaseParams)
        // Impressions from the Google AdMob network are not logged here, although their revenue
        // still is.
        if(ad.networkName != GOOGLE_ADMOB_NETWORK) {
            analyticsHandler.logImpression(firebaseParams)
        }
        // The Unity payload puts networkPlacement in its networkName field, and a null creativeId
        // is sent as an empty string.
        UnityMessenger.AdEvents.onImpressionRevenueReceived(AppLovinIlrd(
            adUnitIdentifier = ad.adUnitId,
            format = ad.format.label,
            platform = ad.networkName,
            revenue = ad.revenue,
            precision = ad.revenuePrecision,
            countryCode = AppLovinSdk.getInstance(PlanktonUtils.getCurrentActivity()).configuration.countryCode,
            networkName = ad.networkPlacement,
            creativeId = ad.creativeId ?: "",
            sdkVersion = AppLovinSdk.VERSION,
        ))
    }
}
