/*
 * Callback contract for a Bazaar operation's success, failure and completion.
 */
package com.milafen.plankton.billing.bazaar.callback;

public interface BazaarBaseCallback {

  void onSuccess();

  void onFailure(Throwable failure);

  void onFinished();
}
