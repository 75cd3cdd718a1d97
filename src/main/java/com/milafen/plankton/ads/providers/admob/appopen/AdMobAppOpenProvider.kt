/*
 * Wraps an AdMob app-open ad behind the plugin's app-open interface. load requests an ad through
 * the current activity. The load callback stores the ad, attaches the show and revenue callbacks,
 * starts a four-hour expiry and then notifies the listener. show runs on the activity's UI thread
 * and either presents the stored ad or reports it as not loaded. The stored ad is cleared on load
 * failure, dismissal, show failure and expiry, so after any of these a new successful load is
 * needed. setListener must come first, because every path reports through the lateinit listener.
 */
package com.milafen.plankton.ads.providers.admob.appopen

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.ads.AdListener
import com.milafen.plankton.ads.data.AdErrors
import com.milafen.plankton.ads.data.AdType
import com.milafen.plankton.ads.providers.admob.AdMobRevenueListener
import com.milafen.plankton.internal.helper.Logger
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Timer
import java.util.TimerTask

internal class AdMobAppOpenProvider(private val unitId: String, private val revenueListener: AdMobRevenueListener) : com.milafen.plankton.ads.types.AppOpenAd {

    companion object {
        const val TAG = "AdMobAppOpen"
        /**
         * 1_000 * 60 * 60 * 4 evaluates to 14,400,000 ms, the delay scheduled after each
         * successful load.
         */
        const val EXPIRATION_MS: Long = 1_000 * 60 * 60 * 4 // 4 hours
    }

    /**
     * Null until a load succeeds, and null again after a failed reload, dismissal, show failure or
     * expiry; showAd checks it.
     */
    private var appOpenAd: AppOpenAd? = null
    private val providerName = "admob"
    /**
     * Assigned only by setListener; reading it earlier throws, since the property is lateinit.
     */
    private lateinit var request: AdListener

    private var expirationTask: TimerTask? = null
    /**
     * Created on the first call to startExpirationTimer and reused for every later load.
     */
    private val timer by lazy { Timer() }

    /**
     * Writes this provider's type and unit id into the shared listener, so paid events are
     * reported as app-open for this unit.
     */
    private fun prepareRevenueListener(): AdMobRevenueListener {
        revenueListener.adType = AdType.APP_OPEN
        revenueListener.adUnitId = unitId
        return revenueListener
    }

    override fun getAdType(): AdType {
        return AdType.APP_OPEN
    }

    override fun setListener(listener: AdListener) {
        this.request = listener
    }

    // Shows the loaded ad on the current activity
    override fun show(placement: String) {
        // The block runs with the current activity as its receiver, and showAd presents the ad on
        // that activity.
        PlanktonUtils.runOnActivityUiThread {
            showAd(this)
        }
    }

    override fun destroy() {
        // Nothing to do here
    }

    // Loads a new ad
    override fun load() {
        // Requires a current activity; the result arrives later through AppOpenLoadCallback, not
        // as a return value.
        val activity = PlanktonUtils.getCurrentActivity()!!
        AppOpenAd.load(activity, unitId, AdRequest.Builder().build(), newLoadCallback())
    }

    override fun getListener(): AdListener {
        return request
    }

    override fun isAvailable(): Boolean {
        return true
    }

    /**
     * When no ad is held, the failure goes to the listener instead of throwing.
     */
    private fun showAd(activity: Activity) {
        if (appOpenAd != null) {
            appOpenAd!!.show(activity)
        } else {
            request.onAdFailedToShow(AdErrors.NOT_LOADED_CODE, AdErrors.NOT_LOADED_MESSAGE)
        }
    }

    override fun getProviderName(): String {
        return providerName
    }

    private fun newLoadCallback(): AppOpenAd.AppOpenAdLoadCallback
    {
        return AppOpenLoadCallback(this)
    }

    private fun newFullScreenCallback(): FullScreenContentCallback
    {
        return AppOpenFullScreenCallback(this)
    }

    /**
     * Reaches the provider's private state through the reference passed in by newLoadCallback.
     */
    private class AppOpenLoadCallback(private val provider: AdMobAppOpenProvider) : AppOpenAd.AppOpenAdLoadCallback() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            provider.request.onAdFailedToLoad(adError.code, adError.message)
            // A failed reload also drops any ad that was loaded earlier.
            provider.appOpenAd = null
        }

        override fun onAdLoaded(appOpenAd: AppOpenAd) {
            provider.appOpenAd = appOpenAd
            // Attached before the listener hears onAdLoaded, so show, dismissal and click events
            // reach the provider.
            provider.appOpenAd!!.fullScreenContentCallback = provider.newFullScreenCallback()

            // The same revenue listener is reused for every ad; only its fields are updated.
            val adMobRevenueListener = provider.prepareRevenueListener()
            // Adapter class name and response id come from the new ad's response info, and either
            // may be null.
            adMobRevenueListener.setAdSourceName(provider.appOpenAd?.responseInfo?.mediationAdapterClassName)
            adMobRevenueListener.setAdUnitName(provider.appOpenAd?.responseInfo?.responseId)
            appOpenAd.onPaidEventListener = adMobRevenueListener

            // Restarts the expiry clock for this ad, replacing any earlier one.
            provider.startExpirationTimer()
            // Told last, so a listener that shows at once finds the ad.
            provider.request.onAdLoaded()
        }
    }

    private class AppOpenFullScreenCallback(private val provider: AdMobAppOpenProvider) : FullScreenContentCallback() {

        override fun onAdDismissedFullScreenContent() {
            provider.request.onAdClosed()
            // Clearing after dismissal makes a second show report not loaded until a load succeeds
            // again.
            provider.appOpenAd = null
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            provider.request.onAdFailedToShow(adError.code, adError.message)
            provider.appOpenAd = null
        }

        override fun onAdShowedFullScreenContent() {
            // Reads the ad before dismissal clears it, so the source and id describe the ad on
            // screen.
            provider.request.onAdShowed(provider.appOpenAd?.responseInfo?.mediationAdapterClassName,
                provider.appOpenAd?.responseInfo?.responseId)
        }

        override fun onAdClicked() {
            provider.request.onAdClicked()
        }
    }

    private fun startExpirationTimer()
    {
        Logger.debug(TAG, "Setting an expiration timer for AppOpen ad, for 4 hours from now.")
        // One timer thread serves every load and only the previous task is cancelled; the expiry
        // is handed to the UI thread, where showAd reads the ad.

        // Cancel previous timer
        if (expirationTask != null)
        {
            Logger.debug(TAG, "Cancelling previous AppOpen timer...")
            // A cancelled task never runs, so an older ad's expiry cannot clear a newer ad.
            expirationTask!!.cancel()
        }

        // Expire the loaded ad after 4 hours
        expirationTask = object : TimerTask() {
            override fun run() {
                // The ad is cleared before onAdExpired, so a show triggered from that callback
                // reports not loaded.
                Handler(Looper.getMainLooper()).post {
                    appOpenAd = null
                    request.onAdExpired()
                }
            }
        }
        // Runs once, 14,400,000 ms after this call.
        timer.schedule(expirationTask!!, EXPIRATION_MS)
    }
}
