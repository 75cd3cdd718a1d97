/*
 * Dagger factory for PlanktonRateApp. It keeps the Context provider, and on each get() it fetches
 * a Context and builds a new PlanktonRateApp through newInstance. Callers that already hold a
 * Context can call newInstance directly.
 */
package com.milafen.plankton.rateapp;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RateAppFactory implements Factory<PlanktonRateApp> {
  public final Provider<Context> contextProvider;

  public RateAppFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PlanktonRateApp get() {
    return newInstance(contextProvider.get());
  }

  public static RateAppFactory create(Provider<Context> contextProvider) {
    return new RateAppFactory(contextProvider);
  }

  public static PlanktonRateApp newInstance(Context context) {
    return new PlanktonRateApp(context);
  }
}
