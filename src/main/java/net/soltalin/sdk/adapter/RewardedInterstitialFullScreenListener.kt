/*
 * Forwards full-screen events of a loaded rewarded interstitial to the owner's adCallback and logs
 * them; RewardedInterstitialLoadListener attaches it after a successful load.
 */
package net.soltalin.sdk.adapter

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class RewardedInterstitialFullScreenListener(private val owner: SoltaLinRewardedInterstitialAd) : FullScreenContentCallback() {
    override fun onAdClicked() {
        SoltaLinAdapter.logDebug("[RewardedInterstitial] Click recorded")
        owner.adCallback?.reportAdClicked()
    }
    override fun onAdDismissedFullScreenContent() {
        SoltaLinAdapter.logDebug("[RewardedInterstitial] Ad dismissed")
        owner.adCallback?.onAdClosed()
    }
    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        SoltaLinAdapter.logDebug("[RewardedInterstitial] Failed to show: ${error.message}")
        owner.adCallback?.onAdFailedToShow(error)
    }
    /**
     * onAdImpression is not overridden, so showing the ad reports impression, opened and video
     * start together, in that order.
     */
    override fun onAdShowedFullScreenContent() {
        SoltaLinAdapter.logDebug("[RewardedInterstitial] Ad shown")
        owner.adCallback?.reportAdImpression()
        owner.adCallback?.onAdOpened()
        owner.adCallback?.onVideoStart()
    }
}
