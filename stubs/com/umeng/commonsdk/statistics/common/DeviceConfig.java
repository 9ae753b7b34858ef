package com.umeng.commonsdk.statistics.common;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

// Stand-in for Umeng's device info helper: reads ANDROID_ID and the Wi-Fi MAC address.
public class DeviceConfig {
    private static final String TAG = "Umeng";

    public static String getDeviceIdForGeneral(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.i(TAG, "getDeviceIdForGeneral " + id);
        return id;
    }

    @SuppressWarnings("deprecation")
    public static String getMac(Context context) {
        String mac = "";
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                mac = info.getMacAddress();
            }
        } catch (RuntimeException e) {
            mac = "";
        }
        Log.i(TAG, "getMac " + mac);
        return mac;
    }
}
