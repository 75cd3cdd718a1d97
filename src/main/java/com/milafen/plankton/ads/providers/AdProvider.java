package com.milafen.plankton.ads.providers;

import com.milafen.plankton.ads.types.AppOpenAd2;
import com.milafen.plankton.ads.types.BannerAd;
import com.milafen.plankton.ads.types.InterstitialAd2;
import com.milafen.plankton.ads.types.RewardedAd2;
import com.milafen.plankton.ads.types.RewardedInterstitialAd2;
import com.milafen.plankton.internal.data.AdConfig;

import kotlin.Unit;

public interface AdProvider {

    InterstitialAd2 getInterstitialAd();
    RewardedAd2 getRewardedAd();
    BannerAd getBannerAd();

    /**
     * Optional format: providers without app-open ads inherit this null, so callers must
     * null-check.
     */
    default AppOpenAd2 getAppOpenAd() {
        return null;
    }

    /**
     * Optional format like app-open; null means the provider does not offer it.
     */
    default RewardedInterstitialAd2 getRewardedInterstitialAd() {
        return null;
    }

    /**
     * The listener is a Kotlin no-argument callback returning Unit.
     */
    void load(AdConfig config, kotlin.jvm.functions.Function0<Unit> fetchRequestListener);

    // region Deprecated Defaults

    final class AdProviderDefaults {
        /**
         * Static mirrors of the default methods, both returning null just like the interface
         * defaults.
         */
        @Deprecated
        public static AppOpenAd2 defaultAppOpenAd(AdProvider instance) { return null; }

        @Deprecated
        public static RewardedInterstitialAd2 defaultRewardedInterstitialAd(AdProvider instance) { return null; }
    }

    // endregion
}
