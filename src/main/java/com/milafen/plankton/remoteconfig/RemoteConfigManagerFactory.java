/*
 * Dagger factory for RemoteConfigManager, which needs no dependencies. create() returns a single
 * shared factory from a nested holder class loaded on first access. get(), getService() and
 * newService() each construct a new manager.
 */
package com.milafen.plankton.remoteconfig;

import dagger.internal.Factory;

public final class RemoteConfigManagerFactory implements Factory {
  @Override
  public Object get() {
    return newService();
  }

  public RemoteConfigManager getService() {
    return new RemoteConfigManager();
  }

  public static RemoteConfigManagerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static RemoteConfigManager newService() {
    return new RemoteConfigManager();
  }

  public static final class InstanceHolder {
    public static final RemoteConfigManagerFactory INSTANCE = new RemoteConfigManagerFactory();
  }
}
