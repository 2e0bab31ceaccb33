/*
 * Receives delivery reports for outgoing SMS. When delivery succeeds it broadcasts "sms_delivered"
 * locally with the intent's param, shows a toast, and stamps the delivery time into the row of the
 * camera's table whose pphone equals phoneNumber. The stamp is appended as "&" plus epoch millis
 * to the stored value, after the one SmsSentReceiver writes. Which column gets the stamp depends
 * on camtype and param. A failed delivery only shows an error toast.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import es.dmoral.toasty.Toasty;

import com.remoteguard.huntingcameraconsole.R;

public class SmsDeliveredReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or an action not starting with "SMS_DELIVERED" maps to -10. No case
        // matches -10, so such broadcasts do nothing.
        switch (intent!=null&&intent.getAction()!=null&&intent.getAction().startsWith("SMS_DELIVERED")?getResultCode():-10){
            case Activity.RESULT_OK:
                String param = intent.getStringExtra("param");
                String camType = intent.getStringExtra("camtype");
                String phoneNumber = intent.getStringExtra("phoneNumber");
                // The "value" extra is read but not used on the delivery path.
                intent.getStringExtra("value");
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(new Intent("sms_delivered")
                                .putExtra("param", param));
                Toasty.success(context, context.getResources().getString(R.string.deliveredsms), Toast.LENGTH_SHORT)
                        .show();
                // Both camtype and param must be present before any database work; the broadcast
                // and toast happen either way.
                if (camType != null && param != null)
                    if (!camType.equals("spromise") || camType.equals("spromise") && !param.equals("time") && !param.equals("format")) {
                        PhotogalleryView.DatabaseHelper db = new PhotogalleryView.DatabaseHelper(context);
                        SQLiteDatabase wdb = db.getWritableDatabase();
                        ContentValues cv = new ContentValues();
                        // For keepguard, the stamp goes into a companion column named param +
                        // "smsstatus", except for "phone" and "email", which fall through to the
                        // later branches.
                        if (camType.equals("keepguard") && !param.equals("phone") && !param.equals("email"))
                        {
                            Cursor kq = wdb.query("keepguard", new String[] {param + "smsstatus"}, "pphone=?", new String[]{phoneNumber}, null, null, null);
                            if (kq.moveToFirst())
                            {
                                String ss = kq.getString(kq.getColumnIndex(param + "smsstatus"));
                                // The sent receiver stores "&" + send time here, so "&1000"
                                // becomes "&1000&2000" once delivery arrives at 2000.
                                cv.put(param + "smsstatus", ss + "&" + System.currentTimeMillis());
                                wdb.update("keepguard", cv, "pphone=?", new String[]{phoneNumber});
                            }
                            kq.close();
                        }
                        else if (camType.equals("phototrap") && param.startsWith("mode"))
                        {
                            Cursor kq = wdb.query("phototrap", new String[]{"mode"}, "pphone=?", new String[]{phoneNumber}, null, null, null);
                            if (kq.moveToFirst())
                            {
                                String ss = kq.getString(kq.getColumnIndex("mode"));
                                cv.put("mode", ss + "&" + String.valueOf(System.currentTimeMillis()));
                                wdb.update("phototrap", cv, "pphone=?", new String[]{phoneNumber});
                                cv.clear();
                            }
                            kq.close();
                        }
                        else if (camType.equals("balever") || camType.equals("wildguarder"))
                        {
                            // All columns are queried, because param names several of them.
                            Cursor cursor = wdb.query(camType, null, "pphone=?", new String[]{phoneNumber}, null, null, null);
                            if (cursor.moveToFirst())
                            {
                                // Here param is a list such as "a&1;b&2"; only the key before each
                                // "&" is used, so columns a and b each get "&" plus the time
                                // appended to their current value.
                                String[] param_ = param.split(";");
                                for (String aParam_ : param_) {
                                    String nkey = aParam_.split("&")[0];
                                    cv.put(nkey, cursor.getString(cursor.getColumnIndex(nkey))+"&"+System.currentTimeMillis());
                                    // Each key is written and cleared in its own update, so no
                                    // ContentValues entry carries over to the next key.
                                    wdb.update(camType, cv, "pphone=?", new String[]{phoneNumber});
                                    cv.clear();
                                }
                            }
                            cursor.close();
                        }
                        else
                        {
                            // By default the column named by param itself is stamped.
                            Cursor cursor = wdb.query(camType, new String[]{param}, "pphone=?", new String[]{phoneNumber}, null, null, null);
                            if (cursor.moveToFirst()) {
                                cv.put(param, cursor.getString(cursor.getColumnIndex(param))+"&"+ String.valueOf(System.currentTimeMillis()));
                                wdb.update(camType, cv, "pphone=?", new String[]{phoneNumber});
                                cv.clear();
                            }
                            cursor.close();
                        }
                        // The database is opened and closed only inside the camtype/param check,
                        // so no other path leaves a connection open.
                        wdb.close();
                    }
                break;
            // Result codes other than OK and CANCELED fall through with no action.
            case Activity.RESULT_CANCELED:
                Toasty.error(context, "SMS not delivered", Toast.LENGTH_SHORT)
                        .show();
                break;
        }
    }
}
