package com.milafen.plankton.internal

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import com.milafen.plankton.internal.helper.Logger
import com.milafen.plankton.sharing.PlanktonSharing
import javax.inject.Inject

/**
 * Runs one action chosen by an intent extra, then ends. An unknown or missing action does nothing
 * but end.
 */
internal class ShortcutActivity : ComponentActivity() {

    @Inject lateinit var planktonSharing: PlanktonSharing

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PlanktonInitProvider.getInstance().planktonComponent.injectShortcutActivity(this)

        val action = intent.extras?.getString(ACTION_KEY)
        when (action) {
            SHARE_LOG_ACTION -> {
                Logger.debug(TAG, "Sharing logs...")
                planktonSharing.shareLog()
            }
            CLEAR_DATA_ACTION -> {
                Logger.debug(TAG, "Clearing app data...")
                // The toast is shown before the wipe, because clearing user data ends the app
                // process.
                Toast.makeText(this, "Data cleared", Toast.LENGTH_SHORT).show()
                val am =
                    getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                am.clearApplicationUserData()
            }
        }
        finish()
    }

    companion object {
        const val TAG = "ShortcutActivity"
        const val ACTION_KEY = "action"
        const val CLEAR_DATA_ACTION = "clear_data"
        const val SHARE_LOG_ACTION = "share_log"
    }
}
