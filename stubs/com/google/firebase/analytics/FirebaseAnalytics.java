// Stand-in for Firebase Analytics' FirebaseAnalytics: keeps what it is given so a test can read it back.
package com.google.firebase.analytics;

import android.os.Bundle;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    /** Logged events: name -> params (null when none were given). */
    public static final List<Map.Entry<String, Bundle>> events = new ArrayList<>();
    public static final Map<String, String> userProperties = new HashMap<>();

    private FirebaseAnalytics() {
    }

    /** The one instance, handed out by the ktx extension Firebase.analytics. */
    public static FirebaseAnalytics getInstance() {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        // Keeps any name, unlike Firebase, which drops invalid or reserved event names.
        events.add(new AbstractMap.SimpleEntry<>(name, params));
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }
}
