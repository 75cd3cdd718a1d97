package com.milafen.plankton.ads.providers.tapsellplus;

import dagger.internal.Factory;

/**
 * Raw Factory type: get() returns Object, so callers must cast to TapsellPlusProvider.
 */
public final class TapsellPlusAdFactory implements Factory {
    public TapsellPlusAdFactory() {
    }

    public static TapsellPlusAdFactory getInstance() {
        // The holder class is initialized lazily, on first access, by the JVM.
        return TapsellPlusAdFactory.TapsellPlusAdHolder.INSTANCE;
    }

    /**
     * Unlike the other factories, create() returns the product rather than a factory.
     */
    public static TapsellPlusProvider create() {
        return new TapsellPlusProvider();
    }

    public final TapsellPlusProvider newAd() {
        return new TapsellPlusProvider();
    }

    public static final class TapsellPlusAdHolder {
        public static final TapsellPlusAdFactory INSTANCE;

        static {
            INSTANCE = new TapsellPlusAdFactory();
        }
    }

    @Override
    public Object get() {
        // Each call yields a new provider; the factory itself is shared.
        return this.newAd();
    }
}
