package com.ixsavo.guard.huntingcameraconsole;

import android.os.CountDownTimer;
import android.view.View;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.remoteguard.huntingcameraconsole.R;

/**
 * Keeps the loaded interstitial in owner.interstitialAd. It is shown at once only when
 * slidingPane.isOpen() is true; otherwise it is kept unshown.
 */
final class PhotogalleryView$27 extends InterstitialAdLoadCallback {
    final PhotogalleryView owner;
    final CountDownTimer timer;

    PhotogalleryView$27(PhotogalleryView owner, PhotogalleryView$22 timer) {
        super();
        this.owner=owner;
        this.timer=timer;
    }

    @Override
    public final void onAdLoaded(InterstitialAd loadedInterstitialAd) {
        owner.interstitialAd = loadedInterstitialAd;
        if (owner.interstitialAd != null) {
            // The callback is set before show, so every end state clears the reference.
            owner.interstitialAd.setFullScreenContentCallback(new PhotogalleryView$27$1(this));

            // пытаемся показать рекламу
            if (!owner.slidingPane.isOpen()) {
            } else {
                // рекламу виден - значит надо убрать обрамление показа рекламы
                owner.rightPaneView.findViewById(R.id.adsfl).setVisibility(View.GONE);
                owner.interstitialAd.show(owner);
            }
        }
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError errorCode) {
        // On a failed load the reference is cleared, so no earlier ad is reused.
        owner.interstitialAd = null;
    }


}
