// Stand-in for the GameAnalytics SDK's GAAdType.
package com.gameanalytics.sdk;

public enum GAAdType { Banner, Interstitial, RewardedVideo, AppOpen }
