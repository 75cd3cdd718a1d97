/*
 * Supplies GATracker instances. get, createTracker and newTracker each construct a new one, while
 * getInstance returns one shared factory, which the holder class creates lazily on first access.
 */
package com.milafen.plankton.analytics;

import dagger.internal.Factory;

public final class GATrackerFactory implements Factory {
  @Override
  public Object get() {
    return newTracker();
  }

  public static GATrackerFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public GATracker createTracker() {
    return new GATracker();
  }

  public static GATracker newTracker() {
    return new GATracker();
  }

  public static final class InstanceHolder {
    public static final GATrackerFactory INSTANCE = new GATrackerFactory();
  }
}
