/*
 * Fronts a billing provider chosen at runtime: initialize asks BillingInitializer to pick a
 * BaseBillingProvider from a JSON string, stores it and starts it, and each later call forwards to
 * that stored provider. Calls made before initialize only log a warning and do nothing, so
 * initialize must come first.
 */
package com.milafen.plankton.billing

import com.milafen.plankton.internal.aspect.SimpleMarker
import com.milafen.plankton.internal.helper.Logger
import javax.inject.Inject
import javax.inject.Singleton

// Methods marked with SimpleMarker are skipped by the aspect when the security check is not verified.
@Singleton
public class PlanktonBilling @Inject internal constructor(
  private val billingInitializer: BillingInitializer
) {
  /**
   * Null until initialize runs; each call to initialize replaces it, so later calls go to the
   * latest selection.
   */
  private var implementation: BaseBillingProvider? = null

  @SimpleMarker
  public fun initialize(json: String?): Unit {
    // A null json is passed on as an empty string.
    val selected = billingInitializer.selectBilling(json.orEmpty())
    implementation = selected
    Logger.debug(TAG, "Provided implementation for billing is: ${selected.logTag} ")
    if (implementation != null) {
      implementation?.initialize()
    } else {
      Logger.warn(TAG, "Billing needs to be initialized first!", false)
    }
  }

  /**
   * Lets Java callers omit trailing arguments, since Java has no default parameter values.
   */
  @JvmOverloads
  @SimpleMarker
  public fun purchase(
    sku: String,
    autoAck: Boolean = false,
    autoConsume: Boolean = false,
    obfuscatedAccountId: String = "",
    obfuscatedProfiledId: String = "",
    payload: String? = ""
  ): Unit {
    if (implementation != null) {
      // The provider takes payload before the two id arguments, unlike this method's own parameter
      // order.
      implementation?.purchase(sku, autoAck, autoConsume, payload, obfuscatedAccountId, obfuscatedProfiledId)
    } else {
      Logger.warn(TAG, "Billing needs to be initialized first!", false)
    }
  }

  @SimpleMarker
  public fun acknowledgePurchase(purchaseToken: String): Unit {
    if (implementation != null) {
      implementation?.acknowledgePurchase(purchaseToken)
    } else {
      Logger.warn(TAG, "Billing needs to be initialized first!", false)
    }
  }

  @SimpleMarker
  public fun consume(purchaseToken: String): Unit {
    if (implementation != null) {
      implementation?.consumePurchase(purchaseToken)
    } else {
      Logger.warn(TAG, "Billing needs to be initialized first!", false)
    }
  }

  @SimpleMarker
  public fun getSkuDetails(skus: String): Unit {
    if (implementation != null) {
      implementation?.getSkuDetails(skus)
    } else {
      Logger.warn(TAG, "Billing needs to be initialized first!", false)
    }
  }

  @SimpleMarker
  public fun getPurchases(): Unit {
    if (implementation != null) {
      implementation?.getPurchases()
    } else {
      Logger.warn(TAG, "Billing needs to be initialized first!", false)
    }
  }

  public companion object {
    private const val TAG: String = "PlanktonBilling"
  }
}
