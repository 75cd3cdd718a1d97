package com.milafen.plankton.billing

import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.analytics.providers.tenjin.TenjinPurchaseTracker
import com.milafen.plankton.billing.bazaar.BazaarBilling
import com.milafen.plankton.billing.googleplay.GooglePlayBillingProvider
import com.milafen.plankton.billing.myket.MyketBilling
import com.milafen.plankton.internal.SdkClassNames
import com.milafen.plankton.internal.data.BillingConfig
import com.milafen.plankton.internal.exception.InitException
import com.milafen.plankton.internal.helper.JsonHelper
import com.milafen.plankton.internal.helper.Logger
import javax.inject.Inject

internal class BillingInitializer @Inject constructor(
    private val billingHelper: BillingHelper,
    private val tenjinHelper: TenjinPurchaseTracker
) {
    /**
     * Tries to determine which Store is integrated into the project and then return the suitable IAB provider
     *
     * @param billingConfigJsonStr billing config in JSON string format.
     *
     * @return an IAB provider.
     *
     * @throws InitException in case the selected store has no store key in the billing config.
     */
    fun selectBilling(billingConfigJsonStr: String): BaseBillingProvider {
        // A config that cannot be parsed becomes null, so no store branch matches and the method
        // falls through to EmptyBilling.
        val billingConfig = parseBillingConfig(billingConfigJsonStr)
        when (billingConfig?.storeName) {
            // Each store is chosen only when its SDK classes are on the classpath. If they are
            // missing, the method logs and returns EmptyBilling instead of throwing.
            MYKET_STORE -> {
                if (hasDependencies(SdkClassNames.MYKET_CLASS_NAMES)) {
                    // The store key is checked only after the dependencies are confirmed, so a
                    // missing key throws only when the store could actually be used.
                    val myketKey = billingConfig.storeKey ?: throw InitException("No store key found for " +
                            "${billingConfig.storeName} in billingConfig")
                    return MyketBilling(myketKey, billingHelper)
                }
            }
            GOOGLE_PLAY_STORE -> {
                if (hasDependencies(SdkClassNames.BILLING_CLASS_NAMES)) {
                    // Google Play needs no store key from the config.
                    return GooglePlayBillingProvider(billingHelper, tenjinHelper)
                }
            }
            BAZAAR_STORE -> {
                if (hasDependencies(SdkClassNames.POOLAKEY_CLASS_NAMES)) {
                    val bazaarKey = billingConfig.storeKey ?: throw InitException("No store key found for " +
                            "${billingConfig.storeName} in billingConfig")
                    return BazaarBilling(bazaarKey, billingHelper)
                }
            }
        }
        Logger.error(TAG, "Needed dependencies and configs for billing in Plankton are missing, billing won't work", false)
        return EmptyBilling(billingHelper)
    }

    /**
     * Checks if vendor dependencies and class names are present in the project.
     *
     * @param classNames Store class names.
     *
     * @return true if all the given classes are available, false otherwise.
     */
    private fun hasDependencies(classNames: List<String>): Boolean {
        // Stops at the first class that is missing, so only that one class gets logged.
        for (className in classNames) {
            if (!PlanktonUtils.isClassAvailable(className)) {
                Logger.debug(TAG, "Billing dependency not found, class: $className")
                return false
            }
        }
        return true
    }

    private fun parseBillingConfig(billingJsonStr: String): BillingConfig? {
        var billingConfig: BillingConfig? = null
        try {
            billingConfig = JsonHelper.getGson().fromJson(billingJsonStr, BillingConfig::class.java)
        } catch (e: Exception) {
            // A parse error is logged rather than rethrown, so a malformed config never stops
            // initialization.
            Logger.error("BillingInitializer", "Failed to read the billing config json input: " + e.message, true)
        }
        return billingConfig
    }

    companion object {
        const val TAG = "BillingInitializer"

        // Compared with the store name in the billing config.
        const val MYKET_STORE = "Myket"
        const val GOOGLE_PLAY_STORE = "GooglePlay"
        const val BAZAAR_STORE = "Bazaar"
    }
}
