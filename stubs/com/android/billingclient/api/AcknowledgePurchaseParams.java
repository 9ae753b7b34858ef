package com.android.billingclient.api;

// Stand-in for Play billing's AcknowledgePurchaseParams: b() the builder (b(token), a() build).
public class AcknowledgePurchaseParams {
    final String purchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseToken;

        private Builder() {
        }

        public Builder b(String token) {
            purchaseToken = token;
            return this;
        }

        public AcknowledgePurchaseParams a() {
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            return new AcknowledgePurchaseParams(purchaseToken);
        }
    }
}
