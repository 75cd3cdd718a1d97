// Stand-in for the AppsFlyer SDK's AFAdRevenueData: one ad revenue record.
package com.appsflyer;

public class AFAdRevenueData {
    /**
     * The arguments are dropped here, so nothing can read them back.
     */
    public AFAdRevenueData(String monetizationNetwork, MediationNetwork mediationNetwork,
                           String currencyIso4217Code, double revenue) {
    }
}
