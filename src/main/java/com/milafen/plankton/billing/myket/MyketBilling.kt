/*
 * Adapts the Myket in-app billing client to the shared BaseBillingProvider flow, turning each
 * asynchronous IabHelper callback into a result sent through the base class. customInitialize runs
 * startSetup, marks the client ready on success and retries on failure. Purchases go through the
 * purchase flow, whose listener reports the flow result and then calls handlePurchase. consume
 * reloads the inventory to find the Purchase object for a token, and ConsumeFinishedListener then
 * reports the final result. Inventory queries also supply the purchase list and the SKU detail
 * lookups.
 */
package com.milafen.plankton.billing.myket

import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.billing.BaseBillingProvider
import com.milafen.plankton.billing.BillingHelper
import com.milafen.plankton.billing.data.PurchaseItem
import com.milafen.plankton.billing.data.ProductDetail
import com.milafen.plankton.billing.enums.BillingError
import com.milafen.plankton.billing.enums.PurchaseStatus
import com.milafen.plankton.internal.helper.Logger
import com.milafen.plankton.internal.helper.PriceParser
import ir.myket.billingclient.IabHelper
import ir.myket.billingclient.util.IabResult
import ir.myket.billingclient.util.Inventory
import ir.myket.billingclient.util.Purchase

@Suppress("unused")
internal class MyketBilling(storeKey: String, billingHelper: BillingHelper) :
    BaseBillingProvider(billingHelper) {

    override val logTag = "MyketBilling"

    /**
     * One helper per provider instance, built with the application and the store key; every query,
     * purchase and consume call in this class goes through it.
     */
    private var iabHelper: IabHelper = IabHelper(PlanktonUtils.getApplication(), storeKey)
    /**
     * Set only in the setup success callback and never cleared, so isClientReady stays false until
     * a setup attempt succeeds.
     */
    private var ready: Boolean = false

    override val isClientReady get() = ready

    /**
     * Every purchase returned by the inventory is reported with this status; no other state is
     * derived from the Myket data.
     */
    val purchasedState get() = PurchaseStatus.Purchased

    /**
     * Loads the owned purchases and reports them as PurchaseItem values; on failure only a false
     * result is sent, with no list.
     */
    override fun queryPurchases() {
        iabHelper.queryInventoryAsync(object : IabHelper.QueryInventoryFinishedListener {
            override fun onQueryInventoryFinished(
                result: IabResult,
                inv: Inventory
            ) {
                if (result.isSuccess) {
                    Logger.debug(logTag, "[Purchases] Query inventory succeeded: $result")
                    Logger.debug(logTag, "[Purchases] Raw result Count: ${inv.allPurchases.size}")
                    Logger.debug(logTag, "[Purchases] Raw allPurchases result: ${inv.allPurchases}")

                    // Map result to purchase items
                    val mappedPurchases = inv.allPurchases.map { detail ->
                        PurchaseItem(
                            sku = detail.sku,
                            status = purchasedState,
                            token = detail.token,
                            payload = detail.developerPayload
                        )
                    }
                    sendPurchasesMessage(success = true, result = mappedPurchases)
                    Logger.debug(logTag, "[Purchases] Mapped result purchases: $mappedPurchases")

                } else {
                    sendPurchasesMessage(false)
                    Logger.debug(logTag, "[Purchases] query inventory failed: $result")
                }
            }
        })
    }

    /**
     * initializing is raised before startSetup and lowered first thing in the callback, so it is
     * true only while a setup request is pending. A failed setup does not report failure here; it
     * calls initialize with the attempt count plus one, so a failure on attempt 1 starts attempt
     * 2.
     */
    override fun customInitialize(initializationAttemptsCount: Int) {
        iabHelper.enableDebugLogging(true)
        initializing.set(true)

        iabHelper.startSetup(object : IabHelper.OnIabSetupFinishedListener {
            override fun onIabSetupFinished(result: IabResult) {
                initializing.set(false)

                if (result.isSuccess) {
                    Logger.debug(logTag, "[Init] Setup was successful.")
                    ready = true
                    billingHelper.notifyInitializationResult(true)
                } else {
                    Logger.debug(logTag, "[Init] Problem setting up in-app billing: $result")
                    initialize(initializationAttemptsCount + 1)
                }
            }
        })
    }

    /**
     * Shared by every purchase flow launched from customPurchase. A failure sends a Failed flow
     * event. A success sends a Purchased event with the token and payload and then passes the
     * token to handlePurchase.
     */
    @Suppress("ObjectLiteralToLambda")
    private val purchaseListener = object : IabHelper.OnIabPurchaseFinishedListener {
        override fun onIabPurchaseFinished(result: IabResult, purchase: Purchase?) {
            Logger.debug(logTag, "[Update] Purchase flow finished.")

            if (result.isFailure) {
                Logger.debug(logTag, "[Update] Purchase failed: $result")
                sendPurchaseFlowResultEvent(PurchaseStatus.Failed)
            }
            if (result.isSuccess) {
                Logger.debug(logTag, "[Update] Purchase was successful $purchase")
                // A null purchase gives an empty token, which is still what the Purchased event
                // and handlePurchase receive.
                val purchaseToken = purchase?.token ?: ""
                sendPurchaseFlowResultEvent(
                    PurchaseStatus.Purchased,
                    purchaseToken = purchaseToken,
                    developerPayload = purchase?.developerPayload
                )
                handlePurchase(purchaseToken)
            }
        }
    }

    /**
     * Required by the base class, but it only logs and sends no result event.
     */
    override fun acknowledgePurchase(purchaseToken: String) {
        Logger.debug(
            logTag,
            "In acknowledgePurchase: Myket IAB doesn't support acknowledging a purchase"
        )
    }

    /**
     * Starts the Myket purchase flow on the current activity, passing the sku and
     * developerPayload; the outcome arrives later in purchaseListener.
     */
    override fun customPurchase(
        sku: String,
        developerPayload: String?,
        obfuscatedAccountId: String,
        obfuscatedProfiledId: String
    ) {
        iabHelper.launchPurchaseFlow(
            PlanktonUtils.getCurrentActivity(),
            sku,
            purchaseListener,
            developerPayload
        )
    }

    /**
     * The true argument together with skuList asks the inventory query for product details of
     * those SKUs as well as for the owned purchases.
     */
    override fun querySkuDetails(skuList: List<String>) {
        iabHelper.queryInventoryAsync(
            true,
            skuList,
            object : IabHelper.QueryInventoryFinishedListener {
                override fun onQueryInventoryFinished(result: IabResult, inv: Inventory) {
                    if (result.isSuccess) {
                        Logger.debug(logTag, "[SKU Details] queryInventoryAsync succeeded: $result")

                        // Create list of ProductDetail
                        val productDetailsList = mutableListOf<ProductDetail>()
                        // Walks skuList in the caller's order and skips any SKU without details,
                        // so the list may be shorter or empty. For example, three requested SKUs
                        // with one unknown give two entries, and that is still sent as a success.
                        for (sku in skuList) {
                            val details = inv.getSkuDetails(sku)
                            details?.let {
                                // The raw price string is kept as priceFormatted, while
                                // PriceParser splits it into the amount and currency code fields.
                                val (priceAmount, priceCurrencyCode) = PriceParser.parsePrice(it.price)
                                productDetailsList.add(
                                    ProductDetail(
                                        sku = it.sku,
                                        priceFormatted = it.price,
                                        priceAmount = priceAmount,
                                        priceCurrency = priceCurrencyCode,
                                        title = it.title,
                                        description = it.description
                                    )
                                )
                            }
                        }

                        // Notify via billingHelper
                        sendSkuDetailsResultMessage(success = true, result = productDetailsList)

                        // Also log the details
                        Logger.debug(logTag, "[SKU Details] sku details: $productDetailsList")
                    } else {
                        sendSkuDetailsResultMessage(false)
                        Logger.debug(logTag, "[SKU Details] queryInventoryAsync failed: $result")
                    }
                }
            })
    }

    /**
     * Myket consumes a Purchase object and not a bare token, so the inventory is queried first to
     * find the purchase whose token matches.
     */
    override fun consume(purchaseToken: String) {
        iabHelper.queryInventoryAsync(object : IabHelper.QueryInventoryFinishedListener {
            override fun onQueryInventoryFinished(result: IabResult, inv: Inventory) {
                if (result.isSuccess) {
                    Logger.debug(logTag, "[Consume] queryInventoryAsync succeeded $result")
                    for (purchase in inv.allPurchases) {
                        // Each purchase with a matching token is consumed, and each consume
                        // reports its own final result through its own ConsumeFinishedListener.
                        if (purchase.token == purchaseToken) {
                            //execute consume method
                            iabHelper.consumeAsync(
                                purchase,
                                ConsumeFinishedListener(
                                    this@MyketBilling,
                                    purchaseToken
                                )
                            )
                        }
                    }
                    // A token the inventory doesn't hold can't be consumed.
                    if (inv.allPurchases.none { it.token == purchaseToken }) {
                        // Sent in the same callback after the loop, with PURCHASE_NULL marking
                        // that no owned purchase matched the token.
                        sendPurchaseFinalResultEvent(false, purchaseToken, BillingError.PURCHASE_NULL)
                    }
                } else {
                    Logger.debug(logTag, "[Consume] queryInventoryAsync failed $result")
                    // A failed inventory query sends a failed final result with no error code,
                    // which keeps it apart from the PURCHASE_NULL case.
                    sendPurchaseFinalResultEvent(false, purchaseToken)
                }
            }

        })
    }
}
