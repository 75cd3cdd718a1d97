/*
 * Runs the shared ad cycle. bindAdProvider attaches an ad, makes this manager its listener and
 * starts a load. Load callbacks set adReady and failureCount, and failures reschedule with growing
 * delays. showAd plays the ad only when adReady is true and otherwise takes the show-failure path.
 * Loads are posted to the main looper after a close or a real show failure. bindAdProvider must
 * come first, since adType and ad are lateinit.
 */
package com.milafen.plankton.ads.cyclemanagers

import android.os.Handler
import android.os.Looper
import com.milafen.plankton.ads.AdEventLogger
import com.milafen.plankton.ads.AdListener
import com.milafen.plankton.ads.data.AdActionType
import com.milafen.plankton.ads.data.AdErrors
import com.milafen.plankton.ads.data.AdType
import com.milafen.plankton.ads.types.Ad
import com.milafen.plankton.internal.helper.Logger
import com.milafen.plankton.internal.unity.UnityMessenger
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min

abstract class PlanktonCycleManager(private val analytics: AdEventLogger) : AdListener {

    /**
     * Wait in seconds, indexed by failureCount; the fifth and later failures all wait 10 s.
     */
    private val retryDelays = listOf(0, 1, 2, 5, 10)

    lateinit var adType: AdType

    /**
     * True only between onAdLoaded and the next load failure, show or real show failure.
     */
    val adReady = AtomicBoolean(false)
    lateinit var ad: Ad
    /**
     * Bound to the main looper, so every ad.load from scheduleLoad runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    var failureCount = 0
    var placement: String = ""

    open fun bindAdProvider(ad: Ad) {
        adType = ad.adType
        this.ad = ad
        this.ad.listener = this
        scheduleLoad()
    }

    open fun showAd(placement: String) {
        // Reset here, so the load scheduled after this show or close starts with no delay.
        failureCount = 0
        this.placement = placement
        reportEvent(AdActionType.REQUESTED)
        if (adReady.get()) {
            Logger.debug(TAG, "Showing $adType with placement $placement")
            ad.show(placement)
            return
        }
        // The not-ready case takes the common failure path, which also sends Unity a close with
        // both flags false.
        onAdFailedToShow(AdErrors.NOT_LOADED_CODE, AdErrors.NOT_LOADED_MESSAGE)
    }

    fun isOnline(): Boolean {
        Logger.debug(TAG, "isOnline: ${ad.isAvailable}")
        return ad.isAvailable
    }

    fun isAdReady(): Boolean {
        Logger.debug(TAG, "Is $adType ad ready: ${adReady.get()}")
        return adReady.get()
    }

    open fun reset() {}

    override fun onAdExpired() {
    }

    open fun getRetryDelays(): List<Int> = retryDelays

    override fun onAdFailedToLoad(code: Int, message: String) {
        Logger.debug(TAG, "onAdFailedToLoad $adType with: code = $code, message = $message")
        analytics.logAdLoadResult(adType, false, code, message)
        adReady.set(false)
        // Raises the delay for the scheduleLoad below: third failure in a row → index 3 → 5000 ms.
        failureCount++
        reportEvent(AdActionType.LOAD_FAILED)
        scheduleLoad()
    }

    override fun onAdShowed(className: String?, responseId: String?) {
        Logger.debug(TAG, "onAdShowed $adType with: adNetwork = ${className.parseAdNetwork()}, responseId = $responseId")
        analytics.logAdShowResult(adType, true, placement, className.parseAdNetwork(), responseId)
        // The shown ad is used up; the next load is scheduled on close, not here.
        adReady.set(false)
        reportEvent(AdActionType.SHOWED)
    }

    override fun onAdClicked() {
        Logger.debug(TAG, "onAdClicked $adType")
        reportEvent(AdActionType.CLICKED)
    }

    override fun onAdClosed() {
        Logger.debug(TAG, "onAdClosed $adType")
        reportEvent(AdActionType.CLOSED)
        scheduleLoad()
    }

    override fun onAdFailedToShow(code: Int, message: String) {
        Logger.debug(TAG, "onAdFailedToShow $adType with: code = $code, message = $message")
        // Both flags false here, whereas subclasses send true as the first flag on a real close.
        UnityMessenger.AdEvents.onAdClosed(false, false)
        analytics.logAdShowResult(adType, false, placement, errorCode = code, errorMessage = message)
        reportEvent(AdActionType.SHOW_FAILED)
        // 1234 is reported by showAd when no ad has been loaded yet; no reload is scheduled then.
        if (code != AdErrors.NOT_LOADED_CODE) {
            // Any other failure drops the current ad and loads a new one.
            adReady.set(false)
            scheduleLoad()
        }
    }

    override fun onAdLoaded() {
        Logger.debug(TAG, "onAdLoaded $adType")
        analytics.logAdLoadResult(adType, true)
        adReady.set(true)
        // Success restarts backoff, so the next failure waits only 1 s.
        failureCount = 0
        reportEvent(AdActionType.LOADED)
    }

    override fun onRewardEarned() {
        Logger.debug(TAG, "onRewardEarned $adType")
        reportEvent(AdActionType.REWARD_RECEIVED)
    }

    /**
     * attempt is capped at the last index: attempt 7 with [0, 1, 2, 5, 10] → index 4 → 10000 ms. A
     * negative attempt or an empty list throws.
     */
    fun calculateDelayMillis(attempt: Int, delays: List<Int>): Long {
        return delays[min(attempt, delays.size - 1)].toLong() * 1000
    }

    /**
     * The delay is read at call time. Each call posts its own load and does not remove pending
     * ones.
     */
    fun scheduleLoad() {
        val delayMillis = calculateDelayMillis(failureCount, getRetryDelays())
        Logger.debug(TAG, "Will load $adType in $delayMillis millis...")
        handler.postDelayed(object : Runnable {
            override fun run() {
                Logger.debug(TAG, "Start loading $adType...")
                ad.load()
            }
        }, delayMillis)
    }

    fun resetFailureCount() {
        failureCount = 0
    }

    private fun reportEvent(action: AdActionType) {
        UnityMessenger.AdEvents.onAdAction(adType, action, ad.providerName, placement)
    }

    /**
     * Takes the second-to-last dot-separated segment: "a.b.c.Adapter" → "c". A name without dots
     * returns itself, and null gives null.
     */
    fun String?.parseAdNetwork(): String? {
        return this?.split(".")?.takeLast(2)?.firstOrNull()
    }

    companion object {
        const val TAG = "PlanktonCycleManager"
    }
}
