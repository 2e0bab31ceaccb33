/*
 * Cancel handler that dismisses the setup fragment's timestampDialog without touching stamp,
 * stampCode, stampText or checkBox16.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

final class TimestampCancelClickListener implements View.OnClickListener {
    private WildguarderCameraSetup setup;

    TimestampCancelClickListener(WildguarderCameraSetup setup) {
        this.setup = setup;
    }

    @Override
    public final void onClick(View v) {
        setup.timestampDialog.dismiss();
    }
}
