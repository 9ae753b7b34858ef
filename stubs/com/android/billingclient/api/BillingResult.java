package com.android.billingclient.api;

// Stand-in for Play billing's BillingResult: b() the response code (BillingClient.BillingResponseCode),
// a() the debug message.
public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage == null ? "" : debugMessage;
    }

    public int b() {
        return responseCode;
    }

    public String a() {
        return debugMessage;
    }

    @Override
    public String toString() {
        return responseCode + (debugMessage.isEmpty() ? "" : " (" + debugMessage + ")");
    }
}
