package com.milafen.plankton.ads.types;

import com.milafen.plankton.ads.data.AdType;

/**
 * Fixes the ad type to REWARDED_INTERSTITIAL; implementers only supply loading and state.
 */
public interface RewardedInterstitialAd extends Ad {

    /**
     * A class that also implements RewardedAd or InterstitialAd inherits two getAdType and destroy
     * defaults and must override both to compile.
     */
    @Override
    default AdType getAdType() {
        return AdType.REWARDED_INTERSTITIAL;
    }

    /**
     * The default destroy() does nothing; implementations override it when they hold anything to release.
     */
    @Override
    default void destroy() {}

    // region Deprecated Defaults

    final class RewardedInterstitialAdDefaults {
        /**
         * Static copies of the defaults, giving the same results as the interface methods.
         */
        @Deprecated
        public static AdType defaultAdType(RewardedInterstitialAd instance) { return AdType.REWARDED_INTERSTITIAL; }

        /**
         * It ignores its argument and never shows anything.
         */
        @Deprecated
        public static void defaultShow(RewardedInterstitialAd instance) { }
    }

    // endregion
}
