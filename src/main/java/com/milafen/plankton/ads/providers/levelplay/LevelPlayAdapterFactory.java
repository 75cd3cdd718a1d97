/*
 * Builds a LevelPlayMediationProvider around an ImpressionRevenueListener. get() pulls the
 * listener from the stored provider and passes it to newInstance(), which can also be used on its
 * own when a listener is already at hand.
 */
package com.milafen.plankton.ads.providers.levelplay;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LevelPlayAdapterFactory implements Factory<LevelPlayMediationProvider> {
    public final Provider<ImpressionRevenueListener> levelPlayAdProvider;

    public LevelPlayAdapterFactory(Provider<ImpressionRevenueListener> levelPlayAdProvider) {
        this.levelPlayAdProvider = levelPlayAdProvider;
    }

    @Override
    public LevelPlayMediationProvider get() {
        // Each call builds a new mediation provider with a freshly requested listener.
        return newInstance(levelPlayAdProvider.get());
    }

    public static LevelPlayMediationProvider newInstance(ImpressionRevenueListener levelPlayAd) {
        return new LevelPlayMediationProvider(levelPlayAd);
    }

    public static LevelPlayAdapterFactory create(Provider<ImpressionRevenueListener> levelPlayAdProvider) {
        return new LevelPlayAdapterFactory(levelPlayAdProvider);
    }
}
