/*
 * Listener on the AdMob banner that PhotogalleryView$22 attaches. When the banner is opened, it
 * stamps "adsClickTime" and either shows the own-ads image and text or hides the frame adsfl. It
 * then starts a new PhotogalleryView$22$1$2 that undoes this after "adsFreezeTime". When a banner
 * loads, it calls owner.onBannerLoaded, and with the sliding pane open it shows or hides adsfl by
 * whether that freeze window has passed. The timestamp written on opening is what onAdLoaded
 * checks.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.remoteguard.huntingcameraconsole.R;

final class PhotogalleryView$22$1 extends AdListener {
    /**
     * Back-reference to the refresh timer; the activity is always reached as parentTimer.owner.
     */
    final PhotogalleryView$22 parentTimer;

    PhotogalleryView$22$1(PhotogalleryView$22 timer) {
        parentTimer=timer;
    }

    @Override
    public final void onAdOpened() {
        super.onAdOpened();
        // открыли рекламу
        parentTimer.owner.prefs.edit().putLong("adsClickTime", System.currentTimeMillis()).apply();
        // With "showOwnAds" false, the default, the whole ad frame is collapsed instead of showing
        // own ads.
        if (parentTimer.owner.prefs.getBoolean("showOwnAds", false)) {
            parentTimer.owner.rightPaneView.findViewById(R.id.ownadsimage).setVisibility(View.VISIBLE);
            parentTimer.owner.rightPaneView.findViewById(R.id.ownadstxt).setVisibility(View.VISIBLE);
            ((TextView) parentTimer.owner.rightPaneView.findViewById(R.id.ownadstxt)).setText(parentTimer.owner.prefs.getString("ownAdsText", ""));
            // With an empty "ownAdsLink", the default, no click listener is attached here.
            if (!parentTimer.owner.prefs.getString("ownAdsLink", "").equals("")) {
                try {
                    parentTimer.owner.rightPaneView.findViewById(R.id.ownadstxt).setOnClickListener(new View.OnClickListener() {
                        private PhotogalleryView$22$1 parentListener;
                        {parentListener=PhotogalleryView$22$1.this;}

                        @Override
                        public final void onClick(View view) {
                            // The link is read again at tap time, so the current preference value
                            // is the one opened.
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
        // запускаем таймер обновления экрана
        new PhotogalleryView$22$1$2(this, parentTimer.owner.prefs.getLong("adsFreezeTime", 30000)).start();
    }

    @Override
    public final void onAdClicked() {
        super.onAdClicked();
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        // This runs before the pane check, so it runs whatever slidingPane.isOpen() returns.
        parentTimer.owner.onBannerLoaded();
        // реклама загрузилась
        if (!parentTimer.owner.slidingPane.isOpen()) {
        } else {
            // Example: a click stamped at 100000 ms with a freeze of 30000 keeps adsfl gone until
            // 130000 ms; a missing "adsClickTime" counts as 0, so the frame shows at once.
            if (parentTimer.owner.prefs.getLong("adsClickTime", 0) + parentTimer.owner.prefs.getLong("adsFreezeTime", 30000) > System.currentTimeMillis()) {
                parentTimer.owner.rightPaneView.findViewById(R.id.adsfl).setVisibility(View.GONE);
            } else {
                parentTimer.owner.rightPaneView.findViewById(R.id.adsfl).setVisibility(View.VISIBLE);
            }
        }
    }

}
