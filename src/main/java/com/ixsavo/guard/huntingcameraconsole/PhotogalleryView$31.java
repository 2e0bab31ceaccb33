/*
 * Yandex banner listener like PhotogalleryView$30$1, with two differences: it restarts a shared
 * PhotogalleryView$30 instead of creating a new timer, and its onAdLoaded does not call
 * onBannerLoaded. When the user leaves the app through the banner, it stamps "adsClickTime", shows
 * own ads or collapses adsfl, hides bannerAd and starts the timer. Because PhotogalleryView$30
 * makes bannerAd visible on expiry, the banner returns after the timer's duration.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.remoteguard.huntingcameraconsole.R;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

final class PhotogalleryView$31 implements BannerAdEventListener {
    final PhotogalleryView owner;
    /**
     * The timer's duration is fixed when it is constructed, whereas PhotogalleryView$30$1 reads
     * "adsFreezeTime" again for each new timer.
     */
    private CountDownTimer timer;

    PhotogalleryView$31(PhotogalleryView activity, PhotogalleryView$30 refreshTimer) {
        owner = activity;
        timer=refreshTimer;
    }

    @Override
    public final void onAdLoaded() {
        if (!owner.slidingPane.isOpen()) {
        } else {
            // Example: with the last click at 50000 ms and a freeze of 30000, the frame is gone at
            // 70000 ms and shown at 90000 ms.
            if (owner.prefs.getLong("adsClickTime", 0) + owner.prefs.getLong("adsFreezeTime", 30000) > System.currentTimeMillis()) {
                owner.rightPaneView.findViewById(R.id.adsfl).setVisibility(View.GONE);
            } else {
                owner.rightPaneView.findViewById(R.id.adsfl).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onAdFailedToLoad(AdRequestError error) {
    }

    @Override
    public final void onAdClicked() {
    }

    @Override
    public final void onLeftApplication() {
        owner.prefs.edit().putLong("adsClickTime", System.currentTimeMillis()).apply();
        // With "showOwnAds" false, the default, the frame adsfl is collapsed instead.
        if (owner.prefs.getBoolean("showOwnAds", false)) {
            owner.rightPaneView.findViewById(R.id.ownadsimage).setVisibility(View.VISIBLE);
            owner.rightPaneView.findViewById(R.id.ownadstxt).setVisibility(View.VISIBLE);
            ((TextView) owner.rightPaneView.findViewById(R.id.ownadstxt)).setText(owner.prefs.getString("ownAdsText", ""));
            if (!owner.prefs.getString("ownAdsLink", "").equals("")) {
                try {
                    owner.rightPaneView.findViewById(R.id.ownadstxt).setOnClickListener(new PhotogalleryView$31$1(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // скрываем обрамление рекламы
            owner.rightPaneView.findViewById(R.id.adsfl).setVisibility(View.GONE);
        }

        // выключаем рекламу
        owner.bannerAd.setVisibility(View.GONE);
        // запускаем таймер обновления экрана
        timer.start();
    }

    /**
     * Empty, so coming back does not restore the banner; only the timer's expiry does.
     */
    @Override
    public final void onReturnedToApplication() {
    }

    @Override
    public final void onImpression(ImpressionData impressionData) {
    }
}
