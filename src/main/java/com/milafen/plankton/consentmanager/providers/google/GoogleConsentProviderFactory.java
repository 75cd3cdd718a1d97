/*
 * Dagger factory that builds a new GoogleConsentManager from the provided Context on every get().
 * Its product type is the one ConsentManagerFactory wraps in a lazy, so repeated gets there do not
 * create repeated managers.
 */
package com.milafen.plankton.consentmanager.providers.google;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class GoogleConsentProviderFactory implements Factory<GoogleConsentManager> {
  public final Provider<Context> contextProvider;

  public GoogleConsentProviderFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GoogleConsentManager get() {
    return newInstance(contextProvider.get());
  }

  public static GoogleConsentProviderFactory create(Provider<Context> contextProvider) {
    return new GoogleConsentProviderFactory(contextProvider);
  }

  public static GoogleConsentManager newInstance(Context context) {
    return new GoogleConsentManager(context);
  }
}
