/*
 * Wraps the Google Mobile Ads rewarded format behind the library's RewardedAd type. load()
 * requests an ad, and the load callback stores it in rewardedAd, attaches a full-screen callback
 * and the paid-event revenue listener to it, and only then reports onAdLoaded to the registered
 * AdListener. show() plays the stored ad on the activity UI thread and forwards earned rewards.
 * Dismissal or a show failure clears the stored ad, so each ad is shown once and another load() is
 * needed. setListener must run before load or show, because every callback reports through the
 * lateinit request.
 */
package com.milafen.plankton.ads.providers.admob.rewarded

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
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions

internal class AdMobRewardedProvider(
    val adUnitId: String,
    private val revenueListener: AdMobRevenueListener
) : AdAvailabilityTracker(),
    com.milafen.plankton.ads.types.RewardedAd {
    override fun getProviderName(): String = "admob"
    /**
     * Holds the latest loaded ad. It is null before the first successful load, after a load
     * failure, and after the ad is dismissed or fails to show.
     */
    private var rewardedAd: RewardedAd? = null

    /**
     * Sets the ad type and this provider's unit id on the shared revenue listener and returns that
     * same instance. Each load therefore re-stamps one listener rather than creating a new one.
     */
    private val AdMobRevenueListener.configured: AdMobRevenueListener
        get() = apply {
            adType = AdType.REWARDED
            adUnitId = this@AdMobRewardedProvider.adUnitId
        }


    /**
     * Reading this before setListener throws UninitializedPropertyAccessException, because it is
     * lateinit with no default.
     */
    private lateinit var request: AdListener
    override fun getListener(): AdListener = request
    override fun setListener(listener: AdListener) {
        request = listener
    }

    /**
     * Shows the loaded ad on the activity UI thread; the placement argument
     * is not used.
     */
    override fun show(placement: String) {
        PlanktonUtils.runOnActivityUiThread {
            // The block's receiver is the activity the ad is shown on. A null ad means nothing is
            // loaded or the ad was already used, and this is reported with the NOT_LOADED code
            // instead.
            rewardedAd?.let { loadedAd ->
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
     * The options attach to the ad object currently held, so they must be set after each load and
     * before show. A later load replaces the ad and drops them.
     */
    fun setCustomData(customData: String) {
        if (rewardedAd == null) {
            Logger.debug(
                "AdMobRewarded",
                "Failed to set SSV custom data! Rewarded ad is not loaded yet."
            )
            return
        }

        rewardedAd?.setServerSideVerificationOptions(
            ServerSideVerificationOptions.Builder()
                .setCustomData(customData)
                .build()
        )
    }

    /**
     * Starts a new load; it throws if there is no current activity.
     */
    override fun load() {
        val rewardedLoadCallback = newLoadCallback()
        val ctx = PlanktonUtils.getCurrentActivity()!!

        RewardedAd.load(ctx, adUnitId, AdRequest.Builder().build(), rewardedLoadCallback)
    }

    private fun newLoadCallback(): RewardedAdLoadCallback {
        return object : RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                // Forwards the SDK error, lets the availability tracker record its code and
                // message, and drops any earlier ad so show() reports not loaded.
                request.onAdFailedToLoad(adError.code, adError.message)
                updateAvailability(adError.code, adError.message)
                rewardedAd = null
            }

            override fun onAdLoaded(ad: RewardedAd) {
                // Marks the ad available and stores it first, because the lines below reach the ad
                // through the field.
                available.set(true)
                rewardedAd = ad

                rewardedAd?.fullScreenContentCallback = newFullScreenCallback()
                // Stamps the revenue listener with type, unit id, mediation adapter class and
                // response id, then makes it the ad's paid-event listener so paid events carry
                // those values.
                revenueListener.configured.also {
                    it.setAdSourceName(rewardedAd?.responseInfo?.mediationAdapterClassName)
                    it.setAdUnitName(rewardedAd?.responseInfo?.responseId)
                    rewardedAd?.onPaidEventListener = it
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
                // Clearing after close makes a second show() fail with NOT_LOADED until load()
                // brings a new ad.
                rewardedAd = null
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Called when ad fails to show.
                request.onAdFailedToShow(adError.code, adError.message)
                rewardedAd = null
            }

            override fun onAdShowedFullScreenContent() {
                // Called when ad is shown.
                val adSourceName = rewardedAd?.responseInfo?.mediationAdapterClassName
                // The ad is still held at this point, since it is cleared only on dismissal or
                // show failure. Its response info is read here and also pushed to the revenue
                // listener.
                val adUnitName = rewardedAd?.responseInfo?.responseId

                request.onAdShowed(adSourceName, adUnitName)
                revenueListener.setAdSourceName(adSourceName)
                revenueListener.setAdUnitName(adUnitName)
            }
        }
    }
}
