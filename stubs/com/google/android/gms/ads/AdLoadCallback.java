package com.google.android.gms.ads;

// Stand-in for AdMob's base load callback: one of the two methods is called, on the main looper.
public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
