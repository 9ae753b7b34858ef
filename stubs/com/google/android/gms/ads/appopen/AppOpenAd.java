package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInFullScreenAd;

// Stand-in for AdMob's app open ad: loads (logging the orientation asked for) and shows as
// StandInFullScreenAd describes, no reward.
public class AppOpenAd extends StandInFullScreenAd {

    AppOpenAd(String adUnitId) {
        super("app_open", adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            AppOpenAdLoadCallback callback) {
        startLoad("app_open", context, adUnitId, " orientation=" + orientation, callback, AppOpenAd::new);
    }

    public void show(Activity activity) {
        play(activity, null);
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
