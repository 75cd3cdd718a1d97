/*
 * Adapts a Context provider into ConfigHelper objects: get() pulls a Context and passes it to
 * newInstance, the only place here that calls the ConfigHelper constructor, so the provider path
 * and direct static calls build helpers the same way.
 */
package com.milafen.plankton.internal.helper;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Dagger factory for ConfigHelper; each get() builds a fresh
 * ConfigHelper from the current Context.
 */
public final class ConfigHelperFactory implements Factory<ConfigHelper> {
    public final Provider<Context> contextProvider;

    public ConfigHelperFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public ConfigHelper get() {
        return newInstance(contextProvider.get());
    }

    public static ConfigHelperFactory create(Provider<Context> contextProvider) {
        return new ConfigHelperFactory(contextProvider);
    }

    /**
     * Usable without a provider when a Context is already at hand.
     */
    public static ConfigHelper newInstance(Context context) {
        return new ConfigHelper(context);
    }
}
