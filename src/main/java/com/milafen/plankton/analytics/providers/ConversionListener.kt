/*
 * Receives the AppsFlyer attribution callbacks registered when the SDK is initialized and only
 * logs them. Each key and value of conversion or app-open data goes to debug, failures go to
 * error, and a null map logs nothing.
 */
package com.milafen.plankton.analytics.providers

import com.appsflyer.AppsFlyerConversionListener
import com.milafen.plankton.internal.helper.Logger

internal class ConversionListener: AppsFlyerConversionListener {
    override fun onConversionDataSuccess(data: Map<String, Any>?) {
        data?.forEach { (key, value) ->
            Logger.debug(TAG, "onConversionDataSuccess: $key = $value")
        }
    }

    override fun onConversionDataFail(error: String?) {
        Logger.error(TAG, "error onAttributionFailure :  $error")
    }

    override fun onAppOpenAttribution(attributionData: Map<String, String>?) {
        attributionData?.forEach { (key, value) ->
            Logger.debug(TAG, "onAppOpen_attribute: $key = $value")
        }
    }

    override fun onAttributionFailure(error: String?) {
        Logger.error(TAG, "error onAttributionFailure :  $error")
    }
    companion object {
        private const val TAG = "AppsFlyerTracker"
    }

}
