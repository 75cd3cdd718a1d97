/*
 * Loads a banner in one suspend step. It awaits the adapter config for the ad unit id and fails
 * with ERROR_CODE_NO_CONFIG when none exists. Otherwise it builds a Google AdView on the owner,
 * sized from the mediation configuration, with BannerAdListener reporting the outcome.
 */
package net.soltalin.sdk.adapter

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.ERROR_CODE_NO_CONFIG
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.ERROR_DOMAIN
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.logDebug
import net.soltalin.sdk.adapter.internal.ConfigLoader

/** Fetches the config for the ad unit, then creates and loads the matching Google banner view. */
internal class BannerLoadCoroutine(
    private val adUnitId: String,
    private val owner: SoltaLinBannerAd
) {
    suspend operator fun invoke() {
        val context = owner.adConfiguration.context
        val config = ConfigLoader.loadConfig(adUnitId, context)

        if (config == null) {
            logDebug("[Banner] No config found for adunit: $adUnitId")
            owner.mediationCallback.onFailure(
                AdError(
                    ERROR_CODE_NO_CONFIG,
                    "Failed to fetch config for adunit: $adUnitId",
                    ERROR_DOMAIN
                )
            )
            return

        }

        logDebug("[Banner] Loading ad with unit: $adUnitId")

        // The view is stored on the owner before loading, so the owner already holds it when
        // BannerAdListener hands the owner to onSuccess.
        owner.adView = AdView(owner.adConfiguration.context)
        owner.adView!!.apply {
            // this.adUnitId targets the view's property. It is distinct from the constructor's
            // adUnitId, which only keys the config lookup.
            this.adUnitId = config.google_ad_unit_id
            setAdSize(owner.adConfiguration.adSize)

            this.adListener = BannerAdListener(owner)

            loadAd(AdRequest.Builder().applyRequestAgent().build())
        }
    }
}
