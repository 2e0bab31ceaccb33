/*
 * Countdown that, on expiry, builds the Yandex banner bannerAd once: it sets the unit id from
 * prefs and an inline size from the width, loads a request and attaches PhotogalleryView$30$1. It
 * then makes the banner visible, shows adsfl when the sliding pane is open and hides the own-ads
 * views. Later expiries skip the setup because owner.bannerAd is no longer null.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.os.CountDownTimer;
import android.view.View;

import com.remoteguard.huntingcameraconsole.R;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.common.AdRequest;

final class PhotogalleryView$30 extends CountDownTimer {
    final PhotogalleryView owner;
    private int adWidth;

    PhotogalleryView$30(PhotogalleryView activity, long millisInFuture, int width) {
        super(millisInFuture, 1000L);
        owner = activity;
        adWidth=width;
    }

    @Override
    public final void onFinish() {

        if (owner.bannerAd == null) {
            owner.bannerAd = owner.rightPaneView.findViewById(R.id.adViewYandex);
            // When "yandexUnitIdView" is unset, the literal "demo-banner-yandex" is used as the
            // unit id.
            owner.bannerAd.setAdUnitId(owner.prefs.getString("yandexUnitIdView","demo-banner-yandex"));

            // Example: a width of 360 gives an inline banner 352 wide and 150 high.
            owner.bannerAd.setAdSize(BannerAdSize.inlineSize(owner, adWidth - 8, 150));

            final AdRequest adRequest = new AdRequest.Builder().build();

            // Загружаем рекламное объявление
            owner.bannerAd.loadAd(adRequest);

            owner.bannerAd.setBannerAdEventListener(new PhotogalleryView$30$1(this) );

        }
        // The banner is made visible on every expiry, which undoes the GONE set when the user left
        // the app.
        owner.bannerAd.setVisibility(View.VISIBLE);

        if (owner.slidingPane.isOpen()) {
            // надо обрамление рекламы показать
            owner.rightPaneView.findViewById(R.id.adsfl).setVisibility(View.VISIBLE);
        }


        owner.rightPaneView.findViewById(R.id.ownadsimage).setVisibility(View.INVISIBLE);
        owner.rightPaneView.findViewById(R.id.ownadstxt).setVisibility(View.INVISIBLE);

    }

    @Override
    public final void onTick(long millisUntilFinished) {

    }
}
