/*
 * Supplies ImpressionRevenueListener objects, which LevelPlayAdapterFactory takes to build its
 * mediation provider. Three providers, for the ad event logger, AppsFlyer analytics and Tenjin
 * analytics, are stored once and resolved on each get(). newInstance() then constructs the
 * listener, and it can also be called directly when the caller already holds all three.
 */
package com.milafen.plankton.ads.providers.levelplay;

import com.milafen.plankton.ads.AdEventLogger;
import com.milafen.plankton.analytics.providers.AppsFlyerAnalytics;
import com.milafen.plankton.analytics.providers.tenjin.TenjinAnalytics;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ImpressionRevenueListenerFactory implements Factory<ImpressionRevenueListener> {
    /**
     * These are held as providers rather than values, so each dependency is fetched only when
     * get() runs, not when the factory is built.
     */
    public final Provider<AdEventLogger> adManagerProvider;
    public final Provider<AppsFlyerAnalytics> analyticsProvider;
    public final Provider<TenjinAnalytics> tenjinAnalyticsProvider;

    public ImpressionRevenueListenerFactory(Provider<AdEventLogger> adManagerProvider, Provider<AppsFlyerAnalytics> analyticsProvider, Provider<TenjinAnalytics> tenjinAnalyticsProvider) {
        this.adManagerProvider = adManagerProvider;
        this.analyticsProvider = analyticsProvider;
        this.tenjinAnalyticsProvider = tenjinAnalyticsProvider;
    }

    public static ImpressionRevenueListenerFactory create(Provider<AdEventLogger> adManagerProvider, Provider<AppsFlyerAnalytics> analyticsProvider, Provider<TenjinAnalytics> tenjinAnalyticsProvider) {
        return new ImpressionRevenueListenerFactory(adManagerProvider, analyticsProvider, tenjinAnalyticsProvider);
    }

    /**
     * Parameter order is logger, AppsFlyer, Tenjin, the same as AdMobRevenueListenerFactory.
     */
    public static ImpressionRevenueListener newInstance(AdEventLogger adManager, AppsFlyerAnalytics analytics, TenjinAnalytics tenjinAnalytics) {
        return new ImpressionRevenueListener(adManager, analytics, tenjinAnalytics);
    }

    @Override
    public ImpressionRevenueListener get() {
        // The three provider calls run left to right, followed by one constructor call, so each
        // get() yields a distinct listener.
        return newInstance(adManagerProvider.get(), analyticsProvider.get(), tenjinAnalyticsProvider.get());
    }
}
