// Stand-in for the AppLovin MAX SDK's MaxAdViewAdListener (banner events).
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);
    void onAdCollapsed(MaxAd ad);
}
