package com.milafen.plankton.analytics.data

import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.ads.data.AdType
import com.google.gson.annotations.SerializedName

/**
 * Gson maps these fields from JSON by the annotated keys. The revenue field is a Long, unlike the
 * Double revenue in the other impression records.
 */
internal data class GAAdMobILRD(
    @SerializedName("adUnitId") private val adUnitId: String,
    @SerializedName("adType") private val adType: String,
    @SerializedName("currencyCode") private val currencyCode: String,
    @SerializedName("precision") private val precision: Int,
    @SerializedName("networkName") private val networkName: String,
    @SerializedName("revenue") private val revenue: Long,
    @SerializedName("adMobSdkVersion") private val sdkVersion: String,
) {
    val adUnitIdValue get() = adUnitId
    val adTypeName get() = adType
    val currencyCodeValue get() = currencyCode
    val precisionValue get() = precision
    val networkNameValue get() = networkName
    val revenueValue get() = revenue
    val sdkVersionValue get() = sdkVersion

    // Maps the stored ad type value to its upper-case format name; unknown values pass through unchanged.
    fun getAdFormat() = when (adType) {
        PlanktonUtils.getAdTypeName(AdType.BANNER) -> "BANNER"
        PlanktonUtils.getAdTypeName(AdType.INTERSTITIAL) -> "INTERSTITIAL"
        PlanktonUtils.getAdTypeName(AdType.REWARDED) -> "REWARDED_VIDEO"
        PlanktonUtils.getAdTypeName(AdType.REWARDED_INTERSTITIAL) -> "REWARDED_INTERSTITIAL"
        PlanktonUtils.getAdTypeName(AdType.APP_OPEN) -> "APP_OPEN"
        else -> adType
    }

}
