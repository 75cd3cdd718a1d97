/*
 * Stores a PlanktonCoreManager into a PlanktonInitProvider's coreManager field. It works either
 * through a MembersInjector built with create, or directly through the static injectCoreManager.
 */
package com.milafen.plankton.internal;

import com.milafen.plankton.internal.manager.PlanktonCoreManager;
import dagger.MembersInjector;
import dagger.internal.Provider;

public final class PlanktonInitProviderMembersInjector implements MembersInjector<PlanktonInitProvider> {
  public final Provider<PlanktonCoreManager> coreManagerProvider;

  public PlanktonInitProviderMembersInjector(Provider<PlanktonCoreManager> coreManagerProvider) {
    this.coreManagerProvider = coreManagerProvider;
  }

  public static MembersInjector<PlanktonInitProvider> create(
      Provider<PlanktonCoreManager> coreManagerProvider) {
    return new PlanktonInitProviderMembersInjector(coreManagerProvider);
  }

  @Override
  public void injectMembers(PlanktonInitProvider instance) {
    // The provider is asked on every call, so separate injections get the same manager only if the
    // provider is scoped.
    injectCoreManager(instance, coreManagerProvider.get());
  }

  public static void injectCoreManager(PlanktonInitProvider instance, PlanktonCoreManager coreManager) {
    instance.coreManager = coreManager;
  }
}
