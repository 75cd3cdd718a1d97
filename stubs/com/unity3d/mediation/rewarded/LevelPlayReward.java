// Stand-in for the Unity LevelPlay SDK's LevelPlayReward.
package com.unity3d.mediation.rewarded;

public class LevelPlayReward {
    public LevelPlayReward(String name, int amount) {}
}
