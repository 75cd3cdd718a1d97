package com.milafen.plankton.ads.cyclemanagers;

import com.milafen.plankton.ads.AdEventLogger;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Despite the name, this factory produces a RewardedCycleManager; the rewarded-interstitial
 * manager comes from AppOpenCycleManagerFactory.
 */
public final class RewardedInterstitialCycleManagerFactory implements Factory<RewardedCycleManager> {
    public final Provider<AdEventLogger> adManagerProvider;

    public RewardedInterstitialCycleManagerFactory(Provider<AdEventLogger> adManagerProvider) {
        this.adManagerProvider = adManagerProvider;
    }

    public static RewardedInterstitialCycleManagerFactory create(Provider<AdEventLogger> adManagerProvider) {
        return new RewardedInterstitialCycleManagerFactory(adManagerProvider);
    }

    public static RewardedCycleManager newInstance(AdEventLogger adManager) {
        return new RewardedCycleManager(adManager);
    }

    @Override
    public RewardedCycleManager get() {
        // Each get() builds a new RewardedCycleManager around whatever logger the provider
        // returns.
        return newInstance(adManagerProvider.get());
    }
}
