/*
 * Cancel button of the on/off dialog: it closes the dialog and leaves the cycle, audio and gps
 * states and their checkboxes as they were.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

final class BaleverCameraSetup$18 implements View.OnClickListener {
    private BaleverCameraSetup setup;

    BaleverCameraSetup$18(BaleverCameraSetup baleverCameraSetup) {
        setup=baleverCameraSetup;
    }

    @Override
    public final void onClick(View v) {

        setup.pirDialog.dismiss();
    }
}
