// Stand-in helper shared by the LevelPlay ad stand-ins (not a LevelPlay class): loads and shows at once, on the main thread.
package com.unity3d.mediation;

import android.app.Activity;

public abstract class StandInLevelPlayAd {
    private final String adUnitId;
    private final String adFormat;
    private boolean ready;

    protected StandInLevelPlayAd(String adUnitId, String adFormat) {
        this.adUnitId = adUnitId;
        this.adFormat = adFormat;
    }

    public boolean isAdReady() { return ready; }

    protected abstract void onLoaded(LevelPlayAdInfo info);
    protected abstract void onLoadFailed(LevelPlayAdError error);
    /** Shown, then (for rewarded) the reward, then closed. */
    protected abstract void onShown(LevelPlayAdInfo info);
    protected abstract void onClosed(LevelPlayAdInfo info);

    public void loadAd() {
        LevelPlay.MAIN.post(() -> {
            if (LevelPlay.failingAdUnitIds.contains(adUnitId)) {
                ready = false;
                onLoadFailed(new LevelPlayAdError(509, "No ads to show"));
            } else {
                ready = true;
                onLoaded(new LevelPlayAdInfo(adUnitId));
            }
        });
    }

    public void showAd(Activity activity, String placementName) {
        LevelPlay.MAIN.post(() -> {
            // Shows even when no ad is loaded; LevelPlay reports a display failure instead.
            LevelPlayAdInfo info = new LevelPlayAdInfo(adUnitId);
            ready = false;
            onShown(info);
            LevelPlay.reportImpression(adUnitId, adFormat, placementName);
            onClosed(info);
        });
    }
}
