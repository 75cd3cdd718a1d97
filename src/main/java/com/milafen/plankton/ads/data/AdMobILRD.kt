/*
 * Holds one ad revenue record that Gson reads from JSON, with each JSON key bound to its field by
 * @SerializedName.
 */
package com.milafen.plankton.ads.data

import com.google.gson.annotations.SerializedName

/**
 * Revenue is a Long and precision an Int here, while AdRevenue holds them as Double and String;
 * sdkVersion reads the adMobSdkVersion key.
 */
data class AdMobILRD(
  @SerializedName("adUnitId")
  val adUnitId: String,
  @SerializedName("adType")
  val adType: String,
  @SerializedName("currencyCode")
  val currencyCode: String,
  @SerializedName("precision")
  val precision: Int,
  @SerializedName("networkName")
  val networkName: String,
  @SerializedName("revenue")
  val revenue: Long,
  @SerializedName("responseId")
  val responseId: String,
  @SerializedName("adMobSdkVersion")
  val sdkVersion: String
)
