// Stand-in helper shared by the AppLovin MAX ad stand-ins (not a MAX class): loads and shows at once, on the main thread.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

public abstract class StandInMaxAd {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private final MaxAdFormat format;
    MaxAdListener listener;
    MaxAdRevenueListener revenueListener;
    private boolean ready;

    StandInMaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdListener listener) { this.listener = listener; }
    public void setRevenueListener(MaxAdRevenueListener listener) { revenueListener = listener; }

    /** A destroyed ad keeps no listeners and can't be shown. */
    public void destroy() {
        listener = null;
        revenueListener = null;
        ready = false;
    }

    /** Reports loaded, or a no-fill error for a unit in AppLovinSdk.failingAdUnitIds. */
    public void loadAd() {
        MAIN.post(() -> {
            if (AppLovinSdk.failingAdUnitIds.contains(adUnitId)) {
                ready = false;
                if (listener != null) listener.onAdLoadFailed(adUnitId, error(204, "No Fill"));
                return;
            }
            ready = true;
            if (listener != null) listener.onAdLoaded(ad(null));
            // A banner shows as soon as it loads, so its revenue follows the load.
            if (format == MaxAdFormat.BANNER && revenueListener != null) revenueListener.onAdRevenuePaid(ad(null));
        });
    }

    public void showAd(String placement) {
        MAIN.post(() -> {
            MaxAd ad = ad(placement);
            if (!ready) {
                if (listener != null) listener.onAdDisplayFailed(ad, error(-24, "Ad not ready"));
                return;
            }
            // One show fires displayed, revenue, reward and hidden back to back, whereas MAX waits
            // for the user to close the ad before onAdHidden.
            ready = false;
            if (listener != null) listener.onAdDisplayed(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            if (listener instanceof MaxRewardedAdListener) ((MaxRewardedAdListener) listener).onUserRewarded(ad, reward());
            if (listener != null) listener.onAdHidden(ad);
        });
    }

    MaxAd ad(String placement) {
        return new MaxAd() {
            public String getAdUnitId() { return adUnitId; }
            public MaxAdFormat getFormat() { return format; }
            public String getNetworkName() { return "AppLovin"; }
            public double getRevenue() { return 0.0015; }
            public String getRevenuePrecision() { return "exact"; }
            public String getNetworkPlacement() { return "stand-in-network-placement"; }
            public String getPlacement() { return placement; }
            public String getCreativeId() { return "stand-in-creative"; }
        };
    }

    private static MaxError error(int code, String message) {
        return new MaxError() {
            public int getCode() { return code; }
            public String getMessage() { return message; }
        };
    }

    private static MaxReward reward() {
        return new MaxReward() {};
    }
}
