// Stand-in for the Vungle SDK's internal native-ad image presenter (obfuscated name n1).
package com.vungle.ads.internal;

import android.widget.ImageView;

public class n1 {
    /** The image view last handed over, kept so a test can read it back. */
    public ImageView lastImageView;

    public void c(ImageView imageView) {
        lastImageView = imageView;
    }
}
