// Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads; the client of an ad
// service that can't run here). Only onAdFailedToLoad is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
