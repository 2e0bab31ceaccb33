/*
 * Dialog button handler that only sets stopRequested on its addCameraAsync activity back to false;
 * it does not dismiss or finish anything itself.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;

final class ContinueClickListener implements DialogInterface.OnClickListener {
    private addCameraAsync activity;

    ContinueClickListener(addCameraAsync activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog1, int button) {
        activity.stopRequested = false;
    }
}
