/*
 * Holds the single Poolakey Payment and Connection shared by the Bazaar billing code and forwards
 * Poolakey's connection events to a BazaarBaseCallback. connect must run before purchase: it
 * replaces both fields, and purchase refuses to start unless the stored connection reports
 * Connected.
 */
package com.milafen.plankton.billing.bazaar

import android.app.Activity
import android.content.Context
import com.milafen.plankton.billing.bazaar.callback.BazaarBaseCallback
import com.milafen.plankton.billing.bazaar.callback.BazaarPurchaseCallback
import ir.cafebazaar.poolakey.Connection
import ir.cafebazaar.poolakey.ConnectionState
import ir.cafebazaar.poolakey.Payment
import ir.cafebazaar.poolakey.config.PaymentConfiguration
import ir.cafebazaar.poolakey.config.SecurityCheck

internal object BazaarClient {

    /**
     * Both fields are mutable and visible to callers. Each connect overwrites them, so readers
     * only see the latest connection's state.
     */
    var payment: Payment? = null
    var connection: Connection? = null

    internal fun connect(
        context: Context,
        rsaKey: String?,
        callback: BazaarBaseCallback,
    ) {
        // A non-null key enables Poolakey's local security check with that key; a null key turns
        // the check off.
        val securityCheck = if (rsaKey != null) {
            SecurityCheck.Enable(rsaKey)
        } else {
            SecurityCheck.Disable
        }
        val paymentConfiguration = PaymentConfiguration(
            localSecurityCheck = securityCheck,
        )
        payment = Payment(
            context = context,
            configuration = paymentConfiguration,
        )
        // payment was assigned just above, so this safe call always runs. Each Poolakey connection
        // event is forwarded to the matching callback method.
        connection = payment?.connect {
            connectionSucceed {
                notifyConnectionSucceed(callback)
            }
            connectionFailed { throwable ->
                notifyConnectionFailed(callback, throwable)
            }
            disconnected {
                notifyDisconnected(callback)
            }
        }
    }

    internal fun purchase(
        activity: Activity,
        productId: String,
        payload: String?,
        callback: BazaarPurchaseCallback,
    ) {
        // A missing or not yet connected connection fails fast through onPurchaseFailure instead
        // of opening the payment screen.
        if (connection?.state != ConnectionState.Connected) {
            callback.onPurchaseFailure(Throwable("Connection not found. In order to purchase, connect to Poolakey!"))
            return
        }
        PaymentActivity.startPurchase(
            activity = activity,
            productId = productId,
            payload = payload,
            callback = callback,
        )
    }

    private fun notifyConnectionSucceed(callback: BazaarBaseCallback) {
        callback.onSuccess()
    }

    private fun notifyConnectionFailed(callback: BazaarBaseCallback, throwable: Throwable) {
        callback.onFailure(throwable)
    }

    private fun notifyDisconnected(callback: BazaarBaseCallback) {
        callback.onFinished()
    }
}
