// Stand-in for GMA's InterstitialAd: loads and shows at once.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInFullScreenAd;

public class InterstitialAd extends StandInFullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        deliver(adUnitId, callback, new InterstitialAd());
    }

    /**
     * Unlike GMA, shows nothing; callbacks run straight through dismissal.
     */
    public void show(Activity activity) { present(null); }
}
