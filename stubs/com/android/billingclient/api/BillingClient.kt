// Stand-in for Google Play Billing's BillingClient (7.x), its listeners and the billing-ktx suspend extensions.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * Answers unpaid: it connects, lists the products a test put in [testProducts] (USD prices), owns
 * nothing, and a purchase ends USER_CANCELED unless a test sets [testPurchaseSucceeds].
 */
class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    object ProductType {
        const val INAPP = "inapp"
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun enablePendingPurchases(params: PendingPurchasesParams) = this
        /**
         * Play Billing's build throws without a listener or enablePendingPurchases; this stub
         * accepts both missing.
         */
        fun build() = BillingClient(listener)
    }

    var isReady: Boolean = false
        private set
    private val main = Handler(Looper.getMainLooper())

    /**
     * No Play service is bound: setup always reports OK on the main looper, and
     * onBillingServiceDisconnected is never called.
     */
    fun startConnection(listener: BillingClientStateListener) {
        main.post {
            isReady = true
            listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
        }
    }

    /**
     * Shows no purchase screen, ignores the activity and reads only the first product;
     * testPurchaseSucceeds alone decides the outcome.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val productId = params.productDetailsParamsList.first().productDetails.productId
        main.post {
            if (testPurchaseSucceeds) {
                val purchase = Purchase(productId, "token-$productId-${++purchaseCount}", "GPA.test-$purchaseCount",
                    AccountIdentifiers(params.obfuscatedAccountId, params.obfuscatedProfileId))
                ownedPurchases.add(purchase)
                listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), listOf(purchase))
            } else {
                listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
            }
        }
        return BillingResult(BillingResponseCode.OK)
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val purchase = ownedPurchases.find { it.purchaseToken == params.purchaseToken }
        purchase?.isAcknowledged = true
        main.post { listener.onAcknowledgePurchaseResponse(resultOf(purchase != null)) }
    }

    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        val result = purchasesOf(params)
        main.post { listener.onQueryPurchasesResponse(result.billingResult, result.purchasesList) }
    }

    /**
     * Ignores the product type and returns every owned purchase.
     */
    internal fun purchasesOf(params: QueryPurchasesParams) =
        PurchasesResult(BillingResult(BillingResponseCode.OK), ownedPurchases.toList())

    internal fun productDetailsOf(params: QueryProductDetailsParams) = ProductDetailsResult(
        BillingResult(BillingResponseCode.OK),
        params.productList.mapNotNull { p -> testProducts[p.productId]?.let { ProductDetails(p.productId, it) } })

    internal fun consume(params: ConsumeParams): ConsumeResult {
        val removed = ownedPurchases.removeIf { it.purchaseToken == params.purchaseToken }
        return ConsumeResult(resultOf(removed), params.purchaseToken)
    }

    private fun resultOf(owned: Boolean) =
        BillingResult(if (owned) BillingResponseCode.OK else BillingResponseCode.ITEM_NOT_OWNED)

    companion object {
        /** Test hook: product id -> price (USD) the store lists. */
        @JvmField val testProducts = LinkedHashMap<String, Double>()
        /** Test hook: when true a purchase ends bought (PURCHASED, not acknowledged). */
        @JvmStatic var testPurchaseSucceeds = false
        // Held in memory in the companion, so every client in the process shares the same owned
        // purchases.
        private val ownedPurchases = java.util.concurrent.CopyOnWriteArrayList<Purchase>()
        private var purchaseCount = 0

        @JvmStatic fun newBuilder(context: Context) = Builder()
    }
}

class BillingResult(val responseCode: Int, val debugMessage: String = "") {
    override fun toString() = "BillingResult(responseCode=$responseCode, debugMessage=$debugMessage)"
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>)
}

data class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)
data class ProductDetailsResult(val billingResult: BillingResult, val productDetailsList: List<ProductDetails>?)
data class ConsumeResult(val billingResult: BillingResult, val purchaseToken: String?)

suspend fun BillingClient.queryPurchasesAsync(params: QueryPurchasesParams): PurchasesResult = purchasesOf(params)
suspend fun BillingClient.queryProductDetails(params: QueryProductDetailsParams): ProductDetailsResult =
    productDetailsOf(params)
suspend fun BillingClient.consumePurchase(params: ConsumeParams): ConsumeResult = consume(params)
