/*
 * Cancel listener for an SpromiseControl dialog. It broadcasts "sms_notsent" locally with param,
 * so that listeners treat cancelling as a failed send for that setting.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

final class SpromiseControl$46 implements DialogInterface.OnCancelListener
{
    private SpromiseControl control;
    private String param;

    SpromiseControl$46(SpromiseControl control, String param)
    {
        this.control = control;
        this.param = param;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        // No database write or toast happens here; only the local broadcast is sent.
        LocalBroadcastManager.getInstance(control).sendBroadcast(new Intent("sms_notsent").putExtra("param", param));
    }
}
