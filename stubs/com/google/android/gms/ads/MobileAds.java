// Stand-in for GMA's MobileAds: initializes at once (callback on the main thread) and logs the ad inspector opening.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MobileAds {
    /** Test hook: loads of these ad unit ids fail with a no-fill load error. */
    public static final Set<String> failingAdUnitIds = ConcurrentHashMap.newKeySet();

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(() ->
                Collections.singletonMap("com.google.android.gms.ads.MobileAds",
                        new AdapterStatus(AdapterStatus.State.READY, "Ready", 0))));
    }

    /**
     * The configuration is ignored here, unlike GMA, which applies it to later requests.
     */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }

    public static VersionInfo getVersion() { return new VersionInfo(23, 6, 0); }

    /**
     * Never calls the listener, unlike GMA, which calls it when the inspector closes.
     */
    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        Log.i("MobileAds", "Ad Inspector opened.");
    }
}
