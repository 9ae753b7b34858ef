package com.android.billingclient.api;

import java.util.List;

// Stand-in for Play billing's SkuDetailsResponseListener: the products found (null on an error code).
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
