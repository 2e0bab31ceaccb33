/*
 * Click listener that sends a tap on the menu entry to the fragment's subscription dialog,
 * reaching the fragment through the broadcast receiver that created it.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

final class PhotogalleryCoverFragment$12$1 implements View.OnClickListener {
    private PhotogalleryCoverFragment$12 receiver;

    PhotogalleryCoverFragment$12$1(PhotogalleryCoverFragment$12 receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onClick(View view) {
        this.receiver.fragment.showSubscriptionDialog();
    }
}
