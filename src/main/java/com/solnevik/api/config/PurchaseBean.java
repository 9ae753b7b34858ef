/*
 * Holds one purchase record: order id, package name, product id, state code, token, time and an
 * acknowledged flag. Its field names mirror the keys of a Google Play purchase JSON. The accessors
 * do no checks, so unset strings stay null, numbers stay zero and acknowledged stays false.
 */
package com.solnevik.api.config;

public class PurchaseBean {
    private String orderId;
    private String packageName;
    private String productId;
    /**
     * purchaseState is kept as a raw int code, and nothing here maps it to a meaning.
     */
    private int purchaseState;
    private String purchaseToken;
    private long purchaseTime;
    private boolean acknowledged;

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProductId() {
        return productId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

}
