package com.ixsavo.guard.huntingcameraconsole;

import android.app.Dialog;
import android.view.View;

final class CloseDialogClickListener implements  View.OnClickListener {

    private Dialog dialog;
    private Sifar35Gcontrol control;

    CloseDialogClickListener (Sifar35Gcontrol control, Dialog dialog) {

        this.control = control;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Dismiss first, then setSmsStatusVisibility. The SMS status listeners make the same call.
        dialog.dismiss();
        control.setSmsStatusVisibility();
    }
}
