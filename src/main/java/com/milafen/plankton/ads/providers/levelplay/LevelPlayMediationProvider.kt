/*
 * Builds LevelPlay ad objects from the ad config and drives LevelPlay SDK initialization with
 * retries. load raises a shared attempt counter, drops pending retry tasks, creates banner,
 * interstitial and rewarded objects for units routed to "levelplay", registers the impression
 * listener and calls performInit. Each init call carries its attempt number, and InitListener and
 * performInit compare it with initCounter, so callbacks and retries left over from an older load
 * do nothing. On failure, RetryDelayPolicy picks a delay and a retry is posted on the main thread
 * with the retry index raised by one; on success, the onComplete callback runs. updateServerParams
 * keeps a separate merged key/value map and pushes it to LevelPlay metadata.
 */
package com.milafen.plankton.ads.providers.levelplay

import android.os.Handler
import android.os.Looper
import com.milafen.plankton.PlanktonUtils
import com.milafen.plankton.ads.providers.AdProvider
import com.milafen.plankton.ads.providers.levelplay.banner.LevelPlayBannerAd
import com.milafen.plankton.ads.providers.levelplay.interstitial.LevelPlayInterstitialAdapter
import com.milafen.plankton.ads.providers.levelplay.rewarded.LevelPlayRewardedAdapter
import com.milafen.plankton.ads.types.BannerAd
import com.milafen.plankton.ads.types.InterstitialAd
import com.milafen.plankton.ads.types.RewardedAd
import com.milafen.plankton.ads.types.RewardedInterstitialAd
import com.milafen.plankton.internal.data.AdConfig
import com.milafen.plankton.internal.helper.Logger
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayConfiguration
import com.unity3d.mediation.LevelPlayInitError
import com.unity3d.mediation.LevelPlayInitListener
import com.unity3d.mediation.LevelPlayInitRequest
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class LevelPlayMediationProvider @Inject constructor(
    private val revenueListener: ImpressionRevenueListener
) : AdProvider {

    /**
     * load never sets these back to null, so an object made by an earlier load is still returned
     * when a later config no longer routes that format here.
     */
    private var bannerAd: LevelPlayBannerAd? = null
    private var interstitialAd: LevelPlayInterstitialAdapter? = null
    private var rewardedAd: LevelPlayRewardedAdapter? = null

    /**
     * Holds the delayed init retries; load clears every one of them.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Generation number of the latest load; any attempt whose number differs is stale.
     */
    private val initCounter = AtomicInteger()
    /**
     * Accumulates across calls unless clear is true, and is only touched under its own lock.
     */
    private val serverParams = mutableMapOf<String, String>()

    /**
     * One instance per LevelPlay.init call, holding the attempt and the retry index that call was
     * made with.
     */
    private class InitListener(
        private val attempt: Int,
        private val provider: LevelPlayMediationProvider,
        private val retry: Int,
        private val request: LevelPlayInitRequest,
        private val function: () -> Unit
    ) : LevelPlayInitListener {
        override fun onInitFailed(error: LevelPlayInitError) {
            // Ignore callbacks from a superseded initialization
            if (attempt != provider.initCounter.get()) {
                return
            }

            Logger.debug(TAG, "Failed to init LevelPlay mediation. Error: ${error.errorCode}, ${error.errorMessage}")
            // For example, retry 0 gives 2000 ms, retry 1 gives 5000 ms, retry 2 gives 10000 ms,
            // and retry 3 gives null, which stops initialization. Error 2110 with "Bad Request" or
            // a standalone 400 in the message returns null at once.
            val retryDelay = RetryDelayPolicy.getRetryDelay(error.errorCode, error.errorMessage, retry)
            if (retryDelay == null) {
                Logger.error(
                    TAG,
                    "LevelPlay initialization stopped. Check the Android LevelPlay app key, dashboard app/package and network response; call ad.initialize again after resolving the failure.",
                    false
                )
                return
            }

            Logger.debug(TAG, "Retrying LevelPlay initialization in $retryDelay ms.")
            // The task keeps the same attempt number, so if load runs again before the delay ends,
            // performInit returns without calling init.
            provider.mainHandler.postDelayed(InitRetryTask(provider, request, function, attempt, retry), retryDelay)
        }

        override fun onInitSuccess(configuration: LevelPlayConfiguration) {
            // Same staleness check as on failure, so onComplete runs only for the latest load.
            if (attempt != provider.initCounter.get()) {
                return
            }
            Logger.debug(TAG, "Successfully init LevelPlay mediation. AdQuality enabled=${configuration.isAdQualityEnabled}")
            function.invoke()
        }

        // Posted for each retry; it calls performInit with retry + 1, so the policy picks the
        // next, longer delay.
        private class InitRetryTask(
            private val provider: LevelPlayMediationProvider,
            private val request: LevelPlayInitRequest,
            private val function: () -> Unit,
            private val attempt: Int,
            private val retry: Int
        ) : Runnable {
            override fun run() {
                provider.performInit(
                    request = request,
                    function = function,
                    attempt = attempt,
                    retry = retry + 1
                )
            }
        }
    }

    override fun load(adConfig: AdConfig?, onComplete: () -> Unit) {
        // The new number is taken first, which makes any listener or retry still pending from an
        // earlier load stale.
        val attempt = initCounter.incrementAndGet()
        // A null token removes every callback and message on this handler, including posted
        // retries that have not run yet.
        mainHandler.removeCallbacksAndMessages(null)

        // The provider name is compared ignoring case, so "LevelPlay" also matches.
        if (adConfig != null && !adConfig.bannerZoneId.isNullOrEmpty() && adConfig.bannerProvider.equals("levelplay", true)) {
            bannerAd = LevelPlayBannerAd(
                adUnitId = adConfig.bannerZoneId,
                adaptive = adConfig.isAdaptiveBanner
            )
        }

        if (adConfig != null && !adConfig.interstitialZoneId.isNullOrEmpty() && adConfig.interstitialProvider.equals("levelplay", true)) {
            interstitialAd = LevelPlayInterstitialAdapter(adConfig.interstitialZoneId)
        }

        if (adConfig != null && !adConfig.rewardedZoneId.isNullOrEmpty() && adConfig.rewardedProvider.equals("levelplay", true)) {
            rewardedAd = LevelPlayRewardedAdapter(adConfig.rewardedZoneId)
        }

        LevelPlay.setMetaData(
            "is_test_suite",
            "enable"
        )

        // If getAppKey returns null, the listener is not registered, init is not called and
        // onComplete never runs.
        getAppKey()?.let { appKey ->
            val initRequest = LevelPlayInitRequest.Builder(appKey)
                .build()
            // Removed first, so repeated loads keep the listener registered once.
            LevelPlay.removeImpressionDataListener(revenueListener)
            LevelPlay.addImpressionDataListener(revenueListener)

            // Starts at retry index 0, which maps to the first delay if this attempt fails.
            performInit(initRequest, onComplete, attempt, 0)
        }
    }

    fun performInit(
        request: LevelPlayInitRequest,
        function: () -> Unit,
        attempt: Int,
        retry: Int = 0
    ) {
        // Checked again here because a retry runs later on the main thread, after another load may
        // have raised the counter.
        if (attempt != initCounter.get()) {
            return
        }
        Logger.debug(TAG, "Initializing LevelPlay mediation...")
        LevelPlay.init(PlanktonUtils.getApplication(), request, InitListener(attempt, this, retry, request, function))
    }

    override fun getBannerAd(): BannerAd? {
        return bannerAd
    }

    override fun getInterstitialAd(): InterstitialAd? {
        return interstitialAd
    }

    /**
     * This provider supplies no rewarded interstitial or app-open ad.
     */
    override fun getRewardedInterstitialAd(): RewardedInterstitialAd? {
        return null
    }

    override fun getRewardedAd(): RewardedAd? {
        return rewardedAd
    }

    override fun getAppOpenAd(): com.milafen.plankton.ads.types.AppOpenAd? {
        return null
    }

    fun getAppKey(): String? {
        // Any exception from the metadata lookup is logged and turned into null instead of being
        // thrown.
        return try {
            PlanktonUtils.getMetadataString(APP_KEY_META_NAME)
        } catch (e: Exception) {
            Logger.error(TAG, "Failed to initialize LevelPlay mediation! App Key not found.", false)
            null
        }
    }

    fun updateServerParams(params: Map<String, String>, clear: Boolean) {
        // Locking on the map keeps concurrent updates and the metadata push from interleaving.
        synchronized(serverParams) {
            if (clear) {
                serverParams.clear()
            }
            serverParams.putAll(params)

            // Flattens the map to "key=value" strings in insertion order, so {a=1, b=2} is sent as
            // ["a=1", "b=2"].
            val list = ArrayList<String>(serverParams.size)
            for ((k, v) in serverParams) {
                list.add("$k=$v")
            }

            LevelPlay.setMetaData("LevelPlay_Rewarded_Server_Params", list)
        }
    }

    companion object {
        /**
         * Metadata name that getAppKey reads to get the LevelPlay app key.
         */
        private const val APP_KEY_META_NAME = "com.milafen.LevelPlayAppKey"
        private const val TAG = "LevelPlayMediationProvider"
    }
}
