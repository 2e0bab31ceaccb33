/*
 * Dismiss listener that finishes the owning activity whenever its dialog is dismissed, whichever
 * way that happens.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;

final class PhotogalleryView$6 implements DialogInterface.OnDismissListener {
    private PhotogalleryView owner;

    PhotogalleryView$6(PhotogalleryView activity) {
        owner = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        owner.finish();
    }
}
