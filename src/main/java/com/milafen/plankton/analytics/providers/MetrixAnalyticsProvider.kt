/*
 * Sends revenue and custom events to Metrix through static MetrixAnalytics calls and drops user
 * properties. isEnabled rechecks the manifest meta-data for both Metrix keys on every read.
 * initialize does no setup and only reports completion.
 */
package com.milafen.plankton.analytics.providers

import android.content.Context
import android.content.pm.PackageManager
import com.milafen.plankton.analytics.AnalyticsTracker
import com.milafen.plankton.internal.callback.SimpleCallback
import com.milafen.plankton.internal.data.TrackerConfig
import com.milafen.plankton.internal.helper.Logger
import ir.metrix.analytics.MetrixAnalytics
import java.io.Serializable
import javax.inject.Inject

/**
 * An [AnalyticsTracker] implementation for tracking events with Metrix.
 */
class MetrixAnalyticsProvider @Inject constructor(
    private val context: Context
) : AnalyticsTracker {

    override val name: String = "Metrix"

    /**
     * Starts true and is never changed here.
     */
    override var isInitialized: Boolean = true

    override fun initialize(config: TrackerConfig?, doneCallback: SimpleCallback) {
        Logger.debug(TAG, "Initializing Metrix...")
        doneCallback.run()
    }

    /**
     * Computed on every access, so each read queries the package manager again.
     */
    override val isEnabled: Boolean
        // Enabled only when the required Metrix metadata entries are present in the manifest.
        get() = hasMetrixMetadata()

    override fun trackRevenue(eventName: String, amount: Double, currency: String) {
        Logger.debug(TAG, "trackRevenue called. event: $eventName, amount: $amount, currency: $currency")
        // The currency string is converted by toRevenueCurrency, so codes other than IRR and EUR
        // arrive as USD.
        MetrixAnalytics.newRevenue(eventName, amount, currency.toRevenueCurrency())
    }

    /**
     * Empty body, so user properties are discarded for this tracker.
     */
    override fun setUserProperty(key: String, value: String) { }

    override fun logEvent(eventName: String, params: Map<String, Serializable>) {
        Logger.debug(TAG, "logEvent called. event: $eventName, params: $params")
        // Metrix takes string values, so each value is stringified; for example, "level" to 3
        // becomes "level" to "3".
        val metrixParams = params.mapValues { it.value.toString() }
        // mapValues returns a read-only Map, so it is copied into a mutable one.
        MetrixAnalytics.newEvent(eventName, metrixParams.toMutableMap())
    }

    override val dependencies: List<String> = listOf(
        "ir.metrix.analytics.MetrixAnalytics"
    )

    private fun hasMetrixMetadata(): Boolean {
        val appInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // metaData is null when the app declares no meta-data, and the safe call then yields null,
        // so the check fails.
        val apiKey = appInfo.metaData?.getString("ir.metrix.API_KEY")
        val applicationId = appInfo.metaData?.getString("ir.metrix.APPLICATION_ID")
        // Both keys are required; if either one is missing, the tracker is disabled.
        if (apiKey == null || applicationId == null) {
            Logger.debug(TAG, "Metadata 'ir.metrix.API_KEY' and or 'ir.metrix.APPLICATION_ID' not found in AndroidManifest.xml")
            return false
        }
        return true
    }

    companion object {
        private const val TAG = "MetrixAnalytics"
    }
}
