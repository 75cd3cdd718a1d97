/*
 * Carries the session number, session time and internet fields that go with an event, all of them
 * nullable, and can turn itself into a map.
 */
package com.milafen.plankton.analytics.data

import com.milafen.plankton.internal.helper.JsonHelper
import com.google.gson.annotations.SerializedName
import java.io.Serializable

internal data class DefaultParams(
    @SerializedName("session_number")
    private val sessionNumber: Int?,
    @SerializedName("session_time")
    private val sessionTime: Long?,
    @SerializedName("internet")
    private val internet: String?,
) {
    val internetName get() = internet
    val sessionNumberValue get() = sessionNumber
    val sessionTimeValue get() = sessionTime

    /**
     * Serializes through Gson under the SerializedName keys and parses that JSON back into a map;
     * whether null fields appear depends on how the shared Gson is configured.
     */
    fun toMap(): Map<String, Serializable> = JsonHelper.fromJsonToMap(JsonHelper.getGson().toJson(this))
}
