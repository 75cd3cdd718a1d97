// Stand-in for the AppMetrica (Yandex Metrica) SDK's YandexMetricaConfig and its builder.
package com.yandex.metrica;

public class YandexMetricaConfig {
    private YandexMetricaConfig() {
    }

    /**
     * The API key and every builder setting are ignored here, unlike the AppMetrica SDK, which
     * uses them.
     */
    public static Builder newConfigBuilder(String apiKey) {
        return new Builder();
    }

    public static class Builder {
        private Builder() {
        }

        public Builder withLogs() {
            return this;
        }

        public Builder withRevenueAutoTrackingEnabled(boolean enabled) {
            return this;
        }

        public Builder withSessionTimeout(int seconds) {
            return this;
        }

        public Builder withLocationTracking(boolean enabled) {
            return this;
        }

        public Builder handleFirstActivationAsUpdate(boolean value) {
            return this;
        }

        public Builder withAppVersion(String version) {
            return this;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig();
        }
    }
}
