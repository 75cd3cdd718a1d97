package com.milafen.plankton.ads.cyclemanagers;

import com.milafen.plankton.ads.AdEventLogger;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Despite the name, this factory produces an InterstitialCycleManager; the rewarded manager comes
 * from another factory.
 */
public final class RewardedCycleManagerFactory implements Factory<InterstitialCycleManager> {
    public final Provider<AdEventLogger> adManagerProvider;

    public RewardedCycleManagerFactory(Provider<AdEventLogger> adManagerProvider) {
        this.adManagerProvider = adManagerProvider;
    }

    @Override
    public InterstitialCycleManager get() {
        // Each get() builds a new InterstitialCycleManager around whatever logger the provider
        // returns.
        return newInstance(adManagerProvider.get());
    }

    public static RewardedCycleManagerFactory create(Provider<AdEventLogger> adManagerProvider) {
        return new RewardedCycleManagerFactory(adManagerProvider);
    }

    public static InterstitialCycleManager newInstance(AdEventLogger adManager) {
        return new InterstitialCycleManager(adManager);
    }
}
