package com.milafen.plankton.billing.bazaar.callback;

import ir.cafebazaar.poolakey.entity.PurchaseInfo;

/**
 * Callback for a Bazaar purchase flow, which separates purchase, restore and cancel outcomes.
 */
public interface BazaarPurchaseCallback {

  void onPurchased(PurchaseInfo purchaseInfo);

  void onPurchaseFailure(Throwable failure);

  void onRestoreFailure(Throwable failure);

  void onCancel();

  void onFinished();
}
