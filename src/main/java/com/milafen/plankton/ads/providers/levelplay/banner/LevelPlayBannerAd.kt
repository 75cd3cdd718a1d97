package com.milafen.plankton.ads.providers.levelplay.banner

import android.widget.RelativeLayout
import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.ads.AdListener
import com.milafen.plankton.ads.data.AdPosition
import com.milafen.plankton.ads.types.BannerAd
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
) : BannerAd {
    private val providerName: String = "levelplay"

    private var position: AdPosition = AdPosition.BOTTOM

    private var bannerLayout: RelativeLayout? = null

    private var visible = true

    private var adView: LevelPlayBannerAdView? = null

    private lateinit var listener: AdListener

    override fun setBannerLayout(bannerLayout: RelativeLayout?) {
        this.bannerLayout = bannerLayout
    }

    override fun getBannerLayout(): RelativeLayout? = bannerLayout

    override fun setPosition(position: AdPosition) {
        this.position = position
    }

    override fun getPosition(): AdPosition = position

    override fun setListener(listener: AdListener) {
        this.listener = listener
    }

    override fun getListener(): AdListener = listener

    // A banner is shown right after loading; show(placement) does nothing for this type.
    override fun show(placement: String) {
    }

    override fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    override fun isVisible(): Boolean = visible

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
        destroy()
        val activity = PlanktonUtils.getCurrentActivity2()
            ?: return listener.onAdFailedToLoad(1235, "Activity is null")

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
        adView = view

        attachActivity(activity)
        attachView(view)
        view.loadAd()
    }

    override fun isAvailable(): Boolean = true

    override fun getProviderName(): String = providerName
}
