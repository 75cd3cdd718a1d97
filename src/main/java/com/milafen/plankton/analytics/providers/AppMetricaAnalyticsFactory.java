/*
 * Dagger factory for AppMetricaAnalytics, built from an Android Context, a RuntimeInfoManager and
 * an AnalyticsHelper. get() resolves all three providers eagerly, in the order context, manager,
 * helper, and hands them to newInstance, which calls the constructor directly.
 */
package com.milafen.plankton.analytics.providers;

import android.content.Context;

import com.milafen.plankton.analytics.AnalyticsHelper;
import com.milafen.plankton.internal.manager.RuntimeInfoManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppMetricaAnalyticsFactory implements Factory<AppMetricaAnalytics> {
  public final Provider<Context> contextProvider;

  public final Provider<RuntimeInfoManager> managerProvider;

  public final Provider<AnalyticsHelper> sessionProvider;

  public AppMetricaAnalyticsFactory(Provider<Context> contextProvider,
      Provider<RuntimeInfoManager> managerProvider, Provider<AnalyticsHelper> sessionProvider) {
    this.contextProvider = contextProvider;
    this.managerProvider = managerProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public AppMetricaAnalytics get() {
    // Each get() constructs a new AppMetricaAnalytics. No dependency here is wrapped in a Lazy, so
    // building one forces the manager and helper to be obtained first.
    return newInstance(contextProvider.get(), managerProvider.get(), sessionProvider.get());
  }

  public static AppMetricaAnalyticsFactory create(Provider<Context> contextProvider,
      Provider<RuntimeInfoManager> managerProvider,
      Provider<AnalyticsHelper> sessionProvider) {
    return new AppMetricaAnalyticsFactory(contextProvider, managerProvider, sessionProvider);
  }

  public static AppMetricaAnalytics newInstance(Context context, RuntimeInfoManager manager,
      AnalyticsHelper sessionConfig) {
    return new AppMetricaAnalytics(context, manager, sessionConfig);
  }
}
