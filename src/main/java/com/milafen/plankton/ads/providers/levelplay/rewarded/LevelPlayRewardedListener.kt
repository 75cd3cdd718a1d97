/*
 * Turns LevelPlay rewarded callbacks into calls on the owning adapter's AdListener. A successful
 * load also sets the owner's available flag. A failed load is reported to the listener and then
 * passed to the owner's onErrorCode. A reward is forwarded as a plain event.
 */
package com.milafen.plankton.ads.providers.levelplay.rewarded

import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.rewarded.LevelPlayReward
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener

class LevelPlayRewardedListener(
    private val owner: LevelPlayRewardedAdapter,
) : LevelPlayRewardedAdListener {
    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
        owner.listener.onAdLoaded()
        // The flag is set after the listener call, so the listener runs before availability
        // changes.
        owner.available.set(true)
    }

    override fun onAdLoadFailed(error: LevelPlayAdError) {
        owner.listener.onAdFailedToLoad(error.errorCode, error.errorMessage)
        owner.onErrorCode(error.errorCode, error.errorMessage)
    }

    override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
        // Passes the serving network's name, with null as the second argument.
        owner.listener.onAdShowed(adInfo.adNetwork, null)
    }

    override fun onAdDisplayFailed(
        error: LevelPlayAdError,
        adInfo: LevelPlayAdInfo,
    ) {
        owner.listener.onAdFailedToShow(error.errorCode, error.errorMessage)
    }

    override fun onAdInfoChanged(adInfo: LevelPlayAdInfo) {
        // Not used in rewarded
    }

    override fun onAdClicked(adInfo: LevelPlayAdInfo) {
        owner.listener.onAdClicked()
    }

    override fun onAdClosed(adInfo: LevelPlayAdInfo) {
        owner.listener.onAdClosed()
    }

    override fun onAdRewarded(
        reward: LevelPlayReward,
        adInfo: LevelPlayAdInfo,
    ) {
        // The reward's details and the ad info are dropped; only the fact that a reward was earned
        // is forwarded.
        owner.listener.onRewardEarned()
    }
}
