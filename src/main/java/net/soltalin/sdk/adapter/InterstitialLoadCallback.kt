/*
 * Receives the Google interstitial load result for the owner. On success it stores the ad, gets
 * adCallback from mediationCallback.onSuccess and attaches the full screen callbacks. On failure
 * it reports a rewrapped AdError to mediationCallback.
 */
package net.soltalin.sdk.adapter

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.ERROR_CODE_AD_LOAD_FAILED
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.ERROR_DOMAIN
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.logDebug

/**
 * Forwards the load result of the Google [InterstitialAd] to the mediation callback
 * of the wrapped [SoltaLinInterstitialAd].
 */
internal class InterstitialLoadCallback(
    private val owner: SoltaLinInterstitialAd
) : InterstitialAdLoadCallback() {

    override fun onAdLoaded(ad: InterstitialAd) {
        logDebug("[Interstitial] Ad loaded successfully")
        owner.interstitialAd = ad
        // adCallback must be set before any full screen event arrives, since
        // InterstitialFullScreenCallback drops events while it is null.
        owner.adCallback = owner.mediationCallback.onSuccess(owner)
        owner.setupFullScreenCallbacks(ad)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        logDebug("[Interstitial] Ad failed to load: ${error.message}")
        // The Google code is replaced by ERROR_CODE_AD_LOAD_FAILED under ERROR_DOMAIN; only the
        // message is kept.
        owner.mediationCallback.onFailure(
            AdError(
                ERROR_CODE_AD_LOAD_FAILED,
                error.message,
                ERROR_DOMAIN
            )
        )
    }
}
