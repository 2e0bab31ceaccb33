// Stand-in for Google Play Billing's PurchasesUpdatedListener (com.android.billingclient.api;
// the client of a store service that can't run here).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
