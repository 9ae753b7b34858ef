package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

// Stand-in for Play billing's SkuDetails, read from the product's JSON as Play writes it: a() that
// JSON, b() price_amount_micros, c() price_currency_code, d() productId.
public class SkuDetails {
    private final String originalJson;
    private final JSONObject json;

    public SkuDetails(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
    }

    public String a() {
        return originalJson;
    }

    public long b() {
        return json.optLong("price_amount_micros");
    }

    public String c() {
        return json.optString("price_currency_code");
    }

    public String d() {
        return json.optString("productId");
    }

    String type() {
        return json.optString("type");
    }

    @Override
    public String toString() {
        return "SkuDetails " + originalJson;
    }
}
