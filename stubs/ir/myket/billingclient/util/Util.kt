// Stand-in for Myket's billing util classes IabResult, Inventory, Purchase and SkuDetails.
package ir.myket.billingclient.util

class IabResult(val response: Int, val message: String) {
    val isSuccess get() = response == 0
    val isFailure get() = !isSuccess
    override fun toString() = "IabResult: $message (response: $response)"
}

class Inventory(val allPurchases: List<Purchase>, private val skuDetails: List<SkuDetails>) {
    fun getSkuDetails(sku: String): SkuDetails? = skuDetails.find { it.sku == sku }
}

data class Purchase(val sku: String, val token: String, val developerPayload: String)

data class SkuDetails(val sku: String, val price: String, val title: String, val description: String)
