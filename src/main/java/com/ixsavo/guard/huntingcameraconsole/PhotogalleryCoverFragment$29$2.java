/*
 * Multi-choice listener for the single update-check option. Each toggle writes checkUpdates with
 * the new checked state through apply, and the item index is not read because there is only one
 * item.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;

final class PhotogalleryCoverFragment$29$2 implements DialogInterface.OnMultiChoiceClickListener {
    private PhotogalleryCoverFragment$29 receiver;

    PhotogalleryCoverFragment$29$2(PhotogalleryCoverFragment$29 receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked) {
            this.receiver.fragment.prefs.edit().putBoolean("checkUpdates", true).apply();
        } else {
            this.receiver.fragment.prefs.edit().putBoolean("checkUpdates", false).apply();
        }
    }
}
