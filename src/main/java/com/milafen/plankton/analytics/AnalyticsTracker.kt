/*
 * Declares the contract each analytics tracker fulfils. AnalyticsHelper treats a tracker as
 * available only when isEnabled is true and every class name in dependencies can be found, and it
 * uses name in its warnings.
 */
package com.milafen.plankton.analytics

import com.milafen.plankton.internal.callback.SimpleCallback
import com.milafen.plankton.internal.data.TrackerConfig
import java.io.Serializable
import javax.inject.Singleton

/**
 * Base interface for analytics trackers
 */
@Singleton
interface AnalyticsTracker {

    /**
     * The config may be null, which matches getTrackerConfig returning null when the remote config
     * has no entry.
     */
    @Throws(NoSuchMethodException::class)
    fun initialize(config: TrackerConfig?, callback: SimpleCallback)
    val isEnabled: Boolean
    val isInitialized: Boolean
    val name: String
    val dependencies: List<String>

    //// Events ////
    @Throws(NoSuchMethodException::class)
    fun trackRevenue(product: String, amount: Double, currency: String)
    fun logEvent(name: String, params: Map<String, Serializable>)

    //// Properties ////
    @Throws(NoSuchMethodException::class)
    fun setUserProperty(key: String, value: String) {
    }

}
