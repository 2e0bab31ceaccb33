// Stand-in for Google Mobile Ads' FullScreenContentCallback (com.google.android.gms.ads; the
// client of an ad service that can't run here). No ad is shown, so nothing calls it.
package com.google.android.gms.ads;

public class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
