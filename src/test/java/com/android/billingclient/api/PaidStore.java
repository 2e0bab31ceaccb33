package com.android.billingclient.api;

import java.util.ArrayList;

/** Test-only: makes the billing stand-in hold a purchase (paid), or none again (unpaid). */
public final class PaidStore {
    public static void own(String type, String productId) throws Exception {
        BillingClient.ownedPurchases.computeIfAbsent(type, t -> new ArrayList<>())
                .add(new Purchase("{\"productId\":\"" + productId + "\",\"purchaseToken\":\"token-" + productId + "\"}", ""));
    }

    public static void clear() {
        BillingClient.ownedPurchases.clear();
    }
}
