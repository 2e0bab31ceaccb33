/*
 * Handles the Ok button of the SMS warning dialog that $88 builds. It broadcasts "sms_sent"
 * locally, stamps the matching camera row in the "sifar3g" table with a pending status, and then
 * opens the prepared SMS intent. If any of these steps throws, it shows an error toast and
 * broadcasts "sms_notsent".
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import android.widget.Toast;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import es.dmoral.toasty.Toasty;

final class Sifar3Gcontrol$84 implements DialogInterface.OnClickListener {
   private Sifar3Gcontrol activity;
   private Intent intent;
   private String phone;
   Sifar3Gcontrol$84(Sifar3Gcontrol activity, String phone, Intent intent) {
      this.activity = activity;
      this.phone = phone;
      this.intent = intent;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      try {
         LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent("sms_sent"));
         ContentValues values = new ContentValues();
         // The status text is "&", then the current time in milliseconds, then "&unknown".
         StringBuilder status = new StringBuilder("&");
         status.append(String.valueOf(System.currentTimeMillis()));
         status.append("&");
         status.append("unknown");
         values.put("smsstatus", status.toString());
         SQLiteDatabase database = this.activity.dbHelper.getWritableDatabase();
         // Only rows whose pphone equals the destination number are changed; if no row matches,
         // nothing is updated and the SMS app still opens.
         database.update("sifar3g", values, "pphone=?", new String[]{this.phone});
         database.close();
         // The broadcast and the database write both run before startActivity, so if the launch
         // fails, "sms_sent" has already gone out when the catch sends "sms_notsent".
         this.activity.startActivity(this.intent);
      } catch (Exception e) {
         e.printStackTrace();
         Toasty.error(this.activity, "Error", Toast.LENGTH_LONG).show();
         LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent("sms_notsent"));
      }
   }
}
