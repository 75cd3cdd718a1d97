/*
 * Wraps one LevelPlay interstitial unit behind the app's InterstitialAd interface. load creates
 * the SDK ad once, attaches a LevelPlayInterstitialListener that reports events back through this
 * adapter, and then requests an ad. show runs on the activity UI thread and displays only an ad
 * the SDK reports as ready.
 */
package com.milafen.plankton.ads.providers.levelplay.interstitial

import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.ads.AdListener
import com.milafen.plankton.ads.providers.levelplay.AdAvailabilityState
import com.milafen.plankton.ads.types.InterstitialAd
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd

class LevelPlayInterstitialAdapter(
    private val unitId: String,
) : AdAvailabilityState(), InterstitialAd {
    private var ad: LevelPlayInterstitialAd? = null

    override fun getProviderName(): String = "levelplay"

    /**
     * Lateinit, so setListener must come before getListener or any SDK callback, or access throws.
     */
    private lateinit var listener: AdListener

    override fun setListener(listener: AdListener) {
        this.listener = listener
    }

    override fun getListener(): AdListener = listener

    override fun show(placement: String) {
        // Shows the ad on the current activity if one is loaded
        PlanktonUtils.runOnActivityUiThread {
            // If no ad is ready, nothing is shown and the listener gets no callback.
            if (ad?.isAdReady() == true) ad?.showAd(this, placement)
        }
    }

    override fun destroy() {
    }

    override fun load() {
        if (ad == null) {
            ad =
                LevelPlayInterstitialAd(unitId).also {
                    it.setListener(createListener())
                }
        }
        // Each later load reuses the same SDK instance and listener and only requests a new ad.
        ad!!.loadAd()
    }

    fun createListener(): LevelPlayInterstitialListener = LevelPlayInterstitialListener(owner = this)
}
