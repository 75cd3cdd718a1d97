package com.milafen.plankton.ads.data

/**
 * Steps of an ad's cycle as reported to Unity in OnAdAction; value is the text Unity receives.
 */
enum class AdActionType(val value: String) {
    /**
     * Unity receives value, not the constant's name. Constants can be renamed, but changing a
     * string changes what Unity gets.
     */
    REQUESTED("requested"),
    LOADED("loaded"),
    LOAD_FAILED("load_failed"),
    SHOWED("showed"),
    SHOW_FAILED("show_failed"),
    CLICKED("clicked"),
    CLOSED("closed"),
    REWARD_RECEIVED("reward_received")
}
