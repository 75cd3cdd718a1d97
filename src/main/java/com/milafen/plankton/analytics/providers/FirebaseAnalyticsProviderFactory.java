/*
 * Dagger factory that builds a FirebaseAnalyticsProvider from an AnalyticsHelper alone. get()
 * resolves the helper from its provider and passes it to newInstance. create and newInstance let
 * callers wire it from a provider or from a ready helper.
 */
package com.milafen.plankton.analytics.providers;

import com.milafen.plankton.analytics.AnalyticsHelper;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FirebaseAnalyticsProviderFactory implements Factory<FirebaseAnalyticsProvider> {
  public final Provider<AnalyticsHelper> sessionProvider;

  public FirebaseAnalyticsProviderFactory(Provider<AnalyticsHelper> sessionProvider) {
    this.sessionProvider = sessionProvider;
  }

  @Override
  public FirebaseAnalyticsProvider get() {
    return newInstance(sessionProvider.get());
  }

  public static FirebaseAnalyticsProviderFactory create(Provider<AnalyticsHelper> sessionProvider) {
    return new FirebaseAnalyticsProviderFactory(sessionProvider);
  }

  public static FirebaseAnalyticsProvider newInstance(AnalyticsHelper sessionConfig) {
    return new FirebaseAnalyticsProvider(sessionConfig);
  }
}
