/*
 * Presents a rewarded interstitial to mediation as a MediationRewardedAd. load launches
 * RewardedInterstitialAdLoader on the main dispatcher, and the load listener later fills
 * rewardedInterstitialAd and adCallback. showAd displays the stored ad in an Activity and passes
 * earned rewards back through reportReward. Before a successful load, both fields are null and
 * showAd neither shows nor reports anything.
 */
package net.soltalin.sdk.adapter

import android.app.Activity
import android.content.Context

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.ERROR_CODE_AD_LOAD_FAILED
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.ERROR_DOMAIN

class SoltaLinRewardedInterstitialAd(
    @JvmField val adConfiguration: MediationRewardedAdConfiguration,
    @JvmField val mediationCallback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
) : MediationRewardedAd {
    /**
     * Set by RewardedInterstitialLoadListener on a successful load; it stays null until then.
     */
    @JvmField var rewardedInterstitialAd: RewardedInterstitialAd? = null
    /**
     * Holds the callback returned by mediationCallback.onSuccess; every forward here and in the
     * full-screen listener is null-checked against it.
     */
    @JvmField var adCallback: MediationRewardedAdCallback? = null
    /**
     * Video complete is reported before the reward, so mediation sees the video finish first.
     */
    private fun reportReward(rewardItem: RewardItem) {
        SoltaLinAdapter.logDebug("[RewardedInterstitial] User earned reward: ${rewardItem.amount} ${rewardItem.type}")
        adCallback?.onVideoComplete()
        adCallback?.onUserEarnedReward(rewardItem)
    }
    fun load(soltaLinAdUnitId: String) {
        // As in SoltaLinRewardedAd, any exception from the load task becomes load failure 102.
        val handler = CoroutineExceptionHandler { _, throwable ->
            SoltaLinAdapter.logDebug("[RewardedInterstitial] Uncaught coroutine error: ${throwable.message}")
            mediationCallback.onFailure(
                AdError(ERROR_CODE_AD_LOAD_FAILED, "Failed to load RewardedInterstitial ad: ${throwable.message}", ERROR_DOMAIN)
            )
        }
        // A new scope is made on each call and no job is kept, so nothing here can cancel a load
        // once it has started; the loader runs on the main thread.
        CoroutineScope(Dispatchers.Main + handler).launch {
            RewardedInterstitialAdLoader(soltaLinAdUnitId, this@SoltaLinRewardedInterstitialAd).load()
        }
    }
    override fun showAd(context: Context) {
        SoltaLinAdapter.logDebug("[RewardedInterstitial] Showing ad")
        val activity = context as? Activity
        // A non-Activity context is reported as a show failure, reusing the load-failed code.
        if (activity == null) {
            SoltaLinAdapter.logDebug("[RewardedInterstitial] showAd failed: context is not an Activity")
            adCallback?.onAdFailedToShow(
                AdError(ERROR_CODE_AD_LOAD_FAILED, "Context is not an Activity", ERROR_DOMAIN)
            )
            return
        }
        // If no ad has loaded, the null check skips show; otherwise each RewardItem from the
        // reward listener goes to reportReward.
        rewardedInterstitialAd?.show(activity) { reportReward(it) }
    }
}
