/*
 * Carries an AdMob ad impression's revenue fields for Tenjin, with Gson mapping each property from
 * the snake_case JSON key in its annotation.
 */
package com.milafen.plankton.analytics.providers.tenjin.data

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a key missing from the parsed JSON leaves that property null.
 */
data class TenjinAdmobAdImpression(
    @SerializedName("precision_type") val precisionType: Int?,
    @SerializedName("ad_unit_id") val adUnitId: String?,
    @SerializedName("currency_code") val currencyCode: String?,
    @SerializedName("mediation_adapter_class_name") val mediationAdapterClassName: String?,
    @SerializedName("response_id") val responseId: String?,
    @SerializedName("value_micros") val valueMicros: Long?
)
