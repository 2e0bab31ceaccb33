// Stand-in for Google Play Billing's SkuDetailsParams (com.android.billingclient.api; the client of
// a store service that can't run here).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries the product ids and product type that a product-details query asks the store about.
 */
public class SkuDetailsParams {
    final List<String> skus;
    final String skuType;

    private SkuDetailsParams(List<String> skus, String skuType) {
        this.skus = skus;
        this.skuType = skuType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<String> skus = new ArrayList<>();
        private String skuType;

        public Builder setSkusList(List<String> skusList) {
            skus = new ArrayList<>(skusList);
            return this;
        }

        public Builder setType(String type) {
            skuType = type;
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(skus, skuType);
        }
    }
}
