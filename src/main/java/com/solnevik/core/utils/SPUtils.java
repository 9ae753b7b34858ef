/*
 * Wraps one private SharedPreferences file for SDK values as a lazily created singleton. The
 * singleton is bound to the application context of ApiManager's current context. Reads fall back
 * to "" or 0f. Writes use apply, so they take effect in memory at once and reach disk later.
 */
package com.solnevik.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solnevik.api.ApiManager;

/**
 * SDK 本地存储
 */
public class SPUtils {
    private static SPUtils instance;
    private final Context context;
    private final SharedPreferences preferences;

    private SPUtils(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("solnevik_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized SPUtils getInstance() {
        Context context = ApiManager.getContext().getApplicationContext();
        // Rebuilds the instance whenever the application context differs, so the wrapper follows
        // ApiManager to a new context.
        if (instance == null || instance.context != context) {
            instance = new SPUtils(context);
        }
        return instance;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public float getFloat(String key) {
        return preferences.getFloat(key, 0f);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }
}
