/*
 * Builds RewardedCycleManager instances for Dagger. get() fetches the AdEventLogger from the
 * provider given to create() or the constructor and hands it to newInstance().
 */
package com.milafen.plankton.ads.cyclemanagers;

import com.milafen.plankton.ads.AdEventLogger;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RewardedCycleManagerFactory implements Factory<RewardedCycleManager> {
    public final Provider<AdEventLogger> adManagerProvider;

    public RewardedCycleManagerFactory(Provider<AdEventLogger> adManagerProvider) {
        this.adManagerProvider = adManagerProvider;
    }

    public static RewardedCycleManagerFactory create(Provider<AdEventLogger> adManagerProvider) {
        return new RewardedCycleManagerFactory(adManagerProvider);
    }

    public static RewardedCycleManager newInstance(AdEventLogger adManager) {
        return new RewardedCycleManager(adManager);
    }

    @Override
    public RewardedCycleManager get() {
        // Nothing is cached, so repeated get() calls return distinct manager objects.
        return newInstance(adManagerProvider.get());
    }
}
