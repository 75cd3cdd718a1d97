/*
 * Holds a player's play id, start time, session and level counts, mode, level and currency
 * balances for JSON conversion.
 */
package com.milafen.plankton.internal.data

import com.google.gson.annotations.SerializedName

/**
 * Defaults start at session 1 with zero levels, an empty mode and no currencies.
 */
internal data class PlayerInfo(
    @SerializedName("playId")
    val playId: String,
    @SerializedName("startingTime")
    val startingTime: Long,
    @SerializedName("sessionNumber")
    val sessionNumber: Int = 1,
    @SerializedName("levelCount")
    val levelCount: Int = 0,
    @SerializedName("currentMode")
    val currentMode: String = "",
    @SerializedName("currentLevel")
    val currentLevel: Long = 0,
    @SerializedName("currencies")
    val currencies: Map<String, Long> = emptyMap()
)
