/*
 * Supplies InterstitialCycleManager objects to Dagger. create() wraps a logger provider, get()
 * resolves it, and newInstance() does the construction, so both paths build the manager the same
 * way.
 */
package com.milafen.plankton.ads.cyclemanagers;

import com.milafen.plankton.ads.AdEventLogger;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class InterstitialCycleManagerFactory implements Factory<InterstitialCycleManager> {
    public final Provider<AdEventLogger> adManagerProvider;

    public InterstitialCycleManagerFactory(Provider<AdEventLogger> adManagerProvider) {
        this.adManagerProvider = adManagerProvider;
    }

    @Override
    public InterstitialCycleManager get() {
        // A fresh manager is built on every call, using whatever logger the provider hands back at
        // that moment.
        return newInstance(adManagerProvider.get());
    }

    public static InterstitialCycleManagerFactory create(Provider<AdEventLogger> adManagerProvider) {
        return new InterstitialCycleManagerFactory(adManagerProvider);
    }

    public static InterstitialCycleManager newInstance(AdEventLogger adManager) {
        return new InterstitialCycleManager(adManager);
    }
}
