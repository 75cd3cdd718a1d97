/*
 * Tracks whether an ad may be shown, using a thread-safe flag that starts true. A failed load
 * reported through updateAvailability clears the flag when the error looks network-related and
 * sets it otherwise. reset sets the flag back to true.
 */
package com.milafen.plankton.ads.providers.applovin

import com.milafen.plankton.ads.types.Ad
import java.util.concurrent.atomic.AtomicBoolean

abstract class AppLovinAdAvailability : Ad {
    internal val available = AtomicBoolean(true)

    override fun isAvailable() = available.get()

    fun updateAvailability(code: Int, message: String) {
        val notAvailable = isNonNetworkError(code, message)
        available.set(notAvailable)
    }

    // A network failure, recognised by its error code or message, makes the ad unavailable until reset.
    fun isNonNetworkError(code: Int, message: String): Boolean {
        val networkErrorCodes = listOf(-1000, -1009, -1001, -102, -103)
        val networkErrorKeywords = listOf("connect", "internet", "dns", "timed out", "timeout", "host")

        // The code check runs before the message check, so a listed code counts as a network error
        // whatever the message says.
        if (code in networkErrorCodes) return false

        return networkErrorKeywords.none { message.lowercase().contains(it) }
    }

    fun reset() {
        available.set(true)
    }
}
