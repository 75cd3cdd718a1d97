package com.milafen.plankton.ads.types;

import com.milafen.plankton.ads.AdListener;
import com.milafen.plankton.ads.data.AdType;

/**
 * Common contract for every ad format; each subtype interface supplies getAdType() itself.
 */
public interface Ad {
    AdType getAdType();

    /**
     * The listener set here is returned unchanged by getRequest().
     */
    void setRequest(AdListener request);
    void setAdUnitId(String adUnitId);

    void show();
    boolean isLoaded();
    void destroy();

    AdListener getRequest();
    String getAdUnitId();
}
