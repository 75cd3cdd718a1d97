/*
 * Starts a rewarded interstitial load for a SoltaLin ad unit. ConfigLoader maps the unit to a
 * Google ad unit, and RewardedInterstitialAd.load is called with a plain AdRequest and a
 * RewardedInterstitialLoadListener that reports success or failure to the owner.
 */
package net.soltalin.sdk.adapter

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.ERROR_CODE_NO_CONFIG
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.ERROR_DOMAIN
import net.soltalin.sdk.adapter.internal.ConfigLoader

class RewardedInterstitialAdLoader(private val adUnitId: String, private val owner: SoltaLinRewardedInterstitialAd) {
    suspend fun load() {
        val config = ConfigLoader.loadConfig(adUnitId, owner.adConfiguration.context)
        // A null config means no Google unit is known, so mediation gets the no-config code and no
        // ad request is made.
        if (config == null) {
            SoltaLinAdapter.logDebug("[RewardedInterstitial] No config found for adunit: $adUnitId")
            owner.mediationCallback.onFailure(AdError(ERROR_CODE_NO_CONFIG, "Failed to fetch config for adunit: $adUnitId", ERROR_DOMAIN))
            return
        }

        SoltaLinAdapter.logDebug("[RewardedInterstitial] Loading ad with unit: $adUnitId")
        // The call only starts the load; success or failure comes back later through the listener.
        RewardedInterstitialAd.load(owner.adConfiguration.context, config.google_ad_unit_id, AdRequest.Builder().build(), RewardedInterstitialLoadListener(owner))
    }
}
