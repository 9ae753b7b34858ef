package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

// Stand-in for Play services' availability checker GoogleApiAvailability.
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    // 0 when the Play services package is installed, 1 (service missing) otherwise.
    public int isGooglePlayServicesAvailable(Context context) {
        // Presence alone decides; the real check also returns 2 (outdated) or 3 (disabled).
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
