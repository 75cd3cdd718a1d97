/*
 * Produces AppLovinRevenueListener instances from a Tenjin analytics object, the ad event logger
 * and the AppsFlyer analytics object. The providers are kept as fields and resolved inside get(),
 * which feeds them to newInstance() for construction. Unlike the AdMob and LevelPlay listener
 * factories, this one puts Tenjin first.
 */
package com.milafen.plankton.ads.providers.applovin;

import com.milafen.plankton.ads.AdEventLogger;
import com.milafen.plankton.analytics.providers.AppsFlyerAnalytics;
import com.milafen.plankton.analytics.providers.tenjin.TenjinAnalytics;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppLovinRevenueListenerFactory implements Factory<AppLovinRevenueListener> {
    public final Provider<TenjinAnalytics> tenjinAnalyticsProvider;
    public final Provider<AdEventLogger> adManagerProvider;
    public final Provider<AppsFlyerAnalytics> analyticsProvider;

    public AppLovinRevenueListenerFactory(Provider<TenjinAnalytics> tenjinAnalyticsProvider, Provider<AdEventLogger> adManagerProvider, Provider<AppsFlyerAnalytics> analyticsProvider) {
        this.tenjinAnalyticsProvider = tenjinAnalyticsProvider;
        this.adManagerProvider = adManagerProvider;
        this.analyticsProvider = analyticsProvider;
    }

    public static AppLovinRevenueListenerFactory create(Provider<TenjinAnalytics> tenjinAnalyticsProvider, Provider<AdEventLogger> adManagerProvider, Provider<AppsFlyerAnalytics> analyticsProvider) {
        return new AppLovinRevenueListenerFactory(tenjinAnalyticsProvider, adManagerProvider, analyticsProvider);
    }

    /**
     * The order is Tenjin, logger, AppsFlyer, matching this class's fields and constructor. The
     * distinct parameter types turn a swapped call into a compile error rather than a silent
     * mix-up.
     */
    public static AppLovinRevenueListener newInstance(TenjinAnalytics tenjinAnalytics, AdEventLogger adManager, AppsFlyerAnalytics analytics) {
        return new AppLovinRevenueListener(tenjinAnalytics, adManager, analytics);
    }

    @Override
    public AppLovinRevenueListener get() {
        return newInstance(tenjinAnalyticsProvider.get(), adManagerProvider.get(), analyticsProvider.get());
    }
}
