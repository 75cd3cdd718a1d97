/*
 * Dagger factory that assembles a PlanktonAnalytics from one AnalyticsHelper and five analytics
 * backends. get() resolves the helper at once but wraps each backend provider in DoubleCheck.lazy.
 * A backend is therefore built only when PlanktonAnalytics first asks its Lazy for it, and that
 * instance then reuses it. create() and newInstance() expose the same wiring for callers that hold
 * providers or concrete values.
 */
package com.milafen.plankton.analytics;

import com.milafen.plankton.analytics.providers.AppMetricaAnalytics;
import com.milafen.plankton.analytics.providers.AppsFlyerAnalytics;
import com.milafen.plankton.analytics.providers.FirebaseAnalyticsProvider;
import com.milafen.plankton.analytics.providers.MetrixAnalyticsProvider;
import com.milafen.plankton.analytics.providers.tenjin.TenjinAnalytics;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AnalyticsServiceFactory implements Factory<PlanktonAnalytics> {
  /**
   * Field names do not follow the types: this one supplies the FirebaseAnalyticsProvider, and
   * sessionConfigProvider supplies the AnalyticsHelper. The constructor, create and newInstance
   * all pass them by position, so keep that order when editing.
   */
  public final Provider<FirebaseAnalyticsProvider> sessionProvider;

  public final Provider<AnalyticsHelper> sessionConfigProvider;

  public final Provider<AppMetricaAnalytics> eventProvider;

  public final Provider<TenjinAnalytics> trackerProvider;

  public final Provider<AppsFlyerAnalytics> analyticsProvider;

  public final Provider<MetrixAnalyticsProvider> reportProvider;

  public AnalyticsServiceFactory(Provider<FirebaseAnalyticsProvider> sessionProvider,
      Provider<AnalyticsHelper> sessionConfigProvider,
      Provider<AppMetricaAnalytics> eventProvider, Provider<TenjinAnalytics> trackerProvider,
      Provider<AppsFlyerAnalytics> analyticsProvider,
      Provider<MetrixAnalyticsProvider> reportProvider) {
    this.sessionProvider = sessionProvider;
    this.sessionConfigProvider = sessionConfigProvider;
    this.eventProvider = eventProvider;
    this.trackerProvider = trackerProvider;
    this.analyticsProvider = analyticsProvider;
    this.reportProvider = reportProvider;
  }

  @Override
  public PlanktonAnalytics get() {
    // New Lazy wrappers are made on every get(), so their caching holds per PlanktonAnalytics
    // instance. The AnalyticsHelper is resolved here, so any failure in its provider surfaces from
    // this call rather than on first use.
    return newInstance(DoubleCheck.lazy(sessionProvider), sessionConfigProvider.get(), DoubleCheck.lazy(eventProvider), DoubleCheck.lazy(trackerProvider), DoubleCheck.lazy(analyticsProvider), DoubleCheck.lazy(reportProvider));
  }

  public static AnalyticsServiceFactory create(
      Provider<FirebaseAnalyticsProvider> sessionProvider,
      Provider<AnalyticsHelper> sessionConfigProvider,
      Provider<AppMetricaAnalytics> eventProvider, Provider<TenjinAnalytics> trackerProvider,
      Provider<AppsFlyerAnalytics> analyticsProvider,
      Provider<MetrixAnalyticsProvider> reportProvider) {
    return new AnalyticsServiceFactory(sessionProvider, sessionConfigProvider, eventProvider, trackerProvider, analyticsProvider, reportProvider);
  }

  public static PlanktonAnalytics newInstance(Lazy<FirebaseAnalyticsProvider> sessionProvider,
      AnalyticsHelper sessionConfigProvider, Lazy<AppMetricaAnalytics> eventProvider,
      Lazy<TenjinAnalytics> trackerProvider, Lazy<AppsFlyerAnalytics> analyticsProvider,
      Lazy<MetrixAnalyticsProvider> reportProvider) {
    return new PlanktonAnalytics(sessionProvider, sessionConfigProvider, eventProvider, trackerProvider, analyticsProvider, reportProvider);
  }
}
