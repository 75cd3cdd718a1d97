/*
 * Dagger factory for MediationProviderFactory, holding one provider per mediation network: AdMob,
 * AppLovin, Tapsell Plus and LevelPlay. Each get builds a new MediationProviderFactory and wraps
 * each provider in its own lazy handle, in the order the constructor takes them.
 */
package com.milafen.plankton.ads;

import com.milafen.plankton.ads.providers.admob.AdMobMediationProvider;
import com.milafen.plankton.ads.providers.applovin.AppLovinMediationProvider;
import com.milafen.plankton.ads.providers.levelplay.LevelPlayMediationProvider;
import com.milafen.plankton.ads.providers.tapsellplus.TapsellPlusProvider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds the MediationProviderFactory; each mediation provider is handed over lazily, so only the
 * providers a config names are ever created.
 */
public final class MediationProviderFactory_Factory implements Factory<MediationProviderFactory> {
    public final Provider<AdMobMediationProvider> admobProvider;
    public final Provider<AppLovinMediationProvider> appLovinProvider;
    public final Provider<TapsellPlusProvider> tapsellPlusProvider;
    public final Provider<LevelPlayMediationProvider> levelPlayProvider;

    /**
     * The four provider types all differ, so a caller that mixes up their order fails to compile
     * rather than handing one network's provider to another.
     */
    public MediationProviderFactory_Factory(Provider<AdMobMediationProvider> admobProvider, Provider<AppLovinMediationProvider> appLovinProvider,
                                            Provider<TapsellPlusProvider> tapsellPlusProvider, Provider<LevelPlayMediationProvider> levelPlayProvider) {
        this.admobProvider = admobProvider;
        this.appLovinProvider = appLovinProvider;
        this.tapsellPlusProvider = tapsellPlusProvider;
        this.levelPlayProvider = levelPlayProvider;
    }

    public static MediationProviderFactory_Factory create(Provider<AdMobMediationProvider> admobProvider, Provider<AppLovinMediationProvider> appLovinProvider,
                                                          Provider<TapsellPlusProvider> tapsellPlusProvider, Provider<LevelPlayMediationProvider> levelPlayProvider) {
        return new MediationProviderFactory_Factory(admobProvider, appLovinProvider, tapsellPlusProvider, levelPlayProvider);
    }

    @Override
    public MediationProviderFactory get() {
        // DoubleCheck.lazy asks the wrapped provider once, on the first get of the handle, and
        // caches the result even across threads; a second get of this factory makes fresh handles,
        // so a provider is built again unless its binding is scoped.
        return new MediationProviderFactory(DoubleCheck.lazy(admobProvider), DoubleCheck.lazy(appLovinProvider),
                DoubleCheck.lazy(tapsellPlusProvider), DoubleCheck.lazy(levelPlayProvider));
    }
}
