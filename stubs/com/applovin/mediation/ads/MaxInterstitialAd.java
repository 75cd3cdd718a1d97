// Stand-in for the AppLovin MAX SDK's MaxInterstitialAd.
package com.applovin.mediation.ads;

import android.app.Activity;
import com.applovin.mediation.MaxAdFormat;

public class MaxInterstitialAd extends StandInMaxAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    /**
     * The activity argument is ignored here.
     */
    public void showAd(String placement, Activity activity) { showAd(placement); }
}
