// Stand-in for Google Play Billing's SkuDetails (com.android.billingclient.api; the client of a
// store service that can't run here): a product the store offers.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String price;

    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
