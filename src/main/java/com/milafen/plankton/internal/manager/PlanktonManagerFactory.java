/*
 * Builds PlanktonCoreManager, which draws on more of the other products than any factory here:
 * RuntimeInfoManager, PlanktonAnalytics, NetworkManager, LocalLogManager and SecurityVerifier,
 * each from its own provider. get() resolves all five and passes them in constructor order to
 * newInstance. NetworkManager and LocalLogManager are themselves built from a RuntimeInfoManager
 * provider, so whether they share the RuntimeInfoManager given here depends on how that provider
 * is bound.
 */
package com.milafen.plankton.internal.manager;

import com.milafen.plankton.analytics.PlanktonAnalytics;
import com.milafen.plankton.internal.security.SecurityVerifier;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PlanktonManagerFactory implements Factory<PlanktonCoreManager> {
    public final Provider<RuntimeInfoManager> configManagerProvider;

    public final Provider<PlanktonAnalytics> analyticsTrackerProvider;

    public final Provider<NetworkManager> apiClientProvider;

    public final Provider<LocalLogManager> sessionManagerProvider;

    public final Provider<SecurityVerifier> securityProvider;

    public PlanktonManagerFactory(Provider<RuntimeInfoManager> configManagerProvider,
                                  Provider<PlanktonAnalytics> analyticsTrackerProvider,
                                  Provider<NetworkManager> apiClientProvider,
                                  Provider<LocalLogManager> sessionManagerProvider,
                                  Provider<SecurityVerifier> securityProvider) {
        this.configManagerProvider = configManagerProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
        this.apiClientProvider = apiClientProvider;
        this.sessionManagerProvider = sessionManagerProvider;
        this.securityProvider = securityProvider;
    }

    @Override
    public PlanktonCoreManager get() {
        // The five providers are asked in this left-to-right order on every call; an exception
        // from any one aborts construction and leaves the ones after it unasked.
        return newInstance(configManagerProvider.get(), analyticsTrackerProvider.get(), apiClientProvider.get(), sessionManagerProvider.get(), securityProvider.get());
    }

    public static PlanktonManagerFactory create(Provider<RuntimeInfoManager> configManagerProvider,
                                                Provider<PlanktonAnalytics> analyticsTrackerProvider,
                                                Provider<NetworkManager> apiClientProvider,
                                                Provider<LocalLogManager> sessionManagerProvider,
                                                Provider<SecurityVerifier> securityProvider) {
        return new PlanktonManagerFactory(configManagerProvider, analyticsTrackerProvider, apiClientProvider, sessionManagerProvider, securityProvider);
    }

    /**
     * Lets a caller that already holds all five objects build the manager directly, bypassing the
     * providers.
     */
    public static PlanktonCoreManager newInstance(RuntimeInfoManager configManager,
                                                  PlanktonAnalytics analyticsTracker,
                                                  NetworkManager apiClient,
                                                  LocalLogManager sessionManager,
                                                  SecurityVerifier security) {
        return new PlanktonCoreManager(configManager, analyticsTracker, apiClient, sessionManager, security);
    }
}
