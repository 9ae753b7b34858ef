/*
 * Reads facts about the running app and device from platform services: process name, label,
 * version name and code, and an uppercase country code. The lookups fall back to a value instead
 * of throwing: the package name, an empty string, zero, or the locale's country.
 */
package com.solnevik.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

/**
 * 应用信息
 */
public class PackageUtils {

    /**
     * 当前进程名，查不到时为包名
     */
    public static String getAppProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager or process list falls through to the package name. Otherwise
        // the entry whose pid equals this process's pid wins.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return process.processName;
                }
            }
        }
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
    }

    public static String getVersionName(Context context) {
        // Both version getters share getPackageInfo, so a lookup failure gives "" or 0 rather than
        // an exception.
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * SIM 卡国家代码，没有 SIM 卡时取系统语言的国家
     */
    public static String getCountryZipCode(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = manager == null ? null : manager.getSimCountryIso();
        // An empty or null SIM country, as on a device without a SIM, falls back to the default
        // locale. Uppercasing with Locale.ROOT turns "gb" into "GB" whatever the device language.
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return country.toUpperCase(Locale.ROOT);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            LogUtils.e("PackageUtils", "getPackageInfo", e);
            return null;
        }
    }
}
