// Stand-in for Google Play Billing (com.android.billingclient.api; the client of the Play Store's
// billing service, which can't run here). It answers unpaid: the connection sets up, the store
// holds no purchases and offers no products, and a purchase flow ends with ITEM_UNAVAILABLE. Only
// a test may make it paid, through the package-private ownedPurchases (from a test class in this
// package); no main code can reach it. Answers come later on the main looper, as the service's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    /** Test-only: the purchases the store holds for this user, by SkuType. Empty: unpaid. */
    static final Map<String, List<Purchase>> ownedPurchases = new HashMap<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;

    public interface BillingResponseCode {
        int OK = 0;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(owned(skuType)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (Purchase purchase : owned(params.skuType))
            if (params.skus.contains(purchase.getSku())) details.add(new SkuDetails(purchase.getSku(), ""));
        post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> bought = new ArrayList<>();
        for (List<Purchase> purchases : ownedPurchases.values())
            for (Purchase purchase : purchases)
                if (params.skuDetails != null && purchase.getSku().equals(params.skuDetails.getSku())) bought.add(purchase);
        BillingResult result = new BillingResult(bought.isEmpty() ? BillingResponseCode.ITEM_UNAVAILABLE : BillingResponseCode.OK);
        post(() -> purchasesUpdatedListener.onPurchasesUpdated(result, bought.isEmpty() ? null : bought));
        return result;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (List<Purchase> purchases : ownedPurchases.values())
            for (Purchase purchase : purchases)
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    purchase.acknowledged = true;
                    code = BillingResponseCode.OK;
                }
        BillingResult result = new BillingResult(code);
        post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    private static List<Purchase> owned(String skuType) {
        List<Purchase> purchases = ownedPurchases.get(skuType);
        return purchases == null ? new ArrayList<>() : purchases;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
