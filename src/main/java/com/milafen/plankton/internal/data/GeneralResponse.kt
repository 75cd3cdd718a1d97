/*
 * Carries the device identifier that a JSON response returns under deviceId.
 */
package com.milafen.plankton.internal.data

import com.google.gson.annotations.SerializedName

internal data class GeneralResponse(
    @SerializedName("deviceId")
    val deviceId: String
)
