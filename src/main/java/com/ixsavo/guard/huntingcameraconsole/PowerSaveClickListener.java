/*
 * Saves the power-control dialog and sends it to the camera as a Powerctrl command. A click builds
 * a three-part settings string from the dialog, stores it in the phototrap row and rebuilds the
 * summary text. It then sends $*Powerctrl* plus the settings by SMS or Firebase, where
 * PowerCompletionListener finishes.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.remoteguard.huntingcameraconsole.R;

final class PowerSaveClickListener implements View.OnClickListener {
    final PhotoTrapRemoteControl outer;

    PowerSaveClickListener(PhotoTrapRemoteControl control) {
        outer = control;
    }

    @Override
    public final void onClick(View v) {
        String powerCMD = "";
        // The email part is the full email command without the $* prefix, built from the
        // activity's current email fields. It is off when the box is clear or no recipient is set.
        if (((CheckBox) outer.powerDialog.findViewById(R.id.checkBox13)).isChecked()) {
            if (!outer.defaultMailTo.equals(""))//If email field not empty
                powerCMD = "Email*" + outer.defaultMailTo + "*" + outer.senderEmail + "*" + outer.smtpPassword + "*" + outer.smtpHost + "," + outer.smtpPort + "*" + outer.sendMode + "*" + outer.notifyOption;
            else powerCMD = "off";
        }
        else
            powerCMD = "off";
        // The parts are joined by ";": checkBox11 as on or off, then the email part, then the
        // textView54 text when checkBox12 is checked and the text is non-empty, else off. For
        // example, checked, clear, and checked with 30 gives on;off;30.
        outer.powerSettings = (((CheckBox) outer.powerDialog.findViewById(R.id.checkBox11)).isChecked() ? "on" : "off")
                + ";" + powerCMD
                + ";" + (((CheckBox) outer.powerDialog.findViewById(R.id.checkBox12)).isChecked() && (!((EditText) outer.powerDialog.findViewById(R.id.textView54)).getText().toString().isEmpty()) ? ((EditText) outer.powerDialog.findViewById(R.id.textView54)).getText().toString() : "off");
        SQLiteDatabase db1 = outer.databaseHelper.getWritableDatabase();
        String[] arguments = {outer.phoneNumber};
        ContentValues cv = new ContentValues();
        cv.put("powerctrl", outer.powerSettings);
        db1.update("phototrap", cv, "pphone=?", arguments);
        db1.close();
        // An all-off string shows off. Otherwise a leading on shows the via-cloud text, a set
        // email part adds the recipient, and a set third part adds its text, each on a new line
        // only if something precedes it. For off;off;30 the summary is just 30.
        switch (outer.powerSettings) {
            case "off;off;off":
                outer.powerSummaryText.setText(R.string.off);
                break;
            default:
                if (outer.powerSettings.startsWith("on"))
                    outer.powerSummaryText.setText(R.string.viacloud);
                else
                    outer.powerSummaryText.setText("");
                if (!outer.powerSettings.split(";")[1].equals("off")) {
                    outer.powerSummaryText.append(((outer.powerSummaryText.getText().toString().equals("")) ? "" : "\n") +
                            outer.defaultMailTo);
                }
                if (!outer.powerSettings.split(";")[2].equals("off")) {
                    outer.powerSummaryText.append(((!(outer.powerSummaryText.getText().toString().equals("")) ? "\n" : "") +
                            outer.powerSettings.split(";")[2]));
                }
        }
        outer.cachedText = "$*Powerctrl*" + outer.powerSettings;
        outer.findViewById(R.id.PowerctrlPB).setVisibility(View.VISIBLE);
        outer.findViewById(R.id.PowerctrlSent).setVisibility(View.INVISIBLE);
        outer.findViewById(R.id.PowerctrlDeliv).setVisibility(View.INVISIBLE);
        if (!outer.cloudReady)
            outer.registerSmsReceiver();
        if (!outer.cloudMode)//normal sms mode
            outer.sendSms(outer.phoneNumber, outer.cachedText,
                    "powerctrl", outer.powerSettings);
        else//cloud mode
            FirebaseHelper.usersReference.child(outer.command).child("messages").setValue(outer.cachedText, new PowerCompletionListener(PowerSaveClickListener.this));
        outer.powerDialog.dismiss();
    }
}
