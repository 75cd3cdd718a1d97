/*
 * Wraps an AdMob interstitial behind the plugin's interstitial interface. load asks for an ad
 * through the current activity. The load callback stores the ad, attaches the show and revenue
 * callbacks and then notifies the listener, and show presents it on the activity's UI thread.
 * Availability is inherited from AdAvailabilityTracker: a successful load sets available to true,
 * and a failed load passes the error code and message to updateAvailability. The stored ad is
 * cleared on load failure, dismissal and show failure, and unlike app-open there is no expiry
 * timer.
 */
package com.milafen.plankton.ads.providers.admob.interstitial

import android.app.Activity
import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.ads.AdListener
import com.milafen.plankton.ads.data.AdErrors
import com.milafen.plankton.ads.data.AdType
import com.milafen.plankton.ads.providers.admob.AdAvailabilityTracker
import com.milafen.plankton.ads.providers.admob.AdMobRevenueListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

internal class AdMobInterstitialProvider(private val unitId: String, private val revenueListener: AdMobRevenueListener) : AdAvailabilityTracker(), com.milafen.plankton.ads.types.InterstitialAd {

    /**
     * Null until a load succeeds, and null again after load failure, dismissal or show failure;
     * showAd checks it.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Assigned only by setListener; every callback and showAd read it, so it must be set before
     * load or show.
     */
    private lateinit var request: AdListener

    private val providerName = "admob"

    override fun getAdType(): AdType {
        return AdType.INTERSTITIAL
    }

    override fun setListener(listener: AdListener) {
        this.request = listener
    }

    // Shows the loaded ad on the current activity
    override fun show(placement: String) {
        // The block's receiver is the current activity, which showAd uses to present the ad.
        PlanktonUtils.runOnActivityUiThread { showAd(this) }
    }

    override fun destroy() {
        // Nothing to do here
    }

    // Loads a new ad
    override fun load() {
        // Needs a current activity; the outcome is delivered later to InterstitialLoadCallback.
        val activity = PlanktonUtils.getCurrentActivity()!!
        InterstitialAd.load(activity, unitId, AdRequest.Builder().build(), newLoadCallback())
    }

    override fun getListener(): AdListener {
        return request
    }

    /**
     * A missing ad is reported through the listener with the not-loaded code and message, not
     * thrown.
     */
    private fun showAd(activity: Activity) {
        if (interstitialAd != null) {
            interstitialAd!!.show(activity)
        } else {
            request.onAdFailedToShow(AdErrors.NOT_LOADED_CODE, AdErrors.NOT_LOADED_MESSAGE)
        }
    }

    override fun getProviderName(): String {
        return providerName
    }

    private fun newLoadCallback(): InterstitialAdLoadCallback {
        return InterstitialLoadCallback(this)
    }

    /**
     * Points the shared revenue listener at this ad type and unit before it is attached to a new
     * ad.
     */
    private fun prepareRevenueListener(): AdMobRevenueListener {
        revenueListener.adType = AdType.INTERSTITIAL
        revenueListener.adUnitId = unitId

        return revenueListener
    }

    private fun newFullScreenCallback(): FullScreenContentCallback {
        return InterstitialFullScreenCallback(this)
    }

    private class InterstitialLoadCallback(private val provider: AdMobInterstitialProvider) : InterstitialAdLoadCallback() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            provider.request.onAdFailedToLoad(adError.code, adError.message)
            // Runs after the listener has heard the failure, so the tracker is updated second.
            provider.updateAvailability(adError.code, adError.message)
            provider.interstitialAd = null
        }

        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            // Marked available before the ad is stored and before the listener is told.
            provider.available.set(true)
            provider.interstitialAd = interstitialAd
            // Set before onAdLoaded, so show, dismissal and click events reach the provider.
            provider.interstitialAd!!.fullScreenContentCallback = provider.newFullScreenCallback()

            // The same revenue listener is reused for every ad; only its fields are updated.
            val adMobRevenueListener = provider.prepareRevenueListener()
            adMobRevenueListener.setAdSourceName(provider.interstitialAd?.responseInfo?.mediationAdapterClassName)
            adMobRevenueListener.setAdUnitName(provider.interstitialAd?.responseInfo?.responseId)
            // The parameter and the stored field hold the same ad, so the revenue listener is
            // attached to the ad that show will present.
            interstitialAd.onPaidEventListener = adMobRevenueListener
            // Told last, so a listener that shows at once finds the ad.
            provider.request.onAdLoaded()
        }
    }

    private class InterstitialFullScreenCallback(private val provider: AdMobInterstitialProvider) : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            provider.request.onAdClosed()
            // Clearing after dismissal means a new load is needed before the next show.
            provider.interstitialAd = null
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            provider.request.onAdFailedToShow(adError.code, adError.message)
            provider.interstitialAd = null
        }

        override fun onAdShowedFullScreenContent() {
            // Reads the ad before dismissal clears it, so the source and id match the ad on
            // screen.
            provider.request.onAdShowed(provider.interstitialAd?.responseInfo?.mediationAdapterClassName,
                provider.interstitialAd?.responseInfo?.responseId)
        }

        override fun onAdClicked() {
            provider.request.onAdClicked()
        }
    }
}
