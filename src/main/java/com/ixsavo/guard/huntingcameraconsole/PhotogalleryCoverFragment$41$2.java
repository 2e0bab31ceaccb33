/*
 * Dialog button listener that sends the click to the subscription dialog of the owner held by its
 * creating handler.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;

final class PhotogalleryCoverFragment$41$2 implements DialogInterface.OnClickListener {
    private PhotogalleryCoverFragment$41 receiver;

    PhotogalleryCoverFragment$41$2(PhotogalleryCoverFragment$41 receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.receiver.owner.showSubscriptionDialog();
    }
}
