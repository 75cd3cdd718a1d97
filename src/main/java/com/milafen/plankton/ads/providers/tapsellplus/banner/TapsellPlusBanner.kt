/*
 * Loads a fixed-size 320x50 Tapsell mediation banner and places it over the current activity's
 * content. load() first destroys the previous ad and removes its container, then requests a new
 * one; on success it stores the returned id, reports onAdLoaded and immediately calls
 * callShowBannerAd, which builds a BannerContainer, adds it to the activity and asks Tapsell to
 * render the ad in it. responseId and bannerContainer are the shared state that destroy() and
 * detach() later clean up. setListener must run before load() or any callback, because touching
 * the uninitialised lateinit listener throws.
 */
package com.milafen.plankton.ads.providers.tapsellplus.banner

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.ads.AdListener
import com.milafen.plankton.ads.data.AdPosition
import com.milafen.plankton.ads.data.AdType
import com.milafen.plankton.ads.types.BannerAd
import com.milafen.plankton.internal.helper.Logger
import ir.tapsell.mediation.Tapsell
import ir.tapsell.mediation.ad.AdStateListener
import ir.tapsell.mediation.ad.request.BannerSize
import ir.tapsell.mediation.ad.request.RequestResultListener
import ir.tapsell.mediation.ad.views.banner.BannerContainer

public class TapsellPlusBanner(
    private val unitId: String,
    private var visible: Boolean
) : BannerAd {
    private val providerName: String = "tapsellplus"

    /**
     * Defaults to BOTTOM until setPosition is called.
     */
    private var position: AdPosition = AdPosition.BOTTOM

    /**
     * Null until the first successful load, then holds the id Tapsell returned, which destroy and
     * show calls use.
     */
    private var responseId: String? = null

    private var bannerLayout: RelativeLayout? = null

    /**
     * The container added by the latest callShowBannerAd; detach removes it from its parent but
     * keeps the reference.
     */
    private var bannerContainer: BannerContainer? = null

    private lateinit var listener: com.milafen.plankton.ads.AdListener

    override fun getAdType(): AdType {
        return AdType.BANNER
    }


    override fun attachActivity(activity: Activity?) {
        super<BannerAd>.attachActivity(activity)
    }

    override fun attachView(view: View?) {
        super<BannerAd>.attachView(view)
    }

    override fun setBannerLayout(bannerLayout: RelativeLayout?) {
        this.bannerLayout = bannerLayout
    }

    override fun setPosition(position: AdPosition) {
        this.position = position
    }

    override fun setListener(listener: com.milafen.plankton.ads.AdListener) {
        this.listener = listener
    }

    /**
     * Nothing happens here; the banner is displayed from load's success callback through
     * callShowBannerAd.
     */
    override fun show(placement: String) {
    }

    override fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    override fun destroy() {
        Tapsell.destroyBannerAd(responseId)
        detach()
    }

    override fun load() {
        // Clearing the old ad and container first matters because each success adds a fresh
        // container, so repeated loads would otherwise stack banners on screen.
        Tapsell.destroyBannerAd(responseId)
        detach()

        Tapsell.requestBannerAd(unitId, BannerSize.BANNER_320_50, PlanktonUtils.getCurrentActivity(), object : RequestResultListener {
            override fun onSuccess(adId: String) {
                // responseId is stored before onLoaded fires, so a listener reacting synchronously
                // sees the new id.
                this@TapsellPlusBanner.responseId = adId
                listener.onAdLoaded()

                callShowBannerAd()
            }

            override fun onFailure() {
                // Load failures are reported with code 1, show failures from Tapsell with 2, and a
                // missing id or activity with 3.
                listener.onAdFailedToLoad(1, "Failed to load banner!")
            }
        })
    }

    override fun getListener(): com.milafen.plankton.ads.AdListener {
        return listener
    }

    override fun isAvailable(): Boolean {
        return true
    }

    override fun getProviderName(): String {
        return providerName
    }

    override fun getBannerLayout(): RelativeLayout? {
        return bannerLayout
    }

    override fun getPosition(): AdPosition {
        return position
    }

    override fun getGravity(): Int {
        return super<BannerAd>.getGravity()
    }

    override fun isVisible(): Boolean {
        return visible
    }

    override fun detach() {
        (bannerContainer?.parent as? ViewGroup)?.removeView(bannerContainer)
        super<BannerAd>.detach()
    }

    /**
     * Adds a new container to the current activity's content view on every successful load, then
     * asks Tapsell to fill it; detach takes it off again.
     */
    private fun callShowBannerAd() {
        val activity = PlanktonUtils.getCurrentActivity()

        // Both the stored id and a live activity are required; if either is missing, no view is
        // added and code 3 is reported.
        if (responseId != null && activity != null) {
            val bannerContainer = BannerContainer(activity)
            this.bannerContainer = bannerContainer

            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )

            // OR-ing in CENTER keeps the vertical side chosen by the interface's gravity and
            // centres horizontally, so a Gravity.BOTTOM result places the banner bottom-centre.
            params.gravity = super<BannerAd>.getGravity() or Gravity.CENTER
            // addContentView lays the container on top of the existing content rather than
            // replacing it.
            activity.addContentView(bannerContainer, params)

            Tapsell.showBannerAd(
                responseId,
                bannerContainer,
                activity,
                object : AdStateListener.Banner {
                    override fun onAdClicked() {
                        Logger.debug("TapsellPlusBanner", "Banner clicked.")
                    }

                    override fun onAdFailed(message: String) {
                        listener.onAdFailedToShow(2, message)
                    }

                    override fun onAdImpression() {
                        // Unlike the interstitial and rewarded classes, the banner passes its
                        // responseId to onAdShowed.
                        listener.onAdShowed("TapsellPlusMediation", responseId)
                    }
                }
            )
        } else {
            listener.onAdFailedToShow(3, "ResponseId is null")
        }
    }

}
