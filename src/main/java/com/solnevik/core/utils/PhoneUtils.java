/*
 * Collects device details: Android id, locale country and language, connection type, screen size,
 * time zone, SIM operator and the wlan0 MAC address. Most methods read from the Context passed in.
 * getSimOperatorByMnc instead uses the context ApiManager holds, so it depends on ApiManager
 * having one.
 */
package com.solnevik.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.solnevik.api.ApiManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 设备信息
 */
public class PhoneUtils {

    public static String getANDROID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getCountry(Context context) {
        // Uses the first locale of the resources' configuration, so it follows the app's language
        // list rather than the SIM.
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    /**
     * WIFI、MOBILE 或 NONE
     */
    public static String getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No ConnectivityManager, no active network, or an active network that is not connected
        // all report NONE. Any connected type other than Wi-Fi counts as MOBILE.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width, then height, in pixels for the current orientation, for example 1080*2340 in
        // portrait.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /**
     * 时区偏移，例如 GMT+08:00
     */
    public static String getTimeZone() {
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.ROOT);
    }

    /**
     * SIM 运营商代码 (MCC+MNC)
     */
    public static String getSimOperatorByMnc() {
        TelephonyManager manager = (TelephonyManager) ApiManager.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : manager.getSimOperator();
    }

    public static String getMacFromHardware(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // Skips every interface except wlan0, and skips wlan0 too when it has no hardware
                // address. No match, or any exception, yields "".
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Uppercase hex pairs joined by colons: bytes 0x0A 0x1B give "0A:1B".
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogUtils.e("PhoneUtils", "getMacFromHardware", e);
        }
        return "";
    }
}
