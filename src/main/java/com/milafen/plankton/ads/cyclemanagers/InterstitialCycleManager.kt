/*
 * Treats a closed interstitial as shown: Unity gets onAdClosed(true, true), then the shared close
 * handling reports the event and schedules the next load.
 */
package com.milafen.plankton.ads.cyclemanagers

import com.milafen.plankton.ads.AdEventLogger
import com.milafen.plankton.internal.unity.UnityMessenger
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InterstitialCycleManager @Inject constructor(
    analyticsHandler: AdEventLogger
) : PlanktonCycleManager(analyticsHandler) {
    override fun onAdClosed() {
        UnityMessenger.AdEvents.onAdClosed(true, true)
        super.onAdClosed()
    }
}
