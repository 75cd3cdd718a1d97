// Stand-in for GMA's AdLoader: loads one native ad with stand-in assets on the main thread.
package com.google.android.gms.ads

import android.os.Handler
import android.os.Looper
import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd

class AdLoader private constructor(
    private val adUnitId: String,
    private val nativeAdListener: NativeAd.OnNativeAdLoadedListener?,
    private val adListener: AdListener?
) {
    /** Delivers a NativeAd, or a no-fill load error for a unit in MobileAds.failingAdUnitIds. */
    fun loadAd(request: AdRequest) {
        // The request is ignored here; a unit that isn't failing always fills.
        Handler(Looper.getMainLooper()).post {
            if (adUnitId in MobileAds.failingAdUnitIds) {
                adListener?.onAdFailedToLoad(LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads"))
            } else {
                nativeAdListener?.onNativeAdLoaded(NativeAd())
            }
        }
    }

    class Builder(context: Context, private val adUnitId: String) {
        private var nativeAdListener: NativeAd.OnNativeAdLoadedListener? = null
        private var adListener: AdListener? = null

        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener): Builder = apply { nativeAdListener = listener }
        fun withAdListener(listener: AdListener): Builder = apply { adListener = listener }
        fun build() = AdLoader(adUnitId, nativeAdListener, adListener)
    }
}
