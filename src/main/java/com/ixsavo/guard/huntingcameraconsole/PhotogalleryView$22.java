/*
 * Countdown that, on expiry, sets up the AdMob banner adView once: it initializes MobileAds, loads
 * a request and attaches PhotogalleryView$22$1. It then shows the frame adsfl if the sliding pane
 * is open and hides the own-ads image and text. Later expiries skip the setup because owner.adView
 * is no longer null.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.os.CountDownTimer;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.remoteguard.huntingcameraconsole.R;

final class PhotogalleryView$22 extends CountDownTimer {
    final PhotogalleryView owner;

    PhotogalleryView$22(PhotogalleryView activity, long millisInFuture) {
        // One-second ticks are ignored; only expiry after millisInFuture does any work.
        super(millisInFuture, 1000L);
        owner = activity;
    }

    @Override
    public final void onFinish() {

        // выключаем таймер, загружаем рекламу
        if (owner.adView == null) {
            MobileAds.initialize(owner);
            owner.adView = owner.rightPaneView.findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            // Загружаем баннер
            if (adRequest != null) {
                owner.adView.loadAd(adRequest);
            }
            owner.adView.setAdListener(new PhotogalleryView$22$1(this));
        }

        if (owner.slidingPane.isOpen()) {
            // надо обрамление рекламы показать
            owner.rightPaneView.findViewById(R.id.adsfl).setVisibility(View.VISIBLE);
        }

        // скрываем свою рекламу
        owner.rightPaneView.findViewById(R.id.ownadsimage).setVisibility(View.INVISIBLE);
        owner.rightPaneView.findViewById(R.id.ownadstxt).setVisibility(View.INVISIBLE);

    }

    @Override
    public final void onTick(long millisUntilFinished){
    }
}
