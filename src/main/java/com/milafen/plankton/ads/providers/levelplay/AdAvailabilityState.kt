package com.milafen.plankton.ads.providers.levelplay

import com.milafen.plankton.ads.types.Ad
import java.util.concurrent.atomic.AtomicBoolean

abstract class AdAvailabilityState : Ad {

    /**
     * Starts true, so isAvailable reports available before any error has been seen.
     */
    internal val available = AtomicBoolean(true)

    // Error code 520 marks the ad as unavailable until reset
    private fun isErrorRecoverable(errCode: Int) = when (errCode) {
        520 -> false
        else -> true
    }

    /**
     * Any recoverable code sets availability back to true, so a later non-520 error clears an
     * earlier 520.
     */
    fun onErrorCode(errCode: Int, message: String) {
        available.set(isErrorRecoverable(errCode))
    }

    override fun isAvailable(): Boolean {
        return available.get()
    }

    fun reset() {
        available.set(true)
    }
}
