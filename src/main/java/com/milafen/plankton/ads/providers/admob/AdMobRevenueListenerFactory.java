/*
 * Builds an AdMobRevenueListener from three collaborators: the ad event logger, the AppsFlyer
 * analytics object and the Tenjin analytics object. The factory holds one provider for each and
 * resolves all three on every get(). It then passes them by position to newInstance(), which
 * constructs the listener.
 */
package com.milafen.plankton.ads.providers.admob;

import com.milafen.plankton.ads.AdEventLogger;
import com.milafen.plankton.analytics.providers.AppsFlyerAnalytics;
import com.milafen.plankton.analytics.providers.tenjin.TenjinAnalytics;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AdMobRevenueListenerFactory implements Factory<AdMobRevenueListener> {
    public final Provider<AdEventLogger> adManagerProvider;
    public final Provider<AppsFlyerAnalytics> analyticsProvider;
    public final Provider<TenjinAnalytics> tenjinAnalyticsProvider;

    public AdMobRevenueListenerFactory(Provider<AdEventLogger> adManagerProvider, Provider<AppsFlyerAnalytics> analyticsProvider, Provider<TenjinAnalytics> tenjinAnalyticsProvider) {
        this.adManagerProvider = adManagerProvider;
        this.analyticsProvider = analyticsProvider;
        this.tenjinAnalyticsProvider = tenjinAnalyticsProvider;
    }

    public static AdMobRevenueListenerFactory create(Provider<AdEventLogger> adManagerProvider, Provider<AppsFlyerAnalytics> analyticsProvider, Provider<TenjinAnalytics> tenjinAnalyticsProvider) {
        return new AdMobRevenueListenerFactory(adManagerProvider, analyticsProvider, tenjinAnalyticsProvider);
    }

    /**
     * The three parameters have different types, so a misordered call fails to compile. The order
     * logger, AppsFlyer, Tenjin matches the fields and get().
     */
    public static AdMobRevenueListener newInstance(AdEventLogger adManager, AppsFlyerAnalytics analytics, TenjinAnalytics tenjinAnalytics) {
        return new AdMobRevenueListener(adManager, analytics, tenjinAnalytics);
    }

    @Override
    public AdMobRevenueListener get() {
        // Each call resolves all three providers and constructs a new listener, and nothing is
        // kept between calls.
        return newInstance(adManagerProvider.get(), analyticsProvider.get(), tenjinAnalyticsProvider.get());
    }
}
