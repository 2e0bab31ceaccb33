/*
 * Handles confirmation in the MMS-forwarding dialog. It builds a Mmsphone command from the switch
 * and the entered number, shows the number in the host, and sends the command by SMS or through
 * the cloud messages node. While the command is pending the progress bar is shown, and the cloud
 * completion listener marks it sent later. The number is saved to the phototrap row at once,
 * whatever the outcome of sending.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$99 implements View.OnClickListener
{
    final PhotoTrapRemoteControl host;
    
    PhotoTrapRemoteControl$99(final PhotoTrapRemoteControl host) {
        this.host = host;
    }
    
    @Override
    public final void onClick(final View view) {
        if (this.host.mmsSwitch.isChecked()) {
            this.host.mmsEnabled = "on";
            // The number is read from messageEditText, the same field the SMS-forwarding handler
            // reads, and it is not checked.
            this.host.mmsNumber = this.host.messageEditText.getText().toString();
            this.host.sendMmsText.setText(this.host.mmsNumber);
            this.host.cachedText = "$*Mmsphone*" + this.host.mmsNumber;
        }
        else {
            // Turning forwarding off leaves mmsNumber unchanged, so the row update at the end
            // writes the earlier number back.
            this.host.mmsEnabled = "off";
            this.host.sendMmsText.setText(R.string.off);
            this.host.cachedText = "$*Mmsphone*off";
        }
        this.host.findViewById(R.id.SendmmsSent).setVisibility(View.INVISIBLE);
        this.host.findViewById(R.id.SendmmsDeliv).setVisibility(View.INVISIBLE);
        this.host.findViewById(R.id.SendmmsPB).setVisibility(View.VISIBLE);
        // In SMS mode the column name sendmms and the new state are passed to sendSms along with
        // the command text.
        if (!this.host.cloudMode) {
            if (this.host.cloudReady == false) {
                this.host.registerSmsReceiver();
            }
            this.host.sendSms(this.host.phoneNumber, this.host.cachedText, "sendmms", this.host.mmsEnabled);
        }
        else {
            // The write is asynchronous. The dialog is dismissed and the row saved before the
            // listener runs.
            FirebaseHelper.usersReference.child(this.host.command).child("messages").setValue(this.host.cachedText, new PhotoTrapRemoteControl$99$1(this));
        }
        this.host.mmsDialog.dismiss();
        final SQLiteDatabase writableDatabase = this.host.databaseHelper.getWritableDatabase();
        final String[] array = { this.host.phoneNumber };
        final String s = "pphone=?";
        final ContentValues contentValues = new ContentValues();
        // Only the mmsphone column is written here. The on or off state is recorded by the
        // completion listener in cloud mode.
        contentValues.put("mmsphone", this.host.mmsNumber);
        writableDatabase.update("phototrap", contentValues, s, array);
        writableDatabase.close();
    }
}
