package com.android.billingclient.api;

// Stand-in for Play billing's PurchaseHistoryRecord: a() the original JSON of a past purchase.
public class PurchaseHistoryRecord {
    private final String originalJson;
    private final String signature;

    public PurchaseHistoryRecord(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String a() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseHistoryRecord " + originalJson;
    }
}
