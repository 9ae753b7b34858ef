package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInFullScreenAd;

// Stand-in for AdMob's interstitial: loads and shows as StandInFullScreenAd describes, no reward.
public class InterstitialAd extends StandInFullScreenAd {

    InterstitialAd(String adUnitId) {
        super("interstitial", adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback callback) {
        // Drops the AdRequest, unlike AdMob, which loads the ad for it.
        startLoad("interstitial", context, adUnitId, "", callback, InterstitialAd::new);
    }

    public void show(Activity activity) {
        play(activity, null);
    }
}
