package com.milafen.plankton.ads.types;

import com.milafen.plankton.ads.data.AdType;

/**
 * Fixes the ad type to REWARDED; implementers only supply loading and state.
 */
public interface RewardedAd extends Ad {

    /**
     * Every RewardedAd reports REWARDED unless an implementation overrides this default.
     */
    @Override
    default AdType getAdType() {
        return AdType.REWARDED;
    }

    /**
     * The default destroy() does nothing; implementations override it when they hold anything to release.
     */
    @Override
    default void destroy() {}

    // region Deprecated Defaults

    final class RewardedAdDefaults {
        /**
         * Static copies of the defaults, giving the same results as the interface methods.
         */
        @Deprecated
        public static AdType defaultAdType(RewardedAd instance) { return AdType.REWARDED; }

        /**
         * The instance is never read, so null is accepted; the call has no effect.
         */
        @Deprecated
        public static void defaultShow(RewardedAd instance) { }
    }

    // endregion
}
