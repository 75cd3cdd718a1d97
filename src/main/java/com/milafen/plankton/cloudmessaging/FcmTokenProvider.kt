package com.milafen.plankton.cloudmessaging

import com.milafen.plankton.internal.aspect.AspectType
import com.milafen.plankton.internal.aspect.EventAnnotation
import com.milafen.plankton.internal.aspect.SimpleMarker
import com.milafen.plankton.internal.helper.Logger
import com.milafen.plankton.internal.unity.UnityMessenger
import com.google.firebase.messaging.FirebaseMessaging
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class FcmTokenProvider @Inject constructor() {

    // The security check and the event handling run through the aspects woven around this call.
    @EventAnnotation(type = AspectType.FirebaseMessaging)
    @SimpleMarker
    fun getToken() {
        requestToken(this)
    }

    companion object {

        const val logTag = "PlanktonFirebaseMessaging"

        private fun requestToken(fcmTokenProvider: FcmTokenProvider) {
            FirebaseMessaging.getInstance().token.addOnCompleteListener(TokenCompleteListener(fcmTokenProvider))
        }
    }

    internal fun onTokenFailed(e: Exception?) {
        Logger.c(logTag, "Fetching FCM registration token failed: ${e?.message}")
        UnityMessenger.fcmEvents.onFcmTokenReceived(false)
    }

    internal fun onTokenReceived(token: String?) {
        if (token != null) {
            Logger.a(logTag, "FCM token: $token")
            UnityMessenger.fcmEvents.onFcmTokenReceived(true, token)
        } else {
            Logger.c(logTag, "FCM token is null", false)
            UnityMessenger.fcmEvents.onFcmTokenReceived(false)
        }
    }
}
