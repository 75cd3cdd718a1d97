/*
 * Dagger factory for AppsFlyerAnalytics that resolves the Context and AnalyticsHelper when get()
 * runs. It passes the PurchaseClientHolder as a Lazy, so the holder's provider is not consulted
 * while the analytics object is being built.
 */
package com.milafen.plankton.analytics.providers;

import android.content.Context;

import com.milafen.plankton.analytics.AnalyticsHelper;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppsFlyerAnalyticsFactory implements Factory<AppsFlyerAnalytics> {
  public final Provider<Context> contextProvider;

  public final Provider<AppsFlyerAnalytics.PurchaseClientHolder> configProvider;

  public final Provider<AnalyticsHelper> sessionProvider;

  public AppsFlyerAnalyticsFactory(Provider<Context> contextProvider,
      Provider<AppsFlyerAnalytics.PurchaseClientHolder> configProvider,
      Provider<AnalyticsHelper> sessionProvider) {
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public AppsFlyerAnalytics get() {
    // DoubleCheck.lazy calls the provider at most once and returns the cached value afterwards. A
    // new wrapper is made on every get(), so that caching applies to a single AppsFlyerAnalytics
    // instance.
    return newInstance(contextProvider.get(), DoubleCheck.lazy(configProvider), sessionProvider.get());
  }

  public static AppsFlyerAnalyticsFactory create(Provider<Context> contextProvider,
      Provider<AppsFlyerAnalytics.PurchaseClientHolder> configProvider,
      Provider<AnalyticsHelper> sessionProvider) {
    return new AppsFlyerAnalyticsFactory(contextProvider, configProvider, sessionProvider);
  }

  public static AppsFlyerAnalytics newInstance(Context context,
      Lazy<AppsFlyerAnalytics.PurchaseClientHolder> config, AnalyticsHelper sessionConfig) {
    return new AppsFlyerAnalytics(context, config, sessionConfig);
  }
}
