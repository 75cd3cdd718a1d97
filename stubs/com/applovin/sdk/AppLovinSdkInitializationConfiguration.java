// Stand-in for the AppLovin MAX SDK's AppLovinSdkInitializationConfiguration and its builder.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkInitializationConfiguration {
    private AppLovinSdkInitializationConfiguration() {}

    /**
     * The SDK key and context are dropped, and nothing is validated.
     */
    public static Builder builder(String sdkKey, Context context) { return new Builder(); }

    public static class Builder {
        Builder() {}

        public Builder setMediationProvider(String provider) {
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration();
        }
    }
}
