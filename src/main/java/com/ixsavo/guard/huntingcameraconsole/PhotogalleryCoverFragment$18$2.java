/*
 * Positive-button listener for the unlock warning shown before an export; it opens the fragment's
 * subscription dialog.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;

final class PhotogalleryCoverFragment$18$2 implements DialogInterface.OnClickListener {
    private PhotogalleryCoverFragment$18 receiver;

    PhotogalleryCoverFragment$18$2(PhotogalleryCoverFragment$18 receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.receiver.fragment.showSubscriptionDialog();
    }
}
