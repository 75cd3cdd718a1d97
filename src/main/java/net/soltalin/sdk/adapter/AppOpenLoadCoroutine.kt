/*
 * Runs the app open load as one suspend step. It awaits the adapter config for the ad unit id and
 * reports ERROR_CODE_NO_CONFIG to mediationCallback when none exists. Otherwise it starts a Google
 * app open load whose result reaches AppOpenLoadCallback. It must be invoked from a coroutine.
 */
package net.soltalin.sdk.adapter

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd

import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.ERROR_CODE_NO_CONFIG
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.ERROR_DOMAIN
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.logDebug
import net.soltalin.sdk.adapter.internal.ConfigLoader

/** Fetches the config for the ad unit, then loads the matching Google app open ad. */
internal class AppOpenLoadCoroutine(
    private val adUnitId: String,
    private val owner: SoltaLinAppOpenAd
) {
    suspend operator fun invoke() {
        val context = owner.adConfiguration.context
        // Suspends until ConfigLoader returns; a null result means there is no config for this ad
        // unit.
        val config = ConfigLoader.loadConfig(adUnitId, context)

        if (config == null) {
            logDebug("[AppOpen] No config found for adunit: $adUnitId")
            owner.mediationCallback.onFailure(
                AdError(
                    ERROR_CODE_NO_CONFIG,
                    "Failed to fetch config for adunit: $adUnitId",
                    ERROR_DOMAIN
                )
            )
            return
        }

        logDebug("[AppOpen] Loading ad with unit: $adUnitId")

        // The request uses the Google ad unit id from the config, not adUnitId, and a default
        // AdRequest.
        AppOpenAd.load(
            owner.adConfiguration.context,
            config.google_ad_unit_id,
            AdRequest.Builder().build(),
            AppOpenLoadCallback(owner)
        )
    }
}
