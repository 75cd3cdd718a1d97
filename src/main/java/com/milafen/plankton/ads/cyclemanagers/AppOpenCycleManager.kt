/*
 * Adds expiry handling to the shared load cycle: an expired app-open ad is marked not ready and
 * reloaded. On close, Unity is told the ad was shown before the base close handling runs.
 */
package com.milafen.plankton.ads.cyclemanagers

import com.milafen.plankton.ads.AdEventLogger
import com.milafen.plankton.internal.helper.Logger
import com.milafen.plankton.internal.unity.UnityMessenger
import javax.inject.Inject

class AppOpenCycleManager @Inject constructor(
    analyticsHandler: AdEventLogger
) : PlanktonCycleManager(analyticsHandler) {

    override fun onAdExpired() {
        Logger.debug(TAG, "OnAdExpired")
        adReady.set(false)
        // Zeroing failureCount makes scheduleLoad pick index 0 of the base delays (0 s), so the
        // reload is posted at once.
        failureCount = 0
        scheduleLoad()
    }

    override fun onAdClosed() {
        UnityMessenger.AdEvents.onAdClosed(true, true)
        super.onAdClosed()
    }

    companion object {
        const val TAG = "AppOpenCycleManager"
    }
}
