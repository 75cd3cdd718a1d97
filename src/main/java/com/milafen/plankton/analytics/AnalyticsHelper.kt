package com.milafen.plankton.analytics

import android.os.Bundle
import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.internal.data.TrackerConfig
import com.milafen.plankton.internal.helper.Logger
import com.milafen.plankton.internal.manager.RuntimeInfoManager
import com.google.firebase.analytics.FirebaseAnalytics
import java.io.Serializable
import java.util.Calendar
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Shared helper for Firebase first-open events and for checking tracker dependencies and remote
 * config.
 */
@Singleton
class AnalyticsHelper @Inject internal constructor(
    private val runtimeInfoManager: RuntimeInfoManager
) {

    companion object {
        const val TAG = "AnalyticsHelper"
        const val FIRST_SESSION_KEY = "plankton_first_session"
        const val FIRST_OPEN_TS_KEY = "plankton_first_open_ts"

        const val AMOUNT_KEY = "amount"
        const val CURRENCY_KEY = "currency"
    }

    /**
     * Converts Map<String, Serializable> to Bundle
     */
    fun toBundle(params: Map<String, Serializable>): Bundle {
        val bundle = Bundle()

        for ((key, value) in params) {
            bundle.putSerializable(key, value)
        }

        return bundle
    }

    /**
     * Logs the first session event and sets the first open timestamp on the first open
     */
    fun logFirstOpenEvents(firebaseAnalytics: FirebaseAnalytics) {
        // Only an open count of exactly 1 counts as the first open, so these events are sent once
        // per install as long as the count is kept.
        if (runtimeInfoManager.playerInfo.sessionNumber == 1) { // first open
            logFirstSessionEvent(firebaseAnalytics, runtimeInfoManager.appInfo.gameVersionCode)
            setFirstOpenTimestamp(firebaseAnalytics)
        }
    }

    /**
     * Logs the first session event, suffixed with the given number
     */
    fun logFirstSessionEvent(analytics: FirebaseAnalytics, versionCode: Int) {
        // For example, version code 42 gives the event name "plankton_first_session_42".
        val eventName = "${FIRST_SESSION_KEY}_$versionCode"

        Logger.debug(TAG, "logFirstSessionEvent() called: $eventName")

        analytics.logEvent(eventName, null)
    }

    /**
     * Checks if all dependency classes of a tracker are available
     * Returns true if the tracker has all dependencies, false otherwise
     */
    fun hasTrackerDependencies(tracker: AnalyticsTracker): Boolean {
        // Fails on the first missing class; a tracker with no dependencies always passes.
        for (dependencyClassName in tracker.dependencies) {
            if (!PlanktonUtils.isClassAvailable(dependencyClassName)) {
                Logger.warn(TAG, "Tracker dependency not found. Provider: ${tracker.name}, class: $dependencyClassName")
                return false
            }
        }
        return true
    }

    /**
     * Checks if tracker config is available or not
     * Returns true if config found, false otherwise
     */
    fun hasTrackerConfig(providerName: String): Boolean {
        val config = getTrackerConfig(providerName)

        if (config == null) {
            Logger.warn(TAG, "Tracker config not found. Provider: $providerName")
            return false
        }

        return true
    }

    /**
     * Gets the tracker config
     */
    fun getTrackerConfig(trackerName: String): TrackerConfig? {
        // Returns null both when remote config is not loaded yet and when it has no entry for this
        // tracker.
        val config = runtimeInfoManager.remoteConfig
        return config?.trackerConfigMap?.get(trackerName)
    }

    fun setFirstOpenTimestamp(analytics: FirebaseAnalytics) {
        // Stored as epoch milliseconds in text form, because user properties take strings.
        val value = Calendar.getInstance().time.time.toString()
        analytics.setUserProperty(FIRST_OPEN_TS_KEY, value)
    }

    fun isProviderAvailable(provider: AnalyticsTracker): Boolean {
        // Dependencies are checked first, so isEnabled is not reached when classes are missing.
        return hasTrackerDependencies(provider) && provider.isEnabled
    }

}
