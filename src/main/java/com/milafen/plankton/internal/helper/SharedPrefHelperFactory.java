/*
 * Wraps a SharedPreferences provider so that each get() yields a new SharedPrefHelper around
 * whatever the provider returns; newInstance() lets a caller that already holds the preferences
 * skip the provider.
 */
package com.milafen.plankton.internal.helper;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SharedPrefHelperFactory implements Factory<SharedPrefHelper> {
    public final Provider<SharedPreferences> preferencesProvider;

    public SharedPrefHelperFactory(Provider<SharedPreferences> preferencesProvider) {
        this.preferencesProvider = preferencesProvider;
    }

    @Override
    public SharedPrefHelper get() {
        return newInstance(preferencesProvider.get());
    }

    public static SharedPrefHelperFactory create(Provider<SharedPreferences> preferencesProvider) {
        return new SharedPrefHelperFactory(preferencesProvider);
    }

    public static SharedPrefHelper newInstance(SharedPreferences preferences) {
        return new SharedPrefHelper(preferences);
    }
}
