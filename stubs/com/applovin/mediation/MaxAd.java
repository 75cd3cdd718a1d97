// Stand-in for the AppLovin MAX SDK's MaxAd: one served ad and its revenue.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
    MaxAdFormat getFormat();
    String getNetworkName();
    double getRevenue();
    String getRevenuePrecision();
    String getNetworkPlacement();
    String getPlacement();
    String getCreativeId();
}
