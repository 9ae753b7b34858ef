package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

// Stand-in for Firebase Analytics: logs each event with its bundle's keys and values under
// "Firebase".
public final class FirebaseAnalytics {
    private static final String TAG = "Firebase";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            Log.i(TAG, "getInstance " + (context == null ? null : context.getPackageName()));
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    @SuppressWarnings("deprecation")
    public void logEvent(String name, Bundle params) {
        Map<String, Object> sorted = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                sorted.put(key, params.get(key));
            }
        }
        // Only logs the event, params sorted by key; no name or param checks and nothing sent,
        // unlike Firebase Analytics, which enforces its naming rules and uploads events.
        Log.i(TAG, "logEvent " + name + " " + sorted);
    }

    public static final class Event {
        public static final String LEVEL_START = "level_start";
        public static final String LEVEL_END = "level_end";

        private Event() {
        }
    }

    public static final class Param {
        public static final String LEVEL_NAME = "level_name";
        public static final String SUCCESS = "success";
        public static final String ITEM_NAME = "item_name";
        public static final String QUANTITY = "quantity";
        public static final String PRICE = "price";
        public static final String VIRTUAL_CURRENCY_NAME = "virtual_currency_name";
        public static final String VALUE = "value";
        public static final String COUPON = "coupon";
        public static final String CURRENCY = "currency";

        private Param() {
        }
    }
}
