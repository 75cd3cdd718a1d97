/*
 * Presents a Google Mobile Ads AppOpenAd as a mediated app open ad. load starts a coroutine on the
 * main thread and attaches a handler built for this instance. adCallback and appOpenAd start null
 * and are assigned outside this class. showAd relies on both: while either is null, its safe call
 * does nothing. setupFullScreenCallbacks hands this wrapper to the full-screen callback it
 * installs.
 */
package net.soltalin.sdk.adapter

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAd
import com.google.android.gms.ads.mediation.MediationAppOpenAdCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAdConfiguration
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.ERROR_CODE_AD_LOAD_FAILED
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.ERROR_DOMAIN
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.logDebug
import net.soltalin.sdk.adapter.internal.AppOpenAdExceptionHandler

// ══════════════════════════════════════════════════════════════════════════
// App Open Ad
// ══════════════════════════════════════════════════════════════════════════

class SoltaLinAppOpenAd(
    internal val adConfiguration: MediationAppOpenAdConfiguration,
    internal val mediationCallback: MediationAdLoadCallback<MediationAppOpenAd, MediationAppOpenAdCallback>
) : MediationAppOpenAd {

    /**
     * Null until set elsewhere, so showAd reports no show failure before it is assigned.
     */
    internal var adCallback: MediationAppOpenAdCallback? = null
    internal var appOpenAd: AppOpenAd? = null

    internal fun setupFullScreenCallbacks(ad: AppOpenAd) {
        // The callback gets this wrapper, so it can reach adCallback and the other internal
        // fields.
        ad.fullScreenContentCallback = AppOpenFullScreenCallback(this)
    }

    fun load(soltaLinAdUnitId: String) {
        // The handler receives the CoroutineExceptionHandler key and this wrapper.
        val exceptionHandler = AppOpenAdExceptionHandler(CoroutineExceptionHandler, this)
        // Dispatchers.Main runs the load on the main thread. The scope is not stored, so nothing
        // in this class cancels it.
        val scope = CoroutineScope(Dispatchers.Main + exceptionHandler)
        scope.launch { AppOpenLoadCoroutine(soltaLinAdUnitId, this@SoltaLinAppOpenAd)() }
    }

    override fun showAd(context: Context) {
        logDebug("[AppOpen] Showing ad")

        // show needs an Activity; an application or service context takes the failure branch.
        val activity = context as? Activity
        if (activity == null) {
            logDebug("[AppOpen] showAd failed: context is not an Activity")
            adCallback?.onAdFailedToShow(AdError(ERROR_CODE_AD_LOAD_FAILED, "Context is not an Activity", ERROR_DOMAIN))
            return
        }
        // If the ad has not loaded, appOpenAd is null and nothing happens, with no callback.
        appOpenAd?.show(activity)
    }
}
