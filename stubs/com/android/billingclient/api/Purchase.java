package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

// Stand-in for Play billing's Purchase, read from the purchase's JSON as Play writes it: a() that
// JSON, b() the state (JSON purchaseState 0 -> PURCHASED, 2 -> PENDING, else UNSPECIFIED_STATE),
// c() purchaseToken, d() the signature, e() productId, f() acknowledged.
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String a() {
        return originalJson;
    }

    public int b() {
        switch (json.optInt("purchaseState", 1)) {
            case 0:
                return PurchaseState.PURCHASED;
            case 2:
                return PurchaseState.PENDING;
            default:
                return PurchaseState.UNSPECIFIED_STATE;
        }
    }

    public String c() {
        return json.optString("purchaseToken");
    }

    public String d() {
        return signature;
    }

    public String e() {
        return json.optString("productId");
    }

    public boolean f() {
        return json.optBoolean("acknowledged", false);
    }

    @Override
    public String toString() {
        return "Purchase " + originalJson;
    }

    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    // The answer to BillingClient.queryPurchases: the code and a() the purchases (null on an error).
    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchases;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchases) {
            this.billingResult = billingResult;
            this.purchases = purchases;
        }

        public List<Purchase> a() {
            return purchases;
        }

        public BillingResult getBillingResult() {
            return billingResult;
        }

        public int getResponseCode() {
            return billingResult.b();
        }
    }
}
