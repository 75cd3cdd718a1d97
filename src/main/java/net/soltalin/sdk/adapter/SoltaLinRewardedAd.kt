/*
 * Keeps one rewarded ad's state between loading and showing. load runs RewardedAdLoadTask for this
 * object in a main-thread coroutine. rewardedAd and adCallback are internal and start null; showAd
 * reads both to play the ad in an Activity and to report reward events.
 */
package net.soltalin.sdk.adapter

import android.app.Activity
import android.content.Context

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.rewarded.RewardedAd

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.ERROR_CODE_AD_LOAD_FAILED
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.ERROR_DOMAIN
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.logDebug

/**
 * Rewarded ad for Google Mobile Ads mediation: looks up the configured Google ad unit
 * for the given ad unit id, loads the Google rewarded ad and forwards its events to
 * the mediation callbacks.
 */
class SoltaLinRewardedAd(
    internal val adConfiguration: MediationRewardedAdConfiguration,
    val mediationCallback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
) : MediationRewardedAd {

    /**
     * Stays null until a load stores the Google ad; showAd does nothing while it is null.
     */
    internal var rewardedAd: RewardedAd? = null
    internal var adCallback: MediationRewardedAdCallback? = null

    internal fun setupFullScreenCallbacks(ad: RewardedAd) {
        // Called with the loaded ad; each call attaches a fresh RewardedFullScreenListener bound
        // to this object.
        ad.setFullScreenContentCallback(RewardedFullScreenListener(this))
    }

    fun load(soltaLinAdUnitId: String) {
            // Catches anything thrown inside the launched coroutine and reports it to
            // mediationCallback as a load failure carrying the throwable's message.
            val handler = CoroutineExceptionHandler { _, throwable ->
                logDebug("[Rewarded] Uncaught coroutine error: ${throwable.message}")
                mediationCallback.onFailure(
                    AdError(
                        ERROR_CODE_AD_LOAD_FAILED,
                        "Failed to load Rewarded ad: ${throwable.message}",
                        ERROR_DOMAIN
                    )
                )
            }

            // Dispatchers.Main runs the load task on the main thread. launch returns at once, so
            // load does not block its caller.
            CoroutineScope(Dispatchers.Main + handler).launch {
                RewardedAdLoadTask(soltaLinAdUnitId, this@SoltaLinRewardedAd).load()
            }
        }

    override fun showAd(context: Context) {
        logDebug("[Rewarded] Showing ad")

        // Presenting needs an Activity; any other Context fails through onAdFailedToShow, reusing
        // ERROR_CODE_AD_LOAD_FAILED.
        val activity = context as? Activity
        if (activity == null) {
            logDebug("[Rewarded] showAd failed: context is not an Activity")
            adCallback?.onAdFailedToShow(
                AdError(
                    ERROR_CODE_AD_LOAD_FAILED,
                    "Context is not an Activity",
                    ERROR_DOMAIN
                )
            )
            return
        }
        // If no ad was loaded, the safe call skips show and no callback fires.
        rewardedAd?.show(activity) { rewardItem ->
            logDebug("[Rewarded] User earned reward: ${rewardItem.amount} ${rewardItem.type}")
            // onVideoComplete is reported before onUserEarnedReward, both through adCallback.
            adCallback?.onVideoComplete()
            adCallback?.onUserEarnedReward(rewardItem)
        }
    }
}
