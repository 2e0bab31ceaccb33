// Stand-in for Google Play Billing's SkuDetailsResponseListener (com.android.billingclient.api;
// the client of a store service that can't run here).
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
