/*
 * Reports the end of a Myket consume call back to MyketBilling, sending one success or failure
 * event per consume, keyed by the token given when the listener was built.
 */
package com.milafen.plankton.billing.myket

import com.milafen.plankton.internal.helper.Logger
import ir.myket.billingclient.IabHelper
import ir.myket.billingclient.util.IabResult
import ir.myket.billingclient.util.Purchase

internal class ConsumeFinishedListener(
    private val myketBilling: MyketBilling,
    private val purchaseToken: String
) : IabHelper.OnConsumeFinishedListener {
    /**
     * The event uses the stored purchaseToken and not the purchase argument, which may be null, so
     * both branches carry the token the caller asked to consume.
     */
    override fun onConsumeFinished(purchase: Purchase?, result: IabResult) {
        if (result.isSuccess) {
            Logger.debug(myketBilling.logTag, "[Consume] Consume succeeded: $result")
            myketBilling.sendPurchaseFinalResultEvent(
                success = true,
                purchaseToken = purchaseToken
            )
        } else {
            Logger.debug(myketBilling.logTag, "[Consume] Consume failed")
            myketBilling.sendPurchaseFinalResultEvent(
                success = false,
                purchaseToken = purchaseToken
            )
        }
    }
}
