package com.facebook;

import android.content.Context;
import android.util.Log;

// Stand-in for the Facebook SDK entry point: keeps the application id and whether
// sdkInitialize has run.
public final class FacebookSdk {
    private static final String TAG = "Facebook";
    private static String applicationId;
    private static boolean initialized;

    private FacebookSdk() {
    }

    public static void setApplicationId(String id) {
        Log.i(TAG, "setApplicationId " + id);
        applicationId = id;
    }

    /**
     * Ignores context, where the Facebook SDK reads the app id from the manifest.
     */
    public static void sdkInitialize(Context context) {
        Log.i(TAG, "sdkInitialize " + applicationId);
        initialized = true;
    }

    // Used by the AppEventsLogger stand-in to refuse loggers before sdkInitialize.
    public static boolean isInitialized() {
        return initialized;
    }
}
