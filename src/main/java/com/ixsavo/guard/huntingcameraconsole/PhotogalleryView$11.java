/*
 * Dialog button handler whose onClick does nothing, so this choice saves no preference and leaves
 * the activity open.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;

final class PhotogalleryView$11 implements DialogInterface.OnClickListener {
    private PhotogalleryView owner;

    PhotogalleryView$11(PhotogalleryView activity) {
        owner = activity;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
