// Stand-in for the Unity LevelPlay SDK's LevelPlayRewardedAd: rewards before it closes.
package com.unity3d.mediation.rewarded;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.StandInLevelPlayAd;

public class LevelPlayRewardedAd extends StandInLevelPlayAd {
    private LevelPlayRewardedAdListener listener;

    public LevelPlayRewardedAd(String adUnitId) { super(adUnitId, "rewarded_video"); }

    public void setListener(LevelPlayRewardedAdListener listener) { this.listener = listener; }

    @Override protected void onLoaded(LevelPlayAdInfo info) { if (listener != null) listener.onAdLoaded(info); }
    @Override protected void onLoadFailed(LevelPlayAdError error) { if (listener != null) listener.onAdLoadFailed(error); }

    @Override protected void onShown(LevelPlayAdInfo info) {
        if (listener == null) return;
        listener.onAdDisplayed(info);
        // The reward here is always one unit named reward; LevelPlay reports the reward configured
        // for the ad.
        listener.onAdRewarded(new LevelPlayReward("reward", 1), info);
    }

    @Override protected void onClosed(LevelPlayAdInfo info) { if (listener != null) listener.onAdClosed(info); }
}
