/*
 * Dialog button handler for SpromiseControl. It opens HelpDialog and broadcasts "sms_notsent" with
 * param, so that listeners treat that setting as not sent.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

final class SpromiseControl$45 implements DialogInterface.OnClickListener
{
    private SpromiseControl control;
    private String param;

    SpromiseControl$45(SpromiseControl control, String param)
    {
        this.control = control;
        this.param = param;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The help screen is started before the broadcast, and both happen on every click.
        control.startActivity(new Intent(control, HelpDialog.class));
        // The param extra matches the key that the success path would have sent with "sms_sent".
        LocalBroadcastManager.getInstance(control).sendBroadcast(new Intent("sms_notsent").putExtra("param", param));
    }
}
