package com.appsflyer;

// Stand-in for AppsFlyer's purchase validator listener: outcome of validateAndTrackInAppPurchase.
public interface AppsFlyerInAppPurchaseValidatorListener {
    void onValidateInApp();

    void onValidateInAppFailure(String error);
}
