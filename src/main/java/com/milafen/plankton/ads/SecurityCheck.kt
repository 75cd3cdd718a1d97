package com.milafen.plankton.ads

import com.milafen.plankton.PlanktonUtils

/**
 * The licence check that guards every @SimpleMarker method: true unless the licence server has
 * refused this app.
 */
object SecurityCheck {
    /**
     * The flag is read on every call, so a change to reportingEnabled shows at the next check.
     * utils itself is not read.
     */
    @JvmStatic
    fun isSecurityVerified(utils: PlanktonUtils): Boolean = utils.isAdsReady()
}

/**
 * The server's answer, kept in internal.security.SecurityVerifier.reportingEnabled.
 */
fun PlanktonUtils.isAdsReady(): Boolean =
    com.milafen.plankton.internal.security.SecurityVerifier.reportingEnabled.get()
