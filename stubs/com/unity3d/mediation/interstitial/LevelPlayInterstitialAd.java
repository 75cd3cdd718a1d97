// Stand-in for the Unity LevelPlay SDK's LevelPlayInterstitialAd.
package com.unity3d.mediation.interstitial;

import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.StandInLevelPlayAd;

public class LevelPlayInterstitialAd extends StandInLevelPlayAd {
    private LevelPlayInterstitialAdListener listener;

    public LevelPlayInterstitialAd(String adUnitId) { super(adUnitId, "interstitial"); }

    public void setListener(LevelPlayInterstitialAdListener listener) { this.listener = listener; }

    @Override protected void onLoaded(LevelPlayAdInfo info) { if (listener != null) listener.onAdLoaded(info); }
    @Override protected void onLoadFailed(LevelPlayAdError error) { if (listener != null) listener.onAdLoadFailed(error); }
    @Override protected void onShown(LevelPlayAdInfo info) { if (listener != null) listener.onAdDisplayed(info); }
    @Override protected void onClosed(LevelPlayAdInfo info) { if (listener != null) listener.onAdClosed(info); }
}
