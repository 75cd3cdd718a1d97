/*
 * Dagger factory for FcmTokenProvider, which takes no dependencies. A single shared factory
 * instance lives in a holder class that is initialised on first use.
 */
package com.milafen.plankton.cloudmessaging;

import dagger.internal.Factory;

public final class FcmTokenProviderFactory implements Factory<FcmTokenProvider> {

  public static final class InstanceHolder {
    public static final FcmTokenProviderFactory INSTANCE = new FcmTokenProviderFactory();
  }

  @Override
  public FcmTokenProvider get() {
    return newInstance();
  }

  public static FcmTokenProviderFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Gives the same result as get() and newInstance(): a new provider on every call.
   */
  public FcmTokenProvider createHandler() {
    return new FcmTokenProvider();
  }

  public static FcmTokenProvider newInstance() {
    return new FcmTokenProvider();
  }
}
