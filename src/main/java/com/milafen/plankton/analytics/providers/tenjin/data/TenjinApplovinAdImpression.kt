/*
 * Carries an AppLovin ad impression's revenue and placement fields for Tenjin, with Gson mapping
 * each property from its annotated snake_case key.
 */
package com.milafen.plankton.analytics.providers.tenjin.data

import com.google.gson.annotations.SerializedName

/**
 * All nine fields are nullable; revenue is a Double read with adRevenueCurrency, and
 * revenuePrecision stays a String.
 */
data class TenjinApplovinAdImpression(
    @SerializedName("format") val format: String?,
    @SerializedName("revenue_precision") val revenuePrecision: String?,
    @SerializedName("ad_unit_id") val adUnitId: String?,
    @SerializedName("network_placement") val networkPlacement: String?,
    @SerializedName("placement") val placement: String?,
    @SerializedName("revenue") val revenue: Double?,
    @SerializedName("creative_id") val creativeId: String?,
    @SerializedName("network_name") val networkName: String?,
    @SerializedName("ad_revenue_currency") val adRevenueCurrency: String?) {

}
