package com.milafen.plankton.internal.helper;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Dagger factory whose type is ConfigHelper despite the class name; each get() builds a fresh
 * ConfigHelper from the current Context.
 */
public final class ContextHelperFactory implements Factory<ConfigHelper> {
    public final Provider<Context> contextProvider;

    public ContextHelperFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public ConfigHelper get() {
        // Resolves the Context lazily, on every call, not once at construction.
        return newInstance(contextProvider.get());
    }

    public static ContextHelperFactory create(Provider<Context> contextProvider) {
        return new ContextHelperFactory(contextProvider);
    }

    public static ConfigHelper newInstance(Context context) {
        return new ConfigHelper(context);
    }
}
