package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.remoteguard.huntingcameraconsole.R;

/**
 * Every end state (shown, dismissed or failed) clears interstitialAd, so the same ad is never
 * shown twice.
 */
final class PhotogalleryView$27$1 extends FullScreenContentCallback {
    private PhotogalleryView$27 parentCallback;

    PhotogalleryView$27$1(PhotogalleryView$27 callback) {
        super();
        parentCallback=callback;
    }

    @Override
    public final void onAdImpression() {
        super.onAdImpression();
    }

    @Override
    public final void onAdClicked() {
        // Called when a click is recorded for an ad.
        super.onAdClicked();
        // The click time is stored and the refresh timer started before the frame is hidden.
        // onAdLoaded then keeps the frame hidden for adsFreezeTime ms.
        parentCallback.owner.prefs.edit().putLong("adsClickTime", System.currentTimeMillis()).apply();
        parentCallback.timer.start();

        parentCallback.owner.rightPaneView.findViewById(R.id.adsfl).setVisibility(View.GONE);
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        // Called when ad is dismissed.
        // Set the ad reference to null so you don't show the ad a second time.
        parentCallback.owner.interstitialAd = null;
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when ad fails to show.
        parentCallback.owner.interstitialAd = null;
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        // Called when ad is shown.
        // Set the ad reference to null so you don't show the ad a second time.
        parentCallback.owner.interstitialAd = null;
    }
}
