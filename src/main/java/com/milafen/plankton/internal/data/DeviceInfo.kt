/*
 * Describes the device for JSON: advertising and install identifiers plus model, brand, OS version
 * and Android SDK level.
 */
package com.milafen.plankton.internal.data

import com.google.gson.annotations.SerializedName

/**
 * The identifier fields are mutable, and all but isAdIdLimited accept null; the hardware and OS
 * fields are fixed.
 */
internal data class DeviceInfo(
    @SerializedName("adId")
    var adId: String?,
    @SerializedName("isAdIdLimited")
    var isAdIdLimited: String,
    @SerializedName("appInstallId")
    var appInstallId: String?,
    @SerializedName("deviceId")
    var deviceId: String?,
    @SerializedName("appMetricaId")
    var appMetricaId: String?,
    @SerializedName("deviceModel")
    val deviceModel: String,
    @SerializedName("deviceBrand")
    val deviceBrand: String,
    @SerializedName("osVersion")
    val osVersion: String,
    @SerializedName("androidSdkVersion")
    val androidSdkVersion: Int
)
