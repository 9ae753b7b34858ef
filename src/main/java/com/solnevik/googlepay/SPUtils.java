package com.solnevik.googlepay;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SPUtils {
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    private android.content.Context context;

    public SPUtils(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("SKU_DETAIL", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    public boolean getBoolean(String key, Boolean bool) {

        return preferences.getBoolean(key, bool);
    }

    public void getInstance(Context context, String sharedName) {
        this.context = context;
        preferences = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }


    public int getInt(String key, int i) {

        return preferences.getInt(key, i);
    }

    public String getString(String key, String str) {

        return preferences.getString(key, str);
    }

    public void putBoolean(String key, Boolean bool) {
        editor.putBoolean(key, bool);
        editor.commit();
    }

    public void putInt(String key, int i) {
        editor.putInt(key, i);
        editor.commit();
    }

    public void putString(String key, String value) {
        if (key == null) {
            return;
        } else {
            editor.putString(key, value);
            editor.commit();
        }
    }
}
