/*
 * Dagger factory that builds a new PlanktonConsentManager around a lazily resolved
 * GoogleConsentManager. Each get() or createManager() wraps the provider in a fresh DoubleCheck
 * lazy. The Google manager is created only when the consent manager first asks for it, and that
 * consent manager then reuses it. Separate consent managers each hold their own lazy.
 */
package com.milafen.plankton.consentmanager;

import com.milafen.plankton.consentmanager.providers.google.GoogleConsentManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ConsentManagerFactory implements Factory<PlanktonConsentManager> {
  public final Provider<GoogleConsentManager> googleProvider;

  public ConsentManagerFactory(Provider<GoogleConsentManager> googleProvider) {
    this.googleProvider = googleProvider;
  }

  @Override
  public PlanktonConsentManager get() {
    return newInstance(DoubleCheck.lazy(googleProvider));
  }

  public PlanktonConsentManager createManager() {
    Lazy<GoogleConsentManager> lazy = DoubleCheck.lazy(googleProvider);
    return new PlanktonConsentManager(lazy);
  }

  public static ConsentManagerFactory create(Provider<GoogleConsentManager> googleProvider) {
    return new ConsentManagerFactory(googleProvider);
  }

  public static PlanktonConsentManager newInstance(Lazy<GoogleConsentManager> google) {
    return new PlanktonConsentManager(google);
  }
}
