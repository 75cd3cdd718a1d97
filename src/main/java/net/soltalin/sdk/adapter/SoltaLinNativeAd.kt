/*
 * Maps a Google Mobile Ads NativeAd onto the mediation mapper type, so this class is both the load
 * wrapper and the mapped ad. load launches NativeAdLoadTask on the main thread. mapNativeAd copies
 * the text assets and converts the images to the legacy image type. trackViews binds the stored
 * NativeAd to the NativeAdView it receives. untrackView clears that reference, so any later
 * trackViews call returns without binding.
 */
package net.soltalin.sdk.adapter

import android.view.View
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationNativeAdCallback
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.soltalin.sdk.adapter.SoltaLinAdapter.Companion.logDebug
import net.soltalin.sdk.adapter.internal.LegacyNativeImage
import net.soltalin.sdk.adapter.internal.NativeAdExceptionHandler

// ══════════════════════════════════════════════════════════════════════════
// Native Ad
// ══════════════════════════════════════════════════════════════════════════

class SoltaLinNativeAd(
    internal val adConfiguration: MediationNativeAdConfiguration,
    internal val mediationCallback: MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback>
) : UnifiedNativeAdMapper() {


    internal var nativeAd: NativeAd? = null
    internal var adCallback: MediationNativeAdCallback? = null
    internal var adLoader: AdLoader? = null

    /**
     * Each text asset is copied only when non-null, so a missing asset leaves whatever value the
     * mapper already held.
     */
    internal fun mapNativeAd(ad: NativeAd) {
        ad.headline?.let { headline = it }
        ad.body?.let { body = it }
        ad.callToAction?.let { callToAction = it }
        ad.starRating?.let { starRating = it }
        ad.store?.let { store = it }
        ad.advertiser?.let { advertiser = it }
        ad.price?.let { price = it }

        // Map icon using legacy Image interface
        ad.icon?.let { icon = toLegacyImage(it) }

        // Map images using legacy Image interface
        images = ad.images.map { toLegacyImage(it) }

        // Passing false leaves impression recording and click handling to the Google Mobile Ads
        // SDK instead of this mapper.
        setOverrideImpressionRecording(false)
        setOverrideClickHandling(false)
    }

    /**
     * The mapper's icon and images take the older formats.NativeAd.Image type, so each new-API
     * image is wrapped in LegacyNativeImage.
     */
    private fun toLegacyImage(image: NativeAd.Image): com.google.android.gms.ads.formats.NativeAd.Image {
        return LegacyNativeImage(image)
    }

    fun load(soltaLinAdUnitId: String) {
        val exceptionHandler = NativeAdExceptionHandler(CoroutineExceptionHandler, this)
        val scope = CoroutineScope(Dispatchers.Main + exceptionHandler)
        // Unlike the other formats, this task is started through load() rather than invoked
        // directly.
        scope.launch { NativeAdLoadTask(soltaLinAdUnitId, this@SoltaLinNativeAd).load() }
    }

    override fun trackViews(
        containerView: View,
        clickableAssetViews: Map<String, View>,
        nonClickableAssetViews: Map<String, View>
    ) {
        // Rebind the real NativeAd to the NativeAdView so GMA's click handling works.
        val realAd = nativeAd ?: return
        // Only a NativeAdView container is rebound; any other container type is ignored without a
        // log line.
        val nativeAdView = containerView as? NativeAdView
        if (nativeAdView != null) {
            logDebug("[Native] trackViews: rebinding real NativeAd to NativeAdView for click handling")
            nativeAdView.nativeAd = realAd
        }
    }

    override fun untrackView(view: View) {
        // Clears the reference so a later trackViews call returns early; the view argument is not
        // used.
        nativeAd = null
    }
}
