/*
 * Cancel button of the stamp dialog: it closes the dialog without changing the stamp mode, the
 * command or the stamp checkbox.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

final class BaleverCameraSetup$16 implements View.OnClickListener {
    private BaleverCameraSetup setup;

    BaleverCameraSetup$16(BaleverCameraSetup baleverCameraSetup) {
        setup=baleverCameraSetup;
    }

    @Override
    public final void onClick(View v) {

        setup.stampDialog.dismiss();
    }
}
