/*
 * Receives the outcome of RewardedInterstitialAd.load. A failure is rewrapped with the adapter's
 * load-failed code and error domain, keeping only the message. A success stores the ad on the
 * owner, gets the mediation callback and attaches the full-screen listener.
 */
package net.soltalin.sdk.adapter

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.ERROR_CODE_AD_LOAD_FAILED
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.ERROR_DOMAIN

class RewardedInterstitialLoadListener(private val owner: SoltaLinRewardedInterstitialAd) : RewardedInterstitialAdLoadCallback() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        SoltaLinAdapter.logDebug("[RewardedInterstitial] Ad failed to load: ${error.message}")
        owner.mediationCallback.onFailure(AdError(ERROR_CODE_AD_LOAD_FAILED, error.message, ERROR_DOMAIN))
    }

    override fun onAdLoaded(ad: RewardedInterstitialAd) {
        SoltaLinAdapter.logDebug("[RewardedInterstitial] Ad loaded successfully")
        owner.rewardedInterstitialAd = ad
        // adCallback is assigned before the full-screen listener is attached, so that listener's
        // forwards reach mediation instead of hitting a null callback.
        owner.adCallback = owner.mediationCallback.onSuccess(owner)
        ad.setFullScreenContentCallback(RewardedInterstitialFullScreenListener(owner))
    }
}
