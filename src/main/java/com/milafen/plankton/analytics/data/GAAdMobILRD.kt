/*
 * Holds one AdMob revenue record that Gson reads from JSON under the SerializedName keys. Every
 * field is private and non-null in Kotlin, and each one is exposed through a matching read-only
 * getter. getAdFormat turns the stored ad type into a format label.
 */
package com.milafen.plankton.analytics.data

import com.milafen.plankton.PlanktonUtils.toLowerName
import com.milafen.plankton.ads.data.AdType
import com.google.gson.annotations.SerializedName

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
    /**
     * Revenue is a whole Long rather than a decimal amount; precision travels beside it, and
     * nothing here scales or converts either one.
     */
    val revenueValue get() = revenue
    /**
     * Filled from the JSON key adMobSdkVersion, not sdkVersion.
     */
    val sdkVersionValue get() = sdkVersion

    // Maps the stored ad type value to its upper-case format name; unknown values pass through unchanged.
    fun getAdFormat() = when (adType) {
        // The match keys come from AdType.toLowerName(), so adType has to equal that form exactly;
        // for example, REWARDED gives "REWARDED_VIDEO", while REWARDED_INTERSTITIAL keeps its own
        // name.
        AdType.BANNER.toLowerName() -> "BANNER"
        AdType.INTERSTITIAL.toLowerName() -> "INTERSTITIAL"
        AdType.REWARDED.toLowerName() -> "REWARDED_VIDEO"
        AdType.REWARDED_INTERSTITIAL.toLowerName() -> "REWARDED_INTERSTITIAL"
        AdType.APP_OPEN.toLowerName() -> "APP_OPEN"
        else -> adType
    }

}
