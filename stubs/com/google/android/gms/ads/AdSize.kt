// Stand-in for GMA's AdSize: a banner size in dp.
package com.google.android.gms.ads

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField val BANNER = AdSize(320, 50)

        /**
         * Height is fixed at 50 here, unlike GMA's adaptive height.
         */
        @JvmStatic fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: android.content.Context, width: Int) = AdSize(width, 50)
    }
}
