/*
 * An atomic flag, shared with subclasses, marks whether an ad may be requested: it starts true,
 * goes false after an internal or network error code, and reset sets it true again.
 */
package com.milafen.plankton.ads.providers.admob

import com.milafen.plankton.ads.types.Ad
import com.google.android.gms.ads.AdRequest
import java.util.concurrent.atomic.AtomicBoolean

abstract class AdAvailabilityTracker : Ad {
    internal val available = AtomicBoolean(true)

    fun reset() {
        available.set(true)
    }

    /**
     * Any other error code sets the flag back to true.
     */
    fun updateAvailability(code: Int, message: String) {
        available.set(shouldRetry(code))
    }

    fun shouldRetry(code: Int): Boolean {
        return !listOf(
            AdRequest.ERROR_CODE_INTERNAL_ERROR,
            AdRequest.ERROR_CODE_NETWORK_ERROR
        ).contains(code)
    }

    override fun isAvailable(): Boolean {
        return available.get()
    }
}
