/*
 * Dagger factory for PlanktonPlayServices, which needs no dependencies. create() returns one
 * shared factory held in a nested class that is loaded on first use. get(), getService() and
 * newService() each build a fresh instance.
 */
package com.milafen.plankton.playservices;

import dagger.internal.Factory;

public final class GameServiceFactory implements Factory {
  @Override
  public Object get() {
    return newService();
  }

  public PlanktonPlayServices getService() {
    return new PlanktonPlayServices();
  }

  public static GameServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PlanktonPlayServices newService() {
    return new PlanktonPlayServices();
  }

  public static final class InstanceHolder {
    public static final GameServiceFactory INSTANCE = new GameServiceFactory();
  }
}
