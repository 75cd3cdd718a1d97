/*
 * Dagger factory that pairs a BillingHelper with a TenjinPurchaseTracker to build a new
 * BillingInitializer on each get(). Its provider types match what BillingHelperFactory and
 * TenjinPurchaseTrackerFactory produce, and its own product is what BillingManagerFactory takes.
 */
package com.milafen.plankton.billing;

import com.milafen.plankton.analytics.providers.tenjin.TenjinPurchaseTracker;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BillingInitializerFactory implements Factory<BillingInitializer> {
  public final Provider<BillingHelper> clientProvider;
  public final Provider<TenjinPurchaseTracker> tenjinProvider;

  public BillingInitializerFactory(Provider<BillingHelper> clientProvider,
      Provider<TenjinPurchaseTracker> tenjinProvider) {
    this.clientProvider = clientProvider;
    this.tenjinProvider = tenjinProvider;
  }

  @Override
  public BillingInitializer get() {
    return newInstance(clientProvider.get(), tenjinProvider.get());
  }

  public static BillingInitializerFactory create(Provider<BillingHelper> clientProvider,
      Provider<TenjinPurchaseTracker> tenjinProvider) {
    return new BillingInitializerFactory(clientProvider, tenjinProvider);
  }

  /**
   * Both arguments are passed through as given, with no null check here.
   */
  public static BillingInitializer newInstance(BillingHelper client,
      TenjinPurchaseTracker tenjinTracker) {
    return new BillingInitializer(client, tenjinTracker);
  }
}
