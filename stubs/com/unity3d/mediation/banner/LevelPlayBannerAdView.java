// Stand-in for the Unity LevelPlay SDK's LevelPlayBannerAdView: a banner view that loads at once, then displays.
package com.unity3d.mediation.banner;

import android.content.Context;
import android.widget.FrameLayout;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;
import com.unity3d.mediation.StandInLevelPlayAd;

public class LevelPlayBannerAdView extends FrameLayout {
    private LevelPlayBannerAdViewListener listener;
    private final StandInLevelPlayAd ad;

    public LevelPlayBannerAdView(Context context, String adUnitId) {
        super(context);
        ad = new StandInLevelPlayAd(adUnitId, "banner") {
            @Override protected void onLoaded(LevelPlayAdInfo info) {
                if (listener != null) listener.onAdLoaded(info);
                // A banner shows as soon as it loads.
                showAd(null, null);
            }
            @Override protected void onLoadFailed(LevelPlayAdError error) { if (listener != null) listener.onAdLoadFailed(error); }
            @Override protected void onShown(LevelPlayAdInfo info) { if (listener != null) listener.onAdDisplayed(info); }
            @Override protected void onClosed(LevelPlayAdInfo info) {}
        };
    }

    public void setBannerListener(LevelPlayBannerAdViewListener listener) { this.listener = listener; }
    /**
     * This stub ignores the size, whereas the LevelPlay SDK lays out the banner with the size it
     * is given.
     */
    public void setAdSize(LevelPlayAdSize adSize) {}
    public void loadAd() { ad.loadAd(); }
    public void destroy() { listener = null; }
}
