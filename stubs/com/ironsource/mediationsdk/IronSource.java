package com.ironsource.mediationsdk;

import android.app.Activity;
import android.util.Log;

// Stand-in for IronSource's mediation SDK: logs the activity pause/resume it is told of under
// "IronSource".
public class IronSource {
    private static final String TAG = "IronSource";

    private IronSource() {
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause " + name(activity));
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + name(activity));
    }

    private static String name(Activity activity) {
        return activity == null ? null : activity.getClass().getSimpleName();
    }
}
