package com.milafen.plankton.ads.types;

import com.milafen.plankton.ads.AdListener;
import com.milafen.plankton.ads.data.AdType;

/**
 * Common contract for every ad format; each subtype interface supplies getAdType() itself.
 */
public interface Ad {
    AdType getAdType();

    /**
     * The listener set here is returned unchanged by getListener().
     */
    void setListener(AdListener listener);
    void show(String placement);

    void destroy();
    boolean isAvailable();
    void load();

    AdListener getListener();
    String getProviderName();
}
