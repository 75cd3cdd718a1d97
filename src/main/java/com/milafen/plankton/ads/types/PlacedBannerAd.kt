package com.milafen.plankton.ads.types

import android.widget.RelativeLayout
import com.milafen.plankton.ads.AdListener
import com.milafen.plankton.ads.data.AdPosition

/**
 * What the AdMob, AppLovin and LevelPlay banners share: their place on the screen, their
 * visibility and their listener. A banner is shown as soon as it loads.
 */
abstract class PlacedBannerAd(private val providerName: String) : BannerAd {

    /**
     * Banners sit at the bottom edge until setPosition is called.
     */
    private var position: AdPosition = AdPosition.BOTTOM

    private var bannerLayout: RelativeLayout? = null

    /**
     * Changing this flag leaves the current layout alone; it takes effect at the next attachView.
     */
    private var visible = true

    /**
     * The listener is lateinit, so calling getListener() or any callback before setListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adListener: AdListener

    override fun setBannerLayout(bannerLayout: RelativeLayout?) {
        this.bannerLayout = bannerLayout
    }

    override fun getBannerLayout(): RelativeLayout? = bannerLayout

    override fun setPosition(position: AdPosition) {
        this.position = position
    }

    override fun getPosition(): AdPosition = position

    override fun setListener(listener: AdListener) {
        adListener = listener
    }

    override fun getListener(): AdListener = adListener

    // A banner is shown right after loading; show(placement) does nothing for this type.
    override fun show(placement: String) {
    }

    override fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    override fun isVisible(): Boolean = visible

    /**
     * This is always true, whether or not an ad has loaded.
     */
    override fun isAvailable(): Boolean = true

    override fun getProviderName(): String = providerName
}
