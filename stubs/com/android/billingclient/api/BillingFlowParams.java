package com.android.billingclient.api;

// Stand-in for Play billing's BillingFlowParams: e() the builder (setSkuDetails, b(obfuscated
// account id), c(obfuscated profile id), a() build).
public class BillingFlowParams {
    final SkuDetails skuDetails;
    final String accountId;
    final String profileId;

    private BillingFlowParams(SkuDetails skuDetails, String accountId, String profileId) {
        this.skuDetails = skuDetails;
        this.accountId = accountId;
        this.profileId = profileId;
    }

    public static Builder e() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails skuDetails;
        private String accountId;
        private String profileId;

        private Builder() {
        }

        public Builder setSkuDetails(SkuDetails details) {
            skuDetails = details;
            return this;
        }

        public Builder b(String obfuscatedAccountId) {
            accountId = obfuscatedAccountId;
            return this;
        }

        public Builder c(String obfuscatedProfileId) {
            profileId = obfuscatedProfileId;
            return this;
        }

        /**
         * Builds even with no SkuDetails set, where Play billing's build throws
         * IllegalArgumentException; launchBillingFlow then answers DEVELOPER_ERROR instead.
         */
        public BillingFlowParams a() {
            return new BillingFlowParams(skuDetails, accountId, profileId);
        }
    }
}
