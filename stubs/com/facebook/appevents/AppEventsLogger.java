package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;
import java.util.TreeMap;

// Stand-in for Facebook's app events logger: logs events, values and purchases under "Facebook".
public class AppEventsLogger {
    private static final String TAG = "Facebook";

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        // Only logged; the Facebook SDK starts tracking app activations and sessions here.
        Log.i(TAG, "activateApp " + (application == null ? null : application.getPackageName()));
    }

    public static AppEventsLogger newLogger(Context context) {
        if (!FacebookSdk.isInitialized()) {
            throw new IllegalStateException("FacebookSdk.sdkInitialize must run before newLogger");
        }
        Log.i(TAG, "newLogger");
        return new AppEventsLogger();
    }

    public void logEvent(String name, Bundle params) {
        // Nothing is sent or batched, unlike the Facebook SDK, which uploads events.
        Log.i(TAG, "logEvent " + name + " " + describe(params));
    }

    public void logEvent(String name, double valueToSum, Bundle params) {
        Log.i(TAG, "logEvent " + name + " " + valueToSum + " " + describe(params));
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle params) {
        Log.i(TAG, "logPurchase " + amount + " " + currency.getCurrencyCode() + " " + describe(params));
    }

    @SuppressWarnings("deprecation")
    private static String describe(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        Map<String, Object> sorted = new TreeMap<>();
        for (String key : bundle.keySet()) {
            sorted.put(key, bundle.get(key));
        }
        return sorted.toString();
    }
}
