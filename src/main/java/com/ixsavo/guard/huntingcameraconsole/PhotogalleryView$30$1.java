/*
 * Yandex banner event listener that PhotogalleryView$30 attaches. On load, it calls
 * owner.onBannerLoaded, and with the sliding pane open it shows or hides adsfl by whether the
 * freeze window after the last click has passed. When the user leaves the app through the banner,
 * it records "adsClickTime", shows own ads or collapses adsfl, and hides bannerAd. It then starts
 * PhotogalleryView$30$1$2, which brings the banner back after "adsFreezeTime". The other callbacks
 * are empty.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.remoteguard.huntingcameraconsole.R;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

final class PhotogalleryView$30$1 implements BannerAdEventListener {

    /**
     * Back-reference to the refresh timer; the activity is reached as parentTimer.owner.
     */
    final PhotogalleryView$30 parentTimer;

    PhotogalleryView$30$1(PhotogalleryView$30 timer) {
        parentTimer = timer;

    }

    @Override
    public final void onAdLoaded() {
        // This runs before the pane check, so it runs whatever slidingPane.isOpen() returns.
        parentTimer.owner.onBannerLoaded();
        if (!parentTimer.owner.slidingPane.isOpen()) {
        } else {
            // Example: with "adsClickTime" missing (0) and a freeze of 30000, the sum is far below
            // the current time, so adsfl is shown.
            if (parentTimer.owner.prefs.getLong("adsClickTime", 0) + parentTimer.owner.prefs.getLong("adsFreezeTime", 30000) > System.currentTimeMillis()) {
                parentTimer.owner.rightPaneView.findViewById(R.id.adsfl).setVisibility(View.GONE);
            } else {
                parentTimer.owner.rightPaneView.findViewById(R.id.adsfl).setVisibility(View.VISIBLE);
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
        // Leaving the application counts as the click, so this timestamp starts the freeze window
        // that onAdLoaded checks.
        parentTimer.owner.prefs.edit().putLong("adsClickTime", System.currentTimeMillis()).apply();
        if (parentTimer.owner.prefs.getBoolean("showOwnAds", false)) {
            parentTimer.owner.rightPaneView.findViewById(R.id.ownadsimage).setVisibility(View.VISIBLE);
            parentTimer.owner.rightPaneView.findViewById(R.id.ownadstxt).setVisibility(View.VISIBLE);
            ((TextView) parentTimer.owner.rightPaneView.findViewById(R.id.ownadstxt)).setText(parentTimer.owner.prefs.getString("ownAdsText", ""));
            // The listener is attached only for a non-empty "ownAdsLink"; with an empty one the
            // text is shown but no listener is set here.
            if (!parentTimer.owner.prefs.getString("ownAdsLink", "").equals("")) {
                try {
                    parentTimer.owner.rightPaneView.findViewById(R.id.ownadstxt).setOnClickListener(new View.OnClickListener() {
                        private PhotogalleryView$30$1 parentListener;
                        {parentListener=PhotogalleryView$30$1.this;}

                        @Override
                        public final void onClick(View view) {
                            // The link is read when the text is tapped, not when the listener is
                            // set.
                            String str= parentListener.parentTimer.owner.prefs.getString("ownAdsLink","");
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
                            parentListener.parentTimer.owner.startActivity(Intent.createChooser(intent,parentListener.parentTimer.owner.getString(R.string.openwith)));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // скрываем обрамление рекламы
            parentTimer.owner.rightPaneView.findViewById(R.id.adsfl).setVisibility(View.GONE);
        }

        // выключаем рекламу
        parentTimer.owner.bannerAd.setVisibility(View.GONE);
        // запускаем таймер обновления экрана
        new PhotogalleryView$30$1$2(this, parentTimer.owner.prefs.getLong("adsFreezeTime", 30000)).start();
    }

    /**
     * Empty, so coming back does not end the hiding early; only the timer's expiry restores the
     * banner.
     */
    @Override
    public final void onReturnedToApplication() {


    }

    @Override
    public final void onImpression(ImpressionData impressionData) {
    }
}
