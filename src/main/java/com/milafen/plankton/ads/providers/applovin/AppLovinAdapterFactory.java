/*
 * Turns an AppLovinRevenueListener into an AppLovinMediationProvider for Dagger. The constructor
 * or create() stores a provider of the listener, and get() resolves it and delegates construction
 * to newInstance().
 */
package com.milafen.plankton.ads.providers.applovin;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppLovinAdapterFactory implements Factory<AppLovinMediationProvider> {
    public final Provider<AppLovinRevenueListener> appLovinAdProvider;

    public AppLovinAdapterFactory(Provider<AppLovinRevenueListener> appLovinAdProvider) {
        this.appLovinAdProvider = appLovinAdProvider;
    }

    @Override
    public AppLovinMediationProvider get() {
        // The listener is fetched anew on every get(), and a new mediation provider is built
        // around it.
        return newInstance(appLovinAdProvider.get());
    }

    public static AppLovinMediationProvider newInstance(AppLovinRevenueListener appLovinAd) {
        return new AppLovinMediationProvider(appLovinAd);
    }

    public static AppLovinAdapterFactory create(Provider<AppLovinRevenueListener> appLovinAdProvider) {
        return new AppLovinAdapterFactory(appLovinAdProvider);
    }
}
