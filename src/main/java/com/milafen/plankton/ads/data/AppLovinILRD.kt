/*
 * Holds one ad revenue record that Gson reads from JSON, adding placement, country and creativeId
 * to the fields AdMobILRD has.
 */
package com.milafen.plankton.ads.data

import com.google.gson.annotations.SerializedName

/**
 * The property sdkVersion reads the JSON key appLovinSdkVersion, so renaming the property leaves
 * parsing unchanged.
 */
data class AppLovinILRD(
  @SerializedName("adUnitId")
  val adUnitId: String,
  @SerializedName("adType")
  val adType: String,
  @SerializedName("precision")
  val precision: String,
  @SerializedName("networkName")
  val networkName: String,
  @SerializedName("revenue")
  val revenue: Double,
  @SerializedName("placement")
  val placement: String,
  @SerializedName("country")
  val country: String,
  @SerializedName("creativeId")
  val creativeId: String,
  @SerializedName("appLovinSdkVersion")
  val sdkVersion: String
)
