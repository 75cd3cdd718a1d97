/*
 * Dagger factory that builds an AnalyticsHelper from a RuntimeInfoManager. get() resolves the
 * manager from its provider at call time and passes it to newInstance, so each get() call
 * constructs a new helper.
 */
package com.milafen.plankton.analytics;

import com.milafen.plankton.internal.manager.RuntimeInfoManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AnalyticsHelperFactory implements Factory<AnalyticsHelper> {
  public final Provider<RuntimeInfoManager> managerProvider;

  public AnalyticsHelperFactory(Provider<RuntimeInfoManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public AnalyticsHelper get() {
    return newInstance(managerProvider.get());
  }

  public static AnalyticsHelperFactory create(Provider<RuntimeInfoManager> managerProvider) {
    return new AnalyticsHelperFactory(managerProvider);
  }

  public static AnalyticsHelper newInstance(RuntimeInfoManager manager) {
    return new AnalyticsHelper(manager);
  }
}
