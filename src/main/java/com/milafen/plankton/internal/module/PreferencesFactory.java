/*
 * Gets SharedPreferences on each get() by asking AppModule, with a Context taken from the
 * provider; the result passes through a null check, so a null from the module throws here instead
 * of reaching whoever asked.
 */
package com.milafen.plankton.internal.module;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class PreferencesFactory implements Factory<SharedPreferences> {
    public final AppModule module;

    public final Provider<Context> contextProvider;

    public PreferencesFactory(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public SharedPreferences get() {
        // The module is fixed at construction, while the Context is fetched again on each call.
        return providePreferences(module, contextProvider.get());
    }

    public static PreferencesFactory create(AppModule module, Provider<Context> contextProvider) {
        return new PreferencesFactory(module, contextProvider);
    }

    public static SharedPreferences providePreferences(AppModule instance, Context context) {
        return Preconditions.checkNotNullFromProvides(instance.provideSharedPreferences(context));
    }
}
