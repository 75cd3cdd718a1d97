// Stand-in for the Unity LevelPlay SDK's LevelPlayAdInfo.
package com.unity3d.mediation;

public class LevelPlayAdInfo {
    private final String adUnitId;

    public LevelPlayAdInfo(String adUnitId) { this.adUnitId = adUnitId; }

    public String getAdUnitId() { return adUnitId; }
    public String getAdNetwork() { return "ironsource"; }
}
