/*
 * Presents a Google Mobile Ads InterstitialAd as a mediated interstitial. load launches the load
 * coroutine on the main thread with an exception handler tied to this instance. interstitialAd and
 * adCallback start null and are filled in outside this class. setupFullScreenCallbacks gives the
 * installed full-screen callback a reference to this wrapper. showAd must come after both fields
 * are set, because its safe calls silently skip anything that is still null.
 */
package net.soltalin.sdk.adapter

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.ERROR_CODE_AD_LOAD_FAILED
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.ERROR_DOMAIN
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.logDebug
import net.soltalin.sdk.adapter.internal.InterstitialAdExceptionHandler

// ══════════════════════════════════════════════════════════════════════════
// Interstitial Ad
// ══════════════════════════════════════════════════════════════════════════

class SoltaLinInterstitialAd(
    internal val adConfiguration: MediationInterstitialAdConfiguration,
    internal val mediationCallback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
) : MediationInterstitialAd {

    /**
     * Null until loaded; showAd does nothing while it is null.
     */
    internal var interstitialAd: InterstitialAd? = null
    internal var adCallback: MediationInterstitialAdCallback? = null

    internal fun setupFullScreenCallbacks(ad: InterstitialAd) {
        // Passing this lets the callback reach adCallback on this wrapper.
        ad.fullScreenContentCallback = InterstitialFullScreenCallback(this)
    }

    fun load(soltaLinAdUnitId: String) {
        // The handler is built from the CoroutineExceptionHandler key and this wrapper.
        val exceptionHandler = InterstitialAdExceptionHandler(CoroutineExceptionHandler, this)
        val scope = CoroutineScope(Dispatchers.Main + exceptionHandler)
        // The job is launched on the main dispatcher, and this method returns before it completes.
        scope.launch { InterstitialLoadCoroutine(soltaLinAdUnitId, this@SoltaLinInterstitialAd)() }
    }

    override fun showAd(context: Context) {
        logDebug("[Interstitial] Showing ad")

        // The safe cast yields null for any non-Activity context, which takes the failure branch
        // below.
        val activity = context as? Activity
        if (activity == null) {
            logDebug("[Interstitial] showAd failed: context is not an Activity")
            // If adCallback is still null, this failure is dropped without notice, although the
            // method still returns.
            adCallback?.onAdFailedToShow(AdError(ERROR_CODE_AD_LOAD_FAILED, "Context is not an Activity", ERROR_DOMAIN))
            return
        }
        // No show happens, and no callback fires, while interstitialAd is null.
        interstitialAd?.show(activity)
    }
}
