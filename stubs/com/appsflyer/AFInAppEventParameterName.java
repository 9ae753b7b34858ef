package com.appsflyer;

// Stand-in for AppsFlyer's in-app event parameter names: only those the SDK uses.
public final class AFInAppEventParameterName {
    public static final String REVENUE = "af_revenue";
    public static final String CURRENCY = "af_currency";
    public static final String CONTENT_TYPE = "af_content_type";

    private AFInAppEventParameterName() {
    }
}
