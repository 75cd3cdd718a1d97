package com.milafen.plankton.ads.providers.levelplay.rewarded

import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.ads.AdListener
import com.milafen.plankton.ads.data.AdType
import com.milafen.plankton.ads.providers.levelplay.AdAvailabilityState
import com.milafen.plankton.ads.types.RewardedAd2
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd

/**
 * Wraps one LevelPlay rewarded ad for the given unit id. The listener created here updates
 * availability through AdAvailabilityState.
 */
class LevelPlayRewardedAdapter(
    private val unitId: String,
) : AdAvailabilityState(),
    RewardedAd2 {
    private var ad: LevelPlayRewardedAd? = null

    override val providerName: String = "levelplay"
    override val adType: AdType
        get() = AdType.REWARDED

    /**
     * Must be assigned before a load is requested, because every listener callback reads it.
     */
    override lateinit var listener: AdListener

    override fun setAdUnitId(placement: String) {
        // Shows the ad on the current activity if one is loaded
        PlanktonUtils.runOnActivityUiThread { activity ->
            if (ad?.isAdReady() == true) ad?.showAd(activity, placement)
        }
    }

    override fun show() {
    }

    override fun destroy() {
        // The ad and its listener are built only on the first call. Later calls reuse the same
        // instance and request another load.
        if (ad == null) {
            ad =
                LevelPlayRewardedAd(unitId).also {
                    it.setListener(createListener())
                }
        }
        ad!!.loadAd()
    }

    fun createListener(): LevelPlayRewardedListener = LevelPlayRewardedListener(owner = this)
}
