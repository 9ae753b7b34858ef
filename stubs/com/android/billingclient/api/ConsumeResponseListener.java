package com.android.billingclient.api;

// Stand-in for Play billing's ConsumeResponseListener: the answer to consumeAsync, with the token.
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
