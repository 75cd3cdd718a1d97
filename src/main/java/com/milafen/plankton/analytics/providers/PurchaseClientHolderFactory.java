package com.milafen.plankton.analytics.providers;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds the PurchaseClientHolder from a Context. AppsFlyerAnalyticsFactory wraps it in a Lazy, so
 * it is constructed only when AppsFlyerAnalytics first asks for it.
 */
public final class PurchaseClientHolderFactory implements Factory<AppsFlyerAnalytics.PurchaseClientHolder> {
  public final Provider<Context> contextProvider;

  public PurchaseClientHolderFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AppsFlyerAnalytics.PurchaseClientHolder get() {
    // The Context is fetched on every call and a new holder is built each time; any sharing comes
    // from outside this factory.
    return newInstance(contextProvider.get());
  }

  public static PurchaseClientHolderFactory create(Provider<Context> contextProvider) {
    return new PurchaseClientHolderFactory(contextProvider);
  }

  /**
   * The holder is a nested class of AppsFlyerAnalytics, built directly from the Context.
   */
  public static AppsFlyerAnalytics.PurchaseClientHolder newInstance(Context context) {
    return new AppsFlyerAnalytics.PurchaseClientHolder(context);
  }
}
