package com.milafen.plankton.ads

import com.milafen.plankton.internal.helper.Logger
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.lang.Signature

/**
 * Helper for aspect advice that logs the intercepted call before handing back its signature.
 */
internal object SignatureHelper {
    /**
     * Passes the given values to [Logger], then returns the signature of the join point.
     *
     * @param jp          the join point whose signature is returned
     * @param errorMsg    message of the exception thrown when the signature is null
     * @return the signature of [jp]
     * @throws NullPointerException when the signature is null
     */
    fun requireSignature(
        methodName: String,
        adapterName: String,
        isInHouse: Boolean,
        jp: ProceedingJoinPoint,
        errorMsg: String
    ): Signature {
        // Logging happens first, so the call is recorded even when the signature is missing and
        // this throws.
        Logger.debug(methodName, adapterName, isInHouse)
        // Throws with the caller's message instead of returning null, so advice can use the result
        // without a null check.
        return jp.signature ?: throw NullPointerException(errorMsg)
    }
}
