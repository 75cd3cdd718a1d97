/*
 * Holds one ad revenue record that Gson reads from JSON; its fields and types match AppLovinILRD,
 * plus a raw allData string.
 */
package com.milafen.plankton.ads.data

import com.google.gson.annotations.SerializedName

/**
 * The property sdkVersion reads the JSON key ironSourceSdkVersion, so the Kotlin name can change
 * without breaking parsing.
 */
data class LevelPlayILRD(
  @SerializedName("adUnitId")
  val adUnitId: String,
  @SerializedName("adType")
  val adType: String,
  @SerializedName("country")
  val country: String,
  @SerializedName("precision")
  val precision: String,
  @SerializedName("networkName")
  val networkName: String,
  @SerializedName("revenue")
  val revenue: Double,
  @SerializedName("placement")
  val placement: String,
  @SerializedName("creativeId")
  val creativeId: String,
  @SerializedName("allData")
  val allData: String,
  @SerializedName("ironSourceSdkVersion")
  val sdkVersion: String
)
