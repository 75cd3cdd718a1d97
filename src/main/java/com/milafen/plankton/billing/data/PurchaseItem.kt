package com.milafen.plankton.billing.data

import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.billing.enums.PurchaseStatus
import com.google.gson.annotations.SerializedName

/**
 * Data object for class
 * Stores purchase details
 */
data class PurchaseItem(
    @SerializedName("sku") val sku: String,
    @SerializedName("status") var status: PurchaseStatus,
    @SerializedName("token") val token: String,
    @SerializedName("androidSignature") val signature: String? = "",
    @SerializedName("payload") val payload: String? = "",
    @SerializedName("obfuscated_account_id") val obfuscatedAccountId: String? = "",
    @SerializedName("obfuscated_profile_id") val obfuscatedProfileId: String? = ""
) {
    /**
     * Convert data to a Map Object {@link Map< String, String >}
     * <br />
     * <br />
     * @return Map<String, String> The data object in form of Map Object <String key, String value>
     */
    fun toMap(): Map<String, String> {
        // Every value is a non-null String: null optional fields become "", the same as their
        // defaults, so a missing and an empty signature look identical. Status is written through
        // PlanktonUtils.toLowerName rather than the enum's own name, and keys follow the
        // @SerializedName values.
        return mapOf(
            "sku" to sku,
            "token" to token,
            "status" to with(PlanktonUtils) { status.toLowerName() },
            "androidSignature" to (signature ?: ""),
            "payload" to (payload ?: ""),
            "obfuscated_account_id" to (obfuscatedAccountId ?: ""),
            "obfuscated_profile_id" to (obfuscatedProfileId ?: "")
        )
    }
}
