// Stand-in for Poolakey's entity classes PurchaseInfo, PurchaseState and SkuDetails.
package ir.cafebazaar.poolakey.entity

enum class PurchaseState { PURCHASED, REFUNDED }

data class PurchaseInfo(
    val orderId: String,
    val purchaseToken: String,
    val payload: String,
    val productId: String,
    val purchaseState: PurchaseState
)

data class SkuDetails(val sku: String, val type: String, val price: String, val title: String, val description: String)
