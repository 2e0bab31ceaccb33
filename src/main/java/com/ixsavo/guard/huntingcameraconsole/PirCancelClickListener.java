/*
 * Cancel handler that dismisses the setup fragment's pirDialog, leaving every setting and checkbox
 * as it was.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

final class PirCancelClickListener implements View.OnClickListener {
    private WildguarderCameraSetup setup;

    PirCancelClickListener(WildguarderCameraSetup setup) {
        this.setup = setup;
    }

    @Override
    public final void onClick(View v) {
        setup.pirDialog.dismiss();
    }
}
