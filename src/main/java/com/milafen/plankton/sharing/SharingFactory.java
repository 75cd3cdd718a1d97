package com.milafen.plankton.sharing;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Dagger factory for SharingAspect. It takes a fresh Context from the provider and builds a new
 * aspect on every get() call.
 */
public final class SharingFactory implements Factory<SharingAspect> {
  public final Provider<Context> contextProvider;

  public SharingFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharingAspect get() {
    return newInstance(contextProvider.get());
  }

  public static SharingFactory create(Provider<Context> contextProvider) {
    return new SharingFactory(contextProvider);
  }

  /**
   * Static creation path for callers that already hold a Context.
   */
  public static SharingAspect newInstance(Context context) {
    return new SharingAspect(context);
  }
}
