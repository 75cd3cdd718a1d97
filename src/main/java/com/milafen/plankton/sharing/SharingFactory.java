package com.milafen.plankton.sharing;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Dagger factory for PlanktonSharing. It takes a fresh Context from the provider and builds a new
 * aspect on every get() call.
 */
public final class SharingFactory implements Factory<PlanktonSharing> {
  public final Provider<Context> contextProvider;

  public SharingFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PlanktonSharing get() {
    return newInstance(contextProvider.get());
  }

  public static SharingFactory create(Provider<Context> contextProvider) {
    return new SharingFactory(contextProvider);
  }

  /**
   * Static creation path for callers that already hold a Context.
   */
  public static PlanktonSharing newInstance(Context context) {
    return new PlanktonSharing(context);
  }
}
