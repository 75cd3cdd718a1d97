/*
 * Describes one in-app purchase for Tenjin; purchaseData and dataSignature default to null when
 * omitted.
 */
package com.milafen.plankton.analytics.providers.tenjin.data

data class TenjinPurchase(
    val productId: String,
    val currencyCode: String,
    val quantity: Int,
    val unitPrice: Double,
    val purchaseData: String? = null,
    val dataSignature: String? = null
) {

}
