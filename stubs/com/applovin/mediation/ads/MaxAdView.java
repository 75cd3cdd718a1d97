// Stand-in for the AppLovin MAX SDK's MaxAdView: a banner view that loads at once and then reports its revenue.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends FrameLayout {
    private final StandInMaxAd ad;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        ad = new StandInMaxAd(adUnitId, MaxAdFormat.BANNER) {};
    }

    public void setListener(MaxAdViewAdListener listener) { ad.setListener(listener); }
    public void setRevenueListener(MaxAdRevenueListener listener) { ad.setRevenueListener(listener); }
    /**
     * Extra parameters are dropped here; MAX passes them on.
     */
    public void setExtraParameter(String key, String value) {}
    public void loadAd() { ad.loadAd(); }

    public void destroy() { ad.destroy(); }
}
