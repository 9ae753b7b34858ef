package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInFullScreenAd;

// Stand-in for AdMob's rewarded ad: loads and shows as StandInFullScreenAd describes, granting
// 1 "coins" before the dismissal.
public class RewardedAd extends StandInFullScreenAd {

    RewardedAd(String adUnitId) {
        super("rewarded", adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            RewardedAdLoadCallback callback) {
        startLoad("rewarded", context, adUnitId, "", callback, RewardedAd::new);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        play(activity, listener);
    }
}
