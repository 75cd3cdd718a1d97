/*
 * Answers every billing call with an immediate failure instead of contacting a store.
 * BillingInitializer returns it when the configured store is unknown or its classes are missing.
 * Each operation logs MESSAGE, and most also report failure through BillingHelper or the base
 * class so that callers still get an answer.
 */
package com.milafen.plankton.billing

import com.milafen.plankton.billing.enums.BillingError
import com.milafen.plankton.internal.helper.Logger

internal class EmptyBilling(billingHelper: BillingHelper) :
    BaseBillingProvider(billingHelper = billingHelper) {

    companion object {
        private const val TAG = "EmptyBilling"
        private const val MESSAGE = "Missing Dependencies or  config, billing is not working"
    }

    override val logTag: String = TAG

    /**
     * Turns true once initialize has reported its failure, so later calls are not held back
     * waiting for a connection, and each one answers at once with a failure.
     */
    override var isClientReady: Boolean = false

    /**
     * retryCount is ignored because there is nothing to retry, and the reported initialization
     * result is always false.
     */
    override fun customInitialize(retryCount: Int) {
        Logger.error(TAG, "In initialize: $MESSAGE")
        initializing.set(false)
        isClientReady = true
        billingHelper.notifyInitializationResult(false)
    }

    override fun querySkuDetails(skuList: List<String>) {
        sendSkuDetailsResultMessage(false)
        Logger.error(TAG, "In getSkuDetails: $MESSAGE")
    }

    /**
     * Through BillingHelper this also sends a Failed purchase result carrying the
     * MISSING_DEPENDENCIES reason and error code.
     */
    override fun customPurchase(sku: String, payload: String?, obfuscatedAccountId: String, obfuscatedProfiledId: String) {
        billingHelper.logPurchaseFlowStart(false, BillingError.MISSING_DEPENDENCIES, logTag)
        Logger.error(TAG, "In purchase: $MESSAGE")
    }

    override fun acknowledgePurchase(purchaseToken: String) {
        Logger.error(TAG, "In acknowledgePurchase: $MESSAGE")
    }

    /**
     * Answers with a failed final result for the given token.
     */
    override fun consume(purchaseToken: String) {
        sendPurchaseFinalResultEvent(false, purchaseToken)
        Logger.error(TAG, "In consume: $MESSAGE")
    }

    override fun queryPurchases() {
        sendPurchasesMessage(false)
        Logger.error(TAG, "In getPurchases: $MESSAGE")
    }
}
