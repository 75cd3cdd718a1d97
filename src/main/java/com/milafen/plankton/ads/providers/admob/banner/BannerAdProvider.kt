/*
 * Loads and places one AdMob banner at a time. load tears down any earlier view through destroy,
 * builds an AdView for the current activity, wires its load, impression and click events to the
 * inherited listener and its paid events to the revenue listener, attaches it, and only then
 * starts the request.
 */
package com.milafen.plankton.ads.providers.admob.banner

import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.ads.data.AdErrors
import com.milafen.plankton.ads.data.AdType
import com.milafen.plankton.ads.providers.admob.AdMobRevenueListener
import com.milafen.plankton.ads.types.PlacedBannerAd
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

/**
 * AdMob banner; it is shown as soon as it loads, at the chosen position of the current activity,
 * and its paid events go to the revenue listener.
 */
internal class BannerAdProvider(
    private val unitId: String,
    private val revenueListener: AdMobRevenueListener,
    private val adaptive: Boolean
) : PlacedBannerAd("admob") {
    private var adView: AdView? = null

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
        // Running destroy first keeps at most one AdView per provider, so a second load drops the
        // first banner.
        destroy()
        val activity = PlanktonUtils.getCurrentActivity()
            ?: return listener.onAdFailedToLoad(AdErrors.NO_ACTIVITY_CODE, AdErrors.NO_ACTIVITY_MESSAGE)

        // Set before the request, so paid events from this view report the banner type and this
        // unit id.
        revenueListener.adType = AdType.BANNER
        revenueListener.adUnitId = unitId
        val view = AdView(activity)
        view.adUnitId = unitId
        val metrics = activity.resources.displayMetrics
        // The adaptive width is in dp: 1080 px at density 3.0 gives 360.
        view.setAdSize(
            if (adaptive) AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (metrics.widthPixels / metrics.density).toInt())
            else AdSize.BANNER
        )
        view.adListener = object : com.google.android.gms.ads.AdListener() {
            override fun onAdLoaded() {
                // The adapter class name and response id exist only once a response has arrived,
                // so they are read inside the callbacks.
                revenueListener.setAdSourceName(view.responseInfo.mediationAdapterClassName)
                revenueListener.setAdUnitName(view.responseInfo.responseId)
                listener.onAdLoaded()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                listener.onAdFailedToLoad(error.code, error.message)
            }

            // The impression, not the load, is what reports the banner as shown.
            override fun onAdImpression() {
                listener.onAdShowed(view.responseInfo.mediationAdapterClassName, view.responseInfo.responseId)
            }

            override fun onAdClicked() {
                listener.onAdClicked()
            }
        }
        view.onPaidEventListener = revenueListener
        adView = view

        attachActivity(activity)
        attachView(view)
        view.loadAd(AdRequest.Builder().build())
    }
}
