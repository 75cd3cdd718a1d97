// Stand-in for the GameAnalytics SDK's GameAnalytics: keeps what it is given so a test can read it back.
package com.gameanalytics.sdk;

import android.app.Activity;

import org.json.JSONObject;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GameAnalytics {
    /** Configured values by the configure method's subject (userId, build, resourceCurrencies, ...). */
    public static final Map<String, Object> configuration = new HashMap<>();
    public static String gameKey;
    public static String secretKey;
    /** Design events: event id -> custom fields. */
    public static final List<Map.Entry<String, Map<String, ?>>> designEvents = new ArrayList<>();
    /** Ad events: action, type, sdk name, placement. */
    public static final List<Object[]> adEvents = new ArrayList<>();
    /** Impression events: ad network ("admob", "max", "ironsource"), sdk version, impression data. */
    public static final List<Object[]> impressions = new ArrayList<>();

    private GameAnalytics() {
    }

    public static void configureUserId(String userId) {
        configuration.put("userId", userId);
    }

    public static void configureBuild(String build) {
        configuration.put("build", build);
    }

    public static void configureAvailableResourceCurrencies(String... currencies) {
        configuration.put("resourceCurrencies", Arrays.asList(currencies));
    }

    public static void configureAvailableResourceItemTypes(String... itemTypes) {
        configuration.put("resourceItemTypes", Arrays.asList(itemTypes));
    }

    public static void configureAvailableCustomDimensions01(String... values) {
        configuration.put("customDimensions01", Arrays.asList(values));
    }

    public static void configureAvailableCustomDimensions02(String... values) {
        configuration.put("customDimensions02", Arrays.asList(values));
    }

    public static void configureAvailableCustomDimensions03(String... values) {
        configuration.put("customDimensions03", Arrays.asList(values));
    }

    public static void setEnabledInfoLog(boolean enabled) {
        configuration.put("infoLog", enabled);
    }

    public static void setEnabledVerboseLog(boolean enabled) {
        configuration.put("verboseLog", enabled);
    }

    /**
     * Only keeps both keys, checking neither and starting no session as the real SDK does; the add
     * methods below record events whether or not this ran.
     */
    public static void initialize(Activity activity, String key, String secret) {
        gameKey = key;
        secretKey = secret;
    }

    /**
     * Records the id and fields as given; the real SDK validates design events and sends them,
     * while here nothing is checked or uploaded.
     */
    public static void addDesignEvent(String eventId, Map<String, ?> customFields) {
        designEvents.add(new AbstractMap.SimpleEntry<String, Map<String, ?>>(eventId, customFields));
    }

    public static void addAdEvent(GAAdAction action, GAAdType type, String sdkName, String placement) {
        adEvents.add(new Object[]{action, type, sdkName, placement});
    }

    public static void addImpressionAdMobEvent(String sdkVersion, JSONObject impressionData) {
        impressions.add(new Object[]{"admob", sdkVersion, impressionData});
    }

    public static void addImpressionMaxEvent(String sdkVersion, JSONObject impressionData) {
        impressions.add(new Object[]{"max", sdkVersion, impressionData});
    }

    public static void addImpressionIronSourceEvent(String sdkVersion, JSONObject impressionData) {
        impressions.add(new Object[]{"ironsource", sdkVersion, impressionData});
    }
}
