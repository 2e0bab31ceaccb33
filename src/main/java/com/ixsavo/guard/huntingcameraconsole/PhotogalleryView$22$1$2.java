/*
 * Countdown started after a banner is opened; when it expires it brings back the ad frame adsfl
 * and hides the own-ads image and text.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.os.CountDownTimer;
import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

final class PhotogalleryView$22$1$2 extends CountDownTimer {
    private PhotogalleryView$22$1 parentListener;

    PhotogalleryView$22$1$2(PhotogalleryView$22$1 listener, long millisInFuture) {
        // Ticks come every 1000 ms but onTick is empty, so millisInFuture ("adsFreezeTime", 30000
        // by default) is the whole delay.
        super(millisInFuture, 1000L);
        parentListener = listener;
    }

    @Override
    public final void onFinish() {
        parentListener.parentTimer.owner.rightPaneView.findViewById(R.id.adsfl).setVisibility(View.VISIBLE);

        parentListener.parentTimer.owner.rightPaneView.findViewById(R.id.ownadsimage).setVisibility(View.INVISIBLE);
        parentListener.parentTimer.owner.rightPaneView.findViewById(R.id.ownadstxt).setVisibility(View.INVISIBLE);

    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }
}
