/*
 * Countdown started when the Yandex banner sends the user out of the app; at expiry it makes
 * bannerAd visible again and hides the own-ads image and text.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.os.CountDownTimer;
import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

final class PhotogalleryView$30$1$2 extends CountDownTimer {
    private PhotogalleryView$30$1 parentListener;

    PhotogalleryView$30$1$2(PhotogalleryView$30$1 listener, long millisInFuture) {
        super(millisInFuture, 1000L);
        parentListener = listener;
    }

    @Override
    public final void onFinish() {
        // This timer restores bannerAd itself and does not touch the adsfl frame.
        parentListener.parentTimer.owner.bannerAd.setVisibility(View.VISIBLE);
        parentListener.parentTimer.owner.rightPaneView.findViewById(R.id.ownadsimage).setVisibility(View.INVISIBLE);
        parentListener.parentTimer.owner.rightPaneView.findViewById(R.id.ownadstxt).setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }
}
