/*
 * Returns the AppsFlyer UID for this app install, used as the device id.
 */
package com.solnevik.core.utils;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

public class DeviceIdUtil {

    /**
     * 获取deviceid
     */
    public static String getDeviceId(Context context) {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }
}
