package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

// Stand-in for Play services' advertising id client: a random id made once per install and kept
// in the app's SharedPreferences; like the real one it refuses to run on the main thread.
public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("getAdvertisingIdInfo must not be called on the main thread");
        }
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("play_services_stub", Context.MODE_PRIVATE);
        String id = prefs.getString("advertising_id", null);
        if (id == null) {
            // The id is unique per app here; the real advertising id is one per device, shared by
            // all apps.
            id = UUID.randomUUID().toString();
            prefs.edit().putString("advertising_id", id).apply();
        }
        Log.i("PlayServices", "getAdvertisingIdInfo " + id);
        return new Info(id);
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
