// Stand-in for GMA's NativeAdView: a FrameLayout that holds the native ad bound to it.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.widget.FrameLayout

open class NativeAdView(context: Context) : FrameLayout(context) {
    var nativeAd: NativeAd? = null
}
