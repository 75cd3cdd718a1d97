/*
 * Dagger factory that builds an AppOpenCycleManager from an AdEventLogger. get() pulls the logger
 * from the stored provider, and newInstance() serves a caller that already holds a logger.
 */
package com.milafen.plankton.ads.cyclemanagers;

import com.milafen.plankton.ads.AdEventLogger;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppOpenCycleManagerFactory implements Factory<AppOpenCycleManager> {
    public final Provider<AdEventLogger> adManagerProvider;

    public AppOpenCycleManagerFactory(Provider<AdEventLogger> adManagerProvider) {
        this.adManagerProvider = adManagerProvider;
    }

    public static AppOpenCycleManager newInstance(AdEventLogger adEventLogger) {
        return new AppOpenCycleManager(adEventLogger);
    }

    public static AppOpenCycleManagerFactory create(Provider<AdEventLogger> adManagerProvider) {
        return new AppOpenCycleManagerFactory(adManagerProvider);
    }

    @Override
    public AppOpenCycleManager get() {
        // Each call asks the provider for a logger and constructs a new manager, so nothing is
        // cached here.
        return newInstance(adManagerProvider.get());
    }
}
