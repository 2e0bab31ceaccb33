package com.android.billingclient.api;

import java.util.ArrayList;

/** Test-only: makes the billing stand-in hold a purchase, so that the store answers paid. */
public class PaidStore {
    public static void own(String skuType, String productId) throws Exception {
        BillingClient.ownedPurchases.computeIfAbsent(skuType, type -> new ArrayList<>())
                .add(new Purchase("{\"productId\":\"" + productId + "\",\"purchaseToken\":\"token-" + productId + "\"}", ""));
    }

    public static void clear() {
        BillingClient.ownedPurchases.clear();
    }
}
