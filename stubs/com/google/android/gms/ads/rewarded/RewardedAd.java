// Stand-in for GMA's RewardedAd: loads and shows at once, then rewards.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInFullScreenAd;

public class RewardedAd extends StandInFullScreenAd {
    private ServerSideVerificationOptions serverSideVerificationOptions;

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        deliver(adUnitId, callback, new RewardedAd());
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) { serverSideVerificationOptions = options; }
    public ServerSideVerificationOptions getServerSideVerificationOptions() { return serverSideVerificationOptions; }

    /**
     * Unlike GMA, shows nothing and grants a fixed reward (1, "reward") before dismissal, all at
     * once.
     */
    public void show(Activity activity, OnUserEarnedRewardListener listener) { present(listener); }
}
