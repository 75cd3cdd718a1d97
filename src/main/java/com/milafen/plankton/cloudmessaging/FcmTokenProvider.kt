/*
 * Fetches the Firebase Cloud Messaging registration token and forwards the outcome to Unity.
 * getToken builds a join point for itself. It passes that join point to
 * PlanktonAspect.bypassIfDependencyMissing only when SecurityVerifier accepts PlanktonUtils;
 * otherwise it logs and stops. requestToken starts the Firebase token task and attaches a
 * TokenCompleteListener. That listener calls back onTokenFailed or onTokenReceived, which send a
 * false or true Unity event.
 */
package com.milafen.plankton.cloudmessaging

import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.ads.SecurityVerifier
import com.milafen.plankton.internal.aspect.AspectType
import com.milafen.plankton.internal.aspect.EventAnnotation
import com.milafen.plankton.internal.aspect.PlanktonAspect
import com.milafen.plankton.internal.aspect.SimpleMarker
import com.milafen.plankton.internal.helper.Logger
import com.milafen.plankton.internal.unity.UnityMessenger
import com.google.firebase.messaging.FirebaseMessaging
import javax.inject.Inject
import javax.inject.Singleton
import org.aspectj.lang.JoinPoint
import org.aspectj.lang.reflect.MethodSignature
import org.aspectj.runtime.reflect.Factory

@Singleton
class FcmTokenProvider @Inject constructor() {

    // The security check and the event handling run through the aspects woven around this call.
    @EventAnnotation(type = AspectType.FirebaseMessaging)
    @SimpleMarker
    fun getToken() {
        val joinPoint = CloudMessagingAroundClosure(arrayOf(this, Factory.makeJP(getTokenJoinPoint, this, this))).linkClosureAndJoinPoint()
        if (SecurityVerifier.verify(PlanktonUtils)) {
            // The annotation is read from the reflected method in the join point signature, so the
            // aspect receives the FirebaseMessaging type declared on getToken.
            val marker = (joinPoint.signature as MethodSignature).method.getAnnotation(EventAnnotation::class.java)
            PlanktonAspect.aspectOf().bypassIfDependencyMissing(joinPoint, marker)
        } else {
            Logger.debug(PlanktonAspect.TAG, "Method is skipped because your security check wasn't verified.", true)
        }
    }

    companion object {

        const val logTag = "PlanktonFirebaseMessaging"

        private val factory = Factory("FcmTokenProvider.kt", FcmTokenProvider::class.java)
        /**
         * Static join point describing getToken, built once in the companion and reused on every
         * call.
         */
        private val getTokenJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("11", "getToken", "com.milafen.plankton.cloudmessaging.FcmTokenProvider", "", "", "", "void"), 19)

        @JvmStatic
        fun requestToken(fcmTokenProvider: FcmTokenProvider, joinPoint: JoinPoint) {
            FirebaseMessaging.getInstance().token.addOnCompleteListener(TokenCompleteListener(fcmTokenProvider))
        }
    }

    /**
     * A failed task may carry no exception, so the message is read null-safely; Unity gets a false
     * event with no token.
     */
    internal fun onTokenFailed(e: Exception?) {
        Logger.error(logTag, "Fetching FCM registration token failed: ${e?.message}")
        UnityMessenger.FcmEvents.onFcmTokenReceived(false)
    }

    /**
     * A successful task can still yield a null token, which is reported to Unity as a failure, the
     * same as a failed fetch.
     */
    internal fun onTokenReceived(token: String?) {
        if (token != null) {
            Logger.debug(logTag, "FCM token: $token")
            UnityMessenger.FcmEvents.onFcmTokenReceived(true, token)
        } else {
            Logger.error(logTag, "FCM token is null", false)
            UnityMessenger.FcmEvents.onFcmTokenReceived(false)
        }
    }
}
