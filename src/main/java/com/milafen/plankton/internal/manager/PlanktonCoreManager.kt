/*
 * Drives one-time SDK startup. initialize starts the log, network, security and runtime-info
 * managers. When the runtime-info callback fires, completeInitialization marks the SDK ready,
 * flushes queued network requests and notifies analytics. The initializing and initialized flags
 * keep startup from running twice. On a test device, the log manager's callback pushes two dynamic
 * launcher shortcuts that open ShortcutActivity.
 */
package com.milafen.plankton.internal.manager

import android.content.Intent
import android.net.Uri
import androidx.annotation.DrawableRes
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.R
import com.milafen.plankton.analytics.PlanktonAnalytics
import com.milafen.plankton.internal.ShortcutActivity
import com.milafen.plankton.internal.callback.SimpleCallback
import com.milafen.plankton.internal.security.SecurityVerifier
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PlanktonCoreManager @Inject internal constructor(
    private val runtimeInfoManager: RuntimeInfoManager,
    private val planktonAnalytics: PlanktonAnalytics,
    private val networkManager: NetworkManager,
    private val localLogManager: LocalLogManager,
    private val planktonSecurity: SecurityVerifier,
) {
    // Initialization
    private var initialized = false
    var initializing = false
        private set

    fun initialize() {
        // Unlocked fast path once startup has finished.
        if (initialized) {
            return
        }

        // Check-and-set under the lock lets only the first caller start. Later callers return
        // while startup is still in progress.
        synchronized(this) {
            if (initializing) {
                return
            }
            initializing = true
        }

        // The lambda runs only when the device matches a test id, and it runs on the log manager's
        // background thread.
        localLogManager.initialize {
            createShortcuts()
        }
        networkManager.initialize()
        planktonSecurity.scheduleReport()

        // Completion is deferred until the runtime info manager invokes this callback.
        runtimeInfoManager.initialize(object : SimpleCallback {
            override fun run() {
                completeInitialization()
            }
        })
    }

    @Synchronized
    fun completeInitialization() {
        // Guards against a repeated callback flushing requests and notifying analytics twice.
        if (initialized) return

        initializing = false
        initialized = true
        networkManager.flushPendingRequests()
        planktonAnalytics.onInitializeDone()
    }

    /**
     * Repeats the flush and notification without checking or changing the init flags.
     */
    fun notifyInitializeDone() {
        networkManager.flushPendingRequests()
        planktonAnalytics.onInitializeDone()
    }

    fun isInitialized(): Boolean {
        return initialized
    }

    // Shortcut
    fun createShortcuts() {
        // One intent is shared by both shortcuts. pushShortcut tags it with each shortcut id.
        val shortcutActivityIntent =
            Intent(Intent.ACTION_VIEW, Uri.EMPTY, PlanktonUtils.getApplication(), ShortcutActivity::class.java)

        pushShortcut(
            shortcutActivityIntent,
            ShortcutActivity.CLEAR_DATA_ACTION,
            "Clear Data",
            R.drawable.ic_broom,
        )

        pushShortcut(
            shortcutActivityIntent,
            ShortcutActivity.SHARE_LOG_ACTION,
            "Share Log",
            R.drawable.ic_share,
        )
    }

    /**
     * The shortcut id is also stored as the ACTION_KEY extra, so the activity can tell which
     * shortcut was tapped. Pushing an existing id updates that dynamic shortcut instead of adding
     * another.
     */
    fun pushShortcut(
        intent: Intent,
        shortcutId: String,
        shortcutLabel: String,
        @DrawableRes icon: Int,
    ) {
        val app = PlanktonUtils.getApplication()

        // Shortcut
        val shortcut = ShortcutInfoCompat.Builder(app, shortcutId)
            .setShortLabel(shortcutLabel)
            .setLongLabel(shortcutLabel)
            .setIcon(IconCompat.createWithResource(app, icon))
            .setIntent(intent.putExtra(ShortcutActivity.ACTION_KEY, shortcutId))
            .build()

        // Push
        ShortcutManagerCompat.pushDynamicShortcut(app, shortcut)
    }

    fun refreshShortcuts() {
        createShortcuts()
    }

    // Errors
    fun getErrorCode(): Int {
        // Before initialization finishes, this returns a fixed code. After that, it returns the
        // SDK version code from the runtime info manager.
        return if (!initialized) {
            51301
        } else {
            runtimeInfoManager.appInfo.sdkVersionCode
        }
    }

    companion object {
        const val TAG = "PlanktonCoreManager"
    }
}
