/*
 * Reports a failed Interstitial ad load to the AdMob mediation callback when the load coroutine
 * throws an uncaught exception. The key parameter can only be CoroutineExceptionHandler.Key, so a
 * coroutine started with this element as part of its context uses it as its exception handler.
 */
package net.soltalin.sdk.adapter.internal

import com.google.android.gms.ads.AdError
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import net.soltalin.sdk.adapter.SoltaLinInterstitialAd
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.ERROR_CODE_AD_LOAD_FAILED
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.ERROR_DOMAIN
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.logDebug

/** Turns an uncaught error of the load coroutine into load failure 102, as SoltaLinRewardedAd does inline. */
internal class InterstitialAdExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val owner: SoltaLinInterstitialAd
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    /**
     * The coroutine machinery calls this only for exceptions that no code inside the coroutine
     * caught.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        logDebug("[Interstitial] Uncaught coroutine error: ${exception.message}")
        // A null exception message appears in the AdError text as the word "null".
        owner.mediationCallback.onFailure(
            AdError(ERROR_CODE_AD_LOAD_FAILED, "Failed to load Interstitial ad: ${exception.message}", ERROR_DOMAIN)
        )
    }
}
