package com.android.billingclient.api;

import java.util.List;

// Stand-in for Play billing's PurchaseHistoryResponseListener: the records (null on an error code).
public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> records);
}
