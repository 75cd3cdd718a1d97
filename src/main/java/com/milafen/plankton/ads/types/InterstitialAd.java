package com.milafen.plankton.ads.types;

import com.milafen.plankton.ads.data.AdType;

/**
 * Fixes the ad type to INTERSTITIAL; implementers only supply loading and state.
 */
public interface InterstitialAd extends Ad {

    /**
     * The ad type comes only from this default unless an implementation overrides it.
     */
    @Override
    default AdType getAdType() {
        return AdType.INTERSTITIAL;
    }
    /**
     * The default destroy() does nothing; implementations override it when they hold anything to release.
     */
    @Override
    default void destroy() {}

    // region Deprecated Defaults

    final class InterstitialAdDefaults {
        /**
         * Static copies of the defaults, giving the same results as the interface methods.
         */
        @Deprecated
        public static AdType defaultAdType(InterstitialAd instance) { return AdType.INTERSTITIAL; }

        /**
         * The body is empty and the instance is never read, so passing null is accepted and
         * nothing is shown.
         */
        @Deprecated
        public static void defaultShow(InterstitialAd instance) { }
    }

    // endregion
}
