// Stand-in for the Unity LevelPlay SDK's LevelPlayAdSize: a banner size in dp.
package com.unity3d.mediation;

import android.content.Context;

public class LevelPlayAdSize {
    public static final LevelPlayAdSize BANNER = new LevelPlayAdSize(320, 50);

    private final int width;
    private final int height;

    private LevelPlayAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static LevelPlayAdSize createAdaptiveAdSize(Context context) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new LevelPlayAdSize((int) (metrics.widthPixels / metrics.density), 50);
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
