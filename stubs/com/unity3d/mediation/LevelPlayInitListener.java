// Stand-in for the Unity LevelPlay SDK's LevelPlayInitListener.
package com.unity3d.mediation;

public interface LevelPlayInitListener {
    void onInitFailed(LevelPlayInitError error);
    void onInitSuccess(LevelPlayConfiguration configuration);
}
