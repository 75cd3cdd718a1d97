package com.milafen.plankton.ads.providers.applovin.interstitial

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.ads.AdListener
import com.milafen.plankton.ads.data.AdErrors
import com.milafen.plankton.ads.providers.applovin.AppLovinAdAvailability
import com.milafen.plankton.ads.providers.applovin.AppLovinRevenueListener
import com.milafen.plankton.ads.types.InterstitialAd

/**
 * Wraps one AppLovin MAX interstitial unit; listener must be assigned before show or
 * load, which both report through it.
 */
internal class AppLovinInterstitialAd(
    private val unitId: String,
    private val revenueListener: AppLovinRevenueListener
) : AppLovinAdAvailability(), InterstitialAd {

    private val providerName: String = "applovin"

    private var interstitialAd: MaxInterstitialAd? = null


    private lateinit var listener: AdListener

    override fun setListener(listener: AdListener) {
        this.listener = listener
    }

    override fun getListener(): AdListener = listener

    /**
     * Shows the loaded ad under the given placement in the current activity;
     * with nothing loaded it reports display failure 1234.
     */
    override fun show(placement: String) {
        interstitialAd?.let {
            it.showAd(placement, PlanktonUtils.getCurrentActivity())
        } ?: listener.onAdFailedToShow(AdErrors.NOT_LOADED_CODE, AdErrors.NOT_LOADED_MESSAGE)
    }

    override fun destroy() {
        // No-op
    }

    /**
     * Destroys any previous interstitial, replaces it with a new one and starts loading;
     * unlike the app-open variant it does not check for a null activity.
     */
    override fun load() {
        interstitialAd?.destroy()
        interstitialAd = MaxInterstitialAd(unitId, PlanktonUtils.getCurrentActivity()).apply {
            setListener(InterstitialListener())
            setRevenueListener(revenueListener)
            loadAd()
        }
    }

    override fun getProviderName(): String = providerName

    fun createListener(): InterstitialListener = InterstitialListener()

    inner class InterstitialListener : MaxAdListener {

        override fun onAdLoaded(ad: MaxAd) {
            listener.onAdLoaded()
            // Availability flips only after the outer listener hears of the load, so availability
            // checks made inside onAdLoaded still see the old value.
            available.set(true)
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            listener.onAdFailedToLoad(error.code, error.message)
            // Failure details go to updateAvailability so the shared base class decides whether
            // this unit stays available.
            updateAvailability(error.code, error.message)
        }

        override fun onAdDisplayed(ad: MaxAd) {
            listener.onAdShowed(ad.networkName, null)
            // Clearing after display makes a second show attempt report 1234 rather than reuse a
            // spent ad.
            interstitialAd = null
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
    }
}
