package com.android.billingclient.api;

import java.util.List;

// Stand-in for Play billing's PurchasesUpdatedListener: the outcome of a billing flow; the list is
// null unless the code is OK.
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
