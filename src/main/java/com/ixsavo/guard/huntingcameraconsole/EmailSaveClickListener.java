/*
 * Saves the email settings dialog and, unless the dialog was opened from the power dialog, sends
 * the matching camera command. A click copies the dialog fields into the control activity and
 * validates them. It then builds an Email or Archivemail command in cachedText, shows that
 * setting's progress indicator and sends the command by SMS or Firebase; EmailCompletionListener
 * handles the cloud result. Every click that passes validation ends by dismissing the dialog and
 * writing the email fields to the camera's phototrap row.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.remoteguard.huntingcameraconsole.R;

import es.dmoral.toasty.Toasty;

final class EmailSaveClickListener implements View.OnClickListener {
    /**
     * When true, the click targets the archive-mail setting, its Archivemail command, its
     * indicators and its archivemail column; when false, the alert-email ones.
     * EmailCompletionListener reads this field to pick the column.
     */
    final boolean archive;
    final PhotoTrapRemoteControl outer;
    private RadioGroup group;
    /**
     * When true, the settings are only saved: no command is built, no indicator changes and
     * nothing is sent. Switching the email off in this case unchecks the power dialog's email box.
     */
    private boolean fromPowerDialog;

    EmailSaveClickListener(PhotoTrapRemoteControl control, RadioGroup radioGroup, boolean p, boolean archive1) {
        outer = control;
        group = radioGroup;
        fromPowerDialog = p;
        archive = archive1;
    }

    @Override
    public final void onClick(View v) {
        if (outer.emailSwitch.isChecked()) {//If switch enabled
            // The fields are copied into the activity before validation, so after an empty-field
            // rejection the activity still holds the partly filled values.
            outer.defaultMailTo = outer.mailToField.getText().toString();
            outer.senderEmail = outer.mailFromField.getText().toString();
            outer.smtpPassword = outer.smtpPasswordField.getText().toString();
            outer.smtpHost = outer.smtpHostField.getText().toString();
            outer.smtpPort = outer.smtpPortField.getText().toString();
            // Any empty field sets emailAlertState to off and returns before the dismiss and the
            // database write, leaving the dialog open.
            if (outer.defaultMailTo.equals("") || outer.senderEmail.equals("") || outer.smtpPassword.equals("") || outer.smtpHost.equals("") || outer.smtpPort.equals("")) {//Check for empty fields
                outer.emailAlertState = "off";
                Toasty.error(outer, outer.getString(R.string.wrongemail)).show();
                return;
            } else
                outer.emailAlertState = "on";
            // Any check other than radioButton8, including no check at all, selects wifi.
            if (group.getCheckedRadioButtonId() == R.id.radioButton8)//check selected email sending mode
                outer.sendMode = "mobile";
            else
                outer.sendMode = "wifi";
            if (((CheckBox) outer.emailDialog.findViewById(R.id.checkBox10)).isChecked())
                outer.notifyOption = "on";
            else
                outer.notifyOption = "off";
            if (!fromPowerDialog) {
                if (archive) {
                    outer.archiveMailEnabled = "on";
                    ((TextView) outer.findViewById(R.id.andtvarchivemail)).setText(R.string.on);
                    // The command is $*Archivemail* followed by recipient, sender, password,
                    // host,port, mode and notify option, separated by asterisks; host H with port
                    // 465 becomes H,465.
                    outer.cachedText = "$*Archivemail*" + outer.defaultMailTo + "*" + outer.senderEmail + "*" + outer.smtpPassword + "*" + outer.smtpHost + "," + outer.smtpPort + "*" + outer.sendMode + "*" + outer.notifyOption;
                    outer.findViewById(R.id.ArchivemailPB).setVisibility(View.VISIBLE);
                    outer.findViewById(R.id.ArchivemailSent).setVisibility(View.INVISIBLE);
                    outer.findViewById(R.id.ArchivemailDeliv).setVisibility(View.INVISIBLE);
                } else {//regular email alert
                    outer.emailAlertState = "on";
                    outer.sendEmailText.setText(outer.defaultMailTo);
                    outer.cachedText = "$*Email*" + outer.defaultMailTo + "*" + outer.senderEmail + "*" + outer.smtpPassword + "*" + outer.smtpHost + "," + outer.smtpPort + "*" + outer.sendMode + "*" + outer.notifyOption;
                    outer.findViewById(R.id.SendemailPB).setVisibility(View.VISIBLE);
                    outer.findViewById(R.id.SendemailSent).setVisibility(View.INVISIBLE);
                    outer.findViewById(R.id.SendemailDeliv).setVisibility(View.INVISIBLE);
                }
            }
        } else { // Switch disabled
            if (!fromPowerDialog) {
                if (archive) {
                    outer.archiveMailEnabled = "off";
                    ((TextView) outer.findViewById(R.id.andtvarchivemail)).setText(R.string.off);
                    outer.cachedText = "$*Archivemail*off";
                    outer.findViewById(R.id.ArchivemailPB).setVisibility(View.VISIBLE);
                    outer.findViewById(R.id.ArchivemailSent).setVisibility(View.INVISIBLE);
                    outer.findViewById(R.id.ArchivemailDeliv).setVisibility(View.INVISIBLE);
                } else {//normal email alert setting switched off
                    outer.emailAlertState = "off";
                    outer.sendEmailText.setText(R.string.off);
                    outer.cachedText = "$*Email*off";
                    outer.findViewById(R.id.SendemailPB).setVisibility(View.VISIBLE);
                    outer.findViewById(R.id.SendemailSent).setVisibility(View.INVISIBLE);
                    outer.findViewById(R.id.SendemailDeliv).setVisibility(View.INVISIBLE);
                }
            } else { // disable already enabled email alert in power options dialog
                // The box is unchecked only when the power dialog exists and is showing; otherwise
                // this path changes nothing before the save below.
                if (outer.powerDialog != null && outer.powerDialog.isShowing())
                    ((CheckBox) outer.powerDialog.findViewById(R.id.checkBox13)).setChecked(false);
            }
        }
        if (!fromPowerDialog) {

            // The receiver is registered before the send in both modes whenever cloudReady is
            // false.
            if (!outer.cloudReady)
                outer.registerSmsReceiver();
            if (!outer.cloudMode)//normal sms mode
                outer.sendSms(outer.phoneNumber, outer.cachedText, archive ? "archivemail" : "sendemail",
                        archive ? outer.archiveMailEnabled : outer.emailAlertState);
            else//cloud mode
                FirebaseHelper.usersReference.child(outer.command).child("messages")
                        .setValue(outer.cachedText, new EmailCompletionListener(EmailSaveClickListener.this));
        }
        outer.emailDialog.dismiss();
        // Runs for every click that passed validation, including switch-off and power-dialog
        // saves. testEmail is taken from the activity as it stands, and notifyOption goes into the
        // disablewifi column.
        SQLiteDatabase db = outer.databaseHelper.getWritableDatabase();
        String[] arguments = {outer.phoneNumber};
        ContentValues cv = new ContentValues();
        cv.put("emailto", outer.defaultMailTo);
        cv.put("emailfrom", outer.senderEmail);
        cv.put("emailfrompwd", outer.smtpPassword);
        cv.put("emailsmtp", outer.smtpHost);
        cv.put("testemail", outer.testEmail);
        cv.put("sendemailvia", outer.sendMode);
        cv.put("disablewifi", outer.notifyOption);
        db.update("phototrap", cv, "pphone=?", arguments);
        db.close();
    }

}
