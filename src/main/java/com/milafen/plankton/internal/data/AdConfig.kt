/*
 * Holds ad settings that Gson reads from JSON. For each of five ad formats (banner, interstitial,
 * rewarded, rewarded interstitial and app open) it keeps a provider name and a zone id, plus a map
 * of string extras.
 */
package com.milafen.plankton.internal.data

import com.google.gson.annotations.SerializedName

/**
 * Every ad field is nullable, so a config without one format's keys still parses, and callers must
 * check for null.
 */
internal data class AdConfig(
    /**
     *  banners
     */
    @SerializedName("adaptiveBanner")
    private val _adaptiveBanner: Boolean? = null,
    @SerializedName("bannerProvider")
    val bannerProvider: String?,
    @SerializedName("bannerZoneId")
    val bannerZoneId: String?,
    /**
     *  interstitials
     */
    @SerializedName("interstitialProvider")
    val interstitialProvider: String?,
    @SerializedName("interstitialZoneId")
    val interstitialZoneId: String?,
    /**
     * rewarded
     */
    @SerializedName("rewardedProvider")
    val rewardedProvider: String?,
    @SerializedName("rewardedZoneId")
    val rewardedZoneId: String?,
    /**
     * rewarded interstitial
     */
    @SerializedName("rewardedInterstitialProvider")
    val rewardedInterstitialProvider: String?,
    @SerializedName("rewardedInterstitialZoneId")
    val rewardedInterstitialZoneId: String?,
    /**
     * appopen interstitials
     */
    @SerializedName("appOpenProvider")
    val appOpenProvider: String?,
    @SerializedName("appOpenZoneId")
    val appOpenZoneId: String?,
    /**
     * extras map
     */
    @SerializedName("extras")
    val extras: Map<String, String>?
) {
    /**
     * Adaptive banners stay on unless the JSON sets adaptiveBanner to false; a missing or null
     * value gives true.
     */
    val isAdaptiveBanner: Boolean get() = _adaptiveBanner ?: true
}
