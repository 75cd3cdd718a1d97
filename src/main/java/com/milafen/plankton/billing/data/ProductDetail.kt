package com.milafen.plankton.billing.data

import com.google.gson.annotations.SerializedName

/**
 * Data object for class
 * Stores the details of a purchasable product
 */
data class ProductDetail(
    @SerializedName("sku") val sku: String,
    @SerializedName("priceFormatted") val priceFormatted: String,
    @SerializedName("priceAmount") val priceAmount: Double,
    @SerializedName("priceCurrency") val priceCurrency: String,
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String
) {
    /**
     * Convert data to a Map Object {@link Map< String, Any >}
     * <br />
     * <br />
     * @return Map<String, Any> The data object in form of Map Object <String key, Any value>
     */
    fun toMap(): Map<String, Any> {
        // Keys repeat the @SerializedName values, so the map matches the JSON form of this object.
        // Renaming a field's serialized name without changing its key here makes the two forms
        // disagree. priceAmount stays a Double, not the formatted string.
        return mapOf(
            "sku" to sku,
            "priceFormatted" to priceFormatted,
            "priceAmount" to priceAmount,
            "priceCurrency" to priceCurrency,
            "title" to title,
            "description" to description
        )
    }
}
