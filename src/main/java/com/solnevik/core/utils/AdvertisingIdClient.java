/*
 * Returns the Google advertising id. Any failure from Play services reaches the caller as an
 * exception.
 */
package com.solnevik.core.utils;

import android.content.Context;

/**
 * Google 广告 id，需在子线程调用
 */
public class AdvertisingIdClient {

    public static String getGoogleAdId(Context context) throws Exception {
        return com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
}
