/*
 * Ok button of the SMS warning dialog. It launches the SMS-app intent prepared by
 * SendSmsClickListener, reports the result by local broadcast and records the status for the
 * stored phone.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import es.dmoral.toasty.Toasty;

final class SmsSendClickListener implements DialogInterface.OnClickListener {

    private Sifar35Gcontrol control;
    private String phone;
    private Intent smsIntent;

    SmsSendClickListener(Sifar35Gcontrol control, String phone, Intent smsIntent) {
        this.control = control;
        this.phone = phone;
        this.smsIntent = smsIntent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            control.startActivity(smsIntent);
            // The broadcast is sent as soon as the app opens, because the user still has to press
            // send there.
            LocalBroadcastManager.getInstance(control).sendBroadcast(new Intent("sms_sent"));

            ContentValues contentValues = new ContentValues();
            // The status is "&", the current time in milliseconds, then "&unknown", since delivery
            // cannot be observed.
            contentValues.put("smsstatus", "&" + System.currentTimeMillis() + "&" + "unknown");
            SQLiteDatabase database = control.databaseHelper.getWritableDatabase();
            database.update("sifar35g", contentValues, "pphone=?", new String[]{phone});
            database.close();

        } catch (Exception e) {
            e.printStackTrace();
            Toasty.error(control, "Error", Toast.LENGTH_LONG).show();
            LocalBroadcastManager.getInstance(control).sendBroadcast(new Intent("sms_notsent"));
        }
    }
}
