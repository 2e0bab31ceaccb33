/*
 * Confirm handler for an spromise dialog. Except for the keys "time" and "format", it stores value
 * + "&" + epoch millis in column key of the spromise row whose pphone equals phoneNumber. It then
 * broadcasts "sms_sent" locally with key and starts the activity held in intent. Any exception
 * prints its stack trace, shows an error toast and broadcasts "sms_notsent" with key.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import es.dmoral.toasty.Toasty;

final class SpromiseControl$43 implements DialogInterface.OnClickListener
{
    private SpromiseControl control;
    private String key;
    /**
     * An int, stored as text with the time appended, which is the same "value&millis" shape that
     * SmsSentReceiver uses for spromise "week".
     */
    private int value;
    private String phoneNumber;
    /**
     * The activity intent to start after the write and the broadcast.
     */
    private Intent intent;

    SpromiseControl$43(SpromiseControl control, String key, int value, String phoneNumber, Intent intent)
    {
        this.control = control;
        this.key = key;
        this.value = value;
        this.phoneNumber = phoneNumber;
        this.intent = intent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        try
        {
            // "time" and "format" are never written here, which matches the exclusions in both SMS
            // receivers.
            if (!key.equals("time") && !key.equals("format"))
            {
                PhotogalleryView.DatabaseHelper db = new PhotogalleryView.DatabaseHelper(control);
                SQLiteDatabase wdb = db.getWritableDatabase();
                ContentValues cv = new ContentValues();
                // With value 3 at time 1000, the column holds "3&1000".
                cv.put(key, value + "&" + System.currentTimeMillis());
                wdb.update("spromise", cv, "pphone=?", new String[]{phoneNumber});
                wdb.close();
            }
            // This broadcast comes before startActivity, so if startActivity throws, the catch
            // block also sends "sms_notsent" for the same key.
            LocalBroadcastManager.getInstance(control).sendBroadcast(new Intent("sms_sent").putExtra("param", key));
            control.startActivity(intent);
        }
        catch (Exception ex)
        {
            // Every failure in the block, from the database or from starting the activity, is
            // handled the same way here.
            ex.printStackTrace();
            Toasty.error(control, "Error", Toast.LENGTH_LONG).show();
            LocalBroadcastManager.getInstance(control)
                    .sendBroadcast(new Intent("sms_notsent")
                            .putExtra("param", key));
        }
    }
}
