package com.milafen.plankton.analytics.providers

import com.milafen.plankton.analytics.AnalyticsHelper
import com.milafen.plankton.analytics.AnalyticsTracker
import com.milafen.plankton.internal.SdkClassNames
import com.milafen.plankton.internal.aspect.AspectType
import com.milafen.plankton.internal.aspect.EventAnnotation
import com.milafen.plankton.internal.callback.SimpleCallback
import com.milafen.plankton.internal.data.TrackerConfig
import com.milafen.plankton.internal.helper.Logger
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import java.io.Serializable
import javax.inject.Inject

/**
 * An [AnalyticsTracker] implementation for tracking events with Firebase Analytics.
 */
class FirebaseAnalyticsProvider @Inject constructor(
    private val analyticsHelper: AnalyticsHelper
) : AnalyticsTracker {

    override val name: String = "Firebase"

    override var isInitialized: Boolean = true

    /**
     * Always true: whether Firebase events fire is decided by the SDK classes listed in
     * getDependencies, not by this check.
     */
    override fun isEnabled(): Boolean {
        // We use the Firebase SDK dependency as an indicator that we need to fire Firebase events.
        return true
    }

    override fun getDependencies(): List<String> {
        // We use the Firebase SDK dependency as an indicator that we need to fire Firebase events.
        return SdkClassNames.FIREBASE_ANALYTICS_CLASS_NAMES
    }


    /**
     * The instance is created on first use, so logFirstOpenEvents runs once, just before the first
     * call that touches Firebase, and never during initialize.
     */
    private val analytics: FirebaseAnalytics by lazy { Firebase.analytics.apply { analyticsHelper.logFirstOpenEvents(this) } }

    /**
     * Nothing is set up here; the callback runs at once, and isInitialized is already true.
     */
    override fun initialize(config: TrackerConfig?, doneCallback: SimpleCallback) {
        Logger.log(TAG, "Initializing Firebase...")
        doneCallback.run()
    }

    @EventAnnotation(type = AspectType.FirebaseAnalytics)
    override fun trackRevenue(eventName: String, amount: Double, currency: String) {
        Logger.log(TAG, "trackRevenue called. event: $eventName, amount: $amount, currency: $currency")
        // Revenue goes out as an ordinary event whose bundle holds the amount and currency under
        // fixed keys.
        val params = mutableMapOf<String, Serializable>(
            "amount" to amount,
            "currency" to currency
        )
        analytics.logEvent(eventName, analyticsHelper.toBundle(params))
    }

    @EventAnnotation(type = AspectType.FirebaseAnalytics)
    override fun setUserProperty(key: String, value: String) {
        // The property is set before the log line, so the log appears only if the call does not
        // throw.
        analytics.setUserProperty(key, value)
        Logger.log(TAG, "Setting firebase user property -> key: $key, value: $value")
    }

    @EventAnnotation(type = AspectType.FirebaseAnalytics)
    override fun logEvent(eventName: String, params: Map<String, Serializable>) {
        Logger.log(TAG, "logEvent called. event: $eventName, params: $params")
        analytics.logEvent(eventName, analyticsHelper.toBundle(params))
    }

    companion object {
        private const val TAG = "FirebaseAnalytics"
    }
}
