package com.milafen.plankton.ads.providers.applovin.appopen

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.ads.AdListener
import com.milafen.plankton.ads.data.AdType
import com.milafen.plankton.ads.providers.applovin.AppLovinAdAvailability
import com.milafen.plankton.ads.providers.applovin.AppLovinRevenueListener
import com.milafen.plankton.ads.types.AppOpenAd2

/**
 * Wraps one AppLovin MAX app-open unit; the listener must be assigned before setAdUnitId or
 * destroy runs, since both can report through it.
 */
internal class AppLovinAppOpenAd(
    private val unitId: String,
    private val revenueListener: AppLovinRevenueListener
) : AppLovinAdAvailability(), AppOpenAd2 {

    private val providerName: String = "applovin"

    private var appOpenAd: MaxAppOpenAd? = null

    override val adType: AdType
        get() = AdType.APP_OPEN

    override lateinit var listener: AdListener

    /**
     * Despite its name this shows the ad, passing the argument as the MAX placement; with nothing
     * loaded it reports display failure code 1234 instead.
     */
    override fun setAdUnitId(placement: String) {
        appOpenAd?.let {
            it.showAd(placement)
        } ?: listener.onDisplayFailed(1234, "Ad has not been loaded yet.")
    }

    override fun show() {
        // No-op
    }

    /**
     * Despite its name this builds and loads a fresh MaxAppOpenAd; with no current activity
     * nothing is created and load failure 1235 is reported.
     */
    override fun destroy() {
        PlanktonUtils.getCurrentActivity()?.let { activity ->
            appOpenAd = MaxAppOpenAd(unitId, activity).apply {
                setListener(AppOpenListener())
                setRevenueListener(revenueListener)
                loadAd()
            }
        } ?: run {
            listener.onLoadFailed(1235, "Activity is null")
        }
    }

    override fun getAdUnitId(): String = providerName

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
            listener.onLoadFailed(error.code, error.message)
        }

        override fun onAdDisplayed(ad: MaxAd) {
            listener.onAdDisplayed(ad.networkName)
            // Dropping the reference after display means the next setAdUnitId fails with 1234
            // until destroy loads another ad.
            appOpenAd = null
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
