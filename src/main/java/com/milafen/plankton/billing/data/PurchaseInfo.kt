package com.milafen.plankton.billing.data

import java.io.Serializable

/**
 * Data object for class
 * Stores the basic purchase item details
 */
data class PurchaseInfo(
    val productId: String,
    val productType: String,
    val price: Double,
    val currency: String,
    val orderId: String? = null
) {
    /**
     * Convert data to a Map Object {@link Map< String, Serializable >}
     * <br />
     * <br />
     * @return Map<String, Serializable> The product id, price and currency in form of Map Object <String key, Serializable value>
     */
    fun toMap(): Map<String, Serializable> {
        // Only sku, price and currency are emitted; productType and orderId never appear. The
        // productId goes out under the key "sku", not "productId", so consumers reading this map
        // must use that key.
        return mapOf(
            "sku" to productId,
            "price" to price,
            "currency" to currency
        )
    }
}
