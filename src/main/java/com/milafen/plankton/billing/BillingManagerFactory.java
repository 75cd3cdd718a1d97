/*
 * Dagger factory that wraps a BillingInitializer in a new PlanktonBilling on each get(). Despite
 * its name, it produces PlanktonBilling.
 */
package com.milafen.plankton.billing;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BillingManagerFactory implements Factory<PlanktonBilling> {
  public final Provider<BillingInitializer> controllerProvider;

  public BillingManagerFactory(Provider<BillingInitializer> controllerProvider) {
    this.controllerProvider = controllerProvider;
  }

  @Override
  public PlanktonBilling get() {
    // The initializer provider is queried on every call, so whether instances share an initializer
    // depends on its scoping.
    return newInstance(controllerProvider.get());
  }

  public static BillingManagerFactory create(Provider<BillingInitializer> controllerProvider) {
    return new BillingManagerFactory(controllerProvider);
  }

  public static PlanktonBilling newInstance(BillingInitializer controller) {
    return new PlanktonBilling(controller);
  }
}
