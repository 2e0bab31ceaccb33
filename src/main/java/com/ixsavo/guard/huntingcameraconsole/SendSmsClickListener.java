/*
 * Sends the camera settings when the user confirms. The handler reads four text fields into the
 * shared control and builds the $01* command text plus a ;-separated record. If the SEND_SMS
 * permission is granted, both go to the SMSsender service. Otherwise an SMS-app intent is either
 * launched at once or offered through a warning dialog. That dialog's buttons and cancel handling
 * are delegated to SmsSendClickListener, GrantPermissionClickListener or SmsHelpClickListener, and
 * SmsCancelListener. Sent and not-sent outcomes are reported as local broadcasts.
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

final class SendSmsClickListener implements  View.OnClickListener {

    private Sifar35Gcontrol control;
    /**
     * This dialog is dismissed at the end of every onClick, whichever send path is taken.
     */
    private Dialog dialog;

    SendSmsClickListener (Sifar35Gcontrol control, Dialog dialog) {
        this.control = control;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v){

        // A blank field becomes the literal text "null" in pendingText, so the command keeps every
        // #-separated position. The raw text, possibly empty, goes into value.
        control.remoteSmsInput = ((EditText)control.findViewById(R.id.edtxtphone1)).getText().toString();
        if (!control.remoteSmsInput.equals("") && control.remoteSmsInput != null) {
            control.smsPhone = control.remoteSmsInput;
        } else {
            control.smsPhone = "null";
        }
        // The same blank-to-"null" rule applies to each field in turn. edtxtphone2 feeds mmsPhone,
        // edtxtemail1 feeds sendEmail and edtxtemail2 feeds statusText.
        control.confSmsInput = ((EditText)control.findViewById(R.id.edtxtphone2)).getText().toString();
        if (!control.confSmsInput.equals("") && control.confSmsInput != null) {
            control.mmsPhone = control.confSmsInput;
        } else {
            control.mmsPhone = "null";
        }
        control.email1 = ((EditText)control.findViewById(R.id.edtxtemail1)).getText().toString();
        if (!control.email1.equals("") && control.email1 != null) {
            control.sendEmail = control.email1;
        } else {
            control.sendEmail = "null";
        }
        control.email2 = ((EditText)control.findViewById(R.id.edtxtemail2)).getText().toString();
        if (!control.email2.equals("") && control.email2 != null) {
            control.statusText = control.email2;
        } else {
            control.statusText = "null";
        }

        // Settings command sent to the camera by SMS
        control.pendingText = "$01*" +
                control.modeValue + "#" +
                control.photoSizeValue + "#" +
                control.videoSizeValue + "#" +
                control.videoLength + "#" +
                control.photoNumber + "#" +
                control.nightValue + "#" +
                control.smsPhone + "#" +
                control.mmsPhone + "#" +
                control.sendEmail + "#" +
                control.statusText + "#" +
                control.delayText + "#" +
                control.lapseText + "#" +
                control.timerText + "#" +
                control.reportText + "#" +
                control.cycleText + "#" +
                control.mmsLimit + "#" +
                control.mmsText + "#" +
                control.smtpText + "#" +
                control.ftpText + "#" +
                control.smsControlValue + "#" +
                control.senseValue + "#" +
                control.camSwitchValue +
                "$";

        // A 34-entry ;-separated record passed to SMSsender as "value". Entries 4, 5 and 23 reuse
        // videoLength, photoNumber and mmsLimit from the command. Phones and e-mails appear raw
        // here, unlike in pendingText, where a blank phone2 gives "...#<phone1>#null#...".
        // Changing the order shifts every later entry.
        String value = control.mode + ";"
                + control.photoSize + ";"
                + control.videoSize + ";"
                + control.videoLength + ";"
                + control.photoNumber + ";"
                + control.nightMode + ";"
                + control.cycle + ";"
                + control.sense + ";"
                + control.camSwitch + ";"
                + control.delay + ";"
                + control.delayHour + ";"
                + control.delayMinute + ";"
                + control.delaySecond + ";"
                + control.timer + ";"
                + control.timerOnHH + ";"
                + control.timerOnMin + ";"
                + control.timerOffHH + ";"
                + control.timerOffMin + ";"
                + control.lapse + ";"
                + control.lapseHH + ";"
                + control.lapseMM + ";"
                + control.lapseSS + ";"
                + control.mmsLimit + ";"
                + control.smsControl + ";"
                + control.remoteSmsInput + ";"
                + control.confSmsInput + ";"
                + control.email1 + ";"
                + control.email2 + ";"
                + control.mmsEnabled + ";"
                + control.smtpEnabled + ";"
                + control.ftpEnabled + ";"
                + control.report + ";"
                + control.reportHH + ";"
                + control.reportMM;

        // The number and command are captured once here. Later changes to control.pendingText do
        // not alter what this click sends.
        final String phone = control.phone;
        final String text = control.pendingText;

        // The status area is shown on both paths. SmsStatusDismissListener and
        // SmsStatusCancelListener hide it again.
        control.findViewById(R.id.smsstatus).setVisibility(View.VISIBLE);

        // The check depends on the API level. Below M it asks PermissionChecker with this
        // process's pid and uid; from M on it uses checkSelfPermission. Either grant leads to the
        // service path.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M && PermissionChecker.checkPermission(control, "android.permission.SEND_SMS",
                android.os.Process.myPid(), android.os.Process.myUid(), control.getPackageName()) == PackageManager.PERMISSION_GRANTED) ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && control.checkSelfPermission("android.permission.SEND_SMS") == PackageManager.PERMISSION_GRANTED)) {
            (control.findViewById(R.id.smsstatusPB)).setVisibility(View.VISIBLE);
            // Old sent, not-sent and delivered marks are hidden, so only the progress bar shows
            // for this attempt.
            control.findViewById(R.id.smsstatusSent).setVisibility(View.INVISIBLE);
            control.findViewById(R.id.smsstatusNotSent2).setVisibility(View.INVISIBLE);
            control.findViewById(R.id.smsstatusDeliv).setVisibility(View.INVISIBLE);
            // Besides the number and the command text, the service receives the camera type, the
            // status column name and the value record.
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
            // ACTION_SENDTO with an smsto: URI addresses the camera's phone, and sms_body prefills
            // the command for the user to send.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setType("text/plain");
            intent.setData(Uri.parse("smsto:" + phone));
            intent.putExtra("sms_body", text);
            // The two flags are distinct bits, so adding them gives the same result as OR-ing
            // them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
            // getDefaultSmsPackage can return null when no default SMS app is set. The intent is
            // then left unbound and the system picks a handler.
            if (defaultSenderSMSapp != null) {
                intent.setPackage(defaultSenderSMSapp);
            }

            // The flag is written by SmsDontShowCheckedListener from the warning's checkbox. When
            // it is true, the warning is skipped and the steps of SmsSendClickListener.onClick are
            // run inline.
            if (PreferenceManager.getDefaultSharedPreferences(control).getBoolean("smsdontshowagain", false)) {
                try {
                    control.startActivity(intent);
                    LocalBroadcastManager.getInstance(control).sendBroadcast(new Intent("sms_sent"));
                    ContentValues smsStatusValues = new ContentValues();
                    // Only the SMS app was launched, so delivery is unknown. The status is stored
                    // as "&", the current time in milliseconds, then "&unknown".
                    smsStatusValues.put("smsstatus", "&" + System.currentTimeMillis() + "&" + "unknown");
                    SQLiteDatabase database = control.databaseHelper.getWritableDatabase();
                    database.update("sifar35g", smsStatusValues, "pphone=?", new String[]{phone});
                    database.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toasty.error(control, "Error", Toast.LENGTH_LONG).show();
                    LocalBroadcastManager.getInstance(control).sendBroadcast(new Intent("sms_notsent"));
                }
            } else {
                AlertDialog.Builder warningSMSbuilder = new AlertDialog.Builder(control, R.style.Theme_AppCompat_Light_Dialog);
                warningSMSbuilder.setTitle(R.string.warningtitle);
                final View smsAlertLayout = View.inflate(control, R.layout.sendsms, null);
                warningSMSbuilder.setView(smsAlertLayout);
                // When the package name contains remote.guard, the warning text is replaced and
                // the negative button offers to grant permission instead of opening help.
                if (control.getPackageName().contains("remote.guard")) {
                    ((TextView) smsAlertLayout.findViewById(R.id.textView126)).setText(R.string.warningnosendsmspermission);
                }
                ((CheckBox) smsAlertLayout.findViewById(R.id.checkBox27)).setOnCheckedChangeListener(new SmsDontShowCheckedListener(control));
                // Ok launches the same prepared intent later through SmsSendClickListener.
                warningSMSbuilder.setPositiveButton("Ok", new SmsSendClickListener(control, phone, intent));
                if (control.getPackageName().contains("remote.guard")) {
                    warningSMSbuilder.setNegativeButton(R.string.grantpermission, new GrantPermissionClickListener(control));
                } else {
                    warningSMSbuilder.setNegativeButton(R.string.help, new SmsHelpClickListener(control));
                }
                // Backing out of the warning counts as not sent.
                warningSMSbuilder.setOnCancelListener(new SmsCancelListener(control));
                warningSMSbuilder.show();
            }
        }
        // The dismiss runs right after starting the service or showing the warning, not after the
        // send result is known.
        dialog.dismiss();
    }
}
