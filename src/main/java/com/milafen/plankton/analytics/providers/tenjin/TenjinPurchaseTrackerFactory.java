/*
 * Dagger factory that builds a new TenjinPurchaseTracker from a TenjinAnalytics and a
 * SharedPrefHelper on each get(). Both providers are queried on every call, so whether a tracker
 * shares its analytics or preference helper with others depends on how those providers are scoped.
 */
package com.milafen.plankton.analytics.providers.tenjin;

import com.milafen.plankton.internal.helper.SharedPrefHelper;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TenjinPurchaseTrackerFactory implements Factory<TenjinPurchaseTracker> {
  public final Provider<TenjinAnalytics> tenjinProvider;
  public final Provider<SharedPrefHelper> helperProvider;

  public TenjinPurchaseTrackerFactory(Provider<TenjinAnalytics> tenjinProvider,
      Provider<SharedPrefHelper> helperProvider) {
    this.tenjinProvider = tenjinProvider;
    this.helperProvider = helperProvider;
  }

  @Override
  public TenjinPurchaseTracker get() {
    return newInstance(tenjinProvider.get(), helperProvider.get());
  }

  public static TenjinPurchaseTrackerFactory create(Provider<TenjinAnalytics> tenjinProvider,
      Provider<SharedPrefHelper> helperProvider) {
    return new TenjinPurchaseTrackerFactory(tenjinProvider, helperProvider);
  }

  /**
   * Builds directly from ready instances without touching any provider.
   */
  public static TenjinPurchaseTracker newInstance(TenjinAnalytics tenjin,
      SharedPrefHelper helper) {
    return new TenjinPurchaseTracker(tenjin, helper);
  }
}
