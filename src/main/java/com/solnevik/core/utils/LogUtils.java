/*
 * Wraps android.util.Log under the fixed tag GameSdk, and the overloads that take a tag append it
 * to that prefix. Debug, info, verbose and warning output is written only while enabled is true.
 * Every error overload writes whatever the flag is. Each message passes through format before it
 * reaches Log.
 */
package com.solnevik.core.utils;

import android.util.Log;

public class LogUtils {
    /**
     * Off by default. SolneVikSdk.setDebug sets it.
     */
    private static boolean enabled = false;
    private final static String TAG = "GameSdk";

    public static void setLogEnable(boolean enable){
        enabled = enable;
    }

    public static void d(String msg) {
        if (enabled) {
            Log.d(TAG, format(msg));
        }
    }

    /**
     * Error output skips the enabled check, so failures still appear while debugging is switched
     * off.
     */
    public static void e(String msg) {
        Log.e(TAG, format(msg));
    }

    public static void i(String msg) {
        if (enabled) {
            Log.i(TAG, format(msg));
        }
    }

    public static void v(String msg) {
        if (enabled) {
            Log.v(TAG, format(msg));
        }
    }

    public static void w(String msg) {
        if (enabled) {
            Log.w(TAG, format(msg));
        }
    }

    /**
     * The Exception overloads pass the throwable on to Log, which adds its stack trace to the
     * entry.
     */
    public static void w(String msg, Exception e) {
        if (enabled) {
            Log.w(TAG, format(msg), e);
        }
    }

    public static void e(String msg, Exception e) {
        Log.e(TAG, format(msg), e);
    }

    /**
     * The tag is appended to "GameSdk". For example, tag "SolneVikSdk" logs as "GameSdkSolneVikSdk".
     */
    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(TAG + tag, format(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(TAG + tag, format(msg));
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(TAG + tag, format(msg));
        }
    }

    public static void v(String tag, String msg) {
        if (enabled) {
            Log.v(TAG + tag, format(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (enabled) {
            Log.w(TAG + tag, format(msg));
        }
    }

    public static void e(String tag, String msg, Exception e) {
        Log.e(TAG + tag, format(msg), e);
    }

    public static void w(String tag, String msg, Exception e) {
        if (enabled) {
            Log.w(TAG + tag, format(msg), e);
        }
    }

    private static String format(String msg) {
        // Concatenating with "" turns a null msg into the text "null", so Log never receives a
        // null message.
        return "" + msg;
    }
}
