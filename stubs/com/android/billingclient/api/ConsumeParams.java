package com.android.billingclient.api;

// Stand-in for Play billing's ConsumeParams: b() the builder (b(token) or setPurchaseToken(token),
// a() build).
public class ConsumeParams {
    final String purchaseToken;

    private ConsumeParams(String purchaseToken) {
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

        public Builder setPurchaseToken(String token) {
            return b(token);
        }

        public ConsumeParams a() {
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            return new ConsumeParams(purchaseToken);
        }
    }
}
