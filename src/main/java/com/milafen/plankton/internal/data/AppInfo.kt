package com.milafen.plankton.internal.data

import com.google.gson.annotations.SerializedName

internal data class AppInfo(
    @SerializedName("packageName")
    val packageName: String,
    @SerializedName("gameVersion")
    val gameVersion: String,
    @SerializedName("gameVersionCode")
    val gameVersionCode: Int,
    @SerializedName("sdkVersion")
    val sdkVersion: String,
    @SerializedName("sdkVersionCode")
    val sdkVersionCode: Int
) {
    /**
     * Takes the third dot-separated segment, e.g. "com.milafen.game" gives "game". A name with
     * fewer than three segments throws IndexOutOfBoundsException.
     */
    val gameName: String = packageName.split(".")[2]
}
