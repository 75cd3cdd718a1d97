/*
 * Wraps the shared MAX rewarded ad for one unit id behind the RewardedAd interface and forwards
 * each MAX callback to the AdListener given to setListener. The load method attaches a new
 * RewardedListener and the revenue listener before loading, and show plays whatever instance is
 * held. A successful load marks the ad available, while a failed load passes its error to
 * updateAvailability. Display drops the held instance, so another load must run before the next
 * show.
 */
package com.milafen.plankton.ads.providers.applovin.rewarded

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.ads.AdListener
import com.milafen.plankton.ads.data.AdErrors
import com.milafen.plankton.ads.providers.applovin.AppLovinAdAvailability
import com.milafen.plankton.ads.providers.applovin.AppLovinRevenueListener
import com.milafen.plankton.ads.types.RewardedAd

/**
 * Wraps one AppLovin MAX rewarded unit; listener must be assigned before show or load.
 */
internal class AppLovinRewardedAd(
    private val unitId: String,
    private val revenueListener: AppLovinRevenueListener
) : AppLovinAdAvailability(), RewardedAd {

    companion object {
        const val TAG = "AppLovinRewarded"
    }

    private val providerName: String = "applovin"

    private var rewardedAd: MaxRewardedAd? = null


    /**
     * Being lateinit, reading this before setListener throws, whether from show with nothing
     * loaded or from any MAX callback.
     */
    private lateinit var listener: AdListener

    override fun setListener(listener: AdListener) {
        this.listener = listener
    }

    override fun getListener(): AdListener = listener

    /**
     * Shows the loaded rewarded ad under the given placement; with nothing
     * loaded it reports display failure 1234.
     */
    override fun show(placement: String) {
        rewardedAd?.let {
            it.showAd(placement, PlanktonUtils.getCurrentActivity())
        } ?: listener.onAdFailedToShow(AdErrors.NOT_LOADED_CODE, AdErrors.NOT_LOADED_MESSAGE)
    }

    override fun destroy() {
        // No-op
    }

    /**
     * Loads an ad; MaxRewardedAd.getInstance returns a shared instance per
     * unit id, so the listener set here replaces any set on that instance earlier.
     */
    override fun load() {
        // No earlier instance is destroyed here, unlike the interstitial and app-open variants.
        // The current activity is passed without a null check.
        rewardedAd = MaxRewardedAd.getInstance(unitId, PlanktonUtils.getCurrentActivity()).apply {
            setListener(RewardedListener())
            setRevenueListener(revenueListener)
            loadAd()
        }
    }

    override fun getProviderName(): String = providerName

    /**
     * Returns a new listener bound to this wrapper, but it is not attached to any MAX instance.
     */
    fun createListener(): RewardedListener = RewardedListener()

    inner class RewardedListener : MaxRewardedAdListener {

        override fun onAdLoaded(ad: MaxAd) {
            listener.onAdLoaded()
            // Only a successful load sets availability to true.
            available.set(true)
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            listener.onAdFailedToLoad(error.code, error.message)
            updateAvailability(error.code, error.message)
        }

        override fun onAdDisplayed(ad: MaxAd) {
            listener.onAdShowed(ad.networkName, null)
            // The shared MAX instance itself is kept, but with this reference cleared, show
            // reports not-loaded.
            rewardedAd = null
        }

        override fun onAdHidden(ad: MaxAd) {
            listener.onAdClosed()
        }

        override fun onAdClicked(ad: MaxAd) {
            listener.onAdClicked()
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            listener.onAdFailedToShow(error.code, error.message)
        }

        // The amount and label in MaxReward are not passed on.
        override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
            listener.onRewardEarned()
        }
    }
}
