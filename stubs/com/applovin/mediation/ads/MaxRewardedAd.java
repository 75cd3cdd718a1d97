// Stand-in for the AppLovin MAX SDK's MaxRewardedAd: one shared instance per ad unit id.
package com.applovin.mediation.ads;

import android.app.Activity;
import com.applovin.mediation.MaxAdFormat;
import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends StandInMaxAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, MaxAdFormat.REWARDED);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    /**
     * The activity argument is ignored, and no ad appears on screen.
     */
    public void showAd(String placement, Activity activity) { showAd(placement); }
}
