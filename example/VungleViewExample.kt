package example

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import com.vungle.ads.internal.n1
import com.vungle.ads.internal.ui.view.e
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Does the Vungle SDK's part, and no more, under Robolectric: creates the image view layout `e` with
 * an activity and the `n1` presenter stand-in, asks it to show (`a(context)`), hands the image view it
 * gets an image as the SDK does, lays it out and prints what it shows, then clears it (`a()`). It is
 * not a test.
 *
 *     mvn -q test -Dtest=VungleViewExample
 */
@RunWith(RobolectricTestRunner::class)
class VungleViewExample {

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val presenter = n1()
        val layout = e(activity, presenter)
        // Set as the content view, so the layout is attached to the activity's window before
        // a(context) runs.
        activity.setContentView(layout)

        layout.a(activity)
        // lastImageView stays null unless a(context) handed an image view on; the run stops here
        // then.
        val image = presenter.lastImageView ?: error("a(context) handed no image view to n1")
        // A solid 160×90 bitmap, so the printed drawable size is 160x90.
        val bitmap = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        image.setImageDrawable(BitmapDrawable(activity.resources, bitmap))
        // EXACTLY specs fix the layout at 480x800 whatever its children ask for.
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        layout.layout(0, 0, 480, 800)
        println("shown: ${layout.childCount} child ${layout.getChildAt(0).javaClass.simpleName}, " +
            "visible ${image.visibility == View.VISIBLE}, layout ${layout.width}x${layout.height}, " +
            "image view ${image.width}x${image.height}, drawable ${image.drawable.javaClass.simpleName} " +
            "${bitmap.width}x${bitmap.height}")

        // The line after a() prints the child count, the drawable (null once cleared) and whether
        // the bitmap was recycled.
        layout.a()
        println("cleared: ${layout.childCount} children, drawable ${image.drawable}, bitmap recycled ${bitmap.isRecycled}")
    }
}
