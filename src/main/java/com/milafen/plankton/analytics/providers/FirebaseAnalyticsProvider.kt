/*
 * Sends revenue, user-property and custom events to Firebase Analytics, routing each public call
 * through PlanktonAspect instead of running its body directly. Each public method builds a
 * JoinPoint from a static part prepared in the companion, packs the provider, its arguments and
 * that join point into a closure, and passes the closure with the method's cached EventAnnotation
 * to bypassIfDependencyMissing. The Impl functions share the lazily created FirebaseAnalytics
 * instance. The companion builds the static parts and annotations once, by reflecting on this
 * class's own declared methods.
 */
package com.milafen.plankton.analytics.providers

import com.milafen.plankton.analytics.AnalyticsHelper
import com.milafen.plankton.analytics.AnalyticsTracker
import com.milafen.plankton.internal.SdkClassNames
import com.milafen.plankton.internal.aspect.AspectType
import com.milafen.plankton.internal.aspect.EventAnnotation
import com.milafen.plankton.internal.aspect.PlanktonAspect
import com.milafen.plankton.internal.callback.SimpleCallback
import com.milafen.plankton.internal.data.TrackerConfig
import com.milafen.plankton.internal.helper.Logger
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import java.io.Serializable
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory
import javax.inject.Inject

/**
 * An [AnalyticsTracker] implementation for tracking events with Firebase Analytics.
 */
class FirebaseAnalyticsProvider @Inject constructor(
    private val analyticsHelper: AnalyticsHelper
) : AnalyticsTracker {

    override val name: String = "Firebase"

    /**
     * Starts true, and initialize never changes it.
     */
    override var isInitialized: Boolean = true

    /**
     * Returns true unconditionally, with no manifest or config check.
     */
    override val isEnabled: Boolean
        // We use the Firebase SDK dependency as an indicator that we need to fire Firebase events.
        get() = true

    override val dependencies: List<String>
        // We use the Firebase SDK dependency as an indicator that we need to fire Firebase events.
        get() = SdkClassNames.FIREBASE_ANALYTICS_CLASS_NAMES


    /**
     * Created on the first Impl call rather than at construction, and lazy's default
     * synchronization means this happens once. apply runs logFirstOpenEvents on that first access,
     * before the instance is returned.
     */
    private val analytics: FirebaseAnalytics by lazy { Firebase.analytics.apply { analyticsHelper.logFirstOpenEvents(this) } }

    /**
     * Ignores config and calls doneCallback synchronously. No Firebase setup happens here, because
     * the analytics instance is created lazily.
     */
    override fun initialize(config: TrackerConfig?, doneCallback: SimpleCallback) {
        Logger.debug(TAG, "Initializing Firebase...")
        doneCallback.run()
    }

    @EventAnnotation(type = AspectType.FirebaseAnalytics)
    override fun trackRevenue(eventName: String, amount: Double, currency: String) {
        // Three arguments go through the array form of makeJP, with amount boxed.
        val jp = Factory.makeJP(trackRevenueJoinPoint, this, this, arrayOf<Any?>(eventName, amount, currency))
        // The closure array keeps the order provider, arguments, join point, which matches the
        // parameters of trackRevenueImpl. The annotation is passed from the companion cache, so no
        // reflection runs per call.
        PlanktonAspect.aspectOf().bypassIfDependencyMissing(
            FirebaseTrackRevenueClosure(arrayOf(this, eventName, amount, currency, jp)).linkClosureAndJoinPoint(0x11010),
            trackRevenueAnnotation
        )
    }

    @EventAnnotation(type = AspectType.FirebaseAnalytics)
    override fun setUserProperty(key: String, value: String) {
        // With only two arguments, the two-argument makeJP overload takes key and value directly.
        val jp = Factory.makeJP(setUserPropertyJoinPoint, this, this, key, value)
        PlanktonAspect.aspectOf().bypassIfDependencyMissing(
            FirebaseUserPropertyClosure(arrayOf(this, key, value, jp)).linkClosureAndJoinPoint(0x11010),
            setUserPropertyAnnotation
        )
    }

    @EventAnnotation(type = AspectType.FirebaseAnalytics)
    override fun logEvent(eventName: String, params: Map<String, Serializable>) {
        val jp = Factory.makeJP(logEventJoinPoint, this, this, eventName, params)
        PlanktonAspect.aspectOf().bypassIfDependencyMissing(
            FirebaseLogEventClosure(arrayOf(this, eventName, params, jp)).linkClosureAndJoinPoint(0x11010),
            logEventAnnotation
        )
    }

    companion object {
        private const val TAG = "FirebaseAnalytics"

        // The bodies of the advised methods; each one runs from its closure once the advice
        // proceeds.
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun trackRevenueImpl(provider: FirebaseAnalyticsProvider, eventName: String, amount: Double, currency: String, point: JoinPoint) = with(provider) {
            Logger.debug(TAG, "trackRevenue called. event: $eventName, amount: $amount, currency: $currency")
            // For example, trackRevenue("purchase", 9.99, "EUR") logs event "purchase" with a
            // bundle holding amount=9.99 and currency="EUR".
            val params = mutableMapOf<String, Serializable>(
                "amount" to amount,
                "currency" to currency
            )
            analytics.logEvent(eventName, analyticsHelper.toBundle(params))
        }

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun setUserPropertyImpl(provider: FirebaseAnalyticsProvider, key: String, value: String, point: JoinPoint) = with(provider) {
            // Unlike the other two bodies, the property is sent before the log line is written.
            analytics.setUserProperty(key, value)
            Logger.debug(TAG, "Setting firebase user property -> key: $key, value: $value")
        }

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun logEventImpl(provider: FirebaseAnalyticsProvider, eventName: String, params: Map<String, Serializable>, point: JoinPoint) = with(provider) {
            Logger.debug(TAG, "logEvent called. event: $eventName, params: $params")
            // params reaches toBundle unchanged, with no renaming or filtering.
            analytics.logEvent(eventName, analyticsHelper.toBundle(params))
        }

        /* Static join point parts and marker annotations of the advised methods. */
        private val factory = Factory("FirebaseAnalyticsProvider.kt", FirebaseAnalyticsProvider::class.java)

        /**
         * types and names are colon-separated lists that must line up position by position with
         * the real parameter list. The return type is fixed to void.
         */
        private fun staticPart(name: String, types: String, names: String) = factory.makeSJP(
            "method-execution",
            factory.makeMethodSig("11", name, FirebaseAnalyticsProvider::class.java.name, types, names, "", "void"), 0
        )

        /**
         * getDeclaredMethod throws NoSuchMethodException during companion initialization if the
         * class list does not match a declared method exactly.
         */
        private fun annotation(name: String, vararg types: Class<*>): EventAnnotation =
            FirebaseAnalyticsProvider::class.java.getDeclaredMethod(name, *types).getAnnotation(EventAnnotation::class.java)

        private val trackRevenueJoinPoint = staticPart("trackRevenue", "java.lang.String:double:java.lang.String", "eventName:amount:currency")
        /**
         * javaPrimitiveType gives double, which matches the JVM signature of trackRevenue, whose
         * Double parameter is the primitive type; the boxed class would not be found.
         */
        private val trackRevenueAnnotation = annotation("trackRevenue", String::class.java, Double::class.javaPrimitiveType!!, String::class.java)
        private val setUserPropertyJoinPoint = staticPart("setUserProperty", "java.lang.String:java.lang.String", "key:value")
        private val setUserPropertyAnnotation = annotation("setUserProperty", String::class.java, String::class.java)
        private val logEventJoinPoint = staticPart("logEvent", "java.lang.String:java.util.Map", "eventName:params")
        /**
         * Map::class.java is java.util.Map, the erased parameter type of logEvent.
         */
        private val logEventAnnotation = annotation("logEvent", String::class.java, Map::class.java)
    }
}
