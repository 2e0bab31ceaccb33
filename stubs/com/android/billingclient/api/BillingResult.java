// Stand-in for Google Play Billing's BillingResult (com.android.billingclient.api; the client of a
// store service that can't run here).
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
