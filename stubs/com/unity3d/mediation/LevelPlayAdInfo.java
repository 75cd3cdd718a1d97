// Stand-in for the Unity LevelPlay SDK's LevelPlayAdInfo.
package com.unity3d.mediation;

public class LevelPlayAdInfo {
    public LevelPlayAdInfo(String adUnitId) {}

    /**
     * Fixed here; LevelPlay names the network that served the ad.
     */
    public String getAdNetwork() { return "ironsource"; }
}
