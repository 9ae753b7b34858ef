package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

// Stand-in for AdMob's SDK entry point: initialize only logs under "AdMob"; the ad stand-ins need
// no set-up.
public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
        Log.i(StandInFullScreenAd.TAG, "initialize " + (context == null ? null : context.getPackageName()));
    }
}
