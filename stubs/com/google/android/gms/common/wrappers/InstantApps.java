// Stand-in for Google Play services' InstantApps wrapper: the host is never an instant app.
package com.google.android.gms.common.wrappers;

import android.content.Context;

public class InstantApps {
    /**
     * Always false, unlike Play services, which checks whether the app runs as an instant app.
     */
    public static boolean isInstantApp(Context context) {
        return false;
    }
}
