/*
 * Factory for TapsellPlusProvider that needs no dependencies. get(), newProvider() and the static
 * create() each construct a new provider, while getInstance() returns one shared factory.
 */
package com.milafen.plankton.ads.providers.tapsellplus;

import dagger.internal.Factory;

public final class TapsellPlusProviderFactory implements Factory {
    public TapsellPlusProviderFactory() {
    }

    public static TapsellPlusProviderFactory getInstance() {
        return TapsellPlusProviderFactory.InstanceHolder.INSTANCE;
    }

    public static TapsellPlusProvider create() {
        return new TapsellPlusProvider();
    }

    public final TapsellPlusProvider newProvider() {
        return new TapsellPlusProvider();
    }

    /**
     * The JVM initializes this holder class on first access, so INSTANCE is built lazily and
     * exactly once.
     */
    public static final class InstanceHolder {
        public static final TapsellPlusProviderFactory INSTANCE;

        static {
            INSTANCE = new TapsellPlusProviderFactory();
        }
    }

    @Override
    public Object get() {
        return this.newProvider();
    }
}
