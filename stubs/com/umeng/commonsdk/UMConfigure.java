package com.umeng.commonsdk;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

// Stand-in for Umeng's configuration entry point: remembers the app key given to init and
// derives the Umeng id from it and the device's ANDROID_ID.
public class UMConfigure {
    private static final String TAG = "Umeng";
    public static final int DEVICE_TYPE_PHONE = 1;
    private static String appKey;

    /**
     * Only logs its arguments and keeps the key, while Umeng's init also starts the SDK.
     */
    public static void init(Context context, String key, String channel, int deviceType, String pushSecret) {
        Log.i(TAG, "init " + key + " " + channel + " " + deviceType + " " + pushSecret);
        appKey = key;
    }

    /**
     * Only writes a log line and leaves SDK logging unchanged, unlike Umeng's setLogEnabled.
     */
    public static void setLogEnabled(boolean enabled) {
        Log.i(TAG, "setLogEnabled " + enabled);
    }

    public static String getUMIDString(Context context) {
        String id = "";
        if (appKey != null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            id = UUID.nameUUIDFromBytes((appKey + ":" + androidId).getBytes(StandardCharsets.UTF_8))
                    .toString().replace("-", "");
        }
        Log.i(TAG, "getUMIDString " + id);
        return id;
    }
}
