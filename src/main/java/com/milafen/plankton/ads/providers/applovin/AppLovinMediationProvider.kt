/*
 * Creates AppLovin ad wrappers for each format whose configured provider is "applovin" and whose
 * zone id is non-empty. It then starts the AppLovin MAX SDK with a key read from application
 * metadata, and calls onComplete once the SDK is ready. The getters hand these wrappers to callers
 * through the AdProvider interface, and the rewarded-interstitial slot is always empty. The
 * wrappers are built before the SDK starts, so they exist even if initialization never happens.
 */
package com.milafen.plankton.ads.providers.applovin

import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.ads.providers.AdProvider
import com.milafen.plankton.ads.providers.applovin.appopen.AppLovinAppOpenAd
import com.milafen.plankton.ads.providers.applovin.banner.AppLovinBannerAd
import com.milafen.plankton.ads.providers.applovin.interstitial.AppLovinInterstitialAd
import com.milafen.plankton.ads.providers.applovin.rewarded.AppLovinRewardedAd
import com.milafen.plankton.ads.types.AppOpenAd
import com.milafen.plankton.ads.types.BannerAd
import com.milafen.plankton.ads.types.InterstitialAd
import com.milafen.plankton.ads.types.RewardedAd
import com.milafen.plankton.ads.types.RewardedInterstitialAd
import com.milafen.plankton.internal.data.AdConfig
import com.milafen.plankton.internal.helper.Logger
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class AppLovinMediationProvider @Inject constructor(private val revenueListener: AppLovinRevenueListener) : AdProvider {
    /**
     * Each slot stays null until load finds a matching config. A later load whose config omits a
     * format leaves that slot's previous instance in place.
     */
    private var bannerAd: AppLovinBannerAd? = null
    private var interstitialAd: AppLovinInterstitialAd? = null
    private var rewardedAd: AppLovinRewardedAd? = null
    private var appOpenAd: AppLovinAppOpenAd? = null
    val bannerAd3: AppLovinBannerAd?
        get() = bannerAd

    override fun getInterstitialAd(): InterstitialAd? {
        return interstitialAd
    }

    val interstitialAd3: AppLovinInterstitialAd?
        get() = interstitialAd

    val rewardedAd3: AppLovinRewardedAd?
        get() = rewardedAd

    override fun load(config: AdConfig?, onComplete: (() -> Unit)) {
        if (config != null && !config.bannerZoneId.isNullOrEmpty()) {
            // The provider match ignores case, so "AppLovin" or "APPLOVIN" also selects this
            // provider.
            if (config.bannerProvider.equals("applovin", true)) {
                val isAdaptive = config.isAdaptiveBanner
                bannerAd = AppLovinBannerAd(config.bannerZoneId!!, revenueListener, isAdaptive)
            }
        }

        if (config != null && !config.interstitialZoneId.isNullOrEmpty()) {
            if (config.interstitialProvider.equals("applovin", true)) {
                interstitialAd = AppLovinInterstitialAd(config.interstitialZoneId!!, revenueListener)
            }
        }

        if (config != null && !config.rewardedZoneId.isNullOrEmpty()) {
            if (config.rewardedProvider.equals("applovin", true)) {
                rewardedAd = AppLovinRewardedAd(config.rewardedZoneId!!, revenueListener)
            }
        }

        if (config != null && !config.appOpenZoneId.isNullOrEmpty()) {
            if (config.appOpenProvider.equals("applovin", true)) {
                appOpenAd = AppLovinAppOpenAd(config.appOpenZoneId!!, revenueListener)
            }
        }

        Logger.debug(TAG, "Initializing AppLovin MAX mediation...")

        // If no key can be read, load returns here and never calls onComplete. The wrappers
        // created above stay assigned.
        val key: String = readSdkKey() ?: return
        val sdk = AppLovinSdk.getInstance(PlanktonUtils.getApplication())

        // A second load after the SDK has started does not initialize again. It completes at once,
        // but still replaces any wrappers the new config names.
        if (sdk.isInitialized) {
            Logger.debug(
                TAG,
                "AppLovin MAX mediation already initialized! Ignoring initialization..."
            )
            onComplete()
            return
        }

        val maxConfig = AppLovinSdkInitializationConfiguration
            .builder(key, PlanktonUtils.getApplication())
            .setMediationProvider("max")
            .build()

        // Verbose SDK logging follows the library's own debug setting.
        sdk.settings.setVerboseLogging(Logger.debugEnabled)
        // onComplete runs from the SDK listener, so callers are notified only after initialization
        // finishes.
        sdk.initialize(maxConfig, object : AppLovinSdk.SdkInitializationListener {
            override fun onSdkInitialized(configuration: AppLovinSdkConfiguration) {
                Logger.debug(TAG, "AppLovin MAX SDK Initialized. Configuration: $configuration", bypassDebug = true)
                Logger.debug(TAG, sdk.availableMediatedNetworks.toString())
                onComplete()
            }
        })
    }

    override fun getBannerAd(): BannerAd? {
        return bannerAd
    }

    /**
     * This provider never offers rewarded interstitials, so it always answers null.
     */
    override fun getRewardedInterstitialAd(): RewardedInterstitialAd? {
        return null
    }

    override fun getRewardedAd(): RewardedAd? {
        return rewardedAd
    }

    override fun getAppOpenAd(): AppOpenAd? {
        return appOpenAd
    }

    /**
     * Any exception from the metadata lookup is logged and turned into null, which makes load stop
     * early.
     */
    fun readSdkKey(): String? {
        return try {
            PlanktonUtils.getMetadataString(SDK_KEY_NAME)
        } catch (e: Exception) {
            Logger.error(
                TAG,
                "Failed to initialize AppLovin MAX mediation! SDK Key not found.",
                bypassDebug = false
            )
            null
        }
    }

    companion object {
        const val TAG = "AppLovinMediationProvider"
        /**
         * Name of the application metadata entry that holds the AppLovin SDK key.
         */
        const val SDK_KEY_NAME = "com.milafen.MAXSdkKey"
    }
}
