// Stand-in for the AppsFlyer SDK's AppsFlyerLib: keeps what it is given so a test can read it back.
package com.appsflyer;

import android.content.Context;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /** The UID this stand-in hands out. */
    public static String uid = "stub-appsflyer-uid";
    /** Logged events: name -> params. */
    public static final List<Map.Entry<String, Map<String, ?>>> events = new ArrayList<>();
    public static final List<AFAdRevenueData> adRevenues = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        return this;
    }

    public void start(Context context, String key, AppsFlyerRequestListener listener) {
        // Reports success at once and never calls onError here.
        if (listener != null) listener.onSuccess();
    }

    public void logEvent(Context context, String eventName, Map<String, ?> params) {
        events.add(new AbstractMap.SimpleEntry<String, Map<String, ?>>(eventName, params));
    }

    public String getAppsFlyerUID(Context context) {
        return uid;
    }

    public void logAdRevenue(AFAdRevenueData data, Map<String, ?> params) {
        adRevenues.add(data);
    }
}
