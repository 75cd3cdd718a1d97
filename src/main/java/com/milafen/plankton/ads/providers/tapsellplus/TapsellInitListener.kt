/*
 * Logs under the provider's tag when Tapsell mediation reports initialization complete, then runs
 * the supplied callback.
 */
package com.milafen.plankton.ads.providers.tapsellplus

import com.milafen.plankton.internal.helper.Logger
import ir.tapsell.mediation.MediationInitializationListener

class TapsellInitListener(
    private val onComplete: () -> Unit,
) : MediationInitializationListener {
    override fun onInitializationComplete() {
        Logger.debug(TapsellPlusProvider.TAG, "TapsellMediation Initialization listener called.")
        onComplete()
    }
}
