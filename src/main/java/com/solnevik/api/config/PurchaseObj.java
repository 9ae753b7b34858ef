/*
 * Bundles one purchase as a parsed PurchaseBean together with the raw purchaseData text, its
 * signature and a public key. It also holds actId, a type code, a price and a currency. Nothing
 * ties the bean to the raw text, so whoever fills the object must keep them matching. All methods
 * are plain accessors with no checks.
 */
package com.solnevik.api.config;

/**
 * 支付原始信息
 */
public class PurchaseObj {
    /**
     * The fields are package-private, so classes in com.solnevik.api.config can use them without
     * the accessors.
     */
    PurchaseBean purchaseBean;
    String actId;
    String purchaseData;
    String publicKey;
    String signature;
    int type;
    /**
     * price is a whole long, so a fractional amount has to be scaled before it is set; this class
     * does not fix the unit.
     */
    long price;
    String currency;

    public String getActId() {
        return actId;
    }

    public String getCurrency() {
        return currency;
    }

    public long getPrice() {
        return price;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public PurchaseBean getPurchaseBean() {
        return purchaseBean;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }

    public int getType() {
        return type;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setPurchaseBean(PurchaseBean purchaseBean) {
        this.purchaseBean = purchaseBean;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setType(int type) {
        this.type = type;
    }
}
