/*
 * Maps names to tracker settings parsed from JSON, and the map itself may be null.
 */
package com.milafen.plankton.internal.data

import com.google.gson.annotations.SerializedName

data class PlanktonConfig(
    @SerializedName("trackerConfigMap")
    val trackerConfigMap: Map<String, TrackerConfig>?
)
