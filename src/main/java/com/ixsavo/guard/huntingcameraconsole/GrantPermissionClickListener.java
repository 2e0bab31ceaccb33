/*
 * Dialog button handler that opens PermissionDialog with the extra permission=sms.
 * SendSmsClickListener uses it as the warning's negative button when the package name contains
 * remote.guard.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.content.Intent;

final class GrantPermissionClickListener implements DialogInterface.OnClickListener {

    private Sifar35Gcontrol control;

    GrantPermissionClickListener(Sifar35Gcontrol control) {
        this.control = control;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        control.startActivity(new Intent(control, PermissionDialog.class).putExtra("permission", "sms"));
    }
}
