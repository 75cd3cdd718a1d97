/*
 * Supplies Tapsell-backed ads as an injected singleton AdProvider. load builds an interstitial,
 * rewarded or banner adapter for each slot whose config names "tapsellplus" and gives a non-empty
 * zone id. It then registers an initialization listener that will run onComplete. The getters
 * return whatever adapters load has built. Rewarded-interstitial and app-open ads are never
 * provided.
 */
package com.milafen.plankton.ads.providers.tapsellplus

import com.milafen.plankton.ads.providers.AdProvider
import com.milafen.plankton.ads.providers.tapsellplus.banner.TapsellPlusBanner
import com.milafen.plankton.ads.providers.tapsellplus.interstitial.TapsellPlusInterstitial
import com.milafen.plankton.ads.providers.tapsellplus.rewarded.TapsellPlusRewarded
import com.milafen.plankton.ads.types.AppOpenAd
import com.milafen.plankton.ads.types.BannerAd
import com.milafen.plankton.ads.types.InterstitialAd
import com.milafen.plankton.ads.types.RewardedAd
import com.milafen.plankton.ads.types.RewardedInterstitialAd
import com.milafen.plankton.internal.data.AdConfig
import ir.tapsell.mediation.Tapsell
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class TapsellPlusProvider
    @Inject
    constructor() : AdProvider {
        override fun getBannerAd(): BannerAd? =
            bannerAdapter

        override fun getInterstitialAd(): InterstitialAd? =
            interstitialAdapter

        override fun getRewardedAd(): RewardedAd? =
            rewardedAdapter

        override fun getRewardedInterstitialAd(): RewardedInterstitialAd? =
            null

        override fun getAppOpenAd(): AppOpenAd? =
            null
        // Stays null until load builds it and can only be replaced by this class.
        var interstitialAdapter: TapsellPlusInterstitial? = null
            private set
        var rewardedAdapter: TapsellPlusRewarded? = null
            private set
        var bannerAdapter: TapsellPlusBanner? = null
            private set

        override fun load(
            config: AdConfig?,
            onComplete: () -> Unit,
        ) {
            // The provider match ignores case. For example, "TapsellPlus" with zone "z1" builds
            // the adapter, while an empty zone or "admob" skips it. Skipping keeps any adapter
            // from an earlier load.
            config?.interstitialZoneId
                ?.takeIf { it.isNotEmpty() && config.interstitialProvider.equals("tapsellplus", true) }
                ?.let { interstitialAdapter = TapsellPlusInterstitial(it) }

            config?.rewardedZoneId
                ?.takeIf { it.isNotEmpty() && config.rewardedProvider.equals("tapsellplus", true) }
                ?.let { rewardedAdapter = TapsellPlusRewarded(it) }

            config?.bannerZoneId
                ?.takeIf { it.isNotEmpty() && config.bannerProvider.equals("tapsellplus", true) }
                ?.let { bannerAdapter = TapsellPlusBanner(it, true) }

            // onComplete is not run here. It waits for Tapsell's initialization callback, and this
            // listener is registered even when config is null.
            Tapsell.setInitializationListener(TapsellInitListener(onComplete))
        }

        companion object {
            /**
             * The same tag is used by TapsellInitListener for its log line.
             */
            const val TAG = "TapsellPlusMediationProvider"
        }
    }
