/*
 * Wraps one LevelPlay rewarded unit behind the app's RewardedAd interface. load creates the SDK ad
 * once, attaches a LevelPlayRewardedListener that reports events back through this adapter, and
 * then requests an ad. show runs on the activity UI thread and displays only an ad the SDK reports
 * as ready.
 */
package com.milafen.plankton.ads.providers.levelplay.rewarded

import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.ads.AdListener
import com.milafen.plankton.ads.providers.levelplay.AdAvailabilityState
import com.milafen.plankton.ads.types.RewardedAd
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd

class LevelPlayRewardedAdapter(
    private val unitId: String,
) : AdAvailabilityState(),
    RewardedAd {
    private var ad: LevelPlayRewardedAd? = null

    override fun getProviderName(): String = "levelplay"

    /**
     * Lateinit, so setListener must be called before any load callback can reach it.
     */
    private lateinit var listener: AdListener

    override fun setListener(listener: AdListener) {
        this.listener = listener
    }

    override fun getListener(): AdListener = listener

    override fun show(placement: String) {
        // Shows the ad on the current activity if one is loaded
        PlanktonUtils.runOnActivityUiThread {
            // If the ad is not ready, the call does nothing and no failure is reported.
            if (ad?.isAdReady() == true) ad?.showAd(this, placement)
        }
    }

    override fun destroy() {
    }

    override fun load() {
        if (ad == null) {
            ad =
                LevelPlayRewardedAd(unitId).also {
                    it.setListener(createListener())
                }
        }
        // The non-null assertion holds because the branch above assigns ad whenever it is null.
        ad!!.loadAd()
    }

    fun createListener(): LevelPlayRewardedListener = LevelPlayRewardedListener(owner = this)
}
