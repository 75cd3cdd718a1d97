package com.milafen.plankton.ads.cyclemanagers;

import com.milafen.plankton.ads.AdEventLogger;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Despite the name, this factory produces a BannerCycleManager; callers binding interstitial
 * cycles get no instance from here.
 */
public final class InterstitialCycleManagerFactory implements Factory<BannerCycleManager> {
    public final Provider<AdEventLogger> adManagerProvider;

    public InterstitialCycleManagerFactory(Provider<AdEventLogger> adManagerProvider) {
        this.adManagerProvider = adManagerProvider;
    }

    @Override
    public BannerCycleManager get() {
        // Each get() builds a new BannerCycleManager around whatever logger the provider returns.
        return newInstance(adManagerProvider.get());
    }

    public static InterstitialCycleManagerFactory create(Provider<AdEventLogger> adManagerProvider) {
        return new InterstitialCycleManagerFactory(adManagerProvider);
    }

    public static BannerCycleManager newInstance(AdEventLogger adManager) {
        return new BannerCycleManager(adManager);
    }
}
