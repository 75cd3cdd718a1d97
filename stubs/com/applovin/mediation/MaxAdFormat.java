// Stand-in for the AppLovin MAX SDK's MaxAdFormat: a format's label and display name.
package com.applovin.mediation;

/**
 * Only four formats exist here; MAX also defines MREC, LEADER and NATIVE.
 */
public class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", "Banner");
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER", "Interstitial");
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED", "Rewarded");
    public static final MaxAdFormat APP_OPEN = new MaxAdFormat("APPOPEN", "App Open");

    private final String label;
    private final String displayName;

    private MaxAdFormat(String label, String displayName) {
        this.label = label;
        this.displayName = displayName;
    }

    public String getLabel() { return label; }
    public String getDisplayName() { return displayName; }
}
