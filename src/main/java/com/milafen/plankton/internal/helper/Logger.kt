/*
 * Routes every debug, error and warning message to three places: Logcat under a prefixed tag when
 * debug mode is on or bypassDebug is set, the Unity side through UnityMessenger, and LogWriter.
 * The devDebug methods go only to Logcat, unprefixed, and only in developer debug mode.
 */
package com.milafen.plankton.internal.helper

import android.util.Log
import com.milafen.plankton.internal.unity.UnityMessenger

object Logger {
    const val TAG = "LogHelper"
    private const val DEBUG_PREFIX = "[plankton_debug]"

    /**
     * Both flags start off; only debugEnabled can be switched off again.
     */
    var debugEnabled = false
        private set
    var developerDebugEnabled = false
        private set

    @JvmStatic
    fun enableDebug() {
        debugEnabled = true
        // Logged after the flag is set, so the banner itself reaches Logcat.
        debug(TAG, "########## Debug mode enabled ##########")
    }

    @JvmStatic
    fun disableDebug() {
        debugEnabled = false
    }

    @JvmStatic
    fun enableDeveloperDebug() {
        developerDebugEnabled = true
        debug(TAG, "########## Developer debug mode enabled ##########")
    }

    @JvmStatic
    fun isDeveloperDebugEnabled() = developerDebugEnabled;

    @JvmStatic
    fun isDebugEnabled() = debugEnabled;

    @JvmStatic
    fun debug(tag: String?, message: String, bypassDebug: Boolean = false) {
        if (debugEnabled || bypassDebug) {
            Log.d(DEBUG_PREFIX + tag, message)
        }
        dispatchLog(tag, message, "D")
    }

    @JvmStatic
    fun error(tag: String?, message: String, bypassDebug: Boolean = false) {
        if (debugEnabled || bypassDebug) {
            Log.e(DEBUG_PREFIX + tag, message)
        }
        dispatchLog(tag, message, "E")
    }

    @JvmStatic
    fun errorWithThrowable(tag: String?, message: String, throwable: Throwable?, bypassDebug: Boolean = false) {
        if (debugEnabled || bypassDebug) {
            Log.e(DEBUG_PREFIX + tag, message, throwable)
        }
        dispatchLog(tag, message, "E")
    }

    @JvmStatic
    fun warn(tag: String?, message: String, bypassDebug: Boolean = false) {
        if (debugEnabled || bypassDebug) {
            Log.w(DEBUG_PREFIX + tag, message)
        }
        dispatchLog(tag, message, "W")
    }

    @JvmStatic
    fun devDebug(tag: String?, message: String) {
        // No dispatch here, so developer messages never reach Unity or the log file.
        if (developerDebugEnabled) {
            Log.d(tag, message)
        }
    }

    @JvmStatic
    fun devErrorWithThrowable(tag: String?, message: String, throwable: Throwable?) {
        if (developerDebugEnabled) {
            Log.e(tag, message, throwable)
        }
    }

    fun dispatchLog(tag: String?, message: String, level: String) {
        // For example, level "E", tag "ConfigHelper" and message "x" give "E/[ConfigHelper]:x".
        val fullMessage = "$level/[$tag]:$message"
        UnityMessenger.sendMessage("OnLogReceived", fullMessage)
        LogWriter.writeLine(fullMessage)
    }
}
