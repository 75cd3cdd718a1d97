// Stand-in for Firebase Remote Config's FirebaseRemoteConfig: serves the values a test puts in
// serverValues; fetchAndActivate succeeds unless a test sets fetchFails, and then activates them.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    /** Test hook: the values the Remote Config backend holds. */
    public static final Map<String, String> serverValues = new HashMap<>();
    /** Test hook: makes every fetch fail. */
    public static boolean fetchFails = false;
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Boolean> fetchAndActivate() {
        if (fetchFails) return Tasks.forException(new Exception("Remote Config fetch failed"));
        // Fetches on every call, ignoring the minimum fetch interval Firebase uses to throttle
        // fetches.
        boolean changed = !active.equals(serverValues);
        active.clear();
        active.putAll(serverValues);
        return Tasks.forResult(changed);
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        String value = active.get(key);
        return new FirebaseRemoteConfigValue(value == null ? "" : value);
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, String> e : active.entrySet()) all.put(e.getKey(), new FirebaseRemoteConfigValue(e.getValue()));
        return all;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return settings;
    }
}
