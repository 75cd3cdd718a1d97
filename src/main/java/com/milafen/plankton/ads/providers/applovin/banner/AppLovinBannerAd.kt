package com.milafen.plankton.ads.providers.applovin.banner

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.ads.data.AdErrors
import com.milafen.plankton.ads.providers.applovin.AppLovinRevenueListener
import com.milafen.plankton.ads.types.PlacedBannerAd

/**
 * AppLovin MAX banner; it is shown as soon as it loads, at the chosen position of the current
 * activity, and its revenue goes to the revenue listener.
 */
class AppLovinBannerAd(
    private val unitId: String,
    private val revenueListener: AppLovinRevenueListener,
    private val adaptive: Boolean
) : PlacedBannerAd("applovin") {
    private var adView: MaxAdView? = null

    override fun destroy() {
        adView?.destroy()
        adView = null
        detach()
    }

    /**
     * Replaces any earlier banner with a new one on the current activity; with no activity load
     * failure 1235 is reported.
     */
    override fun load() {
        // Destroys and detaches any earlier MaxAdView first, so repeated loads never stack
        // banners.
        destroy()
        val activity = PlanktonUtils.getCurrentActivity()
            ?: return listener.onAdFailedToLoad(AdErrors.NO_ACTIVITY_CODE, AdErrors.NO_ACTIVITY_MESSAGE)

        val view = MaxAdView(unitId, activity)
        view.setListener(object : MaxAdViewAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                // Every load reports loaded, then showed, in that order.
                listener.onAdLoaded()
                // MAX shows a banner as soon as it loads.
                listener.onAdShowed(ad.networkName, null)
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                listener.onAdFailedToLoad(error.code, error.message)
            }

            // Displayed, hidden, expanded and collapsed report nothing; a show is reported only on
            // load.
            override fun onAdDisplayed(ad: MaxAd) {}

            override fun onAdHidden(ad: MaxAd) {}

            override fun onAdClicked(ad: MaxAd) {
                listener.onAdClicked()
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                listener.onAdFailedToShow(error.code, error.message)
            }

            override fun onAdExpanded(ad: MaxAd) {}

            override fun onAdCollapsed(ad: MaxAd) {}
        })
        view.setRevenueListener(revenueListener)
        // The value is the text "true" or "false".
        view.setExtraParameter("adaptive_banner", adaptive.toString())
        adView = view

        attachActivity(activity)
        // Attached before loadAd, so the view is already placed when it fills.
        attachView(view)
        view.loadAd()
    }
}
