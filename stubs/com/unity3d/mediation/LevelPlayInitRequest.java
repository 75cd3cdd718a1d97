// Stand-in for the Unity LevelPlay SDK's LevelPlayInitRequest.
package com.unity3d.mediation;

public class LevelPlayInitRequest {
    private LevelPlayInitRequest() {}

    public static class Builder {
        public Builder(String appKey) {}

        public LevelPlayInitRequest build() { return new LevelPlayInitRequest(); }
    }
}
