/*
 * Builds the layout with the application context and a presenter, takes its first child as an
 * ImageView, and gives it a 4x4 ARGB_8888 bitmap while hidden. After the call taking a context,
 * the test expects the view to be visible and to be the presenter's lastImageView. After the call
 * with no argument, it expects no children, a recycled bitmap and no drawable.
 */
package com.vungle.ads.internal.ui.view

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import com.vungle.ads.internal.n1
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ImageViewLayoutTest {

    @Test
    fun showHandsTheImageOnAndClearRecyclesIt() {
        val context = RuntimeEnvironment.getApplication()
        val presenter = n1()
        val layout = e(context, presenter)
        val image = layout.getChildAt(0) as ImageView
        val bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        image.setImageDrawable(BitmapDrawable(context.resources, bitmap))
        // Starting hidden lets the later VISIBLE check show that the call changed it.
        image.visibility = View.GONE

        layout.a(context)
        assertEquals(View.VISIBLE, image.visibility)
        assertSame(image, presenter.lastImageView)

        layout.a()
        assertEquals(0, layout.childCount)
        assertTrue(bitmap.isRecycled)
        assertNull(image.drawable)
    }
}
