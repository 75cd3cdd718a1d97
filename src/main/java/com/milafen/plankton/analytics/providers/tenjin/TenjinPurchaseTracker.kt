/*
 * Keeps Play Billing price and purchase data in shared preferences so that a purchase can be
 * reported to Tenjin later. trackProductPrice stores a price and currency under the product id.
 * trackPurchase reads that entry back, stores a TenjinPurchase under the purchase token and
 * deletes the price entry. reportStoredPurchase sends the stored purchase through
 * TenjinAnalytics.reportPurchase, and removePurchase deletes it. Product ids and tokens share one
 * key space, and the price must be tracked before the purchase or defaults are used.
 */
package com.milafen.plankton.analytics.providers.tenjin

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.milafen.plankton.analytics.providers.tenjin.data.PurchasePriceCurrency
import com.milafen.plankton.analytics.providers.tenjin.data.TenjinPurchase
import com.milafen.plankton.internal.helper.SharedPrefHelper
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TenjinPurchaseTracker @Inject constructor(
    val tenjinAnalytics: TenjinAnalytics,
    val sharedPrefHelper: SharedPrefHelper
) {
    // Keeps the product price
    fun trackProductPrice(productDetail: ProductDetails, getPrice: (Long?) -> Double) {
        // Products without oneTimePurchaseOfferDetails, such as subscriptions, pass null to
        // getPrice and store the currency "None". The caller's getPrice decides what price that
        // case gets.
        savePriceInfo(
            productId = productDetail.productId,
            priceCurrency = PurchasePriceCurrency(
                price = getPrice(productDetail.oneTimePurchaseOfferDetails?.priceAmountMicros),
                currency = productDetail.oneTimePurchaseOfferDetails?.priceCurrencyCode ?: "None"
            )
        )
    }

    // Once purchase is made successfully, create a TenjinPurchase and save it,
    // then drop the stored price info of the product
    fun trackPurchase(purchase: Purchase) {
        // Only the first product id of the purchase is used, both for this price lookup and for
        // the purchase that is saved.
        val productPriceCurrency =
            sharedPrefHelper.getObject(purchase.products.first(), PurchasePriceCurrency::class.java)

        // Example: with 1.99 and "USD" saved for the product and a quantity of 2, the entry holds
        // unit price 1.99, currency "USD" and quantity 2. With no saved price, it holds 0.0 and
        // "NONE".
        savePurchase(
            purchaseToken = purchase.purchaseToken, purchase = TenjinPurchase(
                productId = purchase.products.first(),
                purchaseData = purchase.originalJson,
                dataSignature = purchase.signature,
                currencyCode = productPriceCurrency?.currency ?: "NONE",
                quantity = purchase.quantity,
                unitPrice = productPriceCurrency?.price ?: 0.0
            )
        )

        // The price entry is removed only after the purchase entry is written. A second
        // trackPurchase for the same product then finds no price and falls back to the defaults.
        sharedPrefHelper.remove(purchase.products.first())
    }

    //region Saving/fetching
    fun savePriceInfo(productId: String, priceCurrency: PurchasePriceCurrency) {
        sharedPrefHelper.putObject(productId, priceCurrency)
    }

    private fun savePurchase(purchaseToken: String, purchase: TenjinPurchase) {
        sharedPrefHelper.putObject(purchaseToken, purchase)
    }

    fun removePurchase(purchaseToken: String) {
        sharedPrefHelper.remove(purchaseToken)
    }

    private fun removeProduct(productId: String) {
        sharedPrefHelper.remove(productId)
    }

    private fun getPriceInfo(productId: String) = sharedPrefHelper
        .getObject(productId, PurchasePriceCurrency::class.java)

    private fun getPurchase(purchaseToken: String) =
        sharedPrefHelper.getObject(purchaseToken, TenjinPurchase::class.java)
    //endregion

    // Reports the stored purchase, if there is one
    fun reportStoredPurchase(purchaseToken: String) {
        // Reading the entry does not delete it. Call removePurchase with the same token once it is
        // reported, or a later call reports the same purchase again.
        sharedPrefHelper.getObject(purchaseToken, TenjinPurchase::class.java)
            ?.let { tenjinAnalytics.reportPurchase(it) }
    }
}
