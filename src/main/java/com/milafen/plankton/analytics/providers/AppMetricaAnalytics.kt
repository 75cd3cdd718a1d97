/*
 * Routes analytics calls to the AppMetrica SDK through an AspectJ-style advice layer. Each public
 * tracker method builds a join point from a precomputed static part, packs the instance, its
 * arguments and that join point into a closure, and passes the closure with the method's
 * EventAnnotation to PlanktonAspect.bypassIfDependencyMissing. The matching doX function in the
 * companion holds the real body and runs from the closure when the advice proceeds. doInitialize
 * activates the SDK, sets the profile id, marks the tracker initialized and then asks for the
 * device id, which is stored in RuntimeInfoManager once it loads. The static parts and annotations
 * are built once, when the companion loads, by reflection on this class.
 */
package com.milafen.plankton.analytics.providers

import android.app.Application
import android.content.Context
import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.analytics.AnalyticsHelper
import com.milafen.plankton.analytics.AnalyticsTracker
import com.milafen.plankton.internal.SdkClassNames
import com.milafen.plankton.internal.aspect.AspectType
import com.milafen.plankton.internal.aspect.EventAnnotation
import com.milafen.plankton.internal.aspect.PlanktonAspect
import com.milafen.plankton.internal.callback.SimpleCallback
import com.milafen.plankton.internal.data.TrackerConfig
import com.milafen.plankton.internal.helper.Logger
import com.milafen.plankton.internal.manager.RuntimeInfoManager
import com.yandex.metrica.AppMetricaDeviceIDListener
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import com.yandex.metrica.profile.Attribute
import com.yandex.metrica.profile.UserProfile
import java.io.Serializable
import javax.inject.Inject
import javax.inject.Singleton
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

/**
 * One injected instance carries isInitialized, and doInitialize locks on that instance, so every
 * initialize call after the first only logs.
 */
@Singleton
class AppMetricaAnalytics @Inject internal constructor(
    private val context: Context,
    private val runtimeInfoManager: RuntimeInfoManager,
    private val analyticsHelper: AnalyticsHelper
) : AnalyticsTracker {

    override val name = "Yandex"
    override val dependencies = SdkClassNames.YANDEX_METRICA_CLASS_NAMES
    override var isInitialized = false
    /**
     * Read fresh on every access: the tracker counts as enabled when AnalyticsHelper holds a
     * config under name, so changing name also changes which config is looked up.
     */
    override val isEnabled: Boolean
        get() = analyticsHelper.hasTrackerConfig(name)

    /**
     * True only when the session number is exactly 1, which doInitialize uses to decide how the
     * SDK treats this activation.
     */
    val isFirstActivation: Boolean
        get() = runtimeInfoManager.playerInfo.sessionNumber == 1

    @EventAnnotation(type = AspectType.AppMetrica)
    override fun initialize(config: TrackerConfig?, doneCallback: SimpleCallback) {
        // The closure array lists the instance, the arguments and then jp, in the same order as
        // doInitialize's parameters.
        val jp = Factory.makeJP(initializeJoinPoint, this, this, config, doneCallback)
        PlanktonAspect.aspectOf().bypassIfDependencyMissing(
            AppMetricaInitializeClosure(arrayOf(this, config, doneCallback, jp)).linkClosureAndJoinPoint(0x11010),
            initializeAnnotation
        )
    }

    fun requestDeviceId() {
        // Checking the class name first means the listener type is referenced only when that class
        // can be loaded; otherwise only an error is logged.
        if (PlanktonUtils.isClassAvailable("com.yandex.metrica.AppMetricaDeviceIDListener")) {
            try {
                YandexMetrica.requestAppMetricaDeviceID(object : AppMetricaDeviceIDListener {
                    override fun onLoaded(id: String?) {
                        // Runs asynchronously whenever the SDK delivers the id, which may be null;
                        // nothing here waits for it.
                        runtimeInfoManager.setAppMetricaId(id)
                        Logger.debug(TAG, "AppMetricaId: $id")
                    }

                    override fun onError(reason: AppMetricaDeviceIDListener.Reason) {
                        Logger.error(TAG, "AppMetricaId error: $reason")
                    }
                })
            } catch (e: Exception) {
                // This catches only failures thrown while making the request; failures reported
                // later arrive through onError.
                Logger.errorWithThrowable(TAG, "Failed to get AppMetrica deviceId.", e, false)
            }
        } else {
            Logger.error(TAG, "Error obtaining AppMetricaId: missing dependency com.yandex.metrica.AppMetricaDeviceIDListener")
        }
    }

    @EventAnnotation(type = AspectType.AppMetrica)
    override fun logEvent(eventName: String, params: Map<String, Serializable>) {
        val jp = Factory.makeJP(logEventJoinPoint, this, this, eventName, params)
        PlanktonAspect.aspectOf().bypassIfDependencyMissing(
            AppMetricaLogEventClosure(arrayOf(this, eventName, params, jp)).linkClosureAndJoinPoint(0x11010),
            logEventAnnotation
        )
    }

    @EventAnnotation(type = AspectType.AppMetrica)
    override fun trackRevenue(eventName: String, amount: Double, currency: String) {
        // With three arguments the join point takes an explicit array, which boxes amount, unlike
        // the two-argument form used by the other methods.
        val jp = Factory.makeJP(trackRevenueJoinPoint, this, this, arrayOf<Any?>(eventName, amount, currency))
        PlanktonAspect.aspectOf().bypassIfDependencyMissing(
            AppMetricaTrackRevenueClosure(arrayOf(this, eventName, amount, currency, jp)).linkClosureAndJoinPoint(0x11010),
            trackRevenueAnnotation
        )
    }

    @EventAnnotation(type = AspectType.AppMetrica)
    override fun setUserProperty(key: String, value: String) {
        val jp = Factory.makeJP(setUserPropertyJoinPoint, this, this, key, value)
        PlanktonAspect.aspectOf().bypassIfDependencyMissing(
            AppMetricaUserPropertyClosure(arrayOf(this, key, value, jp)).linkClosureAndJoinPoint(0x11010),
            setUserPropertyAnnotation
        )
    }

    companion object {
        private const val TAG = "AppMetricaAnalytics"
        private const val DEBUG_LOGGING = false

        // YandexMetrica sessionTimeout
        private const val SESSION_TIMEOUT = 300

        // The bodies of the advised methods; each one runs from its closure once the advice
        // proceeds.
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun doInitialize(analytics: AppMetricaAnalytics, config: TrackerConfig?, doneCallback: SimpleCallback, point: JoinPoint) = with(analytics) {
            // Locking on the instance keeps two concurrent initialize calls from both passing the
            // isInitialized check and activating the SDK twice.
            synchronized(this) {
                if (!isInitialized) {
                    Logger.debug(TAG, "Initializing AppMetrica...")

                    // Creating an extended library configuration.
                    val configBuilder = YandexMetricaConfig.newConfigBuilder(config!!.key)

                    configBuilder.withLogs()   // Enabling logcat logs.

                    // Revenue is not tracked automatically; it reaches AppMetrica only as ordinary
                    // events from doTrackRevenue.
                    configBuilder.withRevenueAutoTrackingEnabled(false)

                    configBuilder.withSessionTimeout(SESSION_TIMEOUT)

                    configBuilder.withLocationTracking(false)

                    // For session 1 this passes false, so the activation counts as a first one;
                    // for session 3 it passes true and the activation is handled as an update.
                    configBuilder.handleFirstActivationAsUpdate(!isFirstActivation)

                    configBuilder.withAppVersion(runtimeInfoManager.appInfo.gameVersion)

                    val metricaConfig = configBuilder.build()

                    YandexMetrica.activate(context, metricaConfig)

                    val profileId = runtimeInfoManager.deviceInfo.deviceId

                    // A null or empty device id leaves the profile id unset; activation and the
                    // steps below still run.
                    if (!profileId.isNullOrEmpty()) {
                        Logger.debug(TAG, "profileId: $profileId")
                        YandexMetrica.setUserProfileID(profileId)
                    }

                    when {
                        // Activity auto tracking needs an Application, so the context itself is
                        // tried first, then its applicationContext; if neither is one, auto
                        // tracking stays off without any log.
                        context is Application -> YandexMetrica.enableActivityAutoTracking(
                            context
                        )

                        context.applicationContext is Application -> YandexMetrica.enableActivityAutoTracking(
                            context.applicationContext as Application
                        )
                    }

                    // The flag is set before doneCallback runs, so tracker calls made from inside
                    // the callback see an initialized tracker; the device id is requested only
                    // after the callback returns.
                    isInitialized = true

                    doneCallback.run()

                    requestDeviceId()
                } else {
                    Logger.debug(TAG, "Tracker already initialized.")
                }
            }
        }

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun doLogEvent(analytics: AppMetricaAnalytics, eventName: String, params: Map<String, Serializable>, point: JoinPoint) = with(analytics) {
            Logger.debug(TAG, "logEvent called. event: $eventName, params: $params")

            YandexMetrica.reportEvent(eventName, params)

            //immediately send event
            YandexMetrica.sendEventsBuffer()
        }

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun doTrackRevenue(analytics: AppMetricaAnalytics, eventName: String, amount: Double, currency: String, point: JoinPoint) = with(analytics) {
            Logger.debug(TAG, "trackRevenue called. event: $eventName, amount: $amount, currency: $currency")

            // Revenue becomes a plain event with two parameters, for example amount 4.99 and
            // currency "USD" give {"amount": 4.99, "currency": "USD"}.
            val params: MutableMap<String, Any> = mutableMapOf("amount" to amount, "currency" to currency)

            YandexMetrica.reportEvent(eventName, params)
        }

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun doSetUserProperty(analytics: AppMetricaAnalytics, key: String, value: String, point: JoinPoint) = with(analytics) {
            Logger.debug(TAG, "Setting Yandex user property -> key: $key, value: $value")

            // Each call reports a profile with a single custom string attribute named by key.
            val profile = UserProfile.newBuilder()
                .apply(Attribute.customString(key).withValue(value))
                .build()
            YandexMetrica.reportUserProfile(profile)
        }

        /* Static join point parts and marker annotations of the advised methods. */
        private val factory = Factory("AppMetricaAnalytics.kt", AppMetricaAnalytics::class.java)

        /**
         * types and names are colon-separated lists whose entries must line up, one to one, with
         * the parameters of the named method.
         */
        private fun staticPart(name: String, types: String, names: String) = factory.makeSJP(
            "method-execution",
            factory.makeMethodSig("11", name, AppMetricaAnalytics::class.java.name, types, names, "", "void"), 0
        )

        /**
         * getDeclaredMethod throws NoSuchMethodException when the name or parameter types no
         * longer match a declared method; since these values are set while the companion
         * initializes, such a mismatch makes the whole class fail to initialize.
         */
        private fun annotation(name: String, vararg types: Class<*>): EventAnnotation =
            AppMetricaAnalytics::class.java.getDeclaredMethod(name, *types).getAnnotation(EventAnnotation::class.java)

        private val initializeJoinPoint = staticPart(
            "initialize", "com.milafen.plankton.internal.data.TrackerConfig:com.milafen.plankton.internal.callback.SimpleCallback", "config:doneCallback"
        )
        private val initializeAnnotation = annotation("initialize", TrackerConfig::class.java, SimpleCallback::class.java)
        private val logEventJoinPoint = staticPart("logEvent", "java.lang.String:java.util.Map", "eventName:params")
        private val logEventAnnotation = annotation("logEvent", String::class.java, Map::class.java)
        private val trackRevenueJoinPoint = staticPart("trackRevenue", "java.lang.String:double:java.lang.String", "eventName:amount:currency")
        /**
         * amount is a non-null Double, which is declared as primitive double, so the primitive
         * class is needed here; the boxed Double class would not match.
         */
        private val trackRevenueAnnotation = annotation("trackRevenue", String::class.java, Double::class.javaPrimitiveType!!, String::class.java)
        private val setUserPropertyJoinPoint = staticPart("setUserProperty", "java.lang.String:java.lang.String", "key:value")
        private val setUserPropertyAnnotation = annotation("setUserProperty", String::class.java, String::class.java)
    }
}
