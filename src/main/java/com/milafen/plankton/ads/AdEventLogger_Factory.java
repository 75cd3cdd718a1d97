/*
 * Dagger factory for AdEventLogger: create stores the three providers, and each get asks every
 * provider for one value and hands them to newInstance, which calls the constructor with them in
 * the same order. Every get therefore constructs a new logger.
 */
package com.milafen.plankton.ads;

import com.milafen.plankton.analytics.GATracker;
import com.milafen.plankton.analytics.PlanktonAnalytics;
import com.milafen.plankton.internal.manager.RuntimeInfoManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds the AdEventLogger, the bridge from ad events to Firebase Analytics and GameAnalytics.
 */
public final class AdEventLogger_Factory implements Factory<AdEventLogger> {
    public final Provider<PlanktonAnalytics> analyticsProvider;
    public final Provider<RuntimeInfoManager> runtimeInfoProvider;
    public final Provider<GATracker> gameAnalyticsProvider;

    public AdEventLogger_Factory(Provider<PlanktonAnalytics> analyticsProvider, Provider<RuntimeInfoManager> runtimeInfoProvider, Provider<GATracker> gameAnalyticsProvider) {
        this.analyticsProvider = analyticsProvider;
        this.runtimeInfoProvider = runtimeInfoProvider;
        this.gameAnalyticsProvider = gameAnalyticsProvider;
    }

    public static AdEventLogger_Factory create(Provider<PlanktonAnalytics> analyticsProvider, Provider<RuntimeInfoManager> runtimeInfoProvider, Provider<GATracker> gameAnalyticsProvider) {
        return new AdEventLogger_Factory(analyticsProvider, runtimeInfoProvider, gameAnalyticsProvider);
    }

    /**
     * Builds a logger from values already at hand; get goes through it as well, so both paths
     * reach the same constructor.
     */
    public static AdEventLogger newInstance(PlanktonAnalytics analytics, RuntimeInfoManager runtimeInfo, GATracker gameAnalytics) {
        return new AdEventLogger(analytics, runtimeInfo, gameAnalytics);
    }

    @Override
    public AdEventLogger get() {
        // The providers are read in field order: analytics, runtime info, then the GameAnalytics
        // tracker.
        return newInstance(analyticsProvider.get(), runtimeInfoProvider.get(), gameAnalyticsProvider.get());
    }
}
