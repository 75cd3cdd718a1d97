/*
 * Connects the shared billing layer to Google Play Billing for one-time in-app products. It opens
 * the BillingClient connection with retries, looks up product details, launches the purchase
 * screen, and turns Play's callbacks into purchase events for BillingHelper and the base provider.
 * A purchase goes from customPurchase to startBillingFlow, which records the product as the
 * ongoing purchase. Play answers later through the listener into onPurchasesUpdated, which picks
 * the purchase matching billingHelper.currentSku. acknowledgePurchase or consume then reports the
 * final result and tells the Tenjin tracker to report or drop its stored purchase. Queries run on
 * a private coroutine scope on Dispatchers.IO, and customPurchase switches to the main thread
 * before opening the flow.
 */
package com.milafen.plankton.billing.googleplay

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.analytics.providers.tenjin.TenjinPurchaseTracker
import com.milafen.plankton.billing.BaseBillingProvider
import com.milafen.plankton.billing.BillingHelper
import com.milafen.plankton.billing.data.ProductDetail
import com.milafen.plankton.billing.data.PurchaseInfo
import com.milafen.plankton.billing.data.PurchaseItem
import com.milafen.plankton.billing.enums.BillingError
import com.milafen.plankton.billing.enums.PurchaseStatus
import com.milafen.plankton.internal.helper.Logger
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Takes the BillingHelper for the base class and a Tenjin tracker. The tracker is given the price
 * at launch, the purchase when it completes, and each token's outcome once acknowledgement or
 * consumption finishes.
 */
internal class GooglePlayBillingProvider constructor(
    billingHelper: BillingHelper,
    private val tenjinHelper: TenjinPurchaseTracker,
) :
    BaseBillingProvider(billingHelper) {

    override val logTag: String = "GooglePlayBilling"

    /**
     * Scope for the query, product-detail and consume coroutines. Each launch names its own
     * dispatcher, so the empty context supplies none.
     */
    private val scope: CoroutineScope = CoroutineScope(EmptyCoroutineContext)
    /**
     * One client serves the provider's whole lifetime. It is built with the purchases listener, so
     * every purchase-screen result lands in onPurchasesUpdated. Pending purchases are enabled for
     * one-time products, so a PENDING state can reach handlePurchase.
     */
    private var billingClient =
        BillingClient.newBuilder(PlanktonUtils.getApplication())
            .setListener(createPurchasesListener())
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder()
                    .enableOneTimeProducts()
                    .build()
            )
            .build()

    /**
     * Converts Play's micro-units to a currency amount: 1_990_000 micros gives 1.99, and a missing
     * value, as for a product with no one-time offer, gives 0.0.
     */
    private fun getPrice(priceAmountMicros: Long?): Double {
        return (priceAmountMicros ?: 0L) / 1_000_000.0
    }

    /**
     * Looks up the owned in-app purchases and calls exactly one of the two callbacks, depending on
     * whether a purchase for billingHelper.currentSku is among them. The BillingResult is ignored,
     * so the outcome rests only on the returned list.
     */
    private fun queryOwnedPurchases(
        billingClient: BillingClient,
        onPurchaseFound: (Purchase) -> Unit,
        onPurchaseNotFound: () -> Unit,
    ) {
        val purchasesQueryParams = createInAppProductTypeQueryParams()
        billingClient.queryPurchasesAsync(purchasesQueryParams) { _, purchaseList ->
            val ongoingPurchase = findOngoingPurchase(purchaseList)
            if (ongoingPurchase != null) {
                onPurchaseFound(ongoingPurchase)
            } else {
                onPurchaseNotFound()
            }
        }
    }

    /**
     * Reports every owned in-app purchase to BillingHelper, not only the current SKU. Each
     * purchase becomes a PurchaseItem keyed by its first product ID, with a status from
     * resolvePurchaseState.
     */
    override fun queryPurchases() {
        val queryPurchaseParams = createInAppProductTypeQueryParams()
        scope.launch(Dispatchers.IO) {
            // Suspend form of the query, so this coroutine waits for the result off the main
            // thread.
            val purchasesResult = billingClient.queryPurchasesAsync(queryPurchaseParams)
            Logger.debug(
                logTag,
                "[Purchases] Raw result Count: ${purchasesResult.purchasesList.size}, billingResult: ${purchasesResult.billingResult}",
            )
            Logger.debug(logTag, "[Purchases] Raw result purchases: ${purchasesResult.purchasesList}")

            val purchases = purchasesResult.purchasesList.map {
                val status = resolvePurchaseState(it)
                PurchaseItem(
                    it.products.first(),
                    status,
                    it.purchaseToken,
                    it.signature,
                    it.developerPayload,
                    it.accountIdentifiers?.obfuscatedAccountId,
                    it.accountIdentifiers?.obfuscatedProfileId,
                )
            }

            // Any non-OK code discards the mapped list and sends only the failure message. On OK
            // the list is sent even when it is empty.
            if (purchasesResult.billingResult.isErrorResult()) {
                sendPurchasesMessage(false)
                Logger.debug(
                    logTag,
                    "[Purchases] Purchases result: ${purchasesResult.billingResult}, PurchaseItems: $purchases",
                )
            } else {
                billingHelper.sendPurchasesResult(true, purchases)
            }
        }
    }

    /**
     * Starts the Play connection. A disconnect and a setup that leaves the client not ready both
     * call initialize again with tryCount raised by one. Only a ready client reports success to
     * BillingHelper.
     */
    override fun customInitialize(tryCount: Int) {
        billingClient.startConnection(
            object : BillingClientStateListener {
                override fun onBillingServiceDisconnected() {
                    // The inherited initializing flag is cleared in both callbacks before
                    // initialize is called again.
                    initializing.set(false)
                    Logger.debug(logTag, "[Init] onBillingServiceDisconnected, tryCount: $tryCount")
                    initialize(tryCount + 1)
                }

                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    initializing.set(false)
                    Logger.debug(logTag, "[Init] onBillingSetupFinished. result: $billingResult")
                    // Readiness is checked on the client rather than on the result code, so an OK
                    // result with a client that is not ready still retries.
                    if (!billingClient.isReady) {
                        initialize(tryCount + 1)
                    } else {
                        billingHelper.notifyInitializationResult(true)
                    }
                }
            },
        )
    }

    /**
     * Must run on the main thread with a current activity, and customPurchase ensures both. Empty
     * account or profile IDs are left off the params, so Play receives only non-empty ones.
     */
    private fun startBillingFlow(
        billingClient: BillingClient,
        productDetailsData: ProductDetails,
        obfuscatedAccountId: String,
        obfuscatedProfileId: String,
    ) {
        Logger.debug(logTag, "Launching billing flow for $productDetailsData")

        // Stored before the flow is launched, so BillingHelper already holds the ongoing
        // purchase's price and currency when the listener reports.
        storeOngoingPurchase(productDetailsData)

        // getPrice is passed so the tracker converts micros the same way this class does.
        tenjinHelper.trackProductPrice(productDetailsData, ::getPrice)

        val productDetailsParamsList =
            listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetailsData)
                    .build(),
            )
        val billingFlowBuilder =
            BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)

        if (obfuscatedAccountId.isNotEmpty()) {
            billingFlowBuilder.setObfuscatedAccountId(obfuscatedAccountId)
        }

        if (obfuscatedProfileId.isNotEmpty()) {
            billingFlowBuilder.setObfuscatedProfileId(obfuscatedProfileId)
        }

        val billingFlowParams = billingFlowBuilder.build()

        // customPurchase has checked that an activity is current.
        val activity = PlanktonUtils.getCurrentActivity()!!

        // The response code only tells whether the screen opened and is only logged here. The
        // purchase outcome arrives later through the purchases listener.
        val responseCode = billingClient.launchBillingFlow(activity, billingFlowParams)

        Logger.debug(logTag, "Billing flow result: $responseCode")
    }

    /**
     * Builds PurchaseInfo from the one-time offer. A product with no such offer gives a price of
     * 0.0 and the currency "None".
     */
    private fun storeOngoingPurchase(productDetailsData: ProductDetails) {
        val sku = productDetailsData.productId
        val productOfferDetails = productDetailsData.oneTimePurchaseOfferDetails

        val price = getPrice(productOfferDetails?.priceAmountMicros)
        val currency = productOfferDetails?.priceCurrencyCode ?: "None"

        val ongoingPurchaseInfo = PurchaseInfo(sku, "noads", price, currency)

        billingHelper.updatePurchaseInfo(ongoingPurchaseInfo)
    }

    /**
     * Confirms a purchase with Play. An OK response sends a successful final result and has the
     * Tenjin tracker report the stored purchase. Any other code sends a failure mapped by
     * BillingError.fromResponseCode.
     */
    override fun acknowledgePurchase(purchaseToken: String) {
        Logger.debug(logTag, "[Ack] Acknowledging purchase with token: $purchaseToken")

        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build()
        billingClient.acknowledgePurchase(
            params,
            object : AcknowledgePurchaseResponseListener {
                override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
                    Logger.debug(
                        logTag,
                        "[Ack] onAcknowledgePurchaseResponse() called. billingResult: $billingResult",
                    )
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        sendPurchaseFinalResultEvent(true, purchaseToken)

                        tenjinHelper.reportStoredPurchase(purchaseToken)
                    } else {
                        sendPurchaseFinalResultEvent(
                            false,
                            purchaseToken,
                            BillingError.fromResponseCode(billingResult.responseCode),
                        )
                    }
                    // Runs for both outcomes, so the tracker drops the token's entry whether or
                    // not acknowledgement worked.
                    tenjinHelper.removePurchase(purchaseToken)
                }
            },
        )
    }

    /**
     * Begins a purchase of one SKU; the payload is not used here. Query errors and missing
     * products are reported through billingHelper.logPurchaseFlowStart. A missing activity is
     * reported through sendPurchaseFlowStartEvent instead.
     */
    override fun customPurchase(
        sku: String,
        payload: String?,
        obfuscatedAccountId: String,
        obfuscatedProfiledId: String,
    ) {
        val productNamesList = listOf(sku)
        val productParamsList = buildProductDetailsParams(productNamesList)

        scope.launch(Dispatchers.IO) {
            val productDetailsResult: ProductDetailsResult = billingClient.queryProductDetails(productParamsList)
            // Matched by ID, so a null list or a result that lacks this SKU falls to the
            // SKU_NOT_FOUND branch.
            val productDetail = productDetailsResult.productDetailsList?.find { it.productId == sku }

            Logger.debug(logTag, "[Purchase] ProductDetail: $productDetail")

            // The query error is checked first, so a failed query reports its own code even if a
            // product came back.
            if (productDetailsResult.billingResult.isErrorResult()) {
                billingHelper.logPurchaseFlowStart(
                    false,
                    BillingError.fromResponseCode(productDetailsResult.billingResult.responseCode),
                    logTag,
                )
            } else if (productDetail == null) {
                billingHelper.logPurchaseFlowStart(
                    false,
                    BillingError.SKU_NOT_FOUND,
                    logTag,
                )
            } else withContext(Dispatchers.Main) {
                // The activity is checked, and the billing flow launched, on the UI thread, where the
                // activity changes, so it can't go away in between.
                if (PlanktonUtils.getCurrentActivity() == null) {
                    // Without an activity the purchase screen can't open, so the flow fails to start.
                    sendPurchaseFlowStartEvent(false, BillingError.UNKNOWN)
                    return@withContext
                }
                startBillingFlow(billingClient, productDetail, obfuscatedAccountId, obfuscatedProfiledId)
                // Sent as success right after launch, whatever launchBillingFlow returned.
                sendPurchaseFlowStartEvent(true)
            }
        }
    }

    /**
     * Fetches details for the given SKUs and sends them to BillingHelper as ProductDetail values.
     * A product without a one-time offer gets an empty formatted price, an empty currency and a
     * price of 0.0.
     */
    override fun querySkuDetails(skuList: List<String>) {
        val queryParams = buildProductDetailsParams(skuList)

        scope.launch(Dispatchers.IO) {
            val productDetailsResult: ProductDetailsResult = billingClient.queryProductDetails(queryParams)

            val productDetails =
                productDetailsResult.productDetailsList?.map {
                    val productOfferDetails = it.oneTimePurchaseOfferDetails
                    ProductDetail(
                        it.productId,
                        productOfferDetails?.formattedPrice ?: "",
                        getPrice(productOfferDetails?.priceAmountMicros),
                        productOfferDetails?.priceCurrencyCode ?: "",
                        it.title,
                        it.description,
                    )
                }

            // An error code, a null list or an empty list all count as failure. A partial list,
            // where only some SKUs were found, is sent as success.
            if (productDetailsResult.billingResult.isErrorResult() || productDetails == null || productDetails.isEmpty()) {
                sendSkuDetailsResultMessage(false)
                Logger.debug(
                    logTag,
                    "[SKU Details] billingResult: ${productDetailsResult.billingResult}, ProductDetails: $productDetails",
                )
            } else {
                billingHelper.sendSkuDetailsResult(true, productDetails)
                Logger.debug(
                    logTag,
                    "[SKU Details] billingResult: ${productDetailsResult.billingResult}, ProductDetails: $productDetails",
                )
            }
        }
    }

    /**
     * Handles every result from the purchase screen. The order ID is passed to BillingHelper
     * before the response code is examined, so it is set even when the code is an error.
     */
    private fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?,
    ) {
        Logger.debug(logTag, "[Update] PurchasesResult. $billingResult, purchases: $purchases")

        // A null list gives a null ongoing purchase, which handlePurchase reports as PURCHASE_NULL
        // when the code is OK.
        val ongoingPurchase = purchases?.let(::findOngoingPurchase)

        ongoingPurchase?.orderId?.let { billingHelper.setOrderId(it) }

        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                Logger.debug(logTag, "[Update] Purchase Response is OK: $ongoingPurchase")
                handlePurchase(ongoingPurchase)
            }
            // Play does not sell an owned one-time product again, so the owned purchase is looked
            // up to report its state.
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Logger.debug(logTag, "[Update] Purchased item already owned")
                handleAlreadyOwned()
            }
            else -> {
                Logger.debug(logTag, "[Update] Purchase Error. billingResult: $billingResult")
                sendPurchaseFlowResultEvent(
                    PurchaseStatus.Failed,
                    BillingError.fromResponseCode(billingResult.responseCode),
                )
            }
        }
    }

    /**
     * Returns the first purchase whose product list contains the current SKU. It returns null when
     * none does, including for an empty list.
     */
    private fun findOngoingPurchase(purchases: List<Purchase>): Purchase? {
        val ongoingPurchase = purchases.find { it.products.contains(billingHelper.currentSku) }
        Logger.debug(logTag, "OngoingPurchase: $ongoingPurchase")
        return ongoingPurchase
    }

    /**
     * Turns the ongoing purchase into a flow result. PURCHASED sends Purchased with the token and
     * account IDs, and PENDING sends Pending with PURCHASE_PENDING and the same data. Any other
     * state sends Failed without a token, and null sends PURCHASE_NULL.
     */
    private fun handlePurchase(purchase: Purchase?) {
        if (purchase != null) {
            Logger.debug(logTag, "[Update] Purchase state: ${purchase.purchaseState}")
            when (purchase.purchaseState) {
                // For a completed purchase the result event is sent first, then tracking, then
                // handlePurchase with its token.
                Purchase.PurchaseState.PURCHASED -> {
                    sendPurchaseFlowResultEvent(
                        PurchaseStatus.Purchased,
                        null,
                        purchase.purchaseToken,
                        purchase.signature,
                        purchase.developerPayload,
                        purchase.accountIdentifiers?.obfuscatedAccountId,
                        purchase.accountIdentifiers?.obfuscatedProfileId,
                    )

                    tenjinHelper.trackPurchase(purchase)

                    val token = purchase.purchaseToken
                    // The argument is a String, so this calls the token-taking handlePurchase
                    // overload, not this method.
                    handlePurchase(token)
                }
                Purchase.PurchaseState.PENDING ->
                    sendPurchaseFlowResultEvent(
                        PurchaseStatus.Pending,
                        BillingError.PURCHASE_PENDING,
                        purchase.purchaseToken,
                        purchase.signature,
                        purchase.developerPayload,
                        purchase.accountIdentifiers?.obfuscatedAccountId,
                        purchase.accountIdentifiers?.obfuscatedProfileId,
                    )
                else ->
                    sendPurchaseFlowResultEvent(
                        PurchaseStatus.Failed,
                        BillingError.PURCHASE_UNSPECIFIED,
                    )
            }
        } else {
            sendPurchaseFlowResultEvent(PurchaseStatus.Failed, BillingError.PURCHASE_NULL)
        }
    }

    /**
     * Both purchase queries are limited to in-app products, so subscriptions never appear in their
     * results.
     */
    private fun createInAppProductTypeQueryParams(): QueryPurchasesParams {
        return QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP)
            .build()
    }

    /**
     * Maps Play's state to the library's. PENDING gives Pending, and PURCHASED gives Acked once
     * acknowledged and Purchased before that. Any other state gives Failed.
     */
    private fun resolvePurchaseState(purchase: Purchase): PurchaseStatus {
        return when {
            purchase.purchaseState == Purchase.PurchaseState.PENDING -> PurchaseStatus.Pending
            purchase.purchaseState == Purchase.PurchaseState.PURCHASED ->
                when {
                    purchase.isAcknowledged -> PurchaseStatus.Acked
                    else -> PurchaseStatus.Purchased
                }
            else -> PurchaseStatus.Failed
        }
    }

    /**
     * Creates one INAPP product entry per SKU, in the given order. An empty list yields params
     * with no products.
     */
    private fun buildProductDetailsParams(skuList: List<String>): QueryProductDetailsParams {
        val products = mutableListOf<QueryProductDetailsParams.Product>()
        skuList.forEach { sku ->
            val product =
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(sku)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build()

            products.add(product)
        }
        return QueryProductDetailsParams.newBuilder().setProductList(products).build()
    }

    /**
     * Every code other than OK counts as an error, ITEM_ALREADY_OWNED included.
     */
    private fun BillingResult.isErrorResult(): Boolean {
        return this.responseCode != BillingClient.BillingResponseCode.OK
    }

    /**
     * Consumes a purchase on IO with the suspend consumePurchase, so the product can be bought
     * again. The result handling matches acknowledgePurchase, including the tracker dropping the
     * token in either case.
     */
    override fun consume(purchaseToken: String) {
        scope.launch(Dispatchers.IO) {
            val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()

            val result = billingClient.consumePurchase(consumeParams)

            Logger.debug(logTag, "[Consume] Consume Result: $result")

            if (result.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                sendPurchaseFinalResultEvent(true, purchaseToken)
                tenjinHelper.reportStoredPurchase(purchaseToken)
            } else {
                sendPurchaseFinalResultEvent(
                    false,
                    purchaseToken,
                    BillingError.fromResponseCode(result.billingResult.responseCode),
                )
            }

            tenjinHelper.removePurchase(purchaseToken)
        }
    }

    /**
     * Reflects the live client, so it turns false after a disconnect until a retry reconnects.
     */
    override val isClientReady: Boolean
        get() = billingClient.isReady

    /**
     * Called from the billingClient initializer. The qualified this is needed to reach the outer
     * onPurchasesUpdated; an unqualified call would resolve to the object's own method of the same
     * name and recurse.
     */
    private fun createPurchasesListener(): PurchasesUpdatedListener {
        return object : PurchasesUpdatedListener {
            override fun onPurchasesUpdated(
                billingResult: BillingResult,
                purchases: List<Purchase>?,
            ) {
                Logger.debug(logTag, "[Update] OnPurchasesUpdated")
                this@GooglePlayBillingProvider.onPurchasesUpdated(billingResult, purchases)
            }
        }
    }

    /**
     * Resolves an ITEM_ALREADY_OWNED answer. An unacknowledged owned purchase is reported as
     * Purchased with its token and account IDs, and an acknowledged one as Purchased without them.
     * No match for the current SKU is reported as Failed with PURCHASE_NULL.
     */
    private fun handleAlreadyOwned() {
        queryOwnedPurchases(
            billingClient,
            { purchase ->
                when {
                    !purchase.isAcknowledged -> {
                        sendPurchaseFlowResultEvent(
                            PurchaseStatus.Purchased,
                            null,
                            purchase.purchaseToken,
                            purchase.signature,
                            purchase.developerPayload,
                            purchase.accountIdentifiers?.obfuscatedAccountId,
                            purchase.accountIdentifiers?.obfuscatedProfileId,
                        )
                    }
                    else -> {
                        sendPurchaseFlowResultEvent(PurchaseStatus.Purchased)
                    }
                }
            },
            { sendPurchaseFlowResultEvent(PurchaseStatus.Failed, BillingError.PURCHASE_NULL) },
        )
    }
}
