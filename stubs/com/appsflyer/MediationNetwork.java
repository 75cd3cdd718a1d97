// Stand-in for the AppsFlyer SDK's MediationNetwork.
package com.appsflyer;

/**
 * Only three of AppsFlyer's mediation networks exist here.
 */
public enum MediationNetwork { GOOGLE_ADMOB, APPLOVIN_MAX, IRONSOURCE }
