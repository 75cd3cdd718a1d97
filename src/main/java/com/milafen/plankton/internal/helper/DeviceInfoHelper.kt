/*
 * Keeps device and install identifiers, each mirrored between an in-memory field and
 * SharedPrefHelper under its own key. Getters fall back to preferences when the field is null or
 * empty, and setters write both. initAppInstallId creates an install UUID on first run and then
 * chains into fetchAdId, which reads the advertising ID on a new thread and signals completion
 * through the callback. The fields are plain vars, written from the caller's thread and from that
 * fetch thread.
 */
package com.milafen.plankton.internal.helper

import android.content.Context
import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.internal.callback.SimpleCallback
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DeviceInfoHelper @Inject constructor(
    private val context: Context, private val sharedPrefHelper: SharedPrefHelper
) {

    companion object {
        private const val TAG = "DeviceInfoHelper"
        private const val AD_ID_KEY = "adId"
        private const val IS_AD_ID_LIMITED_KEY = "isAdIdLimited"
        private const val DEVICE_ID_KEY = "deviceId"
        private const val APP_INSTALL_ID_KEY = "appInstallId"
        private const val APP_METRICA_ID_KEY = "appMetricaId"
    }

    private var appInstallIdCache: String? = null
    private var deviceIdCache: String? = null
    private var adIdCache: String? = null
    private var appMetricaIdCache: String? = null
    /**
     * Stays "unknown" until a stored value exists; fetchAdId stores "true" or "false".
     */
    private var adIdLimited = "unknown"

    fun readSharedPref(key: String): String? {
        val value = sharedPrefHelper.getString(key)
        Logger.devDebug(TAG, "Reading from shared pref. key:$key, value:$value")
        return value
    }

    fun writeSharedPref(key: String, value: String?) {
        Logger.devDebug(TAG, "Writing to shared pref. key:$key, value:$value")
        sharedPrefHelper.putString(key, value)
    }

    /*************************************************************************************
     * App install ID
     **************************************************************************************/
    fun initAppInstallId(doneCallback: SimpleCallback) {
        // Reading appInstallId loads any stored value first, so a new UUID is made only when
        // neither the field nor preferences hold one.
        if (appInstallId == null) {
            val newAppInstallId = generateUuid()
            appInstallIdCache = newAppInstallId
            writeSharedPref(APP_INSTALL_ID_KEY, newAppInstallId)
        }
        // The callback runs when the ad ID step ends, which may be on the background fetch thread.
        fetchAdId(DoneCallbackWrapper(doneCallback))
    }

    var appInstallId: String?
        get() {
            // An empty string counts as missing, so an empty cached value is re-read from
            // preferences on every access.
            if (appInstallIdCache.isNullOrEmpty()) {
                appInstallIdCache = readSharedPref(APP_INSTALL_ID_KEY)
            }
            return appInstallIdCache
        }
        set(appInstallId) {
            appInstallIdCache = appInstallId
            writeSharedPref(APP_INSTALL_ID_KEY, appInstallId)
        }

    /*************************************************************************************
     * Device ID
     **************************************************************************************/

    var deviceId: String?
        get() {
            if (deviceIdCache.isNullOrEmpty()) {
                deviceIdCache = readSharedPref(DEVICE_ID_KEY)
            }
            return deviceIdCache
        }
        set(deviceId) {
            deviceIdCache = deviceId
            writeSharedPref(DEVICE_ID_KEY, deviceId)
        }

    /*************************************************************************************
     * Ad ID
     **************************************************************************************/

    var adId: String?
        get() {
            if (adIdCache.isNullOrEmpty()) {
                adIdCache = readSharedPref(AD_ID_KEY)
            }
            return adIdCache
        }
        set(value) {
            adIdCache = value
            writeSharedPref(AD_ID_KEY, value)
        }

    fun fetchAdId(callback: SimpleCallback?) {
        var adIdInfo: AdvertisingIdClient.Info? = null
        // Any stored ad ID, even an empty string, ends the call at once; only null goes on to the
        // lookup.
        val existingAdId = adId
        if (existingAdId != null) {
            callback?.run() // already have ad id
            return
        }
        // Checking by class name lets the library run without the Play services ads library on the
        // classpath.
        if (!PlanktonUtils.isClassAvailable("com.google.android.gms.ads.identifier.AdvertisingIdClient")) {
            callback?.run() // GMS ads client not available, no need to fetch
            return
        }
        // getAdvertisingIdInfo blocks and must not be called on the main thread, so it runs on a
        // new thread.
        Thread {
            try {
                adIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Being in finally, the callback runs whether the lookup succeeded, returned null
                // or threw; after a failure nothing is stored, so the next call tries again.
                if (adIdInfo == null) {
                    Logger.devDebug(TAG, "adIdInfo is null.")
                } else {
                    Logger.devDebug(TAG, "AdvertisingId = " + adIdInfo!!.id)
                    adId = adIdInfo!!.id
                    isAdIdLimited = if (adIdInfo!!.isLimitAdTrackingEnabled) "true" else "false"
                }
                callback?.run()
            }
        }.start()
    }

    var isAdIdLimited: String
        get() {
            // Unlike the other getters, this reads preferences on every call, and a stored value
            // replaces the field.
            val limited = readSharedPref(IS_AD_ID_LIMITED_KEY)
            if (limited != null) {
                adIdLimited = limited
            }
            return adIdLimited
        }
        set(value) {
            adIdLimited = value
            writeSharedPref(IS_AD_ID_LIMITED_KEY, value)
        }

    /*************************************************************************************
     * App Metrica ID
     **************************************************************************************/

    var appMetricaId: String?
        get() {
            if (appMetricaIdCache.isNullOrEmpty()) {
                appMetricaIdCache = readSharedPref(APP_METRICA_ID_KEY)
            }
            return appMetricaIdCache
        }
        set(value) {
            appMetricaIdCache = value
            writeSharedPref(APP_METRICA_ID_KEY, value)
        }

    fun generateUuid(): String = UUID.randomUUID().toString()
}
