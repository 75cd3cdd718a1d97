package com.milafen.plankton.analytics.providers;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds the PurchaseClientHolder from a Context. AnalyticsProviderFactory wraps it in a Lazy, so
 * it is constructed only when AppsFlyerAnalytics first asks for it.
 */
public final class AnalyticsProviderConfigFactory implements Factory<AppsFlyerAnalytics.PurchaseClientHolder> {
  public final Provider<Context> contextProvider;

  public AnalyticsProviderConfigFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppsFlyerAnalytics.PurchaseClientHolder get() {
    return newInstance(contextProvider.get());
  }

  public static AnalyticsProviderConfigFactory create(Provider<Context> contextProvider) {
    return new AnalyticsProviderConfigFactory(contextProvider);
  }

  public static AppsFlyerAnalytics.PurchaseClientHolder newInstance(Context context) {
    return new AppsFlyerAnalytics.PurchaseClientHolder(context);
  }
}
