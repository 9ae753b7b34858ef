/*
 * Thin wrapper over one SharedPreferences file, SKU_DETAIL unless getInstance rebinds it. It keeps
 * a single Editor taken at construction, every put commits synchronously, and querySkuDetail uses
 * it to cache the merged SKU JSON.
 */
package com.solnevik.googlepay;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SPUtils {
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    private Context context;

    public SPUtils(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("SKU_DETAIL", Context.MODE_PRIVATE);
        // The same editor is reused for every put, and commit finishes the write before returning;
        // its boolean result is dropped.
        editor = preferences.edit();
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    public boolean getBoolean(String key, Boolean defValue) {

        return preferences.getBoolean(key, defValue);
    }

    /**
     * Despite the name, this returns nothing: it rebinds this instance, including its editor, to
     * the named file.
     */
    public void getInstance(Context context, String sharedName) {
        this.context = context;
        preferences = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }


    public int getInt(String key, int defValue) {

        return preferences.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {

        return preferences.getString(key, defValue);
    }

    public void putBoolean(String key, Boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void putString(String key, String value) {
        // A null key is dropped silently, while a null value is still handed to the editor.
        if (key == null) {
            return;
        } else {
            editor.putString(key, value);
            editor.commit();
        }
    }
}
