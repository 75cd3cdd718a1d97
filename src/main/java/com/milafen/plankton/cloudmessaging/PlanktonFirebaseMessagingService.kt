/*
 * Receives Firebase messages and token refreshes for the app and passes notification content on to
 * Unity.
 */
package com.milafen.plankton.cloudmessaging

import com.milafen.plankton.internal.helper.Logger
import com.milafen.plankton.internal.unity.UnityMessenger
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

internal class PlanktonFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Only the notification title and body reach Unity, and both are null when the message has no
     * notification part; the data map is only logged.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val from = remoteMessage.from
        val data = remoteMessage.data
        val notificationBody = remoteMessage.notification?.body
        Logger.debug(logTag, "Remote message from: $from, Data: $data, $notificationBody", true)

        UnityMessenger.FcmEvents.onFcmMessageReceived(
            remoteMessage.notification?.title, remoteMessage.notification?.body
        )
    }

    /**
     * A refreshed token is only logged and is not sent to Unity.
     */
    override fun onNewToken(token: String) {
        Logger.debug(logTag, "Refreshed token: $token")
    }

    companion object {
        const val logTag = "PlanktonFirebaseMessaging"
    }
}
