package com.milafen.plankton.ads.providers.admob.banner

import android.widget.RelativeLayout
import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.ads.AdListener
import com.milafen.plankton.ads.data.AdPosition
import com.milafen.plankton.ads.data.AdType
import com.milafen.plankton.ads.providers.admob.AdMobRevenueListener
import com.milafen.plankton.ads.types.BannerAd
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
) : BannerAd {
    private val providerName: String = "admob"

    private var position: AdPosition = AdPosition.BOTTOM

    private var bannerLayout: RelativeLayout? = null

    private var visible = true

    private var adView: AdView? = null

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

        revenueListener.adType = AdType.BANNER
        revenueListener.adUnitId = unitId
        val view = AdView(activity)
        view.adUnitId = unitId
        val metrics = activity.resources.displayMetrics
        view.setAdSize(
            if (adaptive) AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (metrics.widthPixels / metrics.density).toInt())
            else AdSize.BANNER
        )
        view.adListener = object : com.google.android.gms.ads.AdListener() {
            override fun onAdLoaded() {
                revenueListener.setAdSourceName(view.responseInfo.mediationAdapterClassName)
                revenueListener.setAdUnitName(view.responseInfo.responseId)
                listener.onAdLoaded()
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                listener.onAdFailedToLoad(error.code, error.message)
            }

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

    override fun isAvailable(): Boolean = true

    override fun getProviderName(): String = providerName
}
