package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInFullScreenAd;

// Stand-in for AdMob's rewarded interstitial: loads and shows as StandInFullScreenAd describes,
// granting 1 "coins" before the dismissal.
public class RewardedInterstitialAd extends StandInFullScreenAd {

    RewardedInterstitialAd(String adUnitId) {
        super("rewarded_interstitial", adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            RewardedInterstitialAdLoadCallback callback) {
        // Drops the AdRequest, unlike AdMob, which builds the ad load from that request.
        startLoad("rewarded_interstitial", context, adUnitId, "", callback, RewardedInterstitialAd::new);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        play(activity, listener);
    }
}
