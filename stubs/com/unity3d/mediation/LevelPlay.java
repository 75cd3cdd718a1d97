// Stand-in for the Unity LevelPlay SDK's LevelPlay: initializes at once (callback on the main thread), keeps metadata, logs the test suite opening.
package com.unity3d.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.unity3d.mediation.impression.LevelPlayImpressionData;
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LevelPlay {
    /** Test hook: loads of these ad unit ids fail. */
    public static final Set<String> failingAdUnitIds = ConcurrentHashMap.newKeySet();
    /** What setMetaData was given, for tests to read back. */
    public static final Map<String, Object> metaData = new ConcurrentHashMap<>();

    static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The impression listeners added so far; a test clears them to start as a new process does. */
    public static final List<LevelPlayImpressionDataListener> impressionListeners = new CopyOnWriteArrayList<>();

    public static void init(Context context, LevelPlayInitRequest request, LevelPlayInitListener listener) {
        // Always succeeds, ignoring the app key, unlike LevelPlay, which can call onInitFailed.
        MAIN.post(() -> listener.onInitSuccess(new LevelPlayConfiguration()));
    }

    public static void setMetaData(String key, String value) { metaData.put(key, value); }
    public static void setMetaData(String key, List<String> values) { metaData.put(key, values); }

    public static void addImpressionDataListener(LevelPlayImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    public static void removeImpressionDataListener(LevelPlayImpressionDataListener listener) {
        impressionListeners.remove(listener);
    }

    /**
     * A fixed string here.
     */
    public static String getSdkVersion() { return "8.6.0"; }

    public static void launchTestSuite(Context context) {
        Log.i("LevelPlay", "LevelPlay test suite opened.");
    }

    /** Tells every impression listener about one shown ad. */
    static void reportImpression(String adUnitId, String adFormat, String placement) {
        LevelPlayImpressionData data = new LevelPlayImpressionData(adUnitId, adFormat, placement, 0.0015);
        for (LevelPlayImpressionDataListener listener : impressionListeners) listener.onImpressionSuccess(data);
    }
}
