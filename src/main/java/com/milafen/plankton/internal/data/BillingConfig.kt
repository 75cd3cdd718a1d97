/*
 * Gson reads a store name and key; either may be null.
 */
package com.milafen.plankton.internal.data

import com.google.gson.annotations.SerializedName

internal data class BillingConfig(
    @SerializedName("storeName")
    val storeName: String?,
    @SerializedName("storeKey")
    val storeKey: String?,
)
