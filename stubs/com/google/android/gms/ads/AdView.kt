// Stand-in for GMA's AdView: a banner view that loads at once and reports to its AdListener on the main thread.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var onPaidEventListener: OnPaidEventListener? = null
    val responseInfo = ResponseInfo("com.google.ads.mediation.admob.AdMobAdapter", "stand-in-banner-response")
    private var size: AdSize? = null

    fun setAdSize(adSize: AdSize?) { size = adSize }
    fun getAdSize(): AdSize? = size

    /** onAdLoaded, or a no-fill load error for a unit in MobileAds.failingAdUnitIds. */
    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post {
            if (adUnitId in MobileAds.failingAdUnitIds) {
                adListener?.onAdFailedToLoad(LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads"))
            } else {
                adListener?.onAdLoaded()
                adListener?.onAdImpression()
                // Each load pays a fixed 1500 micros, that is 0.0015 USD, here.
                onPaidEventListener?.onPaidEvent(AdValue(AdValue.PrecisionType.PRECISE, "USD", 1500L))
            }
        }
    }

    fun destroy() { adListener = null; onPaidEventListener = null }
}
