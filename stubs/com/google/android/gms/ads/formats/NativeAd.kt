// Stand-in for GMA's legacy formats.NativeAd: only its Image type, which the mediation mapper takes.
package com.google.android.gms.ads.formats

import android.graphics.drawable.Drawable
import android.net.Uri

abstract class NativeAd {
    abstract class Image {
        abstract fun getDrawable(): Drawable
        abstract fun getUri(): Uri
        abstract fun getScale(): Double
    }
}
