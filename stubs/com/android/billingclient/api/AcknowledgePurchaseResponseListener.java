// Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener (com.android.billingclient.api;
// the client of a store service that can't run here).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
