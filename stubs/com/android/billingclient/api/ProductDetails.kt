// Stand-in for Google Play Billing's ProductDetails (one-time products only).
package com.android.billingclient.api

import java.util.Locale

class ProductDetails internal constructor(val productId: String, price: Double) {
    val title = productId
    val description = productId
    val oneTimePurchaseOfferDetails: OneTimePurchaseOfferDetails? = OneTimePurchaseOfferDetails(price)

    class OneTimePurchaseOfferDetails internal constructor(price: Double) {
        val priceAmountMicros = Math.round(price * 1_000_000)
        // Always USD here, unlike Play, which uses the user's local currency.
        val priceCurrencyCode = "USD"
        val formattedPrice = String.format(Locale.US, "$%.2f", price)
    }

    override fun toString() = "ProductDetails(productId=$productId, price=${oneTimePurchaseOfferDetails?.formattedPrice})"
}
