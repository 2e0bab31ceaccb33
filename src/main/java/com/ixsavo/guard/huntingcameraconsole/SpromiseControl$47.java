/*
 * Dismiss listener for an SpromiseControl dialog. It broadcasts "sms_notsent" locally with param
 * each time the dialog is dismissed, whatever closed it.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

final class SpromiseControl$47 implements DialogInterface.OnDismissListener
{
    private SpromiseControl control;
    private String param;

    SpromiseControl$47(SpromiseControl control, String param)
    {
        this.control = control;
        this.param = param;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        // The broadcast has no check of how the dialog closed, so any dismissal reports
        // "sms_notsent" for param.
        LocalBroadcastManager.getInstance(control).sendBroadcast(new Intent("sms_notsent").putExtra("param", param));
    }
}
