/*
 * Turns LevelPlay interstitial callbacks into calls on the owning adapter's AdListener. A
 * successful load also sets the owner's available flag. A failed load is reported to the listener
 * and then passed to the owner's onErrorCode.
 */
package com.milafen.plankton.ads.providers.levelplay.interstitial

import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener

class LevelPlayInterstitialListener(
    private val owner: LevelPlayInterstitialAdapter,
) : LevelPlayInterstitialAdListener {
    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
        owner.listener.onAdLoaded()
        // Availability is set only after the listener has been told of the load.
        owner.available.set(true)
    }

    override fun onAdLoadFailed(error: LevelPlayAdError) {
        owner.listener.onAdFailedToLoad(error.errorCode, error.errorMessage)
        owner.onErrorCode(error.errorCode, error.errorMessage)
    }

    override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
        // Reports the network that served the ad, with null as the second argument.
        owner.listener.onAdShowed(adInfo.adNetwork, null)
    }

    override fun onAdDisplayFailed(
        error: LevelPlayAdError,
        adInfo: LevelPlayAdInfo,
    ) {
        owner.listener.onAdFailedToShow(error.errorCode, error.errorMessage)
    }

    /**
     * Info changes are ignored.
     */
    override fun onAdInfoChanged(adInfo: LevelPlayAdInfo) {
    }

    override fun onAdClicked(adInfo: LevelPlayAdInfo) {
        owner.listener.onAdClicked()
    }

    override fun onAdClosed(adInfo: LevelPlayAdInfo) {
        owner.listener.onAdClosed()
    }
}
