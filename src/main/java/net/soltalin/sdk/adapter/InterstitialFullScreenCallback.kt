/*
 * Receives the Google interstitial's full screen events, logs each one and forwards it to the
 * owner's adCallback. adCallback is read per event, so while it is null the event is only logged.
 */
package net.soltalin.sdk.adapter

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.logDebug

/**
 * Bridges the interstitial ad's full screen events to the corresponding
 * mediation callback methods of the wrapped [SoltaLinInterstitialAd].
 */
internal class InterstitialFullScreenCallback(private val owner: SoltaLinInterstitialAd) :
    FullScreenContentCallback() {

    override fun onAdShowedFullScreenContent() {
        logDebug("[Interstitial] Ad opened")
        owner.adCallback?.onAdOpened()
    }

    override fun onAdDismissedFullScreenContent() {
        logDebug("[Interstitial] Ad closed")
        owner.adCallback?.onAdClosed()
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        logDebug("[Interstitial] Failed to show: ${error.message}")
        // The show failure is forwarded as the Google AdError itself, with no rewrapping under the
        // adapter's error domain.
        owner.adCallback?.onAdFailedToShow(error)
    }

    override fun onAdClicked() {
        logDebug("[Interstitial] Click recorded")
        owner.adCallback?.reportAdClicked()
    }

    override fun onAdImpression() {
        logDebug("[Interstitial] Impression recorded")
        owner.adCallback?.reportAdImpression()
    }
}
