// Stand-in for the AppLovin MAX SDK's AppLovinSdkSettings.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    /**
     * Ignored here.
     */
    public void setVerboseLogging(boolean enabled) {}
}
