/*
 * Positive-button listener for the unlock warning shown before a restore; it opens the fragment's
 * subscription dialog.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;

final class PhotogalleryCoverFragment$19$2 implements DialogInterface.OnClickListener {
    private PhotogalleryCoverFragment$19 receiver;

    PhotogalleryCoverFragment$19$2(PhotogalleryCoverFragment$19 receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.receiver.fragment.showSubscriptionDialog();
    }
}
