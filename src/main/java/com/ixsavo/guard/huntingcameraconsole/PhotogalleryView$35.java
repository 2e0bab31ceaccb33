package com.ixsavo.guard.huntingcameraconsole;

import android.os.CountDownTimer;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;

/**
 * Stores the loaded interstitial. It is shown at once only when slidingPane.isOpen() is true; otherwise
 * it is kept unshown.
 */
final class PhotogalleryView$35 implements InterstitialAdLoadListener{
    final PhotogalleryView owner;
    final CountDownTimer timer;

    PhotogalleryView$35(PhotogalleryView activity, PhotogalleryView$30 refreshTimer) {
        owner=activity;
        timer=refreshTimer;
    }

    @Override
    public final void onAdLoaded(InterstitialAd interstitialAd) {
        // загруженная реклама сохраняется в этой переменной
        owner.yandexInterstitialAd = interstitialAd;
        // The event listener is attached before show, so dismissal or a failed show clears the
        // reference.
        owner.yandexInterstitialAd.setAdEventListener(new PhotogalleryView$35$1(this) );

        if (owner.slidingPane.isOpen()) {
            // пытаемся показать рекламу
            owner.yandexInterstitialAd.show(owner);
        }


    }

    /**
     * A failed load is ignored and any earlier stored ad stays in place.
     */
    @Override
    public final void onAdFailedToLoad(AdRequestError adRequestError) {
    }

}
