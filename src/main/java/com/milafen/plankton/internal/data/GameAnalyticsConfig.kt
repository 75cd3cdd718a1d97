/*
 * Holds analytics settings read from JSON, with each property bound to the JSON key named in its
 * SerializedName annotation.
 */
package com.milafen.plankton.internal.data

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON leaves that property null and callers
 * must check it before use.
 */
data class GameAnalyticsConfig(
    @SerializedName("gameKey") val gameKey: String?,
    @SerializedName("secretKey") val secretKey: String?,
    @SerializedName("userId") val userId: String?,
    @SerializedName("resourceCurrencies") val resourceCurrencies: List<String>?,
    @SerializedName("resourceItemTypes") val resourceItemTypes: List<String>?,
    @SerializedName("customDimensions01") val customDimensions01: List<String>?,
    @SerializedName("customDimensions02") val customDimensions02: List<String>?,
    @SerializedName("customDimensions03") val customDimensions03: List<String>?,
    @SerializedName("buildVersion") val buildVersion: String?,
    @SerializedName("infoLog") val infoLog: Boolean?,
    @SerializedName("verboseLog") val verboseLog: Boolean?
)
