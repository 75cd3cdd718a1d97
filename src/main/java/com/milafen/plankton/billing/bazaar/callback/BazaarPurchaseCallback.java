package com.milafen.plankton.billing.bazaar.callback;

import ir.cafebazaar.poolakey.entity.PurchaseInfo;

/**
 * Callback for a Bazaar purchase flow, which separates flow start, purchase, failure and cancel outcomes.
 */
public interface BazaarPurchaseCallback {

  void onPurchased(PurchaseInfo purchaseInfo);

  void onPurchaseFailure(Throwable failure);

  void onPurchaseFailed(Throwable failure);

  void onCanceled();

  void onPurchaseFlowBegan();
}
