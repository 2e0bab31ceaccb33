/*
 * Opens the owner's subscription dialog when the unlock button of the parent listener's warning is
 * pressed.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;

final class PhotogalleryCoverFragment$57$1 implements DialogInterface.OnClickListener {
    private PhotogalleryCoverFragment$57 parent;


    PhotogalleryCoverFragment$57$1(PhotogalleryCoverFragment$57 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.owner.showSubscriptionDialog();
    }
}
