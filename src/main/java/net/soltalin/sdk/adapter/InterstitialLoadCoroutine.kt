/*
 * Loads an interstitial in one suspend step. It awaits the adapter config for the ad unit id and
 * reports ERROR_CODE_NO_CONFIG to mediationCallback when there is none. Otherwise it starts a
 * Google interstitial load whose outcome InterstitialLoadCallback delivers.
 */
package net.soltalin.sdk.adapter

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd

import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.ERROR_CODE_NO_CONFIG
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.ERROR_DOMAIN
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.logDebug
import net.soltalin.sdk.adapter.internal.ConfigLoader

/** Fetches the config for the ad unit, then loads the matching Google interstitial ad. */
internal class InterstitialLoadCoroutine(
    private val adUnitId: String,
    private val owner: SoltaLinInterstitialAd
) {
    suspend operator fun invoke() {
        val context = owner.adConfiguration.context
        // A null config ends the load here with a failure, so no Google request is made.
        val config = ConfigLoader.loadConfig(adUnitId, context)

        if (config == null) {
            logDebug("[Interstitial] No config found for adunit: $adUnitId")
            owner.mediationCallback.onFailure(
                AdError(
                    ERROR_CODE_NO_CONFIG,
                    "Failed to fetch config for adunit: $adUnitId",
                    ERROR_DOMAIN
                )
            )
            return
        }

        logDebug("[Interstitial] Loading ad with unit: $adUnitId")

        InterstitialAd.load(
            owner.adConfiguration.context,
            config.google_ad_unit_id,
            AdRequest.Builder().applyRequestAgent().build(),
            InterstitialLoadCallback(owner)
        )
    }
}
