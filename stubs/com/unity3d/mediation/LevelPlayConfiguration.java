// Stand-in for the Unity LevelPlay SDK's LevelPlayConfiguration.
package com.unity3d.mediation;

public class LevelPlayConfiguration {
    public boolean isAdQualityEnabled() { return false; }
}
