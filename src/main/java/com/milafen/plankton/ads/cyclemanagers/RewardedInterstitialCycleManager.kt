/*
 * Rewarded interstitials keep a reward flag that onRewardEarned sets after the base reports
 * REWARD_RECEIVED. onAdClosed sends the flag to Unity with the shown flag true, then resets it
 * once the base close logic has run.
 */
package com.milafen.plankton.ads.cyclemanagers

import com.milafen.plankton.ads.AdEventLogger
import com.milafen.plankton.internal.unity.UnityMessenger
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RewardedInterstitialCycleManager @Inject constructor(
    analyticsHandler: AdEventLogger
) : PlanktonCycleManager(analyticsHandler) {

    private val rewarded = AtomicBoolean(false)

    override fun onAdClosed() {
        UnityMessenger.AdEvents.onAdClosed(true, rewarded.get())
        super.onAdClosed()
        // Reset last, so the value sent above belongs to the ad that just closed.
        rewarded.set(false)
    }

    override fun onRewardEarned() {
        super.onRewardEarned()
        rewarded.set(true)
    }
}
