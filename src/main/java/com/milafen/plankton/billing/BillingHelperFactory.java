/*
 * Supplies BillingHelper instances to Dagger by pulling a PlanktonAnalytics, a SharedPrefHelper
 * and a RuntimeInfoManager from their providers on every get() and passing them to the constructor
 * through newInstance. create() and the constructor only store the providers, so nothing is
 * resolved until get() runs. The argument order matters: create, the constructor and newInstance
 * all take analytics, then preferences, then runtime info.
 */
package com.milafen.plankton.billing;

import com.milafen.plankton.analytics.PlanktonAnalytics;
import com.milafen.plankton.internal.helper.SharedPrefHelper;
import com.milafen.plankton.internal.manager.RuntimeInfoManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Dagger factory producing BillingHelper; each get() makes a new BillingHelper.
 */
public final class BillingHelperFactory implements Factory<BillingHelper> {
  public final Provider<PlanktonAnalytics> sessionProvider;
  public final Provider<SharedPrefHelper> helperProvider;
  public final Provider<RuntimeInfoManager> managerProvider;

  public BillingHelperFactory(Provider<PlanktonAnalytics> sessionProvider,
      Provider<SharedPrefHelper> helperProvider, Provider<RuntimeInfoManager> managerProvider) {
    this.sessionProvider = sessionProvider;
    this.helperProvider = helperProvider;
    this.managerProvider = managerProvider;
  }

  @Override
  public BillingHelper get() {
    // Java evaluates the arguments left to right, so the providers are resolved analytics first,
    // then preferences, then runtime info.
    return newInstance(sessionProvider.get(), helperProvider.get(), managerProvider.get());
  }

  public static BillingHelperFactory create(Provider<PlanktonAnalytics> sessionProvider,
      Provider<SharedPrefHelper> helperProvider, Provider<RuntimeInfoManager> managerProvider) {
    return new BillingHelperFactory(sessionProvider, helperProvider, managerProvider);
  }

  public static BillingHelper newInstance(PlanktonAnalytics session,
      SharedPrefHelper sharedPrefHelper, RuntimeInfoManager runtimeInfoManager) {
    return new BillingHelper(session, sharedPrefHelper, runtimeInfoManager);
  }
}
