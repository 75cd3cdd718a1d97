package com.milafen.plankton.analytics

import com.milafen.plankton.PlanktonUtils.splitAndTrim
import com.milafen.plankton.analytics.providers.AppMetricaAnalytics
import com.milafen.plankton.analytics.providers.AppsFlyerAnalytics
import com.milafen.plankton.analytics.providers.FirebaseAnalyticsProvider
import com.milafen.plankton.analytics.providers.MetrixAnalyticsProvider
import com.milafen.plankton.analytics.providers.tenjin.TenjinAnalytics
import com.milafen.plankton.internal.aspect.SimpleMarker
import com.milafen.plankton.internal.helper.JsonHelper
import com.milafen.plankton.internal.helper.Logger
import dagger.Lazy
import java.io.Serializable
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PlanktonAnalytics @Inject constructor(
    private val firebaseAnalytics: Lazy<FirebaseAnalyticsProvider>,
    private val analyticsHelper: AnalyticsHelper,
    private val appMetricaAnalytics: Lazy<AppMetricaAnalytics>,
    private val tenjinAnalytics: Lazy<TenjinAnalytics>,
    private val appsFlyerAnalytics: Lazy<AppsFlyerAnalytics>,
    private val metrixAnalytics: Lazy<MetrixAnalyticsProvider>
) {

    companion object {
        private const val TAG = "PlanktonAnalytics"
    }

    private val trackers = mutableMapOf<String, AnalyticsTracker>()

    init {
        firebaseAnalytics.get().also {
            // Firebase is registered eagerly at construction, without the availability check or
            // config, so it can receive events before onInitializeDone runs.
            trackers[it.name.lowercase()] = it
        }
    }

    private fun addTracker(tracker: AnalyticsTracker) {
        // An unavailable provider is skipped with a warning, so calls routed to its name later
        // have no effect.
        if (!analyticsHelper.isProviderAvailable(tracker)) {
            Logger.warn(TAG, "Failed to add tracker. Provider: ${tracker.name}")
            return
        }

        initializeTracker(tracker)
    }

    private fun initializeTracker(tracker: AnalyticsTracker) {
        val config = analyticsHelper.getTrackerConfig(tracker.name)

        try {
            tracker.initialize(config) {
                // Registration happens only inside the initialize callback, so a tracker that
                // never reports completion or throws never receives events. The key is lowercased
                // to match the lookup in the routing methods.
                trackers[tracker.name.lowercase()] = tracker
                Logger.debug(TAG, "Added tracker [${tracker.name}] with config $config")
            }
        } catch (e: Exception) {
            Logger.errorWithThrowable(TAG, "Could not add tracker: ${tracker.name}", e)
        }
    }

    /**
     * Logs an event to the specified analytics provider(s).
     *
     * @param provider The provider(s) to which the event should be sent. This can be a single provider or a comma-separated list of providers.
     * @param eventName The name of the event to be logged.
     * @param params The parameters associated with the event as a string, converted to a map before sending.
     */
    @SimpleMarker
    fun logEvent(provider: String, eventName: String, params: String) {
        Logger.debug(TAG, "logEvent called. provider: $provider, event name: $eventName, params: $params")
        // The params string is parsed into a map before routing, so every provider receives the
        // same parsed values.
        logEvent(provider, eventName, JsonHelper.fromJsonToMap(params))
    }

    internal fun logEvent(provider: String, eventName: String, params: Map<String, Serializable>) {
        // Provider names are matched exactly against lowercased keys, so a name given in other
        // case is silently skipped. Unknown or unregistered providers are ignored rather than
        // reported.
        provider.splitAndTrim(',')
            .forEach { trackers[it]?.logEvent(eventName, params) }
    }

    /**
     * Sets a user property in the analytics system.
     *
     * @param provider The provider(s) to which the user property should be set. This can be a single provider or a comma-separated list of providers.
     * @param key The key of the user property.
     * @param value The value of the user property.
     */
    @SimpleMarker
    fun setUserProperty(provider: String, key: String, value: String) {
        Logger.debug(TAG, "setUserProperty called.")
        provider.splitAndTrim(',')
            .forEach { trackers[it]?.setUserProperty(key, value) }
    }

    /**
     * Logs a revenue event to the specified analytics provider(s).
     *
     * @param provider The provider(s) to which the revenue event should be sent. This can be a single provider or a comma-separated list of providers.
     * @param eventName The name of the event to be logged.
     * @param amount The amount of the revenue.
     * @param currency The currency of the revenue.
     */
    @SimpleMarker
    fun trackRevenue(provider: String, eventName: String, amount: Double, currency: String) {
        Logger.debug(
            TAG,
            "trackRevenue called. provider: $provider, event name: $eventName, amount: $amount, currency: $currency"
        )
        provider.splitAndTrim(',')
            .forEach { trackers[it]?.trackRevenue(eventName, amount, currency) }
    }

    /**
     * Adds the remaining trackers. Each one that is unavailable or fails to initialize is logged
     * and skipped without stopping the others. Calling this twice initializes each tracker again.
     */
    internal fun onInitializeDone() {
        addTracker(appMetricaAnalytics.get())
        addTracker(tenjinAnalytics.get())
        addTracker(appsFlyerAnalytics.get())
        addTracker(metrixAnalytics.get())
    }

    /**
     * Method allows publisher to collect AppsFlyer UID of an application.
     *
     * @return AppsFlyer UID. String
     */
    @SimpleMarker
    fun getAppsFlyerUID(): String? {
        Logger.debug(TAG, "getAppsFlyerUID called.")
        // Goes to the AppsFlyer provider directly, not through the tracker map, so it is reached
        // even when that tracker was never registered.
        return appsFlyerAnalytics.get().UID
    }

    /**
     * Returns a unique identifier for the installation of the Tenjin SDK.
     *
     * @return A string representing the Tenjin SDK installation id
     */
    @SimpleMarker
    fun getTenjinInstallationId(): String? {
        Logger.debug(TAG, "getTenjinInstallationID called.")

        // Also bypasses the tracker map, like getAppsFlyerUID.
        return tenjinAnalytics.get().getAnalyticsInstallationId()
    }
}
