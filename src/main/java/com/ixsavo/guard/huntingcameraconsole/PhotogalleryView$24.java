/*
 * AdMob banner listener that works like PhotogalleryView$22$1, with two differences: it restarts a
 * timer passed in instead of creating one each time, and its onAdLoaded does not call
 * onBannerLoaded. Opening an ad stamps "adsClickTime", shows own ads or collapses adsfl, and then
 * starts that timer. A load with the pane open shows or hides adsfl by the freeze window.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.remoteguard.huntingcameraconsole.R;

final class PhotogalleryView$24 extends AdListener {
    final PhotogalleryView owner;
    /**
     * The field is typed as CountDownTimer, but the constructor takes a PhotogalleryView$22. That
     * timer's expiry shows adsfl when the pane is open and hides the own-ads views.
     */
    private CountDownTimer timer;

    PhotogalleryView$24(PhotogalleryView owner, PhotogalleryView$22 timer) {
        super();
        this.owner=owner;
        this.timer= timer;
    }

    @Override
    public final void onAdOpened() {
        super.onAdOpened();
        // открыли рекламу
        owner.prefs.edit().putLong("adsClickTime", System.currentTimeMillis()).apply();
        // Own ads appear only when "showOwnAds" is true; otherwise the frame is set GONE, so it
        // takes no layout space.
        if (owner.prefs.getBoolean("showOwnAds", false)) {
            owner.rightPaneView.findViewById(R.id.ownadsimage).setVisibility(View.VISIBLE);
            owner.rightPaneView.findViewById(R.id.ownadstxt).setVisibility(View.VISIBLE);
            ((TextView) owner.rightPaneView.findViewById(R.id.ownadstxt)).setText(owner.prefs.getString("ownAdsText", ""));
            if (!owner.prefs.getString("ownAdsLink", "").equals("")) {
                try {
                    owner.rightPaneView.findViewById(R.id.ownadstxt).setOnClickListener(new PhotogalleryView$24$1(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // скрываем обрамление рекламы
            owner.rightPaneView.findViewById(R.id.adsfl).setVisibility(View.GONE);
        }
        // запускаем таймер обновления экрана
        timer.start();
    }

    @Override
    public final void onAdClicked() {
        super.onAdClicked();
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        // реклама загрузилась
        if (!owner.slidingPane.isOpen()) {
        } else {
            // Inside the freeze window (click time plus "adsFreezeTime", 30000 by default) the
            // frame stays gone; after it, the frame is shown.
            if (owner.prefs.getLong("adsClickTime", 0) + owner.prefs.getLong("adsFreezeTime", 30000) > System.currentTimeMillis()) {
                owner.rightPaneView.findViewById(R.id.adsfl).setVisibility(View.GONE);
            } else {
                owner.rightPaneView.findViewById(R.id.adsfl).setVisibility(View.VISIBLE);
            }
        }
    }
}
