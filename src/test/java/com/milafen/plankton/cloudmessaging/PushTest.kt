/*
 * Robolectric tests check that the Firebase Messaging token and incoming push messages reach Unity
 * as JSON messages. The failure path sets FirebaseMessaging.token to null, and the value captured
 * when the test object was built is put back after each test.
 */
package com.milafen.plankton.cloudmessaging

import android.app.Service
import android.content.Intent
import com.google.firebase.messaging.FirebaseMessaging
import com.milafen.plankton.TestHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PushTest {

    /**
     * Captured when the test object is built, before any test changes it.
     */
    private val standInToken = FirebaseMessaging.token

    @After
    fun tearDown() {
        FirebaseMessaging.token = standInToken
    }

    @Test
    fun tokenIsSentOrItsFailureReported() {
        val plankton = TestHost.start()
        plankton.firebaseMessaging.getToken()
        // A null token is still reported, as success false with an empty token string.
        FirebaseMessaging.token = null
        plankton.firebaseMessaging.getToken()
        assertEquals(
            listOf("""{"success":true,"token":"$standInToken"}""", """{"success":false,"token":""}"""),
            TestHost.messages("OnFcmTokenReceived")
        )
    }

    @Test
    fun incomingMessageReachesUnityThroughTheManifestService() {
        TestHost.start()
        val intent = Intent("com.google.firebase.MESSAGING_EVENT")
            .putExtra("from", "sender").putExtra("gcm.notification.title", "T")
            .putExtra("gcm.notification.body", "B").putExtra("k", "v")
        val app = RuntimeEnvironment.getApplication()
        // Android picks the service that declares the MESSAGING_EVENT filter.
        val info = app.packageManager.resolveService(intent.setPackage(app.packageName), 0)!!.serviceInfo
        @Suppress("UNCHECKED_CAST")
        val service = Class.forName(info.name) as Class<Service>
        Robolectric.buildService(service, intent).create().startCommand(0, 1)
        // Only the title and body reach Unity; the sender and the extra key k are not in the
        // message.
        assertEquals(listOf("""{"title":"T","body":"B"}"""), TestHost.messages("OnFcmMessageReceived"))
    }
}
