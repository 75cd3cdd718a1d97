/*
 * Turns a Google banner view's events into mediation calls on the owner. A load success hands the
 * owner to mediationCallback.onSuccess and keeps the returned adCallback. A load failure is
 * rewrapped under the adapter's error domain. Open, close, click and impression events are
 * forwarded to adCallback.
 */
package net.soltalin.sdk.adapter

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.ERROR_CODE_AD_LOAD_FAILED
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.ERROR_DOMAIN
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.logDebug

/**
 * Forwards Google banner events to SoltaLinBannerAd's mediation callback. adCallback stays null
 * until onAdLoaded, so events before that are only logged.
 */
internal class BannerAdListener(private val owner: SoltaLinBannerAd) : AdListener() {
    override fun onAdLoaded() {
        logDebug("[Banner] Ad loaded successfully")
        // adCallback is assigned here, so opens, closes, clicks and impressions that arrive later
        // reach the mediation layer's callback for this banner.
        owner.adCallback = owner.mediationCallback.onSuccess(owner)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        logDebug("[Banner] Ad failed to load: ${error.message}")
        // Only the Google message survives; its code becomes ERROR_CODE_AD_LOAD_FAILED.
        owner.mediationCallback.onFailure(
            AdError(
                ERROR_CODE_AD_LOAD_FAILED,
                error.message,
                ERROR_DOMAIN
            )
        )
    }

    override fun onAdOpened() {
        logDebug("[Banner] Ad opened")
        owner.adCallback?.onAdOpened()
    }

    override fun onAdClosed() {
        logDebug("[Banner] Ad closed")
        owner.adCallback?.onAdClosed()
    }

    override fun onAdClicked() {
        logDebug("[Banner] Click recorded")
        owner.adCallback?.reportAdClicked()
    }

    override fun onAdImpression() {
        logDebug("[Banner] Impression recorded")
        owner.adCallback?.reportAdImpression()
    }
}
