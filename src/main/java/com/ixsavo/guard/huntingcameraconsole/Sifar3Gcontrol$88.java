/*
 * Builds and dispatches the camera settings SMS when the dialog's send button is pressed. It
 * copies the four contact fields into the activity, assembles a '#'-separated command in
 * spareText5 and a ';'-separated snapshot of the current settings, and then shows the status
 * panel. If SEND_SMS is granted, both strings go to the SMSsender service. Otherwise the command
 * goes through the default SMS app, either at once or after a warning dialog wired to the $83 to
 * $87 listeners. The dialog passed in is dismissed at the end.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import android.widget.Toast;
import androidx.core.content.PermissionChecker;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import es.dmoral.toasty.Toasty;

import com.remoteguard.huntingcameraconsole.R;

final class Sifar3Gcontrol$88 implements View.OnClickListener {
   private Sifar3Gcontrol activity;
   private Dialog dialog;

   Sifar3Gcontrol$88(Sifar3Gcontrol activity, Dialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      // Each contact field is read from the activity's layout, not from the dialog, and written
      // back onto the activity. An empty entry becomes the literal text "null" in its spareText
      // slot, so every command position still holds a value; for example, a blank second phone
      // produces "...#null#..." in the command.
      Sifar3Gcontrol control = this.activity;
      control.phone1 = ((EditText)this.activity.findViewById(R.id.edtxtphone1)).getText().toString();
      if(!this.activity.phone1.equals("") && this.activity.phone1 != null) {
         control = this.activity;
         control.spareText1 = control.phone1;
      } else {
         this.activity.spareText1 = "null";
      }

      control = this.activity;
      control.phone2 = ((EditText)this.activity.findViewById(R.id.edtxtphone2)).getText().toString();
      if(!this.activity.phone2.equals("") && this.activity.phone2 != null) {
         control = this.activity;
         control.spareText2 = control.phone2;
      } else {
         this.activity.spareText2 = "null";
      }

      control = this.activity;
      control.email1 = ((EditText)this.activity.findViewById(R.id.edtxtemail1)).getText().toString();
      if(!this.activity.email1.equals("") && this.activity.email1 != null) {
         control = this.activity;
         control.spareText3 = control.email1;
      } else {
         this.activity.spareText3 = "null";
      }

      control = this.activity;
      control.email2 = ((EditText)this.activity.findViewById(R.id.edtxtemail2)).getText().toString();
      if(!this.activity.email2.equals("") && this.activity.email2 != null) {
         control = this.activity;
         control.spareText4 = control.email2;
      } else {
         this.activity.spareText4 = "null";
      }

      // Settings command sent to the camera by SMS
      StringBuilder command = new StringBuilder("$01*");
      // The command is "$01*" followed by 22 values joined by '#' and closed by '$'. Values are
      // appended as they are, with no escaping. The append order is the field order of the
      // message, so inserting or moving one append shifts every later field.
      command.append(this.activity.modeCode);
      command.append("#");
      command.append(this.activity.fotoSizeCode);
      command.append("#");
      command.append(this.activity.videoSizeCode);
      command.append("#");
      command.append(this.activity.videoLength);
      command.append("#");
      command.append(this.activity.fotoNumber);
      command.append("#");
      command.append(this.activity.nightModeCode);
      command.append("#");
      command.append(this.activity.spareText1);
      command.append("#");
      command.append(this.activity.spareText2);
      command.append("#");
      command.append(this.activity.spareText3);
      command.append("#");
      command.append(this.activity.spareText4);
      command.append("#");
      command.append(this.activity.delayText);
      command.append("#");
      command.append(this.activity.lapseText);
      command.append("#");
      command.append(this.activity.timerText);
      command.append("#");
      command.append(this.activity.reportText);
      command.append("#");
      command.append(this.activity.cycleText);
      command.append("#");
      command.append(this.activity.mmsLimit);
      command.append("#");
      command.append(this.activity.mmsText);
      command.append("#");
      command.append(this.activity.smtpText);
      command.append("#");
      command.append(this.activity.ftpText);
      command.append("#");
      command.append(this.activity.smsControlCode);
      command.append("#");
      command.append(this.activity.senseCode);
      command.append("#");
      command.append(this.activity.camSwitchFlag);
      command.append("$");
      // The finished command is kept in spareText5, and that field is read back below as the
      // message text.
      this.activity.spareText5 = command.toString();
      // Current settings handed to the SMS sender along with the command
      StringBuilder state = new StringBuilder();
      // The snapshot uses the raw setting fields rather than the code fields used in the command.
      // It joins 34 values with ';' and has no terminator. Phones and emails appear as typed, so
      // an empty one gives two adjacent semicolons instead of "null".
      state.append(this.activity.mode);
      state.append(";");
      state.append(this.activity.fotoSize);
      state.append(";");
      state.append(this.activity.videoSize);
      state.append(";");
      state.append(this.activity.videoLength);
      state.append(";");
      state.append(this.activity.fotoNumber);
      state.append(";");
      state.append(this.activity.nightMode);
      state.append(";");
      state.append(this.activity.cycle);
      state.append(";");
      state.append(this.activity.sense);
      state.append(";");
      state.append(this.activity.camSwitch);
      state.append(";");
      state.append(this.activity.delay);
      state.append(";");
      state.append(this.activity.delayHour);
      state.append(";");
      state.append(this.activity.delayMinute);
      state.append(";");
      state.append(this.activity.delaySecond);
      state.append(";");
      state.append(this.activity.timer);
      state.append(";");
      state.append(this.activity.timerOnHour);
      state.append(";");
      state.append(this.activity.timerOnMinute);
      state.append(";");
      state.append(this.activity.timerOffHour);
      state.append(";");
      state.append(this.activity.timerOffMinute);
      state.append(";");
      state.append(this.activity.lapse);
      state.append(";");
      state.append(this.activity.lapseHour);
      state.append(";");
      state.append(this.activity.lapseMinute);
      state.append(";");
      state.append(this.activity.lapseSecond);
      state.append(";");
      state.append(this.activity.mmsLimit);
      state.append(";");
      state.append(this.activity.smsControl);
      state.append(";");
      state.append(this.activity.phone1);
      state.append(";");
      state.append(this.activity.phone2);
      state.append(";");
      state.append(this.activity.email1);
      state.append(";");
      state.append(this.activity.email2);
      state.append(";");
      state.append(this.activity.mms);
      state.append(";");
      state.append(this.activity.smtp);
      state.append(";");
      state.append(this.activity.ftp);
      state.append(";");
      state.append(this.activity.report);
      state.append(";");
      state.append(this.activity.reportHour);
      state.append(";");
      state.append(this.activity.reportMinute);
      String stateText = state.toString();
      Sifar3Gcontrol host = this.activity;
      String number = host.phone;
      String text = this.activity.spareText5;
      // The status panel is made visible before the permission check, so it appears on every path,
      // including the warning-dialog path.
      host.findViewById(R.id.smsstatus).setVisibility(View.VISIBLE);
      // Below Android 6.0 the permission is checked through PermissionChecker with this process's
      // pid and uid; from 6.0 on, checkSelfPermission is used. Only a granted result takes the
      // service path.
      if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M && PermissionChecker.checkPermission(host, "android.permission.SEND_SMS",
            android.os.Process.myPid(), android.os.Process.myUid(), host.getPackageName()) == PackageManager.PERMISSION_GRANTED
            || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && host.checkSelfPermission("android.permission.SEND_SMS") == PackageManager.PERMISSION_GRANTED) {
         // The sent, not-sent and delivered indicators are hidden so that only the progress bar
         // shows while this send is handed off.
         host.findViewById(R.id.smsstatusPB).setVisibility(View.VISIBLE);
         host.findViewById(R.id.smsstatusSent).setVisibility(View.INVISIBLE);
         host.findViewById(R.id.smsstatusNotSent2).setVisibility(View.INVISIBLE);
         host.findViewById(R.id.smsstatusDeliv).setVisibility(View.INVISIBLE);
         // SMSsender receives the destination number, the command text, the camera type "sifar3g",
         // the parameter name "smsstatus" (the same column that $84 writes) and the settings
         // snapshot under "value".
         Intent sender = new Intent(host, SMSsender.class);
         sender.putExtra("number", number);
         sender.putExtra("text", text);
         sender.putExtra("camtype", "sifar3g");
         sender.putExtra("param", "smsstatus");
         sender.putExtra("value", stateText);
         host.startService(sender);
      } else {
         // Without the SEND_SMS permission the message goes through the default SMS app
         String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(host);
         // The fallback uses a SENDTO intent on an smsto: URI with the command as sms_body,
         // launched with NEW_TASK and LAUNCH_ADJACENT. If no default SMS package is reported, the
         // package stays unset and the system resolves the intent.
         Intent smsIntent = new Intent("android.intent.action.SENDTO");
         smsIntent.setType("text/plain");
         smsIntent.setData(Uri.parse("smsto:".concat(String.valueOf(number))));
         smsIntent.putExtra("sms_body", text);
         smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
         if(defaultSmsPackage != null) {
            smsIntent.setPackage(defaultSmsPackage);
         }

         // If the user earlier ticked the don't-show-again box ($83), the SMS app opens straight
         // away. Unlike in $84, startActivity runs first here, so if it throws, neither the
         // "sms_sent" broadcast nor the database stamp happens and only "sms_notsent" is sent.
         if(PreferenceManager.getDefaultSharedPreferences(host).getBoolean("smsdontshowagain", false)) {
            try {
               host.startActivity(smsIntent);
               LocalBroadcastManager.getInstance(host).sendBroadcast(new Intent("sms_sent"));
               ContentValues values = new ContentValues();
               StringBuilder status = new StringBuilder("&");
               status.append(String.valueOf(System.currentTimeMillis()));
               status.append("&");
               status.append("unknown");
               values.put("smsstatus", status.toString());
               SQLiteDatabase database = host.dbHelper.getWritableDatabase();
               database.update("sifar3g", values, "pphone=?", new String[]{number});
               database.close();
            } catch (Exception e) {
               e.printStackTrace();
               Toasty.error(host, "Error", Toast.LENGTH_LONG).show();
               LocalBroadcastManager.getInstance(host).sendBroadcast(new Intent("sms_notsent"));
            }
         } else {
            // Otherwise a warning dialog from the sendsms layout is shown. Its checkbox stores the
            // preference via $83, Ok ($84) records the status and opens the SMS intent, and
            // cancelling ($87) reports not sent.
            AlertDialog.Builder builder = new AlertDialog.Builder(host,
                  R.style.Theme_AppCompat_Light_Dialog);
            builder.setTitle(R.string.warningtitle);
            View layout = View.inflate(host, R.layout.sendsms, null);
            builder.setView(layout);
            // When the package name contains "remote.guard", the warning text is replaced, and the
            // negative button offers to grant the permission ($85) instead of opening help ($86).
            if(host.getPackageName().contains("remote.guard")) {
               ((TextView)layout.findViewById(R.id.textView126)).setText(R.string.warningnosendsmspermission);
            }

            ((CheckBox)layout.findViewById(R.id.checkBox27)).setOnCheckedChangeListener(new Sifar3Gcontrol$83(host));
            builder.setPositiveButton("Ok", new Sifar3Gcontrol$84(host, number, smsIntent));
            if(host.getPackageName().contains("remote.guard")) {
               builder.setNegativeButton(R.string.grantpermission, new Sifar3Gcontrol$85(host));
            } else {
               builder.setNegativeButton(R.string.help, new Sifar3Gcontrol$86(host));
            }

            builder.setOnCancelListener(new Sifar3Gcontrol$87(host));
            builder.show();
         }
      }

      // The originating dialog is closed after either branch; a warning dialog, if one was shown,
      // stays open on its own.
      this.dialog.dismiss();
   }
}
