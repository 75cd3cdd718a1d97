/*
 * Holds one LevelPlay revenue record that Gson reads from JSON. Every field except the SDK version
 * is nullable, so callers must handle absent values. Each field is exposed through a read-only
 * getter.
 */
package com.milafen.plankton.analytics.data

import com.google.gson.annotations.SerializedName

internal data class GALevelPlayILRD(
    @SerializedName("adUnitId") private val adUnitId: String?,
    @SerializedName("adType") private val adType: String?,
    @SerializedName("country") private val country: String?,
    @SerializedName("precision") private val precision: String?,
    @SerializedName("networkName") private val networkName: String?,
    @SerializedName("revenue") private val revenue: Double?,
    @SerializedName("placement") private val placement: String?,
    @SerializedName("creativeId") private val creativeId: String?,
    @SerializedName("allData") private val allData: String?,
    @SerializedName("ironSourceSdkVersion") private val sdkVersion: String,
) {
    val adUnitIdValue get() = adUnitId
    val adTypeValue get() = adType
    val countryValue get() = country
    /**
     * Precision is a String here, not the Int used in the AdMob record.
     */
    val precisionValue get() = precision
    val networkNameValue get() = networkName
    val revenueValue get() = revenue
    val placementValue get() = placement
    val creativeIdValue get() = creativeId
    /**
     * allData is kept as a single string and is not parsed by this class.
     */
    val allDataValue get() = allData
    /**
     * Filled from the JSON key ironSourceSdkVersion and, unlike the other fields, declared
     * non-null.
     */
    val sdkVersionValue get() = sdkVersion
}
