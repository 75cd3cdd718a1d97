package com.milafen.plankton.ads.types;

import com.milafen.plankton.ads.data.AdType;

/**
 * Fixes the ad type to APP_OPEN; implementers only supply loading and state.
 */
public interface AppOpenAd extends Ad {

    /**
     * Every AppOpenAd reports APP_OPEN unless an implementation overrides this default.
     */
    @Override
    default AdType getAdType() {
        return AdType.APP_OPEN;
    }

    /**
     * The default destroy() does nothing; implementations override it when they hold anything to release.
     */
    @Override
    default void destroy() {}

    // region Deprecated Defaults

    final class AppOpenAdDefaults {
        /**
         * Static copies of the defaults, giving the same results as the interface methods.
         */
        @Deprecated
        public static AdType defaultAdType(AppOpenAd instance) { return AdType.APP_OPEN; }

        /**
         * defaultShow ignores its argument and never shows anything; a null instance is accepted.
         */
        @Deprecated
        public static void defaultShow(AppOpenAd instance) { }
    }

    // endregion
}
