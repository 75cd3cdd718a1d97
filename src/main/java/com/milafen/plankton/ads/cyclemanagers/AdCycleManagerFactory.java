package com.milafen.plankton.ads.cyclemanagers;

import com.milafen.plankton.ads.AdEventLogger;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Class name does not match the product type: this factory builds an AppOpenCycleManager, so look
 * it up by the type it returns.
 */
public final class AdCycleManagerFactory implements Factory<AppOpenCycleManager> {
    public final Provider<AdEventLogger> adManagerProvider;

    public AdCycleManagerFactory(Provider<AdEventLogger> adManagerProvider) {
        this.adManagerProvider = adManagerProvider;
    }

    public static AppOpenCycleManager newInstance(AdEventLogger adEventLogger) {
        return new AppOpenCycleManager(adEventLogger);
    }

    public static AdCycleManagerFactory create(Provider<AdEventLogger> adManagerProvider) {
        return new AdCycleManagerFactory(adManagerProvider);
    }

    @Override
    public AppOpenCycleManager get() {
        // Asks the provider for a fresh logger on every get(), so each call yields a new manager.
        return newInstance(adManagerProvider.get());
    }
}
