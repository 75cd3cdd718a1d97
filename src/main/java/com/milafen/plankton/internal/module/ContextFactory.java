package com.milafen.plankton.internal.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Raw Factory exposing the module's stored Context; get() and provide() return the same value.
 */
public final class ContextFactory implements Factory {
    public final AppModule module;

    public ContextFactory(AppModule module) {
        this.module = module;
    }

    public Context provide() {
        return provideContext(module);
    }

    @Override
    public Object get() {
        return provideContext(module);
    }

    public static ContextFactory create(AppModule module) {
        return new ContextFactory(module);
    }

    public static Context provideContext(AppModule instance) {
        // Reads the module's context and fails fast with an exception if the module holds a
        // null context.
        return Preconditions.checkNotNullFromProvides(instance.provideContext());
    }
}
