package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

final class SmsStatusCancelListener implements  DialogInterface.OnCancelListener {

    private Sifar35Gcontrol control;

    SmsStatusCancelListener(Sifar35Gcontrol control) {
        this.control = control;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Same clean-up as SmsStatusDismissListener. If both listeners sit on one dialog, a cancel
        // also fires the dismiss, so setSmsStatusVisibility runs twice.
        control.findViewById(R.id.smsstatus).setVisibility(View.INVISIBLE);
        control.findViewById(R.id.smsstatusPB).setVisibility(View.INVISIBLE);
        control.setSmsStatusVisibility();
    }
}
