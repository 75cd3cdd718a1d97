/*
 * Finds out whether this device is a test device and, if so, turns on debug logging. initialize
 * runs on a background thread: it gets the advertising id, loads the test ids from a string-array
 * resource and compares them. On a match, onTestDeviceDetected sets testDeviceFlag, starts the log
 * writer once and runs the callback passed to initialize. initialize must be called before
 * onTestDeviceDetected, because the lateinit callback throws if it has not been assigned.
 */
package com.milafen.plankton.internal.manager

import android.os.AsyncTask
import android.util.Log
import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.R
import com.milafen.plankton.internal.helper.LogWriter
import com.milafen.plankton.internal.helper.Logger
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

class LocalLogManager @Inject internal constructor(
    private val runtimeInfoManager: RuntimeInfoManager
) {

    val testDeviceFlag = AtomicBoolean(false)

    private lateinit var onTestDeviceCallback: () -> Unit
    private var advertisingId = ""
    private var testAdIds = mutableSetOf<String>()

    fun initialize(callback: () -> Unit) {
        onTestDeviceCallback = callback

        // Runs the ad id lookup and resource load off the calling thread, so the callback later
        // runs on that background thread too.
        AsyncTask.execute {
            try {
                // Must be assigned before loadTestDevices, which matches the test ids against this
                // value.
                advertisingId = fetchAdvertisingId()
                Logger.debug(TAG, "DeviceAdId: $advertisingId")

                loadTestDevices()
            } catch (e: Exception) {
                if (Logger.debugEnabled) {
                    Log.e(TAG, "Failed to initialize LocalLogManager", e)
                }
                e.printStackTrace()
            }
        }
    }

    fun resetLogging() {
        LogWriter.stop()
    }

    fun onTestDeviceDetected() {
        testDeviceFlag.set(true)
        Logger.debug(TAG, "This device is a test device with adId: $advertisingId")
        enableLogging()

        onTestDeviceCallback()
    }

    fun isTestDevice(): Boolean {
        // Returns false until loadTestDevices has filled the set.
        return testAdIds.contains(advertisingId)
    }

    // DeviceAdId
    fun fetchAdvertisingId(): String {
        // A null ad id is thrown on purpose so the catch falls back to the Play services lookup.
        // That lookup returns an empty string when it yields no id.
        return try {
            val adId = runtimeInfoManager.deviceInfo.adId
            adId ?: throw Exception("AdId is null")
        } catch (e: Exception) {
            AdvertisingIdClient.getAdvertisingIdInfo(PlanktonUtils.getApplication()).id ?: ""
        }
    }

    // Test device configuration
    fun loadTestDevices() {
        val resource = PlanktonUtils.getApplication().resources
        val deviceList =
            resource.getStringArray(R.array.plankton_test_device_ad_ids)

        // Replaces the set rather than adding to it, and duplicate ids collapse.
        testAdIds = deviceList.toMutableSet()

        // Local test
        Logger.debug(TAG, "Local test adIds(${testAdIds.size} ids): $testAdIds")

        if (testAdIds.contains(advertisingId)) {
            onTestDeviceDetected()
        }
    }

    fun enableLogging() {
        // The started flag keeps logging from being enabled twice on repeated detections.
        if (!LogWriter.getStarted()) {
            Logger.enableDebug()
            LogWriter.startLogging()
            LogWriter.setStarted(true)
            runtimeInfoManager.logSdkVersion()
        }
    }

    companion object {
        const val TAG = "LocalLogManager"
        const val TEST_DEVICES_KEY = "plankton_test_devices"
    }
}
