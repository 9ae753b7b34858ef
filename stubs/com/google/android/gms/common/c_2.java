package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

// Stand-in for Play services' availability checker (GoogleApiAvailability, kept under the short
// name the SDK imports): n() is getInstance and g(Context) the availability status.
public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    public static c_2 n() {
        return INSTANCE;
    }

    // 0 when the Play services package is installed, 1 (service missing) otherwise.
    public int g(Context context) {
        int status;
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            status = 0;
        } catch (PackageManager.NameNotFoundException e) {
            status = 1;
        }
        Log.i("PlayServices", "isGooglePlayServicesAvailable " + status);
        return status;
    }
}
