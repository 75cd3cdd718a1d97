package com.milafen.plankton.ads.providers.applovin.appopen

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.ads.AdListener
import com.milafen.plankton.ads.data.AdErrors
import com.milafen.plankton.ads.providers.applovin.AppLovinAdAvailability
import com.milafen.plankton.ads.providers.applovin.AppLovinRevenueListener
import com.milafen.plankton.ads.types.AppOpenAd

/**
 * Wraps one AppLovin MAX app-open unit; the listener must be assigned before show or
 * load runs, since both can report through it.
 */
internal class AppLovinAppOpenAd(
    private val unitId: String,
    private val revenueListener: AppLovinRevenueListener
) : AppLovinAdAvailability(), AppOpenAd {

    private val providerName: String = "applovin"

    private var appOpenAd: MaxAppOpenAd? = null


    private lateinit var listener: AdListener

    override fun setListener(listener: AdListener) {
        this.listener = listener
    }

    override fun getListener(): AdListener = listener

    /**
     * Shows the ad, passing the argument as the MAX placement; with nothing
     * loaded it reports display failure code 1234 instead.
     */
    override fun show(placement: String) {
        appOpenAd?.let {
            it.showAd(placement)
        } ?: listener.onAdFailedToShow(AdErrors.NOT_LOADED_CODE, AdErrors.NOT_LOADED_MESSAGE)
    }

    override fun destroy() {
        // No-op
    }

    /**
     * Destroys the previous MaxAppOpenAd, then builds and loads a fresh one; with no current
     * activity nothing is created and load failure 1235 is reported.
     */
    override fun load() {
        PlanktonUtils.getCurrentActivity()?.let { activity ->
            appOpenAd?.destroy()
            appOpenAd = MaxAppOpenAd(unitId, activity).apply {
                setListener(AppOpenListener())
                setRevenueListener(revenueListener)
                loadAd()
            }
        } ?: run {
            listener.onAdFailedToLoad(AdErrors.NO_ACTIVITY_CODE, AdErrors.NO_ACTIVITY_MESSAGE)
        }
    }

    override fun getProviderName(): String = providerName

    /**
     * Returns a new AppOpenListener bound to this instance each call, unrelated to the one set on
     * the loaded ad.
     */
    fun createListener(): AppOpenListener = AppOpenListener()

    inner class AppOpenListener : MaxAdListener {

        override fun onAdLoaded(ad: MaxAd) {
            listener.onAdLoaded()
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            listener.onAdFailedToLoad(error.code, error.message)
        }

        override fun onAdDisplayed(ad: MaxAd) {
            listener.onAdShowed(ad.networkName, null)
            // Dropping the reference after display means the next show fails with 1234
            // until load loads another ad.
            appOpenAd = null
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
