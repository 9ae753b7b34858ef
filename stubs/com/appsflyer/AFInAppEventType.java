package com.appsflyer;

// Stand-in for AppsFlyer's in-app event names: only the one the SDK uses.
public final class AFInAppEventType {
    public static final String PURCHASE = "af_purchase";

    private AFInAppEventType() {
    }
}
