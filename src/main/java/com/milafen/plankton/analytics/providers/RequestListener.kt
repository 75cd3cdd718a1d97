/*
 * Receives the outcome of the AppsFlyer start request and only logs it. Success and failure both
 * go to the debug log, and a failure includes its error code and message.
 */
package com.milafen.plankton.analytics.providers

import com.appsflyer.attribution.AppsFlyerRequestListener
import com.milafen.plankton.internal.helper.Logger

internal class RequestListener() : AppsFlyerRequestListener {
    override fun onSuccess() {
        Logger.debug(TAG, "Tracker started successfully")
    }

    override fun onError(errorCode: Int, message: String) {
        Logger.debug(
            TAG,
            "Launch failed to be sent. Error Code: $errorCode, Message: $message"
        )
    }


    companion object {
        private const val TAG = "AppsFlyerTracker"
    }

}
