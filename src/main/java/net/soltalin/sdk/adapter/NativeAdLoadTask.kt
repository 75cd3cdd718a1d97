/*
 * Maps a SoltaLin ad unit to a Google ad unit through ConfigLoader, then starts a native ad
 * request for it. A missing config ends the load at once with a no-config failure. Otherwise an
 * AdLoader is built and stored on the owner. Its native-ad listener fills the owner through
 * onNativeAdLoaded, and NativeAdListener reports failures and later events.
 */
package net.soltalin.sdk.adapter

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.ERROR_CODE_NO_CONFIG
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.ERROR_DOMAIN
import net.soltalin.sdk.adapter.internal.ConfigLoader

class NativeAdLoadTask(private val adUnitId: String, private val owner: SoltaLinNativeAd) {
    suspend fun load() {
        val config = ConfigLoader.loadConfig(adUnitId, owner.adConfiguration.context)
        // With no config, no AdLoader is built and mediation gets the no-config error code instead
        // of the load-failed one.
        if (config == null) {
            SoltaLinAdapter.logDebug("[Native] No config found for adunit: $adUnitId")
            owner.mediationCallback.onFailure(AdError(ERROR_CODE_NO_CONFIG, "Failed to fetch config for adunit: $adUnitId", ERROR_DOMAIN))
            return
        }

        SoltaLinAdapter.logDebug("[Native] Loading ad with unit: $adUnitId")
        // The unit actually requested is config.google_ad_unit_id, not the SoltaLin adUnitId
        // passed in.
        val builder = AdLoader.Builder(owner.adConfiguration.context, config.google_ad_unit_id)
        builder.forNativeAd(NativeAd.OnNativeAdLoadedListener { ad -> onNativeAdLoaded(owner, ad) })
            .withAdListener(NativeAdListener(owner))

        val adLoader = builder.build()
        owner.adLoader = adLoader

        // Unlike the rewarded and rewarded-interstitial loads, which send a plain AdRequest, this
        // request goes through applyRequestAgent before build.
        val adRequest = AdRequest.Builder().applyRequestAgent().build()

        adLoader.loadAd(adRequest)
    }

    companion object {
        /**
         * The ad is stored and mapped before onSuccess, so the owner is filled when mediation
         * receives it. The returned callback is stored only afterwards, so NativeAdListener events
         * that arrive earlier find adCallback null.
         */
        private fun onNativeAdLoaded(ad: SoltaLinNativeAd, nativeAd: NativeAd) {
            SoltaLinAdapter.logDebug("[Native] Ad loaded successfully")
            ad.nativeAd = nativeAd
            ad.mapNativeAd(nativeAd)
            ad.adCallback = ad.mediationCallback.onSuccess(ad)
        }
    }
}
