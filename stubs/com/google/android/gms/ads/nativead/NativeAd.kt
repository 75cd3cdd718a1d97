// Stand-in for GMA's nativead.NativeAd: a loaded native ad with fixed stand-in assets.
package com.google.android.gms.ads.nativead

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri

open class NativeAd {
    /**
     * Every instance carries these same fixed assets, whereas GMA fills them from the served ad.
     */
    val headline: String? = "Stand-in headline"
    val body: String? = "Stand-in body"
    val callToAction: String? = "Install"
    val starRating: Double? = 4.5
    val store: String? = "Google Play"
    val advertiser: String? = "Stand-in advertiser"
    val price: String? = "Free"
    val icon: Image? = Image(ColorDrawable(Color.GRAY), Uri.parse("https://example.com/icon.png"), 1.0)
    val images: List<Image> = listOf(Image(ColorDrawable(Color.GRAY), Uri.parse("https://example.com/image.png"), 1.0))

    class Image(val drawable: Drawable?, val uri: Uri?, val scale: Double)

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(nativeAd: NativeAd)
    }
}
