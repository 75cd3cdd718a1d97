/*
 * Supplies TimeManager objects: provide() and get() each return a new one, while create() returns
 * the single factory kept in InstanceHolder, made when that class first loads.
 */
package com.milafen.plankton.internal.manager;

import dagger.internal.Factory;

public final class TimeManagerFactory implements Factory {
    public TimeManager provide() {
        return newInstance();
    }

    @Override
    public Object get() {
        return newInstance();
    }

    public static TimeManagerFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static TimeManager newInstance() {
        return new TimeManager();
    }

    public static final class InstanceHolder {
        public static final TimeManagerFactory INSTANCE = new TimeManagerFactory();
    }
}
