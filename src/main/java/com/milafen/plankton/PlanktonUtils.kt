package com.milafen.plankton

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Base64

import com.milafen.plankton.internal.PlanktonInitProvider
import com.milafen.plankton.internal.helper.Logger
import com.google.android.gms.ads.AdError
import com.google.android.gms.common.wrappers.InstantApps
import com.unity3d.player.UnityPlayer

import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Utility functions and constants used in the Plankton library.
 */
object PlanktonUtils {

    /**
     * The tag for logging.
     */
    const val TAG = "Utils"

    /**
     * Prefix package.
     */
    const val PACKAGE_PREFIX = "com.milafen"

    /**
     * Whether the Unity player is on the classpath; decides where the current activity comes from.
     */
    val isUnityPresent = isClassAvailable("com.unity3d.player.UnityPlayer")

    /**
     * Whether the api is supported; always true.
     */
    fun isSupported() = true

    /**
     * Checks if the app is instant app.
     */
    fun isInstantApp(): Boolean = InstantApps.isInstantApp(getApplication())

    /**
     * Checks if all of the classes and methods exist in the classpath.
     */
    fun classesAndMethodsExist(classNameList: List<String>, methodNameList: List<String> = emptyList()) =
        classNameList.all { isClassAvailable(it) } && methodNameList.all { isMethodAvailable(it) }

    /**
     * Checks if the class exists.
     */
    fun isClassAvailable(className: String): Boolean {
        // Any lookup failure counts as absent and is logged as a warning rather than thrown.
        return try {
            Class.forName(className)
            true
        } catch (e: Exception) {
            Logger.warn(TAG, "Library ($className) not included")
            false
        }
    }

    /**
     * Checks if the method exists.
     */
    fun isMethodAvailable(classAndMethodName: String): Boolean {

        var className: String? = null
        var methodName: String? = null
        // A null parse leaves both names null, which the check below reports as a format error.
        parseClassAndMethod(classAndMethodName)?.apply {
            className = first
            methodName = second
        }

        if (methodName.isNullOrEmpty() || className.isNullOrEmpty()) {
            Logger.error(
                TAG, "Method \"$classAndMethodName\" is in the wrong format: the correct format is package.class.method\n" +
                    "for example: \"com.my.package.MyClass.load\"\n" +
                    "the extracted class name is: $className and the extracted method name is: $methodName"
            )
            return false
        }

        return try {
            val clazz = Class.forName(className!!)
            val methods = clazz.methods
            // Only public methods, inherited ones included, are listed; overloads give repeated
            // names, which is harmless for a membership test.
            val methodNames = methods.map { method -> method.name }

            if (!(methodName in methodNames)) {
                Logger.warn(TAG, "Method ($methodName) not included in ($className)")
                false
            } else {
                true
            }
        } catch (e: Exception) {
            Logger.warn(TAG, "Method ($methodName) not included in ($className)")
            false
        }
    }

    /**
     * Whether the library is allowed; always true.
     */
    fun isAllowed() = true

    /**
     * @return true if the Unity player is present.
     */
    fun isUnityEnabled(): Boolean = isUnityPresent

    /**
     * The current activity, taken from Unity when it is present.
     */
    fun getCurrentActivity(): Activity? {
        // With Unity on the classpath the Unity activity is used and the provider's activity is
        // ignored.
        return if (!isUnityEnabled()) getInitProvider().currentActivity else UnityPlayer.currentActivity
    }

    /**
     * Convert true/false to "1"/"0".
     */
    fun boolToString(param: Boolean): String {
        return (if (param) 1 else 0).toString()
    }

    /**
     * Convert true/false to 1/0.
     */
    fun boolToInt(param: Boolean): Int {
        return if (param) 1 else 0
    }

    /**
     * Require non-empty helper.
     */
    fun requireNonEmpty(value: String?, message: String): String = value?.takeIf { it.isNotEmpty() } ?: throw NullPointerException(message)

    /**
     * Splits "package.Class.method" into the class name and the method name.
     */
    fun parseClassAndMethod(classAndMethodName: String): Pair<String, String>? {
        // The last dot splits class from method: "com.my.package.MyClass.load" gives
        // "com.my.package.MyClass" and "load". A name with no dot returns null, and a trailing dot
        // gives an empty method name.
        val regex = "^([^.]+(?:\\.[^.]+)*)\\.([^.]*)\$".toRegex()
        return regex.matchEntire(classAndMethodName)?.destructured?.let { (className, methodName) -> className to methodName }
    }

    fun enableLogging() = Logger.enableDebug()
    fun disableLogging() = Logger.disableDebug()

    /**
     * The initialization provider, used to store the application context. Used to get the metadata.
     */
    fun getInitProvider() = PlanktonInitProvider.getInstance()

    /**
     * Convert true/false to "true"/"false".
     */
    fun boolToText(param: Boolean): String = if (param) "true" else "false"

    /**
     * The application context.
     */
    fun getApplication() = getInitProvider().context as Application

    /**
     * Returns the meta-data of the current application.
     * We need the context to get the ApplicationInfo.
     * @return Bundle object containing all meta-data values of your app.
     */
    fun getMetaData(context: Context?): Bundle {
        // A null context yields an empty bundle, so lookups fall back to their defaults.
        if (context == null) return Bundle()

        try {
            val appInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // An app that declares no meta-data gets an empty bundle, so lookups fall back to their
            // defaults.
            return appInfo.metaData ?: Bundle()
        } catch (e: PackageManager.NameNotFoundException) {
            throw IllegalStateException("Failed to load meta-data, NameNotFound: " + e.message)
        }
    }

    /**
     * Returns String meta-data defined in the application bundle, or the default value.
     */
    fun getStoredString(key: String, defaultValue: String): String {
        return getMetaData(getApplication()).getString(key, defaultValue)
    }

    fun getMetadataString(key: String): String {
        // A missing key and an empty value both throw NullPointerException with this message.
        return requireNonEmpty(getMetaData(getApplication()).getString(key), "The $key metadata must exist")
    }

    fun getStoredBoolean(key: String, default: Boolean): Boolean {
        return getMetaData(getApplication()).getBoolean(key, default)
    }

    fun logAdError(tag: String, methodName: String, error: AdError?) {
        val errorCode = error?.code
        val errorMessage = error?.message

        Logger.warn(
            tag, "$methodName. error code: " +
                    "$errorCode, error message: " +
                    errorMessage
        )
    }

    /**
     * Runs the function with the current activity on its UI thread.
     */
    fun runOnActivityUiThread(function: Activity.() -> Unit) {
        // With no activity the function is dropped and only an error is logged; it is not retried.
        getCurrentActivity()?.apply {
            runOnUiThread { function() }
        } ?: Logger.error(TAG, "Activity is not created yet!", false)
    }

    /**
     * Waits until an activity is available and then runs the function with it.
     */
    fun runWhenActivityAvailable(function: Activity.() -> Unit) {
        CoroutineScope(EmptyCoroutineContext).launch {
            // Polls every 100 ms with no limit, so the coroutine runs until an activity appears.
            while (getCurrentActivity() == null)
                delay(100)
        }.invokeOnCompletion { throwable ->
            if (throwable == null) {
                // Handed to the activity's UI thread, and only when the loop ended without an
                // exception or cancellation.
                runOnActivityUiThread(function)
            }
        }
    }

    /**
     * Return resource String.
     */
    fun getStringResource(key: String): String? {
        val context = getApplication()
        val resId = context.resources.getIdentifier(key, "string", context.packageName)
        // getIdentifier returns 0 when no string resource has this name.
        if (resId != 0) {
            return context.getString(resId)
        } else {
            Logger.warn(TAG, "Failed to read string resource with key '$key'")
            return null
        }
    }

    /**
     * Flag 0 is Base64.DEFAULT; input that is not valid Base64 throws IllegalArgumentException.
     */
    fun decodeBase64(text: String): String = String(Base64.decode(text, 0), Charset.forName("UTF-8"))

    fun formatCurrentDate(format: String): String {
        val calendar = Calendar.getInstance()
        val date = calendar.time
        // Locale.US keeps digits and month names the same on every device; the device time zone
        // still applies.
        val dateFormat = SimpleDateFormat(format, Locale.US)
        return dateFormat.format(date)
    }

    /**
     * Uses toString(), so an enum that overrides it is lowercased from that text, not from its
     * name.
     */
    fun Enum<*>.toLowerName(): String = toString().lowercase()

    /**
     * Splits the string at the delimiter and trims each part.
     */
    fun String.splitAndTrim(delimiter: Char): List<String> = split(delimiter).map { it.trim() }
}
