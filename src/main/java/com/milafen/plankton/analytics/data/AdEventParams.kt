/*
 * Holds the fields of one ad event as Gson reads them from JSON under their SerializedName keys,
 * and turns the type and action strings into GameAnalytics enums. getAdAction and getAdType first
 * look up the plugin enum entry whose string form matches the stored text. They then pass that
 * entry to the extension mappers below. Either returns null when no entry matches or when the
 * matched entry has no GameAnalytics counterpart.
 */
package com.milafen.plankton.analytics.data

import com.gameanalytics.sdk.GAAdAction
import com.gameanalytics.sdk.GAAdType
import com.milafen.plankton.PlanktonUtils.toLowerName
import com.milafen.plankton.ads.data.AdActionType
import com.milafen.plankton.ads.data.AdType
import com.google.gson.annotations.SerializedName

internal data class AdEventParams(
    @SerializedName("type")
    private val _type: String,
    @SerializedName("action")
    private val _action: String,
    @SerializedName("provider")
    private val provider: String,
    @SerializedName("placement")
    private val placement: String,
) {
    val placementValue get() = placement
    val providerName get() = provider

    /**
     * Compares _action with each AdActionType value exactly, so case matters; the first match is
     * used.
     */
    fun getAdAction(): GAAdAction? = AdActionType.entries.firstOrNull { it.value == _action }?.toGAAdAction()
    /**
     * Matches _type against each entry's toLowerName() form, so the JSON text must be in that
     * exact form.
     */
    fun getAdType(): GAAdType? = AdType.entries.firstOrNull { it.toLowerName() == _type }?.toGAAdType()
}

/**
 * The GameAnalytics kind of an ad action as UnityMessenger reports it (OnAdAction); null when
 * GameAnalytics has none.
 */
internal fun AdActionType.toGAAdAction(): GAAdAction? = when (this) {
    AdActionType.REQUESTED -> GAAdAction.Request
    AdActionType.LOADED -> GAAdAction.Loaded
    AdActionType.SHOWED -> GAAdAction.Show
    AdActionType.SHOW_FAILED -> GAAdAction.FailedShow
    AdActionType.CLICKED -> GAAdAction.Clicked
    AdActionType.REWARD_RECEIVED -> GAAdAction.RewardReceived
    else -> null
}

internal fun AdType.toGAAdType(): GAAdType? = when (this) {
    AdType.BANNER -> GAAdType.Banner
    AdType.INTERSTITIAL -> GAAdType.Interstitial
    // Both rewarded kinds collapse into RewardedVideo, so the GameAnalytics type alone cannot tell
    // them apart.
    AdType.REWARDED, AdType.REWARDED_INTERSTITIAL -> GAAdType.RewardedVideo
    AdType.APP_OPEN -> GAAdType.AppOpen
    else -> null
}
