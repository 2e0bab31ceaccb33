/*
 * Negative button of the SMS warning when the package name lacks remote.guard. It opens HelpDialog
 * and broadcasts sms_notsent, because choosing help means the message is not handed to the SMS
 * app.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

final class SmsHelpClickListener implements DialogInterface.OnClickListener {

    private Sifar35Gcontrol control;

    SmsHelpClickListener(Sifar35Gcontrol control) {
        this.control = control;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        control.startActivity(new Intent(control, HelpDialog.class));
        LocalBroadcastManager.getInstance(control).sendBroadcast(new Intent("sms_notsent"));
    }
}
