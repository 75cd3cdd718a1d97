/*
 * Contract for an ad network source that exposes one object per ad format and a load() step taking
 * the config and a callback. The app-open and rewarded-interstitial getters default to null, so
 * callers must expect null for those formats.
 */
package com.milafen.plankton.ads.providers;

import com.milafen.plankton.ads.types.AppOpenAd;
import com.milafen.plankton.ads.types.BannerAd;
import com.milafen.plankton.ads.types.InterstitialAd;
import com.milafen.plankton.ads.types.RewardedAd;
import com.milafen.plankton.ads.types.RewardedInterstitialAd;
import com.milafen.plankton.internal.data.AdConfig;

import kotlin.Unit;

public interface AdProvider {

    InterstitialAd getInterstitialAd();
    RewardedAd getRewardedAd();
    BannerAd getBannerAd();

    default AppOpenAd getAppOpenAd() {
        return null;
    }

    default RewardedInterstitialAd getRewardedInterstitialAd() {
        return null;
    }

    /**
     * The callback is a no-argument Kotlin function returning Unit and is handed to the
     * implementation together with the config.
     */
    void load(AdConfig config, kotlin.jvm.functions.Function0<Unit> fetchRequestListener);

    // region Deprecated Defaults

    final class AdProviderDefaults {
        /**
         * These static twins of the interface defaults ignore their instance argument and return
         * null.
         */
        @Deprecated
        public static AppOpenAd defaultAppOpenAd(AdProvider instance) { return null; }

        @Deprecated
        public static RewardedInterstitialAd defaultRewardedInterstitialAd(AdProvider instance) { return null; }
    }

    // endregion
}
