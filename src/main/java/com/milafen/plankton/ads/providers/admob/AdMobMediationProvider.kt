/*
 * Chooses which ad types AdMob serves and starts the AdMob SDK. load builds a provider for each
 * type that the config assigns to AdMob and stores it in a nullable field that the getters expose.
 * It then sets test device ids if the config has any, and calls MobileAds.initialize, whose
 * callback runs onComplete. The getters and setCustomData see a provider only after load has built
 * it, so load must run first.
 */
package com.milafen.plankton.ads.providers.admob

import android.content.Context
import com.milafen.plankton.PlanktonUtils.splitAndTrim
import com.milafen.plankton.ads.data.AdType
import com.milafen.plankton.ads.providers.AdProvider
import com.milafen.plankton.ads.providers.admob.appopen.AdMobAppOpenProvider
import com.milafen.plankton.ads.providers.admob.banner.BannerAdProvider
import com.milafen.plankton.ads.providers.admob.interstitial.AdMobInterstitialProvider
import com.milafen.plankton.ads.providers.admob.rewarded.AdMobRewardedProvider
import com.milafen.plankton.ads.providers.admob.rewardedinterstitial.AdMobRewardedInterstitialProvider
import com.milafen.plankton.ads.types.AppOpenAd
import com.milafen.plankton.ads.types.BannerAd
import com.milafen.plankton.ads.types.InterstitialAd
import com.milafen.plankton.ads.types.RewardedAd
import com.milafen.plankton.ads.types.RewardedInterstitialAd
import com.milafen.plankton.internal.data.AdConfig
import com.milafen.plankton.internal.helper.Logger
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class AdMobMediationProvider @Inject constructor(
    private val application: Context,
    // Each ad type gets its own listener instance, as a listener holds a single ad unit id
    private val bannerRevenueListener: AdMobRevenueListener,
    private val interstitialRevenueListener: AdMobRevenueListener,
    private val rewardedRevenueListener: AdMobRevenueListener,
    private val rewardedInterstitialRevenueListener: AdMobRevenueListener,
    private val appOpenRevenueListener: AdMobRevenueListener,
) : AdProvider {
    /**
     * Each field stays null until load finds a matching zone id for its type, and the getter for
     * that type returns null until then.
     */
    private var appOpenAd: AdMobAppOpenProvider? = null
    private var rewardedInterstitialAd: AdMobRewardedInterstitialProvider? = null
    private var rewardedAd: AdMobRewardedProvider? = null
    private var interstitialAd: AdMobInterstitialProvider? = null
    private var bannerAd: BannerAdProvider? = null

    companion object {
        private const val LOG_TAG = "AdMobMediationProvider"
        /**
         * Key in the AdConfig extras whose value holds the test device ids, separated by commas.
         */
        private const val TEST_DEVICE_IDS_KEY = "admobTestDeviceIds"
    }

    override fun getInterstitialAd(): InterstitialAd? =
        interstitialAd

    override fun getBannerAd(): BannerAd? =
        bannerAd

    override fun getRewardedInterstitialAd(): RewardedInterstitialAd? =
        rewardedInterstitialAd

    override fun getRewardedAd(): RewardedAd? =
        rewardedAd

    override fun getAppOpenAd(): AppOpenAd? =
        appOpenAd

    /**
     * Only rewarded and rewarded interstitial ads take server-side verification data. If load has
     * not built that provider, the safe call drops the data and logs nothing beyond the first
     * debug line.
     */
    fun setCustomData(type: AdType, data: String) {
        Logger.debug(LOG_TAG, "Setting custom data for AdMob SSV. AdType: $type, data: $data")
        when (type) {
            AdType.REWARDED -> rewardedAd?.setCustomData(data)
            AdType.REWARDED_INTERSTITIAL -> rewardedInterstitialAd?.setCustomData(data)
            else -> {
                Logger.debug(LOG_TAG, "Not able to set SSV custom data for ad type [$type]")
            }
        }
    }

    /**
     * True only when the extras entry exists and is non-empty; a null config, missing extras or a
     * missing key all give false.
     */
    private fun hasTestDeviceIds(config: AdConfig?): Boolean {
        return !config?.extras?.get(TEST_DEVICE_IDS_KEY).isNullOrEmpty()
    }

    private fun enableTestMode(config: AdConfig?) {
        // load calls this only after hasTestDeviceIds returned true, so the null branch is reached
        // only on a direct call or a null split result.
        val testDeviceIds = config?.extras?.get(TEST_DEVICE_IDS_KEY)?.splitAndTrim(',')
        if (testDeviceIds != null) {
            Logger.debug(LOG_TAG, "Enabling test mode for AdMob mediation... test device IDs: $testDeviceIds")
            val testRequestConfiguration = RequestConfiguration.Builder()
                .setTestDeviceIds(testDeviceIds)
                .build()
            // This configuration is global to the MobileAds SDK, and load sets it before calling
            // initialize.
            MobileAds.setRequestConfiguration(testRequestConfiguration)
        } else {
            Logger.debug(LOG_TAG, "Failed to enable AdMob test mode. No test device IDs were found!")
        }
    }

    /**
     * A provider is built for a type only when config has a non-empty zone id for it and that
     * type's provider name is "admob" in any case, or null or empty. For example, bannerZoneId "x"
     * with bannerProvider "AdMob" builds a banner, while any other network name skips it. A
     * skipped type keeps any provider built by an earlier load. The SDK is initialized even when
     * config is null.
     */
    override fun load(config: AdConfig?, onComplete: () -> Unit) {
        if (config != null && !config.bannerZoneId.isNullOrEmpty() &&
            (config.bannerProvider.equals("admob", true) || config.bannerProvider.isNullOrEmpty())
        ) {
            // The !! relies on the non-empty zone id check in the condition above; the other four
            // branches follow the same pattern.
            bannerAd = BannerAdProvider(config.bannerZoneId!!, bannerRevenueListener, config.isAdaptiveBanner)
        }

        if (config != null && !config.interstitialZoneId.isNullOrEmpty() &&
            (config.interstitialProvider.equals("admob", true) || config.interstitialProvider.isNullOrEmpty())
        ) {
            interstitialAd = AdMobInterstitialProvider(config.interstitialZoneId!!, interstitialRevenueListener)
        }

        if (config != null && !config.rewardedZoneId.isNullOrEmpty() &&
            (config.rewardedProvider.equals("admob", true) || config.rewardedProvider.isNullOrEmpty())
        ) {
            rewardedAd = AdMobRewardedProvider(config.rewardedZoneId!!, rewardedRevenueListener)
        }

        if (config != null && !config.rewardedInterstitialZoneId.isNullOrEmpty() &&
            (config.rewardedInterstitialProvider.equals("admob", true) || config.rewardedInterstitialProvider.isNullOrEmpty())
        ) {
            rewardedInterstitialAd = AdMobRewardedInterstitialProvider(
                config.rewardedInterstitialZoneId!!,
                rewardedInterstitialRevenueListener
            )
        }

        if (config != null && !config.appOpenZoneId.isNullOrEmpty() &&
            (config.appOpenProvider.equals("admob", true) || config.appOpenProvider.isNullOrEmpty())
        ) {
            appOpenAd = AdMobAppOpenProvider(config.appOpenZoneId!!, appOpenRevenueListener)
        }

        // Test mode is set up before initialize, so it is already in place when the SDK starts.
        if (hasTestDeviceIds(config)) {
            enableTestMode(config)
        }

        Logger.debug(LOG_TAG, "Initializing AdMob mediation...")
        MobileAds.initialize(application, InitializationListener(onComplete))
    }

    /**
     * Bridges the SDK's completion callback to the onComplete passed to load.
     */
    private class InitializationListener(private val onComplete: () -> Unit) : OnInitializationCompleteListener {
        override fun onInitializationComplete(initializationStatus: InitializationStatus) {
            val statuses = initializationStatus.adapterStatusMap

            Logger.debug(LOG_TAG, "AdMob SDK initialized.", true)

            // The caller is notified before the per-adapter logging, whatever state each adapter
            // reports.
            onComplete()

            for (key in statuses.keys) {
                // The key comes from this same map's key set, which is what the !! below relies
                // on.
                val adapterStatus = statuses[key]
                Logger.debug(
                    LOG_TAG,
                    "\nAdapter name: $key, " +
                        "\nDescription: ${adapterStatus!!.description}, " +
                        "\nLatency: ${adapterStatus.latency} " +
                        "\nStatus: ${adapterStatus.initializationState}"
                )
            }
        }
    }
}
