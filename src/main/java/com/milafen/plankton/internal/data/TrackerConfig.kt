/*
 * Pairs a tracker key with a map of extra string settings read from JSON.
 */
package com.milafen.plankton.internal.data

import com.google.gson.annotations.SerializedName

data class TrackerConfig(
    @SerializedName("key")
    val key: String,
    @SerializedName("extras")
    val extras: Map<String, String>
)
