/*
 * Dagger factory for MetrixAnalyticsProvider, whose only dependency is an Android Context. Each
 * get() builds a new instance from the Context resolved at that moment. create and newInstance
 * offer the same wiring from a provider or from a ready Context.
 */
package com.milafen.plankton.analytics.providers;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MetrixAnalyticsProviderFactory implements Factory<MetrixAnalyticsProvider> {
  public final Provider<Context> contextProvider;

  public MetrixAnalyticsProviderFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MetrixAnalyticsProvider get() {
    return newInstance(contextProvider.get());
  }

  public static MetrixAnalyticsProviderFactory create(Provider<Context> contextProvider) {
    return new MetrixAnalyticsProviderFactory(contextProvider);
  }

  public static MetrixAnalyticsProvider newInstance(Context context) {
    return new MetrixAnalyticsProvider(context);
  }
}
