// Stand-in for the AppLovin MAX SDK's AppLovinSdk: initializes at once (callback on the main thread), logs the debugger opening.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AppLovinSdk {
    public static final String VERSION = "13.0.0";
    /** Test hook: loads of these ad unit ids fail. */
    public static final Set<String> failingAdUnitIds = ConcurrentHashMap.newKeySet();

    private static final AppLovinSdk INSTANCE = new AppLovinSdk();
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinSdkConfiguration configuration = new AppLovinSdkConfiguration();
    private boolean initialized;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static AppLovinSdk getInstance(Context context) { return INSTANCE; }

    public AppLovinSdkSettings getSettings() { return settings; }
    public AppLovinSdkConfiguration getConfiguration() { return configuration; }
    public boolean isInitialized() { return initialized; }
    public List<Object> getAvailableMediatedNetworks() { return Collections.emptyList(); }

    /**
     * Ignores the config and reports success on the main looper without contacting AppLovin.
     */
    public void initialize(AppLovinSdkInitializationConfiguration config, SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            listener.onSdkInitialized(configuration);
        });
    }

    /**
     * Only logs; MAX opens its debugger screen.
     */
    public void showMediationDebugger() {
        Log.i("AppLovinSdk", "MAX Mediation Debugger opened.");
    }
}
