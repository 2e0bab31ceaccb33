/*
 * Dialog button handler that finishes the addCameraAsync activity it was built with, whichever
 * dialog or button raised the click.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {
    private addCameraAsync activity;

    CloseDialogListener(addCameraAsync activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int button) {
        activity.finish();
    }
}
