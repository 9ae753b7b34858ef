package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Play billing's SkuDetailsParams: c() the builder (setSkusList, setType, a() build).
// Each a() takes a copy, so one builder can build several queries.
public class SkuDetailsParams {
    final List<String> skus;
    final String type;

    private SkuDetailsParams(List<String> skus, String type) {
        this.skus = skus;
        this.type = type;
    }

    public static Builder c() {
        return new Builder();
    }

    public static class Builder {
        private List<String> skus;
        private String type;

        private Builder() {
        }

        public Builder setSkusList(List<String> skusList) {
            skus = skusList == null ? null : new ArrayList<>(skusList);
            return this;
        }

        public Builder setType(String skuType) {
            type = skuType;
            return this;
        }

        public SkuDetailsParams a() {
            if (type == null) {
                throw new IllegalArgumentException("SKU type must be set");
            }
            if (skus == null) {
                throw new IllegalArgumentException("SKU list must be set");
            }
            return new SkuDetailsParams(new ArrayList<>(skus), type);
        }
    }
}
