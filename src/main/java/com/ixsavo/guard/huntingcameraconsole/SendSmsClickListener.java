package com.ixsavo.guard.huntingcameraconsole;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.PermissionChecker;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.remoteguard.huntingcameraconsole.R;

/**
 * Builds the camera settings command from the form and sends it. With SEND_SMS granted it goes
 * through SMSsender; otherwise it goes through the default SMS app. The given dialog is always
 * dismissed at the end.
 */
final class SendSmsClickListener implements  View.OnClickListener {

    private Sifar35Gcontrol control;
    private Dialog dialog;

    SendSmsClickListener (Sifar35Gcontrol control, Dialog dialog) {
        this.control = control;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v){

        // A blank field becomes the literal text "null" in smsText, so the command keeps every
        // #-separated position. The raw text, possibly empty, goes into value.
        control.phone1 = ((EditText)control.findViewById(R.id.edtxtphone1)).getText().toString();
        if (!control.phone1.equals("") && control.phone1 != null) {
            control.phone1Value = control.phone1;
        } else {
            control.phone1Value = "null";
        }
        control.phone2 = ((EditText)control.findViewById(R.id.edtxtphone2)).getText().toString();
        if (!control.phone2.equals("") && control.phone2 != null) {
            control.phone2Value = control.phone2;
        } else {
            control.phone2Value = "null";
        }
        control.email1 = ((EditText)control.findViewById(R.id.edtxtemail1)).getText().toString();
        if (!control.email1.equals("") && control.email1 != null) {
            control.email1Value = control.email1;
        } else {
            control.email1Value = "null";
        }
        control.email2 = ((EditText)control.findViewById(R.id.edtxtemail2)).getText().toString();
        if (!control.email2.equals("") && control.email2 != null) {
            control.email2Value = control.email2;
        } else {
            control.email2Value = "null";
        }

        // Settings command sent to the camera by SMS
        control.smsText = "$01*" +
                control.packetField1 + "#" +
                control.packetField2 + "#" +
                control.packetField3 + "#" +
                control.packetField4 + "#" +
                control.packetField5 + "#" +
                control.packetField6 + "#" +
                control.phone1Value + "#" +
                control.phone2Value + "#" +
                control.email1Value + "#" +
                control.email2Value + "#" +
                control.packetField11 + "#" +
                control.packetField12 + "#" +
                control.packetField13 + "#" +
                control.packetField14 + "#" +
                control.packetField15 + "#" +
                control.packetField16 + "#" +
                control.packetField17 + "#" +
                control.packetField18 + "#" +
                control.packetField19 + "#" +
                control.packetField20 + "#" +
                control.packetField21 + "#" +
                control.packetField22 +
                "$";

        // A 34-entry ;-separated record passed to SMSsender as "value". Entries 4, 5 and 23 reuse
        // packetField4, packetField5 and packetField16. Phones and e-mails appear raw here, unlike
        // in smsText, where a blank phone2 gives "...#<phone1>#null#...". Changing the order
        // shifts every later entry.
        String value = control.smsField1 + ";"
                + control.smsField2 + ";"
                + control.smsField3 + ";"
                + control.packetField4 + ";"
                + control.packetField5 + ";"
                + control.smsField6 + ";"
                + control.smsField7 + ";"
                + control.smsField8 + ";"
                + control.smsField9 + ";"
                + control.smsField10 + ";"
                + control.smsField11 + ";"
                + control.smsField12 + ";"
                + control.smsField13 + ";"
                + control.smsField14 + ";"
                + control.smsField15 + ";"
                + control.smsField16 + ";"
                + control.smsField17 + ";"
                + control.smsField18 + ";"
                + control.smsField19 + ";"
                + control.smsField20 + ";"
                + control.smsField21 + ";"
                + control.smsField22 + ";"
                + control.packetField16 + ";"
                + control.smsField24 + ";"
                + control.phone1 + ";"
                + control.phone2 + ";"
                + control.email1 + ";"
                + control.email2 + ";"
                + control.smsField29 + ";"
                + control.smsField30 + ";"
                + control.smsField31 + ";"
                + control.smsField32 + ";"
                + control.smsField33 + ";"
                + control.smsField34;

        // Copied into finals for the listeners and the intent; later edits to control's fields do
        // not change this send.
        final String phone = control.phone;
        final String text = control.smsText;

        // Shown on both paths. SmsStatusDismissListener and SmsStatusCancelListener hide it again.
        control.findViewById(R.id.smsstatus).setVisibility(View.VISIBLE);

        // Before API 23 the permission is granted at install, so PermissionChecker is used; from
        // 23 checkSelfPermission reflects the runtime grant. 0 means granted.
        if ((Build.VERSION.SDK_INT < 23 && PermissionChecker.checkPermission(control, "android.permission.SEND_SMS",
                android.os.Process.myPid(), android.os.Process.myUid(), control.getPackageName()) == 0) ||
                (Build.VERSION.SDK_INT >= 23 && control.checkSelfPermission("android.permission.SEND_SMS") == 0)) {
            (control.findViewById(R.id.smsstatusPB)).setVisibility(View.VISIBLE);
            ((ImageView) control.findViewById(R.id.smsstatusSent)).setVisibility(View.INVISIBLE);
            ((ImageView) control.findViewById(R.id.smsstatusNotSent2)).setVisibility(View.INVISIBLE);
            ((ImageView) control.findViewById(R.id.smsstatusDeliv)).setVisibility(View.INVISIBLE);
            // The extras camtype "sifar35g" and param "smsstatus" match the table and column this
            // file writes on the other path.
            Intent intent = new Intent(control, SMSsender.class);
            intent.putExtra("number", phone);
            intent.putExtra("text", text);
            intent.putExtra("camtype", "sifar35g");
            intent.putExtra("param", "smsstatus");
            intent.putExtra("value", value);
            control.startService(intent);
        } else {
            // Without the SMS permission the message is handed to the default SMS app
            String defaultSenderSMSapp = Telephony.Sms.getDefaultSmsPackage(control);
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setType("text/plain");
            // The number travels in the smsto: URI and the text in "sms_body".
            intent.setData(Uri.parse("smsto:" + phone));
            intent.putExtra("sms_body", text);
            // The two flags are distinct bits, so adding them gives the same result as OR-ing
            // them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
            // Without a default SMS app no package is set, and the system picks the handler.
            if (defaultSenderSMSapp != null) {
                intent.setPackage(defaultSenderSMSapp);
            }

            // With "don't show again" set, this runs the same steps as SmsSendClickListener
            // inline. Keep both in step.
            if (PreferenceManager.getDefaultSharedPreferences(control).getBoolean("smsdontshowagain", false)) {
                try {
                    LocalBroadcastManager.getInstance(control).sendBroadcast(new Intent("sms_sent"));
                    ContentValues smsStatusValues = new ContentValues();
                    smsStatusValues.put("smsstatus", "&" + System.currentTimeMillis() + "&" + "unknown");
                    SQLiteDatabase database = control.dbHelper.getWritableDatabase();
                    database.update("sifar35g", smsStatusValues, "pphone=?", new String[]{phone});
                    database.close();
                    control.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    b.a.a.a_2.c(control, "Error", Toast.LENGTH_LONG).show();
                    LocalBroadcastManager.getInstance(control).sendBroadcast(new Intent("sms_notsent"));
                }
            } else {
                AlertDialog.Builder warningSMSbuilder = new AlertDialog.Builder(control, com.yandex.mobile.ads.R.style.Theme_AppCompat_Light_Dialog);
                warningSMSbuilder.setTitle(R.string.warningtitle);
                final View smsAlertLayout = View.inflate(control, R.layout.sendsms, null);
                warningSMSbuilder.setView(smsAlertLayout);
                // Package names containing "remote.guard" get a different warning text and a
                // grant-permission button; others get a help button.
                if (control.getPackageName().contains("remote.guard")) {
                    ((TextView) smsAlertLayout.findViewById(R.id.textView126)).setText(R.string.warningnosendsmspermission);
                }
                ((CheckBox) smsAlertLayout.findViewById(R.id.checkBox27)).setOnCheckedChangeListener(new SmsDontShowCheckedListener(control));
                warningSMSbuilder.setPositiveButton("Ok", new SmsSendClickListener(control, phone, intent));
                if (control.getPackageName().contains("remote.guard")) {
                    warningSMSbuilder.setNegativeButton(R.string.grantpermission, new GrantPermissionClickListener(control));
                } else {
                    warningSMSbuilder.setNegativeButton(R.string.help, new SmsHelpClickListener(control));
                }
                // Every way out of the warning broadcasts a status: Ok sends "sms_sent" or
                // "sms_notsent", help and cancel send "sms_notsent". Grant permission sends none.
                warningSMSbuilder.setOnCancelListener(new SmsCancelListener(control));
                warningSMSbuilder.show();
            }
        }
        // Runs on every path, even while the warning dialog is still open.
        dialog.dismiss();
    }
}
