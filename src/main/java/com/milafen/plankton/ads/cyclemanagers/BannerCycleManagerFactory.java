/*
 * Dagger factory for BannerCycleManager: create keeps the AdEventLogger provider, and each get
 * asks it for a logger and passes it to newInstance, which wraps it in a new manager.
 */
package com.milafen.plankton.ads.cyclemanagers;

import com.milafen.plankton.ads.AdEventLogger;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BannerCycleManagerFactory implements Factory<BannerCycleManager> {
    public final Provider<AdEventLogger> adManagerProvider;

    public BannerCycleManagerFactory(Provider<AdEventLogger> adManagerProvider) {
        this.adManagerProvider = adManagerProvider;
    }

    @Override
    public BannerCycleManager get() {
        return newInstance(adManagerProvider.get());
    }

    public static BannerCycleManagerFactory create(Provider<AdEventLogger> adManagerProvider) {
        return new BannerCycleManagerFactory(adManagerProvider);
    }

    /**
     * Lets a caller build a manager from a logger already at hand.
     */
    public static BannerCycleManager newInstance(AdEventLogger adManager) {
        return new BannerCycleManager(adManager);
    }
}
