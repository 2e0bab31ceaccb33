package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

final class SmsStatusDismissListener implements  DialogInterface.OnDismissListener {

    private Sifar35Gcontrol control;

    SmsStatusDismissListener(Sifar35Gcontrol control) {
        this.control = control;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Hides the status area and progress bar that SendSmsClickListener made visible, then
        // shows the stored status again.
        control.findViewById(R.id.smsstatus).setVisibility(View.INVISIBLE);
        control.findViewById(R.id.smsstatusPB).setVisibility(View.INVISIBLE);
        control.setSmsStatusVisibility();
    }
}
