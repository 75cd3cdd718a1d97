package com.milafen.plankton.analytics.providers.tenjin.data

/**
 * Data class to hold purchase price and currency information.
 *
 * @property price The price
 * @property currency The currency code
 */
data class PurchasePriceCurrency(
    val price: Double,
    val currency: String
)
