/*
 * Builds SecurityVerifier instances for Dagger. The four providers are stored at construction, and
 * each get() resolves the Context, TimeManager and RuntimeInfoManager at once but wraps the
 * NetworkManager provider in a lazy handle. Construction itself lives in the static newInstance,
 * so code that already holds the dependencies can build a verifier without a factory object.
 */
package com.milafen.plankton.internal.security;

import android.content.Context;

import com.milafen.plankton.internal.manager.NetworkManager;
import com.milafen.plankton.internal.manager.RuntimeInfoManager;
import com.milafen.plankton.internal.manager.TimeManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SecurityServiceFactory implements Factory<SecurityVerifier> {
  public final Provider<Context> contextProvider;

  public final Provider<NetworkManager> managerProvider;

  public final Provider<TimeManager> configProvider;

  public final Provider<RuntimeInfoManager> helperProvider;

  public SecurityServiceFactory(Provider<Context> contextProvider,
      Provider<NetworkManager> managerProvider, Provider<TimeManager> configProvider,
      Provider<RuntimeInfoManager> helperProvider) {
    this.contextProvider = contextProvider;
    this.managerProvider = managerProvider;
    this.configProvider = configProvider;
    this.helperProvider = helperProvider;
  }

  @Override
  public SecurityVerifier get() {
    // DoubleCheck.lazy defers the NetworkManager lookup until the verifier first asks for it, then
    // returns that same instance on later calls. The other three providers are queried here on
    // every get().
    return newInstance(contextProvider.get(), DoubleCheck.lazy(managerProvider), configProvider.get(), helperProvider.get());
  }

  public static SecurityServiceFactory create(Provider<Context> contextProvider,
      Provider<NetworkManager> managerProvider, Provider<TimeManager> configProvider,
      Provider<RuntimeInfoManager> helperProvider) {
    return new SecurityServiceFactory(contextProvider, managerProvider, configProvider, helperProvider);
  }

  public static SecurityVerifier newInstance(Context context,
      Lazy<NetworkManager> managerProvider, TimeManager configProvider,
      RuntimeInfoManager helperProvider) {
    return new SecurityVerifier(context, managerProvider, configProvider, helperProvider);
  }
}
