package com.milafen.plankton.billing

import com.milafen.plankton.billing.enums.BillingError
import com.milafen.plankton.internal.helper.Logger

internal class EmptyBilling(billingHelper: BillingHelper) :
    BaseBillingProvider(billingHelper = billingHelper) {

    companion object {
        private const val TAG = "EmptyBilling"
        private const val MESSAGE = "Missing Dependencies or  config, billing is not working"
    }

    override fun getLogTag(): String = TAG

    /**
     * Returns true so calls are not held back waiting for a connection, and each one answers at
     * once with a failure.
     */
    override fun isClientReady(): Boolean = true

    override fun startConnection(retryCount: Int) {
        Logger.e(TAG, "In initialize: $MESSAGE")
        // Clears the initializing flag before reporting the failure, so later calls are not
        // blocked waiting for an initialization that will never finish.
        initializing.set(false)
        billingHelper.notifyInitializationResult(false)
    }

    override fun querySkuDetails(skuList: List<String>) {
        sendSkuDetailsResultMessage(false)
        Logger.e(TAG, "In getSkuDetails: $MESSAGE")
    }

    override fun customPurchase(sku: String, payload: String?, obfuscatedAccountId: String, obfuscatedProfiledId: String) {
        // Reports the purchase failure to Unity and to analytics, using MISSING_DEPENDENCIES as
        // the reason.
        billingHelper.logPurchaseFlowStart(false, BillingError.MISSING_DEPENDENCIES, getLogTag())
        Logger.e(TAG, "In purchase: $MESSAGE")
    }

    override fun acknowledgePurchase(purchaseToken: String) {
        // Only logs here; unlike consume, no result is sent back to Unity.
        Logger.e(TAG, "In acknowledgePurchase: $MESSAGE")
    }

    override fun consume(purchaseToken: String) {
        sendPurchaseFinalResultEvent(false, purchaseToken)
        Logger.e(TAG, "In consume: $MESSAGE")
    }

    override fun queryPurchases() {
        sendPurchasesMessage(false)
        Logger.e(TAG, "In getPurchases: $MESSAGE")
    }
}
