/*
 * Forwards a shown rewarded ad's full-screen events to the owner's mediation callback and logs
 * each one. Every forward is a null-checked call on adCallback, so while adCallback is null an
 * event is only logged.
 */
package net.soltalin.sdk.adapter

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

class RewardedFullScreenListener(private val owner: SoltaLinRewardedAd) : FullScreenContentCallback() {
    override fun onAdClicked() {
        SoltaLinAdapter.logDebug("[Rewarded] Click recorded")
        owner.adCallback?.reportAdClicked()
    }

    override fun onAdDismissedFullScreenContent() {
        SoltaLinAdapter.logDebug("[Rewarded] Ad closed")
        owner.adCallback?.onAdClosed()
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        SoltaLinAdapter.logDebug("[Rewarded] Failed to show: ${error.message}")
        // Show errors are passed on unchanged, not rewrapped into the adapter's error domain as
        // load errors are.
        owner.adCallback?.onAdFailedToShow(error)
    }

    override fun onAdImpression() {
        SoltaLinAdapter.logDebug("[Rewarded] Impression recorded")
        owner.adCallback?.reportAdImpression()
    }

    override fun onAdShowedFullScreenContent() {
        SoltaLinAdapter.logDebug("[Rewarded] Ad opened")
        owner.adCallback?.onAdOpened()
    }
}
