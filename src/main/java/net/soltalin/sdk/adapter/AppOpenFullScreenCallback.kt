/*
 * Receives the Google app open ad's full screen events, logs each one and forwards it to the
 * owner's adCallback. adCallback is read at each event, so while it is still null the event is
 * only logged.
 */
package net.soltalin.sdk.adapter

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.logDebug

/**
 * Bridges the app open ad's full screen events to the corresponding
 * mediation callback methods of the wrapped [SoltaLinAppOpenAd].
 */
internal class AppOpenFullScreenCallback(private val owner: SoltaLinAppOpenAd) : FullScreenContentCallback() {

    override fun onAdShowedFullScreenContent() {
        logDebug("[AppOpen] Ad opened")
        owner.adCallback?.onAdOpened()
    }

    override fun onAdDismissedFullScreenContent() {
        logDebug("[AppOpen] Ad closed")
        owner.adCallback?.onAdClosed()
    }

    /**
     * The show failure is passed on as the Google AdError itself. Load failures, by contrast, are
     * rewrapped under the adapter's error domain.
     */
    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        logDebug("[AppOpen] Failed to show: ${error.message}")
        owner.adCallback?.onAdFailedToShow(error)
    }

    override fun onAdClicked() {
        logDebug("[AppOpen] Click recorded")
        owner.adCallback?.reportAdClicked()
    }

    override fun onAdImpression() {
        logDebug("[AppOpen] Impression recorded")
        owner.adCallback?.reportAdImpression()
    }
}
