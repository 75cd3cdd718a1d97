package com.milafen.plankton.analytics.providers

import android.app.Application
import android.content.Context
import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.analytics.AnalyticsHelper
import com.milafen.plankton.analytics.AnalyticsTracker
import com.milafen.plankton.internal.SdkClassNames
import com.milafen.plankton.internal.aspect.AspectType
import com.milafen.plankton.internal.aspect.JpAnnotation
import com.milafen.plankton.internal.callback.DoneCallback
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

@Singleton
internal class AppMetricaAnalytics @Inject constructor(
    private val context: Context,
    private val runtimeInfoManager: RuntimeInfoManager,
    private val analyticsHelper: AnalyticsHelper
) : AnalyticsTracker {

    override val name = "Yandex"
    override val dependencies = SdkClassNames.YANDEX_METRICA_CLASS_NAMES
    override var isInitialized = false
    override val isEnabled: Boolean
        get() = analyticsHelper.hasTrackerConfig(name)

    /**
     * True only on the very first session; session counts of 0 or above 1 both give false.
     */
    val isFirstActivation: Boolean
        get() = runtimeInfoManager.playerInfo.sessionCount == 1

    companion object {
        private const val TAG = "AppMetricaAnalytics"
        private const val DEBUG_LOGGING = false

        // YandexMetrica sessionTimeout
        private const val SESSION_TIMEOUT = 300
    }

    @JpAnnotation(AspectType.AppMetrica)
    override fun initialize(config: TrackerConfig?, doneCallback: DoneCallback) {
        // The lock plus the isInitialized check make repeated or concurrent calls activate
        // AppMetrica only once; later calls just log and never run doneCallback.
        synchronized(this) {
            if (!isInitialized) {
                Logger.debug(TAG, "Initializing AppMetrica...")

                // Creating an extended library configuration.
                val configBuilder = YandexMetricaConfig.newConfigBuilder(config!!.key)

                configBuilder.withLogs()   // Enabling logcat logs.

                configBuilder.withRevenueAutoTrackingEnabled(false)

                configBuilder.withSessionTimeout(SESSION_TIMEOUT)

                configBuilder.withLocationTracking(false)

                // A session count of 1 marks this as the first run; any later count tells
                // AppMetrica the first activation is an update rather than a new install.
                configBuilder.handleFirstActivationAsUpdate(!isFirstActivation)

                configBuilder.withAppVersion(runtimeInfoManager.appInfo.appVersion)

                val metricaConfig = configBuilder.build()

                YandexMetrica.activate(context, metricaConfig)

                val profileId = runtimeInfoManager.deviceInfo.profileId

                if (!profileId.isNullOrEmpty()) {
                    Logger.debug(TAG, "profileId: $profileId")
                    YandexMetrica.setUserProfileID(profileId)
                }

                when {
                    // Activity auto-tracking needs an Application; if neither the context nor its
                    // application context is one, tracking is silently skipped.
                    context is Application -> YandexMetrica.enableActivityAutoTracking(
                        context
                    )

                    context.applicationContext is Application -> YandexMetrica.enableActivityAutoTracking(
                        context.applicationContext as Application
                    )
                }

                // Set only after activation succeeds, so a throw above leaves the tracker
                // uninitialized and a later call can retry.
                isInitialized = true

                doneCallback.run()

                // Runs after doneCallback, so appMetricaId may still be null when the callback's
                // work reads it; the id arrives asynchronously through onLoaded.
                requestDeviceId()
            } else {
                Logger.debug(TAG, "Tracker already initialized.")
            }
        }
    }

    fun requestDeviceId() {
        // Checked by name so a build without this listener class logs an error instead of failing
        // with a missing-class error.
        if (PlanktonUtils.isClassAvailable("com.yandex.metrica.AppMetricaDeviceIDListener")) {
            try {
                YandexMetrica.requestAppMetricaDeviceID(object : AppMetricaDeviceIDListener {
                    override fun onLoaded(id: String?) {
                        // id may be null, and that null is stored as is.
                        runtimeInfoManager.appMetricaId = id
                        Logger.debug(TAG, "AppMetricaId: $id")
                    }

                    override fun onError(reason: AppMetricaDeviceIDListener.Reason) {
                        Logger.error(TAG, "AppMetricaId error: $reason")
                    }
                })
            } catch (e: Exception) {
                Logger.exception(TAG, "Failed to get AppMetrica deviceId.", e, false)
            }
        } else {
            Logger.error(TAG, "Error obtaining AppMetricaId: missing dependency com.yandex.metrica.AppMetricaDeviceIDListener")
        }
    }

    @JpAnnotation(AspectType.AppMetrica)
    override fun logEvent(eventName: String, params: Map<String, Serializable>) {
        Logger.debug(TAG, "logEvent called. event: $eventName, params: $params")

        YandexMetrica.reportEvent(eventName, params)

        //immediately send event
        YandexMetrica.sendEventsBuffer()
    }

    @JpAnnotation(AspectType.AppMetrica)
    override fun trackRevenue(eventName: String, amount: Double, currency: String) {
        Logger.debug(TAG, "trackRevenue called. event: $eventName, amount: $amount, currency: $currency")

        val params: MutableMap<String, Any> = mutableMapOf("amount" to amount, "currency" to currency)

        // Revenue goes out as a plain event with amount and currency params, without a buffer
        // flush, and revenue auto-tracking is off in the config.
        YandexMetrica.reportEvent(eventName, params)
    }

    @JpAnnotation(AspectType.AppMetrica)
    override fun setUserProperty(key: String, value: String) {
        Logger.debug(TAG, "Setting Yandex user property -> key: $key, value: $value")

        val profile = UserProfile.newBuilder()
            .apply(Attribute.customString(key).withValue(value))
            .build()
        YandexMetrica.reportUserProfile(profile)
    }
}
