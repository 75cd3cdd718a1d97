// Stand-in for the AppLovin MAX SDK's AppLovinSdkConfiguration.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    /**
     * Always US here.
     */
    public String getCountryCode() { return "US"; }
}
