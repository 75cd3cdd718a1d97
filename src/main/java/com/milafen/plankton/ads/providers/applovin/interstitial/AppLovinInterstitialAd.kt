package com.milafen.plankton.ads.providers.applovin.interstitial

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.ads.AdListener
import com.milafen.plankton.ads.data.AdType
import com.milafen.plankton.ads.providers.applovin.AppLovinAdAvailability
import com.milafen.plankton.ads.providers.applovin.AppLovinRevenueListener
import com.milafen.plankton.ads.types.InterstitialAd2

/**
 * Wraps one AppLovin MAX interstitial unit; listener must be assigned before setAdUnitId or
 * destroy, which both report through it.
 */
internal class AppLovinInterstitialAd(
    private val unitId: String,
    private val revenueListener: AppLovinRevenueListener
) : AppLovinAdAvailability(), InterstitialAd2 {

    private val providerName: String = "applovin"

    private var interstitialAd: MaxInterstitialAd? = null

    override val adType: AdType
        get() = AdType.INTERSTITIAL

    override lateinit var listener: AdListener

    /**
     * Despite its name this shows the loaded ad under the given placement in the current activity;
     * with nothing loaded it reports display failure 1234.
     */
    override fun setAdUnitId(placement: String) {
        interstitialAd?.let {
            it.showAd(placement, PlanktonUtils.getCurrentActivity())
        } ?: listener.onDisplayFailed(1234, "Ad has not been loaded yet.")
    }

    override fun show() {
        // No-op
    }

    /**
     * Despite its name this replaces any previous interstitial with a new one and starts loading;
     * unlike the app-open variant it does not check for a null activity.
     */
    override fun destroy() {
        interstitialAd = MaxInterstitialAd(unitId, PlanktonUtils.getCurrentActivity()).apply {
            setListener(InterstitialListener())
            setRevenueListener(revenueListener)
            loadAd()
        }
    }

    override fun getAdUnitId(): String = providerName

    fun createListener(): InterstitialListener = InterstitialListener()

    inner class InterstitialListener : MaxAdListener {

        override fun onAdLoaded(ad: MaxAd) {
            listener.onAdLoaded()
            // Availability flips only after the outer listener hears of the load, so availability
            // checks made inside onAdLoaded still see the old value.
            available.set(true)
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            listener.onLoadFailed(error.code, error.message)
            // Failure details go to updateAvailability so the shared base class decides whether
            // this unit stays available.
            updateAvailability(error.code, error.message)
        }

        override fun onAdDisplayed(ad: MaxAd) {
            listener.onAdDisplayed(ad.networkName)
            // Clearing after display makes a second show attempt report 1234 rather than reuse a
            // spent ad.
            interstitialAd = null
        }

        override fun onAdHidden(ad: MaxAd) {
            listener.onAdHidden()
        }

        override fun onAdClicked(ad: MaxAd) {
            listener.onAdClicked()
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            listener.onDisplayFailed(error.code, error.message)
        }
    }
}
