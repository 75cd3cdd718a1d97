/*
 * Starts a rewarded ad load for a SoltaLin ad unit. ConfigLoader maps the unit to a Google ad
 * unit, and RewardedAd.load is called with a plain AdRequest and a RewardedAdLoadListener that
 * reports the result.
 */
package net.soltalin.sdk.adapter

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.ERROR_CODE_NO_CONFIG
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.ERROR_DOMAIN
import net.soltalin.sdk.adapter.internal.ConfigLoader

class RewardedAdLoadTask(private val adUnitId: String, private val owner: SoltaLinRewardedAd) {
    suspend fun load() {
        val config = ConfigLoader.loadConfig(adUnitId, owner.adConfiguration.context)

        // With no config, the failure goes straight to mediationCallback with the no-config code
        // and no request is made.
        if (config == null) {
            SoltaLinAdapter.logDebug("[Rewarded] No config found for adunit: $adUnitId")
            owner.mediationCallback.onFailure(AdError(ERROR_CODE_NO_CONFIG, "Failed to fetch config for adunit: $adUnitId", ERROR_DOMAIN))
            return
        }

        SoltaLinAdapter.logDebug("[Rewarded] Loading ad with unit: $adUnitId")
        // load returns once the request is started; the outcome arrives later through
        // RewardedAdLoadListener.
        RewardedAd.load(owner.adConfiguration.context, config.google_ad_unit_id, AdRequest.Builder().build(), RewardedAdLoadListener(owner))
    }
}
