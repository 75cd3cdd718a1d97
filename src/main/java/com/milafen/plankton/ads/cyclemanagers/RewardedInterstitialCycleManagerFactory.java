/*
 * Dagger factory for RewardedInterstitialCycleManager. get() reads one AdEventLogger from the
 * stored provider and passes it to newInstance(), which holds the only constructor call in this
 * class.
 */
package com.milafen.plankton.ads.cyclemanagers;

import com.milafen.plankton.ads.AdEventLogger;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RewardedInterstitialCycleManagerFactory implements Factory<RewardedInterstitialCycleManager> {

    /**
     * The provider is stored rather than the logger, so the logger is resolved lazily, once per
     * get() call, at build time.
     */
    public final Provider<AdEventLogger> adManagerProvider;

    public RewardedInterstitialCycleManagerFactory(Provider<AdEventLogger> adManagerProvider) {
        this.adManagerProvider = adManagerProvider;
    }

    @Override
    public RewardedInterstitialCycleManager get() {
        return newInstance(adManagerProvider.get());
    }

    public static RewardedInterstitialCycleManager newInstance(AdEventLogger adManager) {
        return new RewardedInterstitialCycleManager(adManager);
    }

    public static RewardedInterstitialCycleManagerFactory create(Provider<AdEventLogger> adManagerProvider) {
        return new RewardedInterstitialCycleManagerFactory(adManagerProvider);
    }
}
