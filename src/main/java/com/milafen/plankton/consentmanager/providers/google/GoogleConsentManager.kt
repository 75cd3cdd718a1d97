/*
 * Wraps Google's User Messaging Platform consent SDK: it requests a consent info update, shows the
 * consent and privacy-options forms, reports whether ads may be requested or privacy options are
 * required, and resets stored consent. Each public method builds an AspectJ JoinPoint from a
 * precomputed static part and packs its arguments into a closure. It passes both, with the
 * method's own annotation, to PlanktonAspect, while the working bodies live in the companion's
 * *Aspect functions. Asynchronous SDK results come back through singleton listener objects, which
 * log and send a message through UnityMessenger. All calls on one instance share a single lazily
 * obtained ConsentInformation.
 */
package com.milafen.plankton.consentmanager.providers.google

import android.app.Activity
import android.content.Context
import com.milafen.plankton.consentmanager.DebugGeography
import com.milafen.plankton.internal.aspect.AspectType
import com.milafen.plankton.internal.aspect.EventAnnotation
import com.milafen.plankton.internal.aspect.PlanktonAspect
import com.milafen.plankton.internal.aspect.SecondaryTypedMarker
import com.milafen.plankton.internal.helper.Logger
import com.milafen.plankton.internal.unity.UnityMessenger.ConsentEvents
import com.milafen.plankton.internal.unity.UnityMessenger
import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.PlanktonUtils.splitAndTrim
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import javax.inject.Inject
import org.aspectj.lang.JoinPoint
import org.aspectj.lang.reflect.MethodSignature
import org.aspectj.runtime.reflect.Factory

/**
 * Built by the injector with a Context that is used only to obtain ConsentInformation; anything
 * that needs an Activity takes one per call instead.
 */
class GoogleConsentManager @Inject constructor(private val context: Context) {
    /**
     * Fetched from UserMessagingPlatform on first access and reused by every method of this
     * instance; Kotlin's default lazy is synchronized, so concurrent first calls still get a
     * single value.
     */
    private val consentInformationLazy: ConsentInformation by lazy {
        UserMessagingPlatform.getConsentInformation(context)
    }

    fun getConsentInformation(): ConsentInformation = consentInformationLazy

    // [OPTIONAL] - only for debugging UMP
    fun buildDebugSettings(
            activity: Activity,
            debugGeography: String,
            testDeviceHashedIds: String
    ): ConsentDebugSettings {
        // Check your logcat output for the test device hashed ID e.g.
        // "Use new ConsentDebugSettings.Builder().addTestDeviceHashedId("33BE2250B43518CCDA7DE426D04EE231") to set this as
        // a debug device".
        val testDeviceHashedIdList: Iterable<String> =
                testDeviceHashedIds.splitAndTrim(',')
        val debugGeographyEnum = DebugGeography.parse(debugGeography)

        // The builder is reassigned from each call's return value, so the chain holds whatever the
        // builder methods hand back.
        var debugSettingsBuilder = ConsentDebugSettings.Builder(activity)
        // Each element of the list produced by splitting on ',' is registered as a test device
        // hash; an empty list adds none.
        testDeviceHashedIdList.forEach {
            debugSettingsBuilder = debugSettingsBuilder.addTestDeviceHashedId(it)
        }
        // This when is used as a value, so it must cover every DebugGeography constant; adding a
        // constant there requires a branch here mapping it to the SDK's own enum.
        val consentDebugSettings =
                debugSettingsBuilder
                        .setDebugGeography(
                                when (debugGeographyEnum) {
                                    DebugGeography.EEA -> ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA
                                    DebugGeography.DISABLED ->
                                            ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_DISABLED
                                    DebugGeography.OTHER ->
                                            ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_OTHER
                                }
                        )
                        .also {
                            // also logs the chosen geography and ID list just before build() and
                            // returns the builder unchanged.
                            Logger.debug(
                                    TAG,
                                    "UMP enabling debug settings. Debug geography: $debugGeographyEnum, testDeviceHashedIds: $testDeviceHashedIdList"
                            )
                        }
                        .build()

        return consentDebugSettings
    }

    /**
     * EventAnnotation is read back at runtime by eventMarker through the join point's reflected
     * Method, so removing or changing it changes what PlanktonAspect receives.
     */
    @EventAnnotation(type = AspectType.UMP)
    fun requestConsentInfoUpdate(
            activity: Activity?,
            debugGeography: String = "DISABLED",
            testDeviceHashedIds: String = "",
            tagForUnderAgeOfConsent: Boolean = false
    ) {
        // The argument array follows the parameter types given to requestJoinPoint; the closure
        // array puts this first and the join point last, matching requestConsentInfoUpdateAspect's
        // parameter order.
        val joinPoint = Factory.makeJP(requestJoinPoint, this, this, arrayOf<Any?>(activity, debugGeography, testDeviceHashedIds, tagForUnderAgeOfConsent))
        // The method returns Unit whatever the aspect decides; any consent result arrives later
        // through the listener objects, not as a return value.
        PlanktonAspect.aspectOf().bypassIfDependencyMissing(
                GoogleConsentRequestClosure(arrayOf(this, activity, debugGeography, testDeviceHashedIds, tagForUnderAgeOfConsent, joinPoint)).linkClosureAndJoinPoint(),
                eventMarker(joinPoint)
        )
    }

    @EventAnnotation(type = AspectType.UMP)
    fun loadAndShowConsentFormIfRequired(activity: Activity?) {
        val joinPoint = Factory.makeJP(loadAndShowJoinPoint, this, this, activity)
        PlanktonAspect.aspectOf().bypassIfDependencyMissing(GoogleConsentLoadAndShowClosure(arrayOf(this, activity, joinPoint)).linkClosureAndJoinPoint(), eventMarker(joinPoint))
    }

    /**
     * Unlike the Unit-returning methods, the two Boolean queries go through requireDependency with
     * a SecondaryTypedMarker and cast the aspect's result to Boolean.
     */
    @SecondaryTypedMarker(type = AspectType.UMP)
    fun canRequestAds(): Boolean {
        val joinPoint = Factory.makeJP(canRequestAdsJoinPoint, this, this)
        return PlanktonAspect.aspectOf().requireDependency(GoogleConsentCanRequestAdsClosure(arrayOf(this, joinPoint)).linkClosureAndJoinPoint(), secondaryMarker(joinPoint)) as Boolean
    }

    @EventAnnotation(type = AspectType.UMP)
    fun showPrivacyOptionsForm(activity: Activity?) {
        val joinPoint = Factory.makeJP(showPrivacyOptionsJoinPoint, this, this, activity)
        PlanktonAspect.aspectOf().bypassIfDependencyMissing(GoogleConsentShowPrivacyOptionsClosure(arrayOf(this, activity, joinPoint)).linkClosureAndJoinPoint(), eventMarker(joinPoint))
    }

    /*
    * Indicates if the privacy options entry point should be displayed, i.e. whether the
      privacy options requirement status is PrivacyOptionsRequirementStatus.REQUIRED.
    * */
    @SecondaryTypedMarker(type = AspectType.UMP)
    fun isPrivacyOptionsRequired(): Boolean {
        val joinPoint = Factory.makeJP(isPrivacyOptionsRequiredJoinPoint, this, this)
        return PlanktonAspect.aspectOf().requireDependency(GoogleConsentPrivacyOptionsRequiredClosure(arrayOf(this, joinPoint)).linkClosureAndJoinPoint(), secondaryMarker(joinPoint)) as Boolean
    }

    /**
     * Goes through the same event path as the form methods, but its body needs no Activity.
     */
    @EventAnnotation(type = AspectType.UMP)
    fun resetConsentInformation() {
        val joinPoint = Factory.makeJP(resetJoinPoint, this, this)
        PlanktonAspect.aspectOf().bypassIfDependencyMissing(GoogleConsentResetClosure(arrayOf(this, joinPoint)).linkClosureAndJoinPoint(), eventMarker(joinPoint))
    }

    /**
     * Used for the first-time consent form; it sends on the same "OnConsentFormDismissed" channel
     * with the same message shape as ShowPrivacyOptionsFormListener, so a receiver can't tell the
     * two forms apart from the message alone.
     */
    private object LoadConsentFormListener : ConsentForm.OnConsentFormDismissedListener {
        override fun onConsentFormDismissed(formError: FormError?) {
            val errorCode = formError?.errorCode
            val errorMessage = formError?.message
            Logger.debug(
                    TAG,
                    "loadAndShowConsentFormIfRequired: OnConsentFormDismissedListener -> error code: $errorCode, error message: $errorMessage"
            )
            // A null formError means the form closed without error; that null is also what
            // buildConsentMessage receives.
            val success: Boolean = formError == null
            UnityMessenger.sendMessage(
                    "OnConsentFormDismissed",
                    ConsentEvents.buildConsentMessage(success, formError)
            )
        }
    }

    /**
     * A single stateless object serves every update request, so it carries no per-call data.
     */
    private object ConsentInfoUpdateSuccessListener :
            ConsentInformation.OnConsentInfoUpdateSuccessListener {
        override fun onConsentInfoUpdateSuccess() {
            Logger.debug(TAG, "requestConsentInfoUpdate: Success")
            // Success and failure both report on the "OnRequestConsentInfoUpdateResult" channel.
            ConsentEvents.onRequestConsentInfoUpdateResult(true)
        }
    }

    /**
     * The success path goes through ConsentEvents.onRequestConsentInfoUpdateResult, while failure
     * sends directly on the channel name with success set to false and the non-null error.
     */
    private object ConsentInfoUpdateFailureListener :
            ConsentInformation.OnConsentInfoUpdateFailureListener {
        override fun onConsentInfoUpdateFailure(formError: FormError) {
            val errorCode = formError.errorCode
            val errorMessage = formError.message
            Logger.debug(
                    TAG,
                    "requestConsentInfoUpdate: Failure -> error code: $errorCode, error message: $errorMessage"
            )
            UnityMessenger.sendMessage(
                    "OnRequestConsentInfoUpdateResult",
                    ConsentEvents.buildConsentMessage(false, formError)
            )
        }
    }

    private object ShowPrivacyOptionsFormListener : ConsentForm.OnConsentFormDismissedListener {
        override fun onConsentFormDismissed(formError: FormError?) {
            val errorCode = formError?.errorCode
            val errorMessage = formError?.message
            Logger.debug(
                    TAG,
                    "showPrivacyOptionsForm: OnConsentFormDismissedListener -> error code: $errorCode, error message: $errorMessage"
            )
            val success: Boolean = formError == null
            UnityMessenger.sendMessage(
                    "OnConsentFormDismissed",
                    ConsentEvents.buildConsentMessage(success, formError)
            )
        }
    }

    companion object {
        const val TAG = "GoogleConsentManager"

        /**
         * Static join point parts are built once when the class initializes; each signature's type
         * strings must name the real parameter types so MethodSignature.method resolves to the
         * annotated Method.
         */
        private val factory = Factory("GoogleConsentManager.kt", GoogleConsentManager::class.java)
        private val requestJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("11", "requestConsentInfoUpdate", "com.milafen.plankton.consentmanager.providers.google.GoogleConsentManager", "android.app.Activity:java.lang.String:java.lang.String:boolean", "activity:debugGeography:testDeviceHashedIds:tagForUnderAgeOfConsent", "", "void"), 75)
        private val loadAndShowJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("11", "loadAndShowConsentFormIfRequired", "com.milafen.plankton.consentmanager.providers.google.GoogleConsentManager", "android.app.Activity", "activity", "", "void"), 117)
        private val canRequestAdsJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("11", "canRequestAds", "com.milafen.plankton.consentmanager.providers.google.GoogleConsentManager", "", "", "", "boolean"), 133)
        private val showPrivacyOptionsJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("11", "showPrivacyOptionsForm", "com.milafen.plankton.consentmanager.providers.google.GoogleConsentManager", "android.app.Activity", "activity", "", "void"), 136)
        private val isPrivacyOptionsRequiredJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("11", "isPrivacyOptionsRequired", "com.milafen.plankton.consentmanager.providers.google.GoogleConsentManager", "", "", "", "boolean"), 152)
        private val resetJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("11", "resetConsentInformation", "com.milafen.plankton.consentmanager.providers.google.GoogleConsentManager", "", "", "", "void"), 157)

        /**
         * Reflection's getAnnotation yields null when the method lacks the annotation, and that
         * null is then what PlanktonAspect receives.
         */
        private fun eventMarker(joinPoint: JoinPoint) =
                (joinPoint.signature as MethodSignature).method.getAnnotation(EventAnnotation::class.java)

        private fun secondaryMarker(joinPoint: JoinPoint) =
                (joinPoint.signature as MethodSignature).method.getAnnotation(SecondaryTypedMarker::class.java)

        // The bodies of the annotated methods above; each closure's run() calls one of them.
        @JvmStatic
        fun requestConsentInfoUpdateAspect(
                manager: GoogleConsentManager,
                activity: Activity?,
                debugGeography: String,
                testDeviceHashedIds: String,
                tagForUnderAgeOfConsent: Boolean,
                joinPoint: JoinPoint
        ): Unit = with(manager) {
            // with(manager) makes buildDebugSettings and getConsentInformation resolve against the
            // given manager.
            Logger.debug(TAG, "requestConsentInfoUpdate called")

            // Because with is inline, this return leaves the whole function; no request is made
            // and no listener fires, so Unity gets no result message for this call.
            if (activity == null) {
                Logger.debug(TAG, "Activity is null, can't gather consent")
                return
            }

            var consentRequestParameters = ConsentRequestParameters.Builder()

            // [OPTIONAL] - only for debugging purposes
            if (testDeviceHashedIds != "") {
                // With empty testDeviceHashedIds, the default, no debug settings are attached and
                // debugGeography has no effect at all.
                val consentDebugSettings =
                        buildDebugSettings(activity, debugGeography, testDeviceHashedIds)
                consentRequestParameters =
                        consentRequestParameters.setConsentDebugSettings(consentDebugSettings)
            }

            // Only a true flag touches the builder; false leaves the SDK's own default.
            if (tagForUnderAgeOfConsent) {
                consentRequestParameters = consentRequestParameters.setTagForUnderAgeOfConsent(true)
            }

            val params = consentRequestParameters.build()
            // The request is asynchronous: this function returns at once, and the outcome reaches
            // Unity through ConsentInfoUpdateSuccessListener or ConsentInfoUpdateFailureListener.
            getConsentInformation()
                    .requestConsentInfoUpdate(
                            activity,
                            params,
                            ConsentInfoUpdateSuccessListener,
                            ConsentInfoUpdateFailureListener
                    )
        }

        @JvmStatic
        fun loadAndShowConsentFormAspect(manager: GoogleConsentManager, activity: Activity?, joinPoint: JoinPoint) {
            // With a null activity this only logs, so no "OnConsentFormDismissed" message follows.
            if (activity != null) {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        activity,
                        LoadConsentFormListener
                )
            } else {
                Logger.debug(
                        TAG,
                        "Activity is null, can't load and show consent form if required"
                )
            }
        }

        /**
         * Reads the shared ConsentInformation as last updated and makes no request of its own, so
         * its answer depends on an earlier requestConsentInfoUpdate having completed.
         */
        @JvmStatic
        fun canRequestAdsAspect(manager: GoogleConsentManager, joinPoint: JoinPoint): Boolean = manager.getConsentInformation().canRequestAds()

        @JvmStatic
        fun showPrivacyOptionsFormAspect(manager: GoogleConsentManager, activity: Activity?, joinPoint: JoinPoint) {
            // As with the consent form, a null activity is only logged and no dismissal message is
            // sent.
            if (activity != null) {
                UserMessagingPlatform.showPrivacyOptionsForm(
                        activity,
                        ShowPrivacyOptionsFormListener
                )
            } else {
                Logger.debug(TAG, "Activity is null, can't show privacy options form")
            }
        }

        /**
         * True only for REQUIRED; NOT_REQUIRED and UNKNOWN both give false, so it also answers
         * false before any update has run.
         */
        @JvmStatic
        fun isPrivacyOptionsRequiredAspect(manager: GoogleConsentManager, joinPoint: JoinPoint): Boolean =
                manager.getConsentInformation().privacyOptionsRequirementStatus ==
                        ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED

        /**
         * Clears the stored consent state on the shared ConsentInformation; no listener is
         * involved and no Unity message is sent.
         */
        @JvmStatic
        fun resetConsentInformationAspect(manager: GoogleConsentManager, joinPoint: JoinPoint) {
            manager.getConsentInformation().reset()
        }
    }
}
