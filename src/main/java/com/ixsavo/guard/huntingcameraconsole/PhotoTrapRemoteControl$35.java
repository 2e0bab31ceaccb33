/*
 * Confirm handler for the Google Drive sending dialog. It reads the send switch and the
 * notification checkbox, updates the owner's state and label, builds a two-flag command, shows the
 * progress indicator, and sends the command by SMS or Firebase. After closing the dialog it stores
 * the notification choice straight into the local database, whether or not the send succeeds.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$35 implements View.OnClickListener {
    final PhotoTrapRemoteControl owner;

    PhotoTrapRemoteControl$35(PhotoTrapRemoteControl control) {
        this.owner = control;
    }

    @Override
    public final void onClick(View view) {
        if (this.owner.gdriveSwitch.isChecked()) {
            this.owner.gdriveEnabled = "on";
            this.owner.gdriveText.setText(R.string.on);
        } else {
            this.owner.gdriveEnabled = "off";
            this.owner.gdriveText.setText(R.string.off);
        }

        PhotoTrapRemoteControl control = this.owner;
        // A local notification flag used only for the command text; for example, switch on with
        // the box unchecked gives "$*Gdrive*on*off". The owner's field is set further down.
        String notifState;
        if (control.gdriveNotifCheckBox.isChecked()) {
            notifState = "on";
        } else {
            notifState = "off";
        }

        // Command format: $*Gdrive*<send>*<notify>
        control.cachedText = "$*Gdrive*" + this.owner.gdriveEnabled + "*" + notifState;
        view = this.owner.findViewById(R.id.SendgdrivePB);
        view.setVisibility(View.VISIBLE);
        view = this.owner.findViewById(R.id.SendgdriveSent);
        view.setVisibility(View.INVISIBLE);
        view = this.owner.findViewById(R.id.SendgdriveDeliv);
        view.setVisibility(View.INVISIBLE);
        if (!this.owner.cloudReady) {
            this.owner.registerSmsReceiver();
        }

        if (!this.owner.cloudMode) {
            control = this.owner;
            // The stored form passed along is gdriveEnabled alone, not the notification flag.
            control.sendSms(control.phoneNumber, this.owner.cachedText, "sendgdrive", this.owner.gdriveEnabled);
        } else {
            FirebaseHelper.usersReference.child(this.owner.command).child("messages").setValue(this.owner.cachedText, new PhotoTrapRemoteControl$35$1(this));
        }

        this.owner.gdriveDialog.dismiss();
        control = this.owner;
        if (control.gdriveNotifCheckBox.isChecked()) {
            notifState = "on";
        } else {
            notifState = "off";
        }

        // Set after sending, so gdriveNotifState follows the checkbox whichever transport ran.
        control.gdriveNotifState = notifState;
        control = this.owner;
        SQLiteDatabase database = control.databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Written at once, unlike sendgdrive, which on the Firebase path is stored only after a
        // successful write, so a failed Firebase send still leaves this value saved.
        values.put("gdrivenotif", control.gdriveNotifState + "&" + String.valueOf(System.currentTimeMillis()));
        database.update("phototrap", values, "pphone=?", new String[]{control.phoneNumber});
        database.close();
    }
}
