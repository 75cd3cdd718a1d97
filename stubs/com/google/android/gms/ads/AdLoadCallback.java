// Stand-in for GMA's AdLoadCallback: the base of every full-screen load callback.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {}
    public void onAdFailedToLoad(LoadAdError loadAdError) {}
}
