// Stand-in for Myket's in-app billing helper IabHelper and its listeners.
package ir.myket.billingclient

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import ir.myket.billingclient.util.IabResult
import ir.myket.billingclient.util.Inventory
import ir.myket.billingclient.util.Purchase
import ir.myket.billingclient.util.SkuDetails
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Answers unpaid: sets up, lists the products a test put in [testProducts] (prices in Toman), owns
 * nothing, and a purchase ends "User canceled." unless a test sets [testPurchaseSucceeds].
 */
class IabHelper(context: Context, base64PublicKey: String) {

    interface OnIabSetupFinishedListener { fun onIabSetupFinished(result: IabResult) }
    interface QueryInventoryFinishedListener { fun onQueryInventoryFinished(result: IabResult, inv: Inventory) }
    interface OnIabPurchaseFinishedListener { fun onIabPurchaseFinished(result: IabResult, purchase: Purchase?) }
    interface OnConsumeFinishedListener { fun onConsumeFinished(purchase: Purchase?, result: IabResult) }

    private val main = Handler(Looper.getMainLooper())

    fun enableDebugLogging(enable: Boolean) {}

    /**
     * Setup always reports success without reaching the store, unlike the real helper, which can
     * report a failed setup.
     */
    fun startSetup(listener: OnIabSetupFinishedListener) {
        main.post { listener.onIabSetupFinished(IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")) }
    }

    fun queryInventoryAsync(listener: QueryInventoryFinishedListener) = queryInventoryAsync(false, emptyList(), listener)

    /**
     * Owned items come only from purchases made through this stub and prices only from
     * testProducts, in Toman, whereas the real helper queries the store.
     */
    fun queryInventoryAsync(querySkuDetails: Boolean, moreSkus: List<String>?, listener: QueryInventoryFinishedListener) {
        val details = if (querySkuDetails) moreSkus.orEmpty().mapNotNull { sku ->
            testProducts[sku]?.let { SkuDetails(sku, String.format(Locale.US, "%,.0f Toman", it), sku, sku) }
        } else emptyList()
        val inventory = Inventory(ownedPurchases.toList(), details)
        main.post { listener.onQueryInventoryFinished(IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory) }
    }

    /**
     * Opens no store screen and ignores act; testPurchaseSucceeds sets the result instead of the
     * user's choice.
     */
    fun launchPurchaseFlow(act: Activity?, sku: String, listener: OnIabPurchaseFinishedListener, extraData: String?) {
        main.post {
            if (testPurchaseSucceeds) {
                val purchase = Purchase(sku, "token-$sku-${++purchaseCount}", extraData.orEmpty())
                ownedPurchases.add(purchase)
                listener.onIabPurchaseFinished(IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase)
            } else {
                listener.onIabPurchaseFinished(IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null)
            }
        }
    }

    fun consumeAsync(purchase: Purchase, listener: OnConsumeFinishedListener) {
        val consumed = ownedPurchases.removeIf { it.token == purchase.token }
        main.post {
            listener.onConsumeFinished(purchase,
                if (consumed) IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku ${purchase.sku}")
                else IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku ${purchase.sku}"))
        }
    }

    companion object {
        const val BILLING_RESPONSE_RESULT_OK = 0
        const val BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8
        const val IABHELPER_USER_CANCELLED = -1005

        /** Test hook: product id -> price (Toman) the store lists. */
        @JvmField val testProducts = LinkedHashMap<String, Double>()
        /** Test hook: when true a purchase ends bought. */
        @JvmStatic var testPurchaseSucceeds = false
        private val ownedPurchases = CopyOnWriteArrayList<Purchase>()
        private var purchaseCount = 0
    }
}
