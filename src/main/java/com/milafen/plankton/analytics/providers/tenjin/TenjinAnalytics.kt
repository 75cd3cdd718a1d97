/*
 * Connects the Tenjin SDK as one analytics tracker and sends ad impressions, purchases and the
 * install id through PlanktonAspect before they reach the SDK. initialize only registers an
 * activity listener; the SDK instance is created, connected and marked initialized when an
 * activity resumes, so sdk stays unset until then. Each public event method builds an AspectJ join
 * point from a static part kept in the companion. It passes a closure and that method's
 * EventAnnotation to PlanktonAspect.bypassIfDependencyMissing. The matching report *Impl function
 * makes the SDK call and drops the event while initialized is false. Generic events, revenue and
 * user properties are not forwarded to Tenjin.
 */
package com.milafen.plankton.analytics.providers.tenjin

import android.app.Activity
import android.content.Context
import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.analytics.AnalyticsHelper
import com.milafen.plankton.analytics.AnalyticsTracker
import com.milafen.plankton.analytics.providers.tenjin.data.TenjinAdmobAdImpression
import com.milafen.plankton.analytics.providers.tenjin.data.TenjinApplovinAdImpression
import com.milafen.plankton.analytics.providers.tenjin.data.TenjinPurchase
import com.milafen.plankton.internal.aspect.AspectType
import com.milafen.plankton.internal.aspect.EventAnnotation
import com.milafen.plankton.internal.aspect.PlanktonAspect
import com.milafen.plankton.internal.callback.ActivityCallback
import com.milafen.plankton.internal.callback.SimpleCallback
import com.milafen.plankton.internal.data.TrackerConfig
import com.milafen.plankton.internal.helper.JsonHelper
import com.milafen.plankton.internal.helper.Logger
import com.tenjin.android.TenjinSDK
import org.json.JSONObject
import java.io.Serializable
import javax.inject.Inject
import javax.inject.Singleton
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

@Singleton
class TenjinAnalytics @Inject constructor(
    private val context: Context,
    private val analyticsHelper: AnalyticsHelper
) : AnalyticsTracker {

    /**
     * Assigned only inside onActivityResumed, and reading it before then throws
     * UninitializedPropertyAccessException. The report *Impl functions check initialized first for
     * this reason.
     */
    private lateinit var sdk: TenjinSDK

    override val name = "Tenjin"

    override val dependencies: List<String> = listOf("com.tenjin.android.TenjinSDK")

    /**
     * Turns true only after connect() has been called in onActivityResumed, and nothing in this
     * class sets it back to false.
     */
    private var initialized: Boolean = false

    override val isInitialized: Boolean
        get() = initialized

    /**
     * Enabled only means that a tracker config exists under the name "Tenjin"; it does not depend
     * on whether initialize has run or succeeded.
     */
    override val isEnabled: Boolean
        get() = analyticsHelper.hasTrackerConfig(name)

    /**
     * config is read only when an activity resumes, not when initialize is called, so doneCallback
     * runs later, or never if no activity resumes after registration.
     */
    override fun initialize(config: TrackerConfig?, doneCallback: SimpleCallback) {
         PlanktonUtils.getInitProvider().registerActivityListener(object : ActivityCallback {
            override fun onActivityCreated(activity: Activity) {}

            // The lock is the anonymous callback object, so concurrent resumes set up the SDK one
            // at a time. The block runs again for each resumed activity.
            override fun onActivityResumed(activity: Activity) = synchronized(this) {
                // An empty key returns before sdk is assigned, which leaves initialized false and
                // doneCallback uncalled. Later impression and purchase reports are then dropped
                // with a warning.
                if (config!!.key.isEmpty()) {
                    Logger.debug(TAG, "Tracker config is empty!")
                    return@synchronized
                }

                Logger.debug(TAG, "Initializing Tenjin...")

                // Now initialize
                sdk = TenjinSDK.getInstance(context, config.key)

                // Apply the opt-in/out status collected through the CMP
                sdk.optInOutUsingCMP()

                // Initialize the SDK
                sdk.connect()

                // Set only after getInstance and connect, so report calls that pass the
                // initialized check find sdk already assigned.
                initialized = true

                doneCallback.run()
            }
        })
    }

    override fun logEvent(eventName: String, params: Map<String, Serializable>) {
        // Not supported for now, use the ad impression events or reportPurchase
        Logger.warn(TAG, "logEvent called. Tenjin doesn't support this method")
    }

    override fun trackRevenue(eventName: String, amount: Double, currency: String) {
        // Not supported, use reportPurchase
        Logger.warn(TAG, "trackRevenue called. Tenjin doesn't support this method")
    }

    override fun setUserProperty(key: String, value: String) {
        // No op
    }

    //region Ad impression tracking
    @EventAnnotation(type = AspectType.Tenjin)
    fun eventAdImpressionAppLovin(applovinAdImpression: TenjinApplovinAdImpression) {
        // makeJP joins the static part with this instance as both this and target and the
        // impression as its only argument. The closure array carries the instance, the impression
        // and this join point.
        val jp = Factory.makeJP(appLovinJoinPoint, this, this, applovinAdImpression)
        // The annotation passed here is the one read by reflection from this same method in the
        // companion, so the aspect sees the AspectType.Tenjin marker of the declaration.
        PlanktonAspect.aspectOf().bypassIfDependencyMissing(
            TenjinAppLovinImpressionClosure(arrayOf(this, applovinAdImpression, jp)).linkClosureAndJoinPoint(0x11010),
            appLovinAnnotation
        )
    }

    @EventAnnotation(type = AspectType.Tenjin)
    fun eventAdImpressionAdmob(admobAdImpression: TenjinAdmobAdImpression) {
        val jp = Factory.makeJP(admobJoinPoint, this, this, admobAdImpression)
        PlanktonAspect.aspectOf().bypassIfDependencyMissing(
            TenjinAdmobImpressionClosure(arrayOf(this, admobAdImpression, jp)).linkClosureAndJoinPoint(0x11010),
            admobAnnotation
        )
    }

    @EventAnnotation(type = AspectType.Tenjin)
    fun eventAdImpressionIronSource(impressionData: JSONObject) {
        // The IronSource payload is already a JSONObject, so its Impl hands it to the SDK as is
        // instead of going through JsonHelper.
        val jp = Factory.makeJP(ironSourceJoinPoint, this, this, impressionData)
        PlanktonAspect.aspectOf().bypassIfDependencyMissing(
            TenjinIronSourceImpressionClosure(arrayOf(this, impressionData, jp)).linkClosureAndJoinPoint(0x11010),
            ironSourceAnnotation
        )
    }
    //endregion

    //region Purchase tracking
    @EventAnnotation(type = AspectType.Tenjin)
    fun reportPurchase(tenjinPurchase: TenjinPurchase) {
        // TenjinPurchaseTracker.reportStoredPurchase calls this with a purchase read back from
        // shared preferences.
        val jp = Factory.makeJP(purchaseJoinPoint, this, this, tenjinPurchase)
        PlanktonAspect.aspectOf().bypassIfDependencyMissing(
            TenjinPurchaseClosure(arrayOf(this, tenjinPurchase, jp)).linkClosureAndJoinPoint(0x11010),
            purchaseAnnotation
        )
    }
    //endregion

    //region Util
    @EventAnnotation(type = AspectType.Tenjin)
    fun getAnalyticsInstallationId(): String = PlanktonAspect.aspectOf().bypassIfDependencyMissing(
        TenjinInstallationIdClosure(arrayOf(this, Factory.makeJP(installationIdJoinPoint, this, this))).linkClosureAndJoinPoint(0x11010),
        installationIdAnnotation
    ) as String
    //endregion

    companion object {
        const val TAG = "TenjinTracker"

        // The bodies of the advised methods; each one runs from its closure once the advice
        // proceeds.
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun reportAppLovinImpressionImpl(tenjin: TenjinAnalytics, applovinAdImpression: TenjinApplovinAdImpression, point: JoinPoint): Unit = with(tenjin) {
            // The guard comes before any use of the lateinit sdk. An impression that arrives
            // before the first resumed activity is logged and dropped instead of throwing.
            if (!initialized) {
                Logger.warn(TAG, "Tenjin needs to be initialized before calling reportPurchase")
                return
            }
            // The impression object goes through JsonHelper.toJson before it reaches the SDK,
            // unlike the IronSource path.
            sdk.eventAdImpressionAppLovin(JsonHelper.toJson(applovinAdImpression))
        }

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun reportAdmobImpressionImpl(tenjin: TenjinAnalytics, admobAdImpression: TenjinAdmobAdImpression, point: JoinPoint): Unit = with(tenjin) {
            if (!initialized) {
                Logger.warn(TAG, "Tenjin needs to be initialized before calling reportPurchase")
                return
            }
            sdk.eventAdImpressionAdMob(JsonHelper.toJson(admobAdImpression))
        }

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun reportIronSourceImpressionImpl(tenjin: TenjinAnalytics, impressionData: JSONObject, point: JoinPoint): Unit = with(tenjin) {
            if (!initialized) {
                Logger.warn(TAG, "Tenjin needs to be initialized before calling reportPurchase")
                return
            }
            sdk.eventAdImpressionIronSource(impressionData)
        }

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun reportPurchaseImpl(tenjin: TenjinAnalytics, tenjinPurchase: TenjinPurchase, point: JoinPoint): Unit = with(tenjin) {
            if (!initialized) {
                Logger.warn(TAG, "Tenjin needs to be initialized before calling reportPurchase")
                return
            }
            // The six fields are passed by position: product id, currency code, quantity, unit
            // price, purchase JSON, then signature. If a purchase was built without a saved price,
            // it arrives here with currency "NONE" and unit price 0.0.
            sdk.transaction(
                tenjinPurchase.productId,
                tenjinPurchase.currencyCode,
                tenjinPurchase.quantity,
                tenjinPurchase.unitPrice,
                tenjinPurchase.purchaseData,
                tenjinPurchase.dataSignature
            )
        }

        /**
         * Empty until Tenjin has connected on the first resumed activity.
         */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun getInstallationIdImpl(tenjin: TenjinAnalytics, point: JoinPoint): String = tenjin.sdk.analyticsInstallationId

        /* Static join point parts and marker annotations of the advised methods. */
        private val factory = Factory("TenjinAnalytics.kt", TenjinAnalytics::class.java)

        /**
         * Builds a method-execution static part for a method of this class. types and names hold
         * the parameter class name and parameter name as strings, both empty for a method with no
         * arguments. returnType defaults to void.
         */
        private fun staticPart(name: String, types: String, names: String, returnType: String = "void") = factory.makeSJP(
            "method-execution",
            factory.makeMethodSig("11", name, TenjinAnalytics::class.java.name, types, names, "", returnType), 0
        )

        /**
         * getDeclaredMethod finds the method by its exact name and parameter types. Renaming an
         * advised method or changing its parameter type makes it throw NoSuchMethodException when
         * the companion is first initialized.
         */
        private fun annotation(name: String, vararg types: Class<*>): EventAnnotation =
            TenjinAnalytics::class.java.getDeclaredMethod(name, *types).getAnnotation(EventAnnotation::class.java)

        /**
         * These values are initialized in declaration order after factory, which must stay above
         * them. Each name string must match the method and parameter it describes.
         */
        private val appLovinJoinPoint = staticPart(
            "eventAdImpressionAppLovin", TenjinApplovinAdImpression::class.java.name, "applovinAdImpression"
        )
        private val appLovinAnnotation = annotation("eventAdImpressionAppLovin", TenjinApplovinAdImpression::class.java)
        private val admobJoinPoint = staticPart("eventAdImpressionAdmob", TenjinAdmobAdImpression::class.java.name, "admobAdImpression")
        private val admobAnnotation = annotation("eventAdImpressionAdmob", TenjinAdmobAdImpression::class.java)
        private val ironSourceJoinPoint = staticPart("eventAdImpressionIronSource", "org.json.JSONObject", "impressionData")
        private val ironSourceAnnotation = annotation("eventAdImpressionIronSource", JSONObject::class.java)
        private val purchaseJoinPoint = staticPart("reportPurchase", TenjinPurchase::class.java.name, "tenjinPurchase")
        private val purchaseAnnotation = annotation("reportPurchase", TenjinPurchase::class.java)
        /**
         * The install-id method takes no parameters, so it gets empty type and name strings and a
         * java.lang.String return type.
         */
        private val installationIdJoinPoint = staticPart("getAnalyticsInstallationId", "", "", "java.lang.String")
        private val installationIdAnnotation = annotation("getAnalyticsInstallationId")
    }
}
