/*
 * Runs banners on their own cycle. Binding only attaches a private listener and does not load, and
 * showAd starts a load instead of showing. While not paused, a failed load or show calls showAd
 * again, with failureCount choosing the wait. reset pauses the cycle and destroys the ad. Events
 * go to Unity tagged with the placement from setBannerPosition.
 */
package com.milafen.plankton.ads.cyclemanagers

import com.milafen.plankton.PlanktonUtils.toLowerName
import com.milafen.plankton.ads.AdEventLogger
import com.milafen.plankton.ads.AdListener
import com.milafen.plankton.ads.data.AdActionType
import com.milafen.plankton.ads.data.AdPosition
import com.milafen.plankton.ads.data.AdType
import com.milafen.plankton.ads.types.Ad
import com.milafen.plankton.ads.types.BannerAd
import com.milafen.plankton.internal.helper.Logger
import com.milafen.plankton.internal.unity.UnityMessenger
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BannerCycleManager @Inject constructor(
    private val analyticsHandler: AdEventLogger
) : PlanktonCycleManager(analyticsHandler) {

    /**
     * Starts true, so callbacks do not retry before the first showAd; reset sets it true again.
     */
    private var paused = true

    /**
     * Shorter than the base list: attempt 3 and above all wait 5 s, e.g. failureCount 7 → min(7,
     * 3) = 3 → 5000 ms.
     */
    private val retryDelays = listOf(0, 1, 2, 5)

    /**
     * The ad reports to this object, not to the manager, so base callbacks such as adReady updates
     * and reload on close never run for banners.
     */
    private val callback = object : AdListener {
        override fun onAdExpired() {}

        override fun onAdFailedToLoad(code: Int, message: String) {
            Logger.debug(TAG,"onAdFailedToLoad $adType with: code = $code, message = $message")
            reportEvent(AdActionType.LOAD_FAILED)
            analyticsHandler.logAdLoadResult(AdType.BANNER, false, code, message)
            if (!paused) {
                // Counted before showAd, so the retry waits longer: first failure → index 1 → 1 s,
                // second → 2 s.
                failureCount++
                showAd(BANNER_PLACEMENT)
            }
        }

        override fun onAdShowed(className: String?, responseId: String?) {
            val adNetwork = className.parseAdNetwork()
            Logger.debug(TAG,"onAdShowed $adType with: adNetwork = $adNetwork, responseId = $responseId")
            reportEvent(AdActionType.SHOWED)
            analyticsHandler.logAdShowResult(AdType.BANNER, true, BANNER_PLACEMENT, adNetwork,
                responseId)
        }

        override fun onRewardEarned() {}

        override fun onAdClosed() {
            reportEvent(AdActionType.CLOSED)
        }

        override fun onAdFailedToShow(code: Int, message: String) {
            Logger.debug(TAG,"onAdFailedToShow $adType with: code = $code, message = $message")
            reportEvent(AdActionType.SHOW_FAILED)
            analyticsHandler.logAdShowResult(AdType.BANNER, false, BANNER_PLACEMENT,
                errorCode = code, errorMessage = message)
            // failureCount is not raised here, so the retry uses the current delay.
            if (!paused) {
                showAd(BANNER_PLACEMENT)
            }
        }

        override fun onAdLoaded() {
            Logger.debug(TAG,"onAdLoaded $adType")
            reportEvent(AdActionType.LOADED)
            // Success restarts backoff, so a later failure waits only 1 s.
            failureCount = 0
            analyticsHandler.logAdLoadResult(AdType.BANNER, true)
        }

        override fun onAdClicked() {
            reportEvent(AdActionType.CLICKED)
        }
    }

    /**
     * Needs bindAdProvider first and an ad that is a BannerAd; otherwise the lateinit access or
     * the cast throws.
     */
    fun setBannerPosition(position: AdPosition) {
        (ad as BannerAd).position = position
        placement = "${BANNER_PLACEMENT}_${position.toLowerName()}"
    }

    /**
     * Unlike the base, no scheduleLoad here; nothing loads until showAd.
     */
    override fun bindAdProvider(ad: Ad) {
        adType = ad.adType
        this.ad = ad
        ad.listener = callback
    }

    // The placement argument is ignored; banners take their placement from setBannerPosition.
    override fun showAd(placement: String) {
        paused = false
        reportEvent(AdActionType.REQUESTED)
        scheduleLoad()
    }

    override fun getRetryDelays(): List<Int> = retryDelays

    /**
     * Pausing first makes failure callbacks that arrive after destroy skip their retry.
     */
    override fun reset() {
        paused = true
        failureCount = 0
        ad.destroy()
    }

    private fun reportEvent(action: AdActionType) {
        UnityMessenger.AdEvents.onAdAction(adType, action, ad.providerName, placement)
    }

    companion object {
        const val TAG = "BannerCycleManager"
        const val BANNER_PLACEMENT = "banner"
    }
}
