/*
 * Handles the result of RewardedAd.load for a SoltaLinRewardedAd. A failure goes to
 * mediationCallback with the adapter's load-failed code and error domain, keeping only the
 * message. A success stores the ad on the owner and hands the owner to mediation.
 */
package net.soltalin.sdk.adapter

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.ERROR_CODE_AD_LOAD_FAILED
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.ERROR_DOMAIN

class RewardedAdLoadListener(private val owner: SoltaLinRewardedAd) : RewardedAdLoadCallback() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        SoltaLinAdapter.logDebug("[Rewarded] Ad failed to load: ${error.message}")
        owner.mediationCallback.onFailure(AdError(ERROR_CODE_AD_LOAD_FAILED, error.message, ERROR_DOMAIN))
    }

    override fun onAdLoaded(ad: RewardedAd) {
        SoltaLinAdapter.logDebug("[Rewarded] Ad loaded successfully")
        owner.rewardedAd = ad
        // onSuccess runs before the full-screen callbacks are set up, so adCallback is already
        // assigned when they can fire.
        owner.adCallback = owner.mediationCallback.onSuccess(owner)
        owner.setupFullScreenCallbacks(ad)
    }
}
