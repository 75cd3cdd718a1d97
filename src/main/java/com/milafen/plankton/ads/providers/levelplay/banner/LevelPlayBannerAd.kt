package com.milafen.plankton.ads.providers.levelplay.banner

import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.ads.data.AdErrors
import com.milafen.plankton.ads.types.PlacedBannerAd
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.LevelPlayAdSize
import com.unity3d.mediation.banner.LevelPlayBannerAdView
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener

/**
 * LevelPlay banner; it is shown as soon as it loads, at the chosen position of the current
 * activity. Its revenue arrives through the LevelPlay impression listener.
 */
class LevelPlayBannerAd(
    private val adUnitId: String,
    private val adaptive: Boolean
) : PlacedBannerAd("levelplay") {
    /**
     * This is null before the first load() and after destroy(). Only the most recent view is kept.
     */
    private var adView: LevelPlayBannerAdView? = null

    override fun destroy() {
        adView?.destroy()
        adView = null
        // destroy() also removes the layout, so the banner leaves the screen even when no view was
        // ever created.
        detach()
    }

    /**
     * Replaces any earlier banner with a new one on the current activity; with no activity load
     * failure 1235 is reported.
     */
    override fun load() {
        // Tearing down first means a repeated load() never leaves an earlier view or banner layout
        // on the screen.
        destroy()
        val activity = PlanktonUtils.getCurrentActivity()
            ?: return listener.onAdFailedToLoad(AdErrors.NO_ACTIVITY_CODE, AdErrors.NO_ACTIVITY_MESSAGE)

        val view = LevelPlayBannerAdView(activity, adUnitId)
        view.setAdSize(if (adaptive) LevelPlayAdSize.createAdaptiveAdSize(activity) else LevelPlayAdSize.BANNER)
        view.setBannerListener(object : LevelPlayBannerAdViewListener {
            override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
                listener.onAdLoaded()
            }

            override fun onAdLoadFailed(error: LevelPlayAdError) {
                listener.onAdFailedToLoad(error.errorCode, error.errorMessage)
            }

            override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
                listener.onAdShowed(adInfo.adNetwork, null)
            }

            override fun onAdDisplayFailed(adInfo: LevelPlayAdInfo, error: LevelPlayAdError) {
                listener.onAdFailedToShow(error.errorCode, error.errorMessage)
            }

            override fun onAdClicked(adInfo: LevelPlayAdInfo) {
                listener.onAdClicked()
            }
        })
        // The view is stored before loadAd() so that a destroy() while the ad is still loading
        // releases this view.
        adView = view

        // attachActivity must run before attachView, because attachView does nothing while no
        // banner layout is set.
        attachActivity(activity)
        attachView(view)
        view.loadAd()
    }
}
