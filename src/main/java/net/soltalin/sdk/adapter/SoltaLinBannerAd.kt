/*
 * Presents a Google Mobile Ads AdView as a mediated banner. load starts a main-thread coroutine
 * that holds this wrapper. adView and adCallback stay null until set outside this class.
 */
package net.soltalin.sdk.adapter

import android.view.View
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.soltalin.sdk.adapter.internal.BannerAdExceptionHandler

/**
 * Banner ad backed by a Google Mobile Ads AdView.
 */
class SoltaLinBannerAd(
    internal val adConfiguration: MediationBannerAdConfiguration,
    internal val mediationCallback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
) : MediationBannerAd {

    internal var adView: AdView? = null
    internal var adCallback: MediationBannerAdCallback? = null

    /**
     * Before adView is set, each call returns a new empty View built on the configuration's
     * context, so callers never get null.
     */
    override fun getView(): View = adView ?: View(adConfiguration.context)

    fun load(soltaLinAdUnitId: String) {
        val exceptionHandler = BannerAdExceptionHandler(CoroutineExceptionHandler, this)
        // The scope runs on Dispatchers.Main and is not kept, so the launched job is never
        // cancelled here.
        val scope = CoroutineScope(Dispatchers.Main + exceptionHandler)
        scope.launch { BannerLoadCoroutine(soltaLinAdUnitId, this@SoltaLinBannerAd)() }
    }
}
