/*
 * Adapts a newer native-ad image to the older formats image type, replacing a null drawable with a
 * transparent ColorDrawable and a null URI with Uri.EMPTY.
 */
package net.soltalin.sdk.adapter.internal

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri

internal class LegacyNativeImage(val delegate: com.google.android.gms.ads.nativead.NativeAd.Image) : com.google.android.gms.ads.formats.NativeAd.Image() {
    override fun getDrawable(): Drawable = delegate.drawable ?: ColorDrawable(Color.TRANSPARENT)
    override fun getUri(): Uri = delegate.uri ?: Uri.EMPTY
    override fun getScale(): Double = delegate.scale
}
