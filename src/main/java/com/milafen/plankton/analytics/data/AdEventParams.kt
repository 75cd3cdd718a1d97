package com.milafen.plankton.analytics.data

import com.gameanalytics.sdk.GAAdAction
import com.gameanalytics.sdk.GAAdType
import com.google.gson.annotations.SerializedName

/**
 * Gson fills these fields by their serialized names, so the JSON keys must stay as annotated even
 * if the Kotlin names change.
 */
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
     * Returns null when the action string matches no known kind, so callers must handle a missing
     * action.
     */
    fun getAdAction(): GAAdAction? = AdActionKind.fromValue(_action)?.toGAAdAction()
    fun getAdType(): GAAdType? = AdTypeKind.fromValue(_type)?.toGAAdType()
}
