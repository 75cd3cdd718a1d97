/*
 * Shared base for store billing providers: the public entry points initialize, purchase,
 * getSkuDetails and getPurchases check isClientReady and either hand off to the abstract
 * store-specific hooks or report failure through billingHelper and start initialization.
 * Subclasses implement those hooks and report outcomes back through the send* methods, each of
 * which forwards to billingHelper, adding logTag for the event-logging calls. This class only ever
 * sets initializing to true, so clearing it is left to subclass code. The post-purchase behaviour
 * chosen in purchase() is kept in fields that handlePurchase reads later, so the most recent
 * purchase call decides it.
 */
package com.milafen.plankton.billing

import com.milafen.plankton.billing.data.ProductDetail
import com.milafen.plankton.billing.data.PurchaseItem
import com.milafen.plankton.billing.enums.BillingError
import com.milafen.plankton.billing.enums.PurchaseStatus
import com.milafen.plankton.internal.helper.Logger
import java.util.concurrent.atomic.AtomicBoolean

internal abstract class BaseBillingProvider(protected val billingHelper: BillingHelper) {

    companion object {
        /**
         * Calls with retryCount 0 to 4 proceed; a call with 5 reports failed initialization
         * instead.
         */
        const val MAX_INIT_RETRIES: Int = 5
    }

    /**
     * Read by handlePurchase, so a second purchase call before the first completes overwrites
     * these choices.
     */
    private var acknowledgeOnPurchase: Boolean = false
    private var consumeOnPurchase: Boolean = false
    /**
     * Blocks overlapping initialize calls until it is cleared.
     */
    val initializing = AtomicBoolean(false)

    abstract val logTag: String
    abstract fun customInitialize(retryCount: Int = 0)
    abstract fun queryPurchases()
    abstract fun querySkuDetails(products: List<String>)

    abstract fun customPurchase(
        productId: String,
        payload: String?,
        userAccountIdentifier: String = "",
        userProfileIdentifier: String = ""
    )

    abstract fun acknowledgePurchase(purchaseToken: String)
    abstract fun consume(purchaseToken: String)
    abstract val isClientReady: Boolean
    /**
     * Checks run in order: ready returns without notifying billingHelper, an initialization in
     * progress returns silently, and only then is the retry limit applied.
     */
    fun initialize(retryCount: Int = 0) {
        Logger.debug(logTag, "[Init] Initializing billing provider connection. tryCount = $retryCount")

        if (isClientReady) {
            Logger.debug(logTag, "[Init] Billing is already initialized.")
            return
        }

        if (initializing.get()) {
            Logger.debug(logTag, "[Init] Initialization in progress...")
            return
        }

        // For example, initialize(5) notifies failure and never reaches customInitialize.
        if (retryCount >= MAX_INIT_RETRIES) {
            Logger.debug(logTag, "[Init] Maximum initialize retry count($retryCount) reached.")
            billingHelper.notifyInitializationResult(false)
            return
        }

        // Set before customInitialize so that any initialize call made while it runs returns
        // early.
        initializing.set(true)
        customInitialize(retryCount)
    }

    fun purchase(
        sku: String,
        acknowledgeOnPurchase: Boolean = false,
        consumeOnPurchase: Boolean = false,
        payload: String? = null,
        obfuscatedAccountId: String = "",
        obfuscatedProfiledId: String = ""
    ) {
        Logger.debug(logTag, "[Purchase] Processing purchase with sku: $sku")
        // Stored even when the client is not ready and the purchase is abandoned below.
        this.acknowledgeOnPurchase = acknowledgeOnPurchase
        this.consumeOnPurchase = consumeOnPurchase

        // The purchase is not retried after initialization; the caller has to call purchase again.
        if (!isClientReady) {
            Logger.debug(logTag, "[Purchase] Billing client not Ready!")
            billingHelper.logPurchaseRequest(false, BillingError.CLIENT_NOT_READY, logTag)
            initialize()
            return
        }
        billingHelper.logPurchaseRequest(true, null, logTag)
        customPurchase(
            productId = sku,
            payload = payload,
            userAccountIdentifier = obfuscatedAccountId,
            userProfileIdentifier = obfuscatedProfiledId
        )
    }

    fun getSkuDetails(skus: String) {
        Logger.debug(logTag, "[SKU Details] Getting details for skus: [$skus]")
        if (!isClientReady) {
            Logger.debug(logTag, "[SKU Details] Billing client not Ready!")
            sendSkuDetailsResultMessage(false)
            initialize()
            return
        }
        // For example "a, b ,c" becomes ["a", "b", "c"]; an empty string becomes a single empty
        // id.
        querySkuDetails(skus.split(",").map { it.trim() })
    }

    /**
     * Unlike the query methods, there is no readiness check here.
     */
    fun consumePurchase(purchaseToken: String) {
        Logger.debug(logTag, "[Consume] Consuming purchase with token: $purchaseToken")
        consume(purchaseToken)
    }

    fun getPurchases() {
        Logger.debug(logTag, "[Purchases] Getting purchases...")
        if (!isClientReady) {
            Logger.debug(logTag, "[Purchases] Billing client not ready!")
            sendPurchasesMessage(false)
            initialize()
            return
        }
        queryPurchases()
    }

    // Applies the post-purchase steps requested in purchase()
    fun handlePurchase(purchaseToken: String) {
        // When both flags are set, acknowledgement is requested before consumption, using the same
        // token.
        if (acknowledgeOnPurchase) {
            acknowledgePurchase(purchaseToken)
        }
        if (consumeOnPurchase) {
            consumePurchase(purchaseToken)
        }
    }

    fun sendPurchaseFlowStartEvent(success: Boolean, error: BillingError? = null) {
        billingHelper.logPurchaseFlowStart(success, error, logTag)
    }

    fun sendInitializationResult(success: Boolean) {
        billingHelper.notifyInitializationResult(success)
    }

    fun sendPurchaseFlowResultEvent(
        status: PurchaseStatus,
        error: BillingError? = null,
        purchaseToken: String = "",
        signature: String = "",
        developerPayload: String? = "",
        obfuscatedAccountId: String? = "",
        obfuscatedProfileId: String? = ""
    ) {
        // Null payload or identifiers are passed on as empty strings.
        billingHelper.logPurchaseFlowResult(
            status,
            error,
            purchaseToken,
            signature,
            developerPayload ?: "",
            obfuscatedAccountId ?: "",
            obfuscatedProfileId ?: "",
            logTag
        )
    }

    fun sendPurchaseFinalResultEvent(
        success: Boolean,
        purchaseToken: String,
        error: BillingError? = null
    ) {
        billingHelper.logPurchaseFinalResult(success, purchaseToken, error, logTag)
    }

    fun sendPurchasesMessage(success: Boolean, result: List<PurchaseItem> = listOf()) {
        billingHelper.sendPurchasesResult(success, result)
    }

    fun sendSkuDetailsResultMessage(
        success: Boolean,
        result: List<ProductDetail> = listOf()
    ) {
        billingHelper.sendSkuDetailsResult(success, result)
    }
}
