package com.milafen.plankton

import android.app.Activity
import android.app.Application
import android.content.pm.ProviderInfo
import android.os.Looper
import com.milafen.plankton.internal.PlanktonInitProvider
import com.milafen.plankton.internal.security.SecurityVerifier
import com.unity3d.player.UnityPlayer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the library as Android and Unity would: the provider with the application as its context,
 * then an activity, then Plankton().
 */
object TestHost {

    fun start(): Plankton {
        UnityPlayer.messages.clear()
        SecurityVerifier.reportingEnabled.set(true)
        val application = RuntimeEnvironment.getApplication() as Application
        PlanktonInitProvider().attachInfo(application, ProviderInfo().apply {
            authority = "com.milafen.plankton.PlanktonInitProvider"
        })
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val plankton = Plankton()
        settle()
        return plankton
    }

    /** Lets the main looper (its clock moved on) and the background threads run for a while. */
    fun settle(rounds: Int = 10) {
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /** The messages Unity got under this method name, in order. */
    fun messages(method: String): List<String> =
        synchronized(UnityPlayer.messages) { UnityPlayer.messages.filter { it[1] == method }.map { it[2] } }
}
