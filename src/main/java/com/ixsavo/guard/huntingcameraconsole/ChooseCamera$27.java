/*
 * Finishes the ChooseCamera activity whenever the dialog this listener is attached to is
 * dismissed, so closing that dialog also leaves the screen.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;

final class ChooseCamera$27 implements DialogInterface.OnDismissListener {
    private ChooseCamera activity;

    ChooseCamera$27(ChooseCamera chooseCamera) {
        this.activity = chooseCamera;
    }

    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.finish();
    }
}
