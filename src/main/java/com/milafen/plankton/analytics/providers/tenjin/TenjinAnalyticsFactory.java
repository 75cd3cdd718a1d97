/*
 * Dagger factory that builds a new TenjinAnalytics from a context and an AnalyticsHelper on every
 * get(). Both providers are queried on each call, so whether instances share a context or helper
 * depends on how those providers are scoped.
 */
package com.milafen.plankton.analytics.providers.tenjin;

import android.content.Context;

import com.milafen.plankton.analytics.AnalyticsHelper;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TenjinAnalyticsFactory implements Factory<TenjinAnalytics> {
  public final Provider<Context> contextProvider;
  public final Provider<AnalyticsHelper> trackerProvider;

  public TenjinAnalyticsFactory(Provider<Context> contextProvider,
      Provider<AnalyticsHelper> trackerProvider) {
    this.contextProvider = contextProvider;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public TenjinAnalytics get() {
    return newInstance(contextProvider.get(), trackerProvider.get());
  }

  public static TenjinAnalyticsFactory create(Provider<Context> contextProvider,
      Provider<AnalyticsHelper> trackerProvider) {
    return new TenjinAnalyticsFactory(contextProvider, trackerProvider);
  }

  /**
   * Static route for callers that already hold both dependencies; get() goes through it, so both
   * paths build the object the same way.
   */
  public static TenjinAnalytics newInstance(Context context, AnalyticsHelper session) {
    return new TenjinAnalytics(context, session);
  }
}
