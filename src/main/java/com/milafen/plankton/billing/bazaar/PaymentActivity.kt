/*
 * Runs a Bazaar purchase through the Poolakey library inside its own activity. startPurchase
 * stores the caller's callback in a static field and starts this activity with the product id and
 * payload as intent extras. onCreate reads the extras and launches purchaseProduct against this
 * activity's result registry, and the registered Poolakey events are relayed to the static
 * callback. Every event except the flow start also finishes the activity, and onDestroy clears the
 * static callback.
 */
package com.milafen.plankton.billing.bazaar

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.milafen.plankton.billing.bazaar.callback.BazaarPurchaseCallback
import ir.cafebazaar.poolakey.callback.PurchaseCallback
import ir.cafebazaar.poolakey.request.PurchaseRequest

class PaymentActivity : FragmentActivity() {

    private var productId: String? = null
    private var payload: String? = null

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)

        // Extras must be read first because launchPurchaseFlow uses productId and payload.
        readIntentExtras()
        launchPurchaseFlow()
    }

    override fun onDestroy() {
        super.onDestroy()
        // callback is a single static slot, so this clears whichever callback is currently set,
        // including one stored by a later startPurchase.
        callback = null
    }

    fun readIntentExtras() {
        // Either field stays null when the intent has no extras or lacks that key.
        productId = intent.extras?.getString(EXTRA_PRODUCT_ID)
        payload = intent.extras?.getString(EXTRA_PAYLOAD)
    }

    fun launchPurchaseFlow() {
        // If payment is null, nothing is launched and this activity stays open.
        // productId!! throws when the extra is missing, though startPurchase() always sets it.
        BazaarClient.payment?.purchaseProduct(
            activityResultRegistry,
            PurchaseRequest(productId!!, payload)
        ) { purchaseCallback ->
            registerPurchaseCallbacks(this, purchaseCallback)
        }
    }

    private fun registerPurchaseCallbacks(
        activity: PaymentActivity,
        purchaseCallback: PurchaseCallback
    ) {
        purchaseCallback.apply {
            // The flow start only notifies; the activity stays open for the remaining events.
            purchaseFlowBegan {
                callback?.onPurchaseFlowBegan()
            }

            failedToBeginFlow {
                callback?.onPurchaseFailure(it)
                activity.finish()
            }

            purchaseSucceed {
                callback?.onPurchased(it)
                activity.finish()
            }

            purchaseCanceled {
                callback?.onCanceled()
                activity.finish()
            }

            purchaseFailed {
                callback?.onPurchaseFailed(it)
                activity.finish()
            }
        }
    }

    companion object {
        const val EXTRA_PRODUCT_ID = "productId"
        const val EXTRA_PAYLOAD = "payload"

        /**
         * Shared across instances; it is set before the activity starts and read when Poolakey
         * events arrive.
         */
        var callback: BazaarPurchaseCallback? = null

        @JvmStatic
        fun startPurchase(
            activity: Activity,
            productId: String,
            payload: String?,
            callback: BazaarPurchaseCallback
        ) {
            // Stored before startActivity so it is already in place when onCreate launches the
            // flow.
            PaymentActivity.callback = callback

            val intent = Intent(activity, PaymentActivity::class.java).apply {
                putExtra(EXTRA_PRODUCT_ID, productId)
                putExtra(EXTRA_PAYLOAD, payload)
            }
            activity.startActivity(intent)
        }
    }
}
