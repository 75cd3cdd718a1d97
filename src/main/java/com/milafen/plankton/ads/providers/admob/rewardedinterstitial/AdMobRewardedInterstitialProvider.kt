/*
 * Wraps the Google Mobile Ads rewarded interstitial format behind the library's
 * RewardedInterstitialAd type, following the same flow as the rewarded provider. load() asks the
 * SDK for an ad, and the load callback keeps it in rewardedInterstitialAd. The callback then
 * attaches full-screen and paid-event handling and reports onAdLoaded last. show() runs on the
 * activity UI thread and turns earned rewards into onRewardEarned. A dismissal or a show failure
 * clears the field, so a new load() must follow each show. Every callback goes through the
 * lateinit request, which setListener must fill before any load or show.
 */
package com.milafen.plankton.ads.providers.admob.rewardedinterstitial

import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.ads.AdListener
import com.milafen.plankton.ads.data.AdErrors
import com.milafen.plankton.ads.data.AdType
import com.milafen.plankton.ads.providers.admob.AdAvailabilityTracker
import com.milafen.plankton.ads.providers.admob.AdMobRevenueListener
import com.milafen.plankton.internal.helper.Logger
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback

internal class AdMobRewardedInterstitialProvider(
    val adUnitId: String,
    private val revenueListener: AdMobRevenueListener
) : AdAvailabilityTracker(),
    com.milafen.plankton.ads.types.RewardedInterstitialAd {
    override fun getProviderName(): String = "admob"
    /**
     * Null until a load succeeds, and null again after a load failure, a dismissal or a failed
     * show. show() and setCustomData both treat null as not loaded.
     */
    private var rewardedInterstitialAd: RewardedInterstitialAd? = null

    /**
     * Reading this property writes REWARDED_INTERSTITIAL and this provider's unit id into the
     * injected revenue listener and hands back that same object.
     */
    private val AdMobRevenueListener.configured: AdMobRevenueListener
        get() = apply {
            adType = AdType.REWARDED_INTERSTITIAL
            adUnitId = this@AdMobRewardedInterstitialProvider.adUnitId
        }


    /**
     * Lateinit with no default, so using it before setListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var request: AdListener
    override fun getListener(): AdListener = request
    override fun setListener(listener: AdListener) {
        request = listener
    }

    override fun show(placement: String) {
        PlanktonUtils.runOnActivityUiThread {
            // The block's receiver serves as the activity passed to the SDK show call. When no ad
            // is held, the listener gets NOT_LOADED instead.
            rewardedInterstitialAd?.let { loadedAd ->
                loadedAd.show(this, OnUserEarnedRewardListener { request.onRewardEarned() })
            } ?: run {
                request.onAdFailedToShow(AdErrors.NOT_LOADED_CODE, AdErrors.NOT_LOADED_MESSAGE)
            }
        }
    }

    override fun destroy() {
        // ignored for rewarded ads
    }

    /**
     * Server-side verification data belongs to the ad object currently held. Each successful load
     * brings a fresh object without it, so call this after onAdLoaded and before show.
     */
    fun setCustomData(customData: String) {
        if (rewardedInterstitialAd == null) {
            Logger.debug(
                "AdMobRewardedInterstitial",
                "Failed to set SSV custom data! Rewarded interstitial ad is not loaded yet."
            )
            return
        }

        rewardedInterstitialAd?.setServerSideVerificationOptions(
            ServerSideVerificationOptions.Builder()
                .setCustomData(customData)
                .build()
        )
    }

    /**
     * Starts a load; the non-null assertion throws when no activity
     * is current.
     */
    override fun load() {
        val rewardedInterstitialAdLoadCallback = newLoadCallback()
        val ctx = PlanktonUtils.getCurrentActivity()!!

        RewardedInterstitialAd.load(
            ctx,
            adUnitId,
            AdRequest.Builder().build(),
            rewardedInterstitialAdLoadCallback
        )
    }

    private fun newLoadCallback(): RewardedInterstitialAdLoadCallback {
        return object : RewardedInterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                // Reports the failure, updates the tracker's availability from the error, and
                // clears any previously held ad.
                request.onAdFailedToLoad(adError.code, adError.message)
                updateAvailability(adError.code, adError.message)
                rewardedInterstitialAd = null
            }

            override fun onAdLoaded(ad: RewardedInterstitialAd) {
                // The field is set before the later lines because they read the ad back through
                // it.
                available.set(true)
                rewardedInterstitialAd = ad

                rewardedInterstitialAd?.fullScreenContentCallback = newFullScreenCallback()
                // The revenue listener gets the type, the unit id, the adapter class name and the
                // response id before becoming the paid-event listener, so revenue is reported
                // against this ad.
                revenueListener.configured.also {
                    it.setAdSourceName(rewardedInterstitialAd?.responseInfo?.mediationAdapterClassName)
                    it.setAdUnitName(rewardedInterstitialAd?.responseInfo?.responseId)
                    rewardedInterstitialAd?.onPaidEventListener = it
                }
                // Told last, so a listener that shows or sets custom data at once finds the ad.
                request.onAdLoaded()
            }
        }
    }

    private fun newFullScreenCallback(): FullScreenContentCallback {
        return object : FullScreenContentCallback() {
            override fun onAdClicked() {
                // Called when a click is recorded for an ad.
                request.onAdClicked()
            }

            override fun onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                request.onAdClosed()
                // Once cleared, show() reports NOT_LOADED until another load succeeds.
                rewardedInterstitialAd = null
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Called when ad fails to show.
                request.onAdFailedToShow(adError.code, adError.message)
                // A failed show also discards the ad, so retrying needs a new load().
                rewardedInterstitialAd = null
            }

            override fun onAdShowedFullScreenContent() {
                // Called when ad is shown.
                val adSourceName = rewardedInterstitialAd?.responseInfo?.mediationAdapterClassName
                // This reads the same response info as at load time and sends it to both the ad
                // listener and the revenue listener.
                val adUnitName = rewardedInterstitialAd?.responseInfo?.responseId

                request.onAdShowed(adSourceName, adUnitName)
                revenueListener.setAdSourceName(adSourceName)
                revenueListener.setAdUnitName(adUnitName)
            }
        }
    }
}
