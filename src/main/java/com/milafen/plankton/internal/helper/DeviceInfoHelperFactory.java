/*
 * Builds DeviceInfoHelper from two inputs, a Context and a SharedPrefHelper store, and routes
 * get() through newInstance so that construction happens in one static method.
 */
package com.milafen.plankton.internal.helper;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Produces DeviceInfoHelper. No caching: every get() asks both
 * providers again and returns a new helper.
 */
public final class DeviceInfoHelperFactory implements Factory<DeviceInfoHelper> {
    public final Provider<Context> contextProvider;

    public final Provider<SharedPrefHelper> preferencesStoreProvider;

    public DeviceInfoHelperFactory(Provider<Context> contextProvider, Provider<SharedPrefHelper> preferencesStoreProvider) {
        this.contextProvider = contextProvider;
        this.preferencesStoreProvider = preferencesStoreProvider;
    }

    @Override
    public DeviceInfoHelper get() {
        // Java evaluates arguments left to right, so the Context provider is asked before the
        // preferences provider; whether repeated calls see the same objects depends on how each
        // provider is bound.
        return newInstance(contextProvider.get(), preferencesStoreProvider.get());
    }

    public static DeviceInfoHelperFactory create(Provider<Context> contextProvider, Provider<SharedPrefHelper> preferencesStoreProvider) {
        return new DeviceInfoHelperFactory(contextProvider, preferencesStoreProvider);
    }

    public static DeviceInfoHelper newInstance(Context context, SharedPrefHelper preferencesStore) {
        return new DeviceInfoHelper(context, preferencesStore);
    }
}
