/*
 * Builds RuntimeInfoManager from a Context and three helpers (DeviceInfoHelper, SharedPrefHelper
 * and ConfigHelper), each from its own provider. get() resolves them and forwards them to
 * newInstance, which calls the constructor. DeviceInfoHelper also takes a SharedPrefHelper, so the
 * store given here and the one inside DeviceInfoHelper are the same object only if the
 * SharedPrefHelper provider returns a shared instance.
 */
package com.milafen.plankton.internal.manager;

import android.content.Context;

import com.milafen.plankton.internal.helper.ConfigHelper;
import com.milafen.plankton.internal.helper.DeviceInfoHelper;
import com.milafen.plankton.internal.helper.SharedPrefHelper;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RuntimeInfoManagerFactory implements Factory<RuntimeInfoManager> {
    public final Provider<Context> contextProvider;

    public final Provider<DeviceInfoHelper> contextSettingsProvider;

    public final Provider<SharedPrefHelper> preferencesStoreProvider;

    public final Provider<ConfigHelper> contextHelperProvider;

    public RuntimeInfoManagerFactory(Provider<Context> contextProvider,
                                Provider<DeviceInfoHelper> contextSettingsProvider,
                                Provider<SharedPrefHelper> preferencesStoreProvider,
                                Provider<ConfigHelper> contextHelperProvider) {
        this.contextProvider = contextProvider;
        this.contextSettingsProvider = contextSettingsProvider;
        this.preferencesStoreProvider = preferencesStoreProvider;
        this.contextHelperProvider = contextHelperProvider;
    }

    @Override
    public RuntimeInfoManager get() {
        // Evaluation order is Context, DeviceInfoHelper, SharedPrefHelper, ConfigHelper; if the
        // store provider is a SharedPrefHelperFactory, resolving DeviceInfoHelper has already
        // built one SharedPrefHelper before a second is built for this argument.
        return newInstance(contextProvider.get(), contextSettingsProvider.get(), preferencesStoreProvider.get(), contextHelperProvider.get());
    }

    public static RuntimeInfoManagerFactory create(Provider<Context> contextProvider,
                                              Provider<DeviceInfoHelper> contextSettingsProvider,
                                              Provider<SharedPrefHelper> preferencesStoreProvider,
                                              Provider<ConfigHelper> contextHelperProvider) {
        return new RuntimeInfoManagerFactory(contextProvider, contextSettingsProvider, preferencesStoreProvider, contextHelperProvider);
    }

    public static RuntimeInfoManager newInstance(Context context,
                                                 DeviceInfoHelper contextSettings,
                                                 SharedPrefHelper preferencesStore,
                                                 ConfigHelper contextHelper) {
        return new RuntimeInfoManager(context, contextSettings, preferencesStore, contextHelper);
    }
}
