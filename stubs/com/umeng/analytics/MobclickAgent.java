/*
 * Calls only write a log line; Umeng's real agent records and uploads the analytics.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

// Stand-in for Umeng's analytics agent: logs custom events and page pause/resume under "Umeng".
public class MobclickAgent {
    private static final String TAG = "Umeng";

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        Log.i(TAG, "onEvent " + eventId + " " + values);
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + name(context));
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + name(context));
    }

    private static String name(Context context) {
        return context == null ? null : context.getClass().getSimpleName();
    }
}
