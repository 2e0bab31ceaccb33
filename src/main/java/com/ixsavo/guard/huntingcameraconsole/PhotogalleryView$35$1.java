/*
 * Event listener for the Yandex interstitial stored in owner.yandexInterstitialAd. A failed show
 * or a dismissal clears that field; a click starts the shared refresh timer and stamps
 * "adsClickTime".
 */
package com.ixsavo.guard.huntingcameraconsole;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;

final class PhotogalleryView$35$1 implements InterstitialAdEventListener {
    private PhotogalleryView$35 parentListener;

    PhotogalleryView$35$1(PhotogalleryView$35 listener) {parentListener=listener;}
    @Override
    public final void onAdFailedToShow(AdError adError)
    {
        parentListener.owner.yandexInterstitialAd = null;
    }
    @Override
    public final void onAdDismissed() {
        parentListener.owner.yandexInterstitialAd = null;
    }
    @Override
    public final void onAdClicked() {
        // The timer is a PhotogalleryView$30, whose expiry makes bannerAd visible and hides the
        // own-ads views.
        parentListener.timer.start();
        parentListener.owner.prefs.edit().putLong("adsClickTime", System.currentTimeMillis()).apply();
    }
    @Override
    public final void onAdImpression(ImpressionData impressionData) {
    }
    @Override
    public final void onAdShown() {
    }
}
