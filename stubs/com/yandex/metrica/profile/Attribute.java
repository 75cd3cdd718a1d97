// Stand-in for the AppMetrica (Yandex Metrica) SDK's profile Attribute (custom string attributes only).
package com.yandex.metrica.profile;

import java.util.AbstractMap;
import java.util.Map;

public class Attribute {
    private final String key;

    private Attribute(String key) {
        this.key = key;
    }

    public static Attribute customString(String key) {
        return new Attribute(key);
    }

    /** The update a UserProfile.Builder applies: this attribute's key with the value. */
    public Map.Entry<String, String> withValue(String value) {
        return new AbstractMap.SimpleEntry<>(key, value);
    }
}
