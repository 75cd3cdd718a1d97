// Stand-in for the GameAnalytics SDK's GAAdAction.
package com.gameanalytics.sdk;

public enum GAAdAction { Request, Loaded, Show, FailedShow, Clicked, RewardReceived }
