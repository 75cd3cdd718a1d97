/*
 * Holds one AppLovin revenue record that Gson reads from JSON. Every field is non-null in Kotlin
 * and is reachable only through a matching read-only getter.
 */
package com.milafen.plankton.analytics.data

import com.google.gson.annotations.SerializedName

internal data class GAAppLovinILRD(
    @SerializedName("adUnitId") private val adUnitId: String,
    @SerializedName("adType") private val adType: String,
    @SerializedName("networkName") private val networkName: String,
    @SerializedName("revenue") private val revenue: Double,
    @SerializedName("placement") private val placement: String,
    @SerializedName("country") private val country: String,
    @SerializedName("creativeId") private val creativeId: String,
    @SerializedName("appLovinSdkVersion") private val sdkVersion: String,
) {
    val adUnitIdValue get() = adUnitId
    val adTypeValue get() = adType
    val networkNameValue get() = networkName
    /**
     * Unlike the AdMob record, revenue here is a Double and comes with no precision field.
     */
    val revenueValue get() = revenue
    val placementValue get() = placement
    val countryValue get() = country
    val creativeIdValue get() = creativeId
    /**
     * Filled from the JSON key appLovinSdkVersion.
     */
    val sdkVersionValue get() = sdkVersion
}
