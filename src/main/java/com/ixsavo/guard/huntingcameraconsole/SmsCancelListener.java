/*
 * Reports a cancelled SMS warning dialog by broadcasting sms_notsent locally. This is the same
 * signal the send-failure path uses, so a back-press is treated as not sent.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

final class SmsCancelListener implements DialogInterface.OnCancelListener {

    private Sifar35Gcontrol control;

    SmsCancelListener(Sifar35Gcontrol control) {
        this.control = control;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        LocalBroadcastManager.getInstance(control).sendBroadcast(new Intent("sms_notsent"));
    }
}
