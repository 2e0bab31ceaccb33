/*
 * Handles confirmation in the SMS-forwarding dialog. It builds a Smsphone command from the switch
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

final class PhotoTrapRemoteControl$95 implements View.OnClickListener
{
    final PhotoTrapRemoteControl host;
    
    PhotoTrapRemoteControl$95(final PhotoTrapRemoteControl host) {
        this.host = host;
    }
    
    @Override
    public final void onClick(final View view) {
        if (this.host.smsSwitch.isChecked()) {
            this.host.smsEnabled = "on";
            // The number is taken as typed, with no check, so an empty field gives the command
            // $*Smsphone* with nothing after it.
            this.host.smsNumber = this.host.messageEditText.getText().toString();
            this.host.sendSmsText.setText(this.host.smsNumber);
            this.host.cachedText = "$*Smsphone*" + this.host.smsNumber;
        }
        else {
            // Turning forwarding off leaves smsNumber unchanged, so the row update at the end
            // writes the earlier number back.
            this.host.smsEnabled = "off";
            this.host.sendSmsText.setText(R.string.off);
            this.host.cachedText = "$*Smsphone*off";
        }
        this.host.findViewById(R.id.SendsmsSent).setVisibility(View.INVISIBLE);
        this.host.findViewById(R.id.SendsmsDeliv).setVisibility(View.INVISIBLE);
        this.host.findViewById(R.id.SendsmsPB).setVisibility(View.VISIBLE);
        // In SMS mode the column name sendsms and the new state are passed to sendSms along with
        // the command text.
        if (!this.host.cloudMode) {
            if (this.host.cloudReady == false) {
                this.host.registerSmsReceiver();
            }
            this.host.sendSms(this.host.phoneNumber, this.host.cachedText, "sendsms", this.host.smsEnabled);
        }
        else {
            // The write is asynchronous. The dialog is dismissed and the row saved before the
            // listener runs.
            FirebaseHelper.usersReference.child(this.host.command).child("messages").setValue(this.host.cachedText, new PhotoTrapRemoteControl$95$1(this));
        }
        this.host.sendSmsDialog.dismiss();
        final SQLiteDatabase writableDatabase = this.host.databaseHelper.getWritableDatabase();
        final String[] array = { this.host.phoneNumber };
        final String s = "pphone=?";
        final ContentValues contentValues = new ContentValues();
        // Only the smsphone column is written here. The on or off state is recorded by the
        // completion listener in cloud mode.
        contentValues.put("smsphone", this.host.smsNumber);
        writableDatabase.update("phototrap", contentValues, s, array);
        writableDatabase.close();
    }
}
