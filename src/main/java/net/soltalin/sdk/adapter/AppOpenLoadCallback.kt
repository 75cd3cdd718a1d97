/*
 * Receives the Google app open load result for the owner. A failure is reported to
 * mediationCallback. A success stores the ad, takes adCallback from mediationCallback.onSuccess,
 * then attaches the full screen callbacks.
 */
package net.soltalin.sdk.adapter

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.ERROR_CODE_AD_LOAD_FAILED
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.ERROR_DOMAIN
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.logDebug

/**
 * Forwards the load result of the Google [AppOpenAd] to the mediation callback of the
 * wrapped [SoltaLinAppOpenAd].
 */
internal class AppOpenLoadCallback(private val owner: SoltaLinAppOpenAd) :
    AppOpenAd.AppOpenAdLoadCallback() {

    override fun onAdFailedToLoad(error: LoadAdError) {
        logDebug("[AppOpen] Ad failed to load: ${error.message}")
        // Only the Google message is kept; the Google error code is replaced by
        // ERROR_CODE_AD_LOAD_FAILED under ERROR_DOMAIN.
        owner.mediationCallback.onFailure(
            AdError(
                ERROR_CODE_AD_LOAD_FAILED,
                error.message,
                ERROR_DOMAIN
            )
        )
    }

    override fun onAdLoaded(ad: AppOpenAd) {
        logDebug("[AppOpen] Ad loaded successfully")
        owner.appOpenAd = ad
        // onSuccess returns the callback that later full screen events are forwarded to.
        owner.adCallback = owner.mediationCallback.onSuccess(owner)
        owner.setupFullScreenCallbacks(ad)
    }
}
