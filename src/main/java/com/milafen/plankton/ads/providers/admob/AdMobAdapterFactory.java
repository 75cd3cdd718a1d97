/*
 * Assembles an AdMobMediationProvider from an Android Context and five AdMobRevenueListener
 * instances, one per ad format. The factory stores providers rather than values. The constructor
 * and create() only keep those providers, and get() resolves all six at call time and hands them
 * to newInstance(), which calls the constructor. Because the five listener providers share one
 * type, they are matched by position alone.
 */
package com.milafen.plankton.ads.providers.admob;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AdMobAdapterFactory implements Factory<AdMobMediationProvider> {
    public final Provider<Context> contextProvider;
    /**
     * These five fields all have type Provider<AdMobRevenueListener>, so the compiler cannot catch
     * two of them swapped. Keep their order identical in the constructor, create(), newInstance()
     * and get().
     */
    public final Provider<AdMobRevenueListener> interstitialAdProvider;
    public final Provider<AdMobRevenueListener> rewardedAdProvider;
    public final Provider<AdMobRevenueListener> rewardedInterstitialAdProvider;
    public final Provider<AdMobRevenueListener> appOpenAdProvider;
    public final Provider<AdMobRevenueListener> bannerAdProvider;

    public AdMobAdapterFactory(Provider<Context> contextProvider,
                               Provider<AdMobRevenueListener> interstitialAdProvider,
                               Provider<AdMobRevenueListener> rewardedAdProvider,
                               Provider<AdMobRevenueListener> rewardedInterstitialAdProvider,
                               Provider<AdMobRevenueListener> appOpenAdProvider,
                               Provider<AdMobRevenueListener> bannerAdProvider) {
        this.contextProvider = contextProvider;
        this.interstitialAdProvider = interstitialAdProvider;
        this.rewardedAdProvider = rewardedAdProvider;
        this.rewardedInterstitialAdProvider = rewardedInterstitialAdProvider;
        this.appOpenAdProvider = appOpenAdProvider;
        this.bannerAdProvider = bannerAdProvider;
    }

    public static AdMobAdapterFactory create(Provider<Context> contextProvider,
                                             Provider<AdMobRevenueListener> interstitialAdProvider,
                                             Provider<AdMobRevenueListener> rewardedAdProvider,
                                             Provider<AdMobRevenueListener> rewardedInterstitialAdProvider,
                                             Provider<AdMobRevenueListener> appOpenAdProvider,
                                             Provider<AdMobRevenueListener> bannerAdProvider) {
        return new AdMobAdapterFactory(contextProvider, interstitialAdProvider, rewardedAdProvider, rewardedInterstitialAdProvider, appOpenAdProvider, bannerAdProvider);
    }

    /**
     * The argument order here is interstitial, rewarded, rewarded-interstitial, app-open, banner,
     * and they go to the AdMobMediationProvider constructor in that same order.
     */
    public static AdMobMediationProvider newInstance(Context context,
                                                     AdMobRevenueListener interstitialAd,
                                                     AdMobRevenueListener rewardedAd,
                                                     AdMobRevenueListener rewardedInterstitialAd,
                                                     AdMobRevenueListener appOpenAd,
                                                     AdMobRevenueListener bannerAd) {
        return new AdMobMediationProvider(context, interstitialAd, rewardedAd, rewardedInterstitialAd, appOpenAd, bannerAd);
    }

    @Override
    public AdMobMediationProvider get() {
        // Java evaluates these arguments left to right, so the context is resolved first and the
        // banner listener last. If any provider throws, no mediation provider is built.
        return newInstance(contextProvider.get(), interstitialAdProvider.get(), rewardedAdProvider.get(), rewardedInterstitialAdProvider.get(), appOpenAdProvider.get(), bannerAdProvider.get());
    }
}
