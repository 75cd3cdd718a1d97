/*
 * Shows one image in a RelativeLayout, through an ImageView that fills the parent, is centered and
 * adjusts its bounds. a() tears the view down, and a(context) makes the image visible and passes
 * it to the n1 member's c method before requesting layout.
 */
package com.vungle.ads.internal.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.RelativeLayout

import com.vungle.ads.internal.n1
import com.vungle.ads.nativead.NativeVideoListener

@SuppressLint("ViewConstructor")
open class e(
    context: Context,
    val internal: n1,
) : RelativeLayout(context) {

    internal var imageView: ImageView? = null

    var nativeVideoListener: NativeVideoListener? = null

    init {
        imageView = ImageView(context)
        imageView?.layoutParams =
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
                addRule(CENTER_IN_PARENT)
            }
        imageView?.adjustViewBounds = true
        addView(imageView)
    }

    open fun a() {
        this.removeAllViews()
        // Any failure while recycling the bitmap is swallowed. An already recycled bitmap is
        // skipped, and the drawable is cleared afterwards so the view no longer points at it.
        runCatching {
            val drawable = imageView?.drawable
            if (drawable is BitmapDrawable) {
                with(drawable.bitmap) {
                    if (!isRecycled) {
                        recycle()
                    }
                }
            }
        }
        imageView?.setImageDrawable(null)
    }

    open fun a(context: Context) {
        imageView?.let {
            it.visibility = VISIBLE
        }
        internal.c(imageView)

        requestLayout()
    }
}
