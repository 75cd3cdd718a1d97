/*
 * Adapts the Bazaar store to the common billing provider contract, reaching it through the shared
 * BazaarClient singleton and the Poolakey library. customInitialize connects, and every connection
 * failure or disconnect calls initialize again with a higher try count; isClientReady then reads
 * the shared connection state. A purchase starts from the current activity and reports flow start
 * and flow result events, and a successful purchase passes its token to handlePurchase, while
 * consume reports the final result. Purchase and SKU queries map Poolakey entities to PurchaseItem
 * and ProductDetail and hand them to BillingHelper. Calls made before a connect has created a
 * Payment are skipped without any event, because Payment is accessed null-safely.
 */
package com.milafen.plankton.billing.bazaar

import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.billing.BaseBillingProvider
import com.milafen.plankton.billing.BillingHelper
import com.milafen.plankton.billing.bazaar.callback.BazaarBaseCallback
import com.milafen.plankton.billing.bazaar.callback.BazaarPurchaseCallback
import com.milafen.plankton.billing.data.ProductDetail
import com.milafen.plankton.billing.data.PurchaseItem
import com.milafen.plankton.billing.enums.BillingError
import com.milafen.plankton.billing.enums.PurchaseStatus
import com.milafen.plankton.internal.helper.Logger
import com.milafen.plankton.internal.helper.PriceParser
import ir.cafebazaar.poolakey.ConnectionState
import ir.cafebazaar.poolakey.entity.PurchaseInfo
import ir.cafebazaar.poolakey.entity.PurchaseState

/**
 * storeKey is passed to BazaarClient.connect as the RSA key, and since it is non-null here,
 * Poolakey's local security check is always enabled for this provider.
 */
internal class BazaarBilling(
    private val storeKey: String,
    billingHelper: BillingHelper,
) : BaseBillingProvider(billingHelper) {

    private val tag = "BazaarBilling"

    /**
     * False when no connect has run yet, because the connection is then null; true only while the
     * shared connection reports Connected.
     */
    override val isClientReady: Boolean
        get() = BazaarClient.connection?.state == ConnectionState.Connected

    /**
     * REFUNDED maps to Failed, so a refunded product still appears in queryPurchases as a failed
     * item rather than being dropped; the when has no else, so it must cover every PurchaseState
     * constant to compile.
     */
    private fun mapPurchaseState(state: PurchaseState) = when (state) {
        PurchaseState.PURCHASED -> PurchaseStatus.Purchased
        PurchaseState.REFUNDED -> PurchaseStatus.Failed
    }

    /**
     * Bazaar does not support acknowledging a purchase, so this only logs.
     */
    override fun acknowledgePurchase(purchaseToken: String) {
        Logger.debug(tag, "In acknowledgePurchase: Bazaar IAB doesn't support acknowledging a purchase")
    }

    override fun consume(purchaseToken: String) {
        // If no Payment exists yet, the safe call does nothing and no final result event is sent
        // for this token.
        BazaarClient.payment?.consumeProduct(purchaseToken) {
            // Both outcomes report the same token so the final result can be matched to its
            // purchase; the failure's throwable is ignored.
            consumeSucceed {
                Logger.debug(tag, "[Consume] Consume succeeded")
                sendPurchaseFinalResultEvent(
                    success = true,
                    purchaseToken = purchaseToken,
                )
            }
            consumeFailed { _ ->
                Logger.debug(tag, "[Consume] Consume failed")
                sendPurchaseFinalResultEvent(
                    success = false,
                    purchaseToken = purchaseToken,
                )
            }
        }
    }

    /**
     * Starts the Bazaar purchase flow; requires a current activity.
     */
    override fun customPurchase(
        sku: String,
        payload: String?,
        obfuscatedAccountId: String,
        obfuscatedProfiledId: String
    ) {
        val activity = PlanktonUtils.getCurrentActivity()
        // Without an activity the flow cannot start, so this is logged as a failed flow start and
        // no flow result event follows.
        if (activity == null) {
            Logger.debug(tag, "[Purchase] Activity can't be null when using Bazaar in app billing, something is wrong")
            billingHelper.logPurchaseFlowStart(
                success = false,
                error = BillingError.MISSING_BAZAAR_PURCHASE_PARAMETER,
                iabStore = logTag,
            )
            return
        }
        // BazaarClient.purchase itself calls onPurchaseFailure when the connection is not
        // Connected, so that case lands in the same failed-start log as a screen that cannot open.
        BazaarClient.purchase(
            activity = activity,
            productId = sku,
            payload = payload,
            callback = object : BazaarPurchaseCallback {
                override fun onPurchaseFlowBegan() {
                    sendPurchaseFlowStartEvent(success = true)
                    Logger.debug(tag, "[Update] purchaseFlowBegan")
                }

                override fun onPurchased(purchaseInfo: PurchaseInfo) {
                    Logger.debug(tag, "[Update] purchaseSucceed $purchaseInfo")
                    // Purchased is reported with this token first, and only then is the token
                    // passed on to handlePurchase.
                    val token = purchaseInfo.purchaseToken
                    sendPurchaseFlowResultEvent(
                        status = PurchaseStatus.Purchased,
                        purchaseToken = token,
                        developerPayload = purchaseInfo.payload,
                    )
                    handlePurchase(token)
                }

                // Logged as a failed flow start rather than a flow result, because on this path
                // the purchase screen never opened.
                override fun onPurchaseFailure(throwable: Throwable?) {
                    billingHelper.logPurchaseFlowStart(
                        success = false,
                        error = BillingError.FAILED_TO_OPEN_BAZAAR_BILLING_SCREEN,
                        iabStore = logTag
                    )
                    Logger.debug(tag, "[Update] failedToBeginFlow : $throwable")
                }

                // Cancelling and failing after the flow began are both reported as Failed, with no
                // token.
                override fun onCanceled() {
                    Logger.debug(tag, "[Update] purchaseCanceled")
                    sendPurchaseFlowResultEvent(
                        status = PurchaseStatus.Failed,
                    )
                }

                override fun onPurchaseFailed(throwable: Throwable?) {
                    Logger.debug(tag, "[Update] purchaseFailed: $throwable")
                    sendPurchaseFlowResultEvent(
                        status = PurchaseStatus.Failed,
                    )
                }
            })
    }

    override fun queryPurchases() {
        BazaarClient.payment?.getPurchasedProducts {
            querySucceed { purchasedProducts ->
                Logger.debug(tag, "[Purchases] Raw result count: ${purchasedProducts.size}")
                Logger.debug(tag, "[Purchases] Raw result: $purchasedProducts")
                // Every returned product is kept. An empty list still yields a successful result
                // with no items.
                val purchases = purchasedProducts.map { item ->
                    PurchaseItem(
                        sku = item.productId,
                        status = mapPurchaseState(item.purchaseState),
                        token = item.purchaseToken,
                        payload = item.payload,
                    )
                }
                Logger.debug(tag, "[Purchases] Mapped result purchases: $purchases")
                billingHelper.sendPurchasesResult(success = true, result = purchases)
            }
            // A failed query sends only an unsuccessful message, with no purchase list.
            queryFailed { throwable ->
                Logger.debug(tag, "[Purchases] query failed: $throwable")
                sendPurchasesMessage(false)
            }
        }
    }


    override fun querySkuDetails(skuList: List<String>) {
        BazaarClient.payment?.getInAppSkuDetails(skuList) {
            getSkuDetailsSucceed { skuDetails ->
                val productDetails = skuDetails.map { details ->
                    val (price, currency) = PriceParser.parsePrice(details.price)
                    ProductDetail(
                        sku = details.sku,
                        title = details.title,
                        priceFormatted = details.price,
                        priceAmount = price,
                        priceCurrency = currency,
                        description = details.description,
                    )
                }
                billingHelper.sendSkuDetailsResult(success = true, result = productDetails)
                Logger.debug(tag, "[SKU Details] getSkuDetailsSucceed, SkuDetails: $skuDetails")
            }
            getSkuDetailsFailed {
                sendSkuDetailsResultMessage(success = false)
                Logger.debug(tag, "[SKU Details] getSkuDetailsFailed: $it")
            }
        }
    }

    /**
     * Connects to Bazaar; a failed connection or a disconnect starts another attempt.
     */
    override fun customInitialize(tryCount: Int) {
        // tryCount only moves forward. A failure on try 0 calls initialize(1), a failure on that
        // call initialize(2), and so on. This method sets no upper limit itself.
        BazaarClient.connect(
            context = PlanktonUtils.getApplication(),
            rsaKey = storeKey,
            callback = object : BazaarBaseCallback {
                override fun onSuccess() {
                    // Each callback clears initializing first, so the flag is down both once the
                    // connection is ready and before any retry call.
                    initializing.set(false)
                    Logger.debug(tag, "[Init] connectionSucceed.")
                    billingHelper.notifyInitializationResult(success = true)
                }

                override fun onFailure(throwable: Throwable?) {
                    initializing.set(false)
                    Logger.debug(tag, "[Init] connectionFailed. throwable: $throwable")
                    initialize(tryCount + 1)
                }

                // A disconnect also restarts the connection with tryCount + 1, even when this
                // session had connected successfully.
                override fun onFinished() {
                    initializing.set(false)
                    Logger.debug(tag, "[Init] disconnected, tryCount: $tryCount")
                    initialize(tryCount + 1)
                }
            }
        )
    }

    /**
     * Used as the iabStore value in the failed flow start logs above.
     */
    override val logTag: String
        get() = tag
}
