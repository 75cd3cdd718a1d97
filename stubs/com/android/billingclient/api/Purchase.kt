// Stand-in for Google Play Billing's Purchase and AccountIdentifiers.
package com.android.billingclient.api

class Purchase internal constructor(
    productId: String,
    val purchaseToken: String,
    val orderId: String?,
    val accountIdentifiers: AccountIdentifiers?
) {
    object PurchaseState {
        const val PURCHASED = 1
        const val PENDING = 2
    }

    val products: List<String> = listOf(productId)
    val purchaseState = PurchaseState.PURCHASED
    var isAcknowledged = false
        internal set
    val quantity = 1
    /**
     * Empty here; Play signs originalJson with the app's licensing key.
     */
    val signature = ""
    val developerPayload = ""
    val originalJson =
        """{"orderId":"$orderId","productId":"$productId","purchaseToken":"$purchaseToken","purchaseState":0,"quantity":1}"""

    override fun toString() = "Purchase. Json: $originalJson"
}

class AccountIdentifiers internal constructor(val obfuscatedAccountId: String?, val obfuscatedProfileId: String?)
