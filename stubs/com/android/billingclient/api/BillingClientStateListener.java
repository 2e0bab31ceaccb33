// Stand-in for Google Play Billing's BillingClientStateListener (com.android.billingclient.api;
// the client of a store service that can't run here).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
