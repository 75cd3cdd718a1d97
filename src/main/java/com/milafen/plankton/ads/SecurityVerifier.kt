package com.milafen.plankton.ads

import com.milafen.plankton.PlanktonUtils

/**
 * The same licence check, as the sharing api calls it.
 */
object SecurityVerifier {
    /**
     * Always gives the same answer as SecurityCheck.isSecurityVerified.
     */
    @JvmStatic
    fun verify(utils: PlanktonUtils): Boolean = SecurityCheck.isSecurityVerified(utils)
}
