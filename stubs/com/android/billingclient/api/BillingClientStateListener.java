package com.android.billingclient.api;

// Stand-in for Play billing's BillingClientStateListener: the answer to startConnection.
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
