// Stand-in for the AppMetrica (Yandex Metrica) SDK's YandexMetrica: keeps what it is given so a test can read it back.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

import com.yandex.metrica.profile.UserProfile;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class YandexMetrica {
    /** The device id this stand-in hands out. */
    public static String deviceId = "stub-appmetrica-device-id";
    /** Reported events: name -> params. */
    public static final List<Map.Entry<String, Map<String, ?>>> events = new ArrayList<>();
    /** User profile attributes reported so far. */
    public static final Map<String, String> profileAttributes = new HashMap<>();

    private YandexMetrica() {
    }

    /**
     * Does nothing here; in AppMetrica, activate starts the library with this config.
     */
    public static void activate(Context context, YandexMetricaConfig metricaConfig) {
    }

    public static void setUserProfileID(String profileId) {
    }

    public static void enableActivityAutoTracking(Application application) {
    }

    public static void requestAppMetricaDeviceID(AppMetricaDeviceIDListener listener) {
        listener.onLoaded(deviceId);
    }

    public static void reportEvent(String eventName, Map<String, ?> params) {
        events.add(new AbstractMap.SimpleEntry<String, Map<String, ?>>(eventName, params));
    }

    public static void sendEventsBuffer() {
    }

    public static void reportUserProfile(UserProfile profile) {
        profileAttributes.putAll(profile.attributes);
    }
}
