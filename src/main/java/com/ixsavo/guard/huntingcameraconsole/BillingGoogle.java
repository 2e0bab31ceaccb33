/*
 * Keeps the app's paid or unpaid status in the default shared preferences in step with the Play
 * Billing client, and sends local broadcasts "purchase" or "nopurchase" so other components can
 * react. The constructor builds a client whose purchase listener records purchased SKUs and
 * acknowledges them. queryPurchases rebuilds the status from owned subscriptions and in-app items,
 * and queryProductDetails caches product details and prices. launchPurchaseActivity hands a
 * purchase request to PhotogalleryView. Each of these methods opens a connection with
 * startConnection and does its work only when setup reports OK, so they need an instance built
 * with a Context.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.remoteguard.huntingcameraconsole.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import es.dmoral.toasty.Toasty;

public class BillingGoogle {
    /**
     * Built only by the Context constructor; the no-argument constructor leaves it null.
     */
    public BillingClient billingClient;
    Context context;
    /**
     * Filled by queryProductDetails and keyed by SKU; each call to that method replaces both maps
     * with empty ones before the lookups return.
     */
    Map<String, SkuDetails> inappDetails, subsDetails;
    public static BillingGoogle instance;

    /**
     * An instance made here has a null client and context, so none of the billing methods can run
     * on it.
     */
    public BillingGoogle(){}
    public BillingGoogle(Context context) {
        this.context = context;
        // The listener receives the result of every purchase flow the client runs.
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                // Cancelled or failed results, or a null list, leave every preference unchanged.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    if (purchases.size() > 0) {
                        // One listener serves every acknowledgement in the loop and only shows a
                        // success toast; a failed acknowledgement is silent.
                        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                if (billingResult.getResponseCode()== BillingClient.BillingResponseCode.OK) {
                                    Toasty.success(context, context.getString(R.string.purchaseAck)).show();
                                }
                            }
                        };
                        for (Purchase purchase : purchases) {
                            // 1 is the library's PURCHASED state, so pending purchases go to the
                            // else branch.
                            if (purchase.getPurchaseState() == 1) {
                                // Each purchased item overwrites the same keys, so the last one
                                // wins. With purchased items [inapp_a, subs_b], purchasedProductId
                                // ends as "subs_b" and showManageSubs as true.
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("notpaid", false).apply();
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putString("purchasedProductId", purchase.getSku()).apply();
                                // The SKU prefix "subs" alone decides whether the subscription
                                // management option is shown.
                                if (!purchase.getSku().startsWith("subs")){
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("showManageSubs", false).apply();
                                } else {
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("showManageSubs", true).apply();
                                }

                                // The broadcast goes out before the acknowledgement is requested,
                                // so receivers see the new preferences whatever the
                                // acknowledgement result.
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("purchase"));
                                // Play refunds purchases left unacknowledged, so each new one is
                                // acknowledged by its token; items already acknowledged are
                                // skipped.
                                if (!purchase.isAcknowledged()) {
                                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchase.getPurchaseToken())
                                            .build();
                                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                                }
                            } else {
                                //Not in purchased state
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("showManageSubs", true).apply();
                            }
                        }
                    } else {
                        // An OK result with an empty list counts as no purchase at all.
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("notpaid", true).apply();
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("showManageSubs", true).apply();
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("nopurchase"));
                    }
                }
            }
        }).build();
    }
    /**
     * Opens a connection and, only on success, starts PhotogalleryView with action
     * "launchPurchase" plus the product id and type. FLAG_ACTIVITY_SINGLE_TOP lets an instance
     * already on top receive the request through onNewIntent instead of a new copy starting. A
     * failed setup does nothing.
     */
    void launchPurchaseActivity(String productId, String type){
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if(billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    context.startActivity(new Intent(context, PhotogalleryView.class).setAction("launchPurchase").putExtra("productId", productId).putExtra("type", type).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }
    /**
     * Restores the purchase status from what the store reports as owned, for example at startup,
     * when no purchase flow has just run.
     */
    public void queryPurchases(){
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // These calls read the client's local purchase cache synchronously, without a
                    // network round trip.
                    List<Purchase> subs = billingClient.queryPurchases("subs").getPurchasesList();
                    List<Purchase> inApps = billingClient.queryPurchases("inapp").getPurchasesList();
                        // When the subscription list is null, nothing is updated and no broadcast
                        // is sent, even if in-app items exist.
                        if (subs !=null){
                            if(inApps != null){
                                // In-app items are appended after subscriptions, so a purchased
                                // subscription is found before any in-app item.
                                for(Purchase inApp: inApps){
                                    subs.add(inApp);
                                }
                            }
                            boolean found = false;
                            // Only the first purchased item is recorded. With subscriptions
                            // [subs_m pending] and in-app [full purchased], the loop skips subs_m,
                            // stops at "full", and sets showManageSubs false and
                            // purchasedProductId "full".
                            for (Purchase item : subs) {
                                if(item.getPurchaseState() == 1) {
                                    found = true;
                                    if(item.getSku().startsWith("subs")){
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("showManageSubs", true).apply();
                                    } else {
                                        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("showManageSubs", false).apply();
                                    }
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("purchasedProductId", item.getSku()).apply();
                                    break;
                                }
                            }
                            // If nothing is in the purchased state, the app is marked unpaid;
                            // purchasedProductId keeps its earlier value.
                            if(!found){
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("notpaid", true).apply();
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("nopurchase"));
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("showManageSubs", true).apply();
                                return;
                            } else {
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("purchase"));
                                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("notpaid", false).apply();
                                return;
                            }
                        }
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                System.out.println("9999 error: billingService disconnected");
            }
        });
    }
    /**
     * Resets both detail maps, connects, and then issues two independent asynchronous lookups, one
     * for the in-app id and one for the subscription id. Their callbacks can finish in either
     * order.
     */
    void queryProductDetails(final String inappId, final String subsId){
        inappDetails = new HashMap<>();
        subsDetails = new HashMap<>();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    SkuDetailsParams.Builder inappsParams = SkuDetailsParams.newBuilder();
                    List<String> skuList = new ArrayList<>();
                    skuList.add(inappId);
                    // The lookup is for one id only, so at most one entry is expected; with
                    // several, the last one's SKU and price stay in the preferences.
                    inappsParams.setSkusList(skuList)
                            .setType("inapp");
                    billingClient.querySkuDetailsAsync(inappsParams.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {
                            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // Stores the localized formatted price string from the store,
                                // ready to display as it is.
                                for(SkuDetails details :list){
                                    inappDetails.put(details.getSku(), details);
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("inappProductId", details.getSku()).apply();
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("inappprice", details.getPrice()).apply();
                                }
                            } else {
                                // Any non-OK response, not only a connection failure, shows this
                                // toast.
                                Toasty.error(context, "Can't connect to Google billing").show();
                            }
                        }
                    });
                    // The same list and builder are reused for the subscription lookup, with the
                    // type switched to "subs".
                    skuList.clear();
                    skuList.add(subsId);
                    inappsParams.setSkusList(skuList).setType("subs");
                    billingClient.querySkuDetailsAsync(inappsParams.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {
                            if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                for(SkuDetails details :list){
                                    subsDetails.put(details.getSku(),details);
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("subsProductId", details.getSku()).apply();
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("subsprice", details.getPrice()).apply();
                                }
                            } else {
                                Toasty.error(context, "Can't connect to Google billing").show();
                            }
                        }
                    });
                }
            }
            // A lost connection is ignored here; the next call to any method opens a new one
            // through startConnection.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }
}
