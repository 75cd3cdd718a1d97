// Stand-in for the AppMetrica (Yandex Metrica) SDK's UserProfile and its builder.
package com.yandex.metrica.profile;

import java.util.HashMap;
import java.util.Map;

public class UserProfile {
    public final Map<String, String> attributes;

    private UserProfile(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final Map<String, String> attributes = new HashMap<>();

        public Builder apply(Map.Entry<String, String> update) {
            attributes.put(update.getKey(), update.getValue());
            return this;
        }

        public UserProfile build() {
            return new UserProfile(attributes);
        }
    }
}
