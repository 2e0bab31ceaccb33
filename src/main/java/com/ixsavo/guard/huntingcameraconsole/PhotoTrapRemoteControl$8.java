/*
 * Applies the controlling-phone dialog. With the switch on, the command carries the typed number,
 * and an empty number means any phone. With the switch off, the command is "$*Ctrlphone*off". The
 * command is sent by SMS or by a cloud write with PhotoTrapRemoteControl$8$1 as callback. The
 * dialog is then dismissed, and remoteSmsNumber is saved to the ctrlnumber column.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$8 implements View.OnClickListener
{
    final PhotoTrapRemoteControl remote;
    
    PhotoTrapRemoteControl$8(final PhotoTrapRemoteControl remote) {
        this.remote = remote;
    }
    
    @Override
    public final void onClick(final View view) {
        if (remote.smsSwitch2.isChecked()) {
            remote.remoteSmsEnabled = "on";
            remote.remoteSmsNumber = remote.messageEditText.getText().toString();
            // An empty number is accepted: the label shows "any phone" and the command becomes
            // "$*Ctrlphone*" with nothing after it.
            if (remote.remoteSmsNumber.equals("")) {
                remote.remoteSmsText.setText(remote.getString(R.string.anyphone));
            }
            else {
                remote.remoteSmsText.setText(remote.remoteSmsNumber);
            }
            remote.cachedText = "$*Ctrlphone*" + remote.remoteSmsNumber;
        }
        else {
            // remoteSmsNumber is not touched here, so the ctrlnumber saved below keeps whatever
            // number it last held.
            remote.remoteSmsEnabled = "off";
            remote.remoteSmsText.setText(R.string.off);
            remote.cachedText = "$*Ctrlphone*off";
        }
        remote.findViewById(R.id.RemotesmsSent).setVisibility(View.INVISIBLE);
        remote.findViewById(R.id.RemotesmsDeliv).setVisibility(View.INVISIBLE);
        remote.findViewById(R.id.RemotesmsPB).setVisibility(View.VISIBLE);
        // In SMS mode the receiver is registered first if cloudReady is false; the cloud path
        // skips this.
        if (!remote.cloudMode) {
            if (!remote.cloudReady) {
                remote.registerSmsReceiver();
            }
            remote.sendSms(remote.phoneNumber, remote.cachedText, "remotesms", remote.remoteSmsEnabled);
        }
        else {
            FirebaseHelper.usersReference.child(remote.command).child("messages").setValue(remote.cachedText, new PhotoTrapRemoteControl$8$1(this));
        }
        remote.remoteSmsDialog.dismiss();
        // ctrlnumber is written at once, whatever the send outcome; the remotesms column is
        // written by the cloud callback only on success.
        final SQLiteDatabase writableDatabase = remote.databaseHelper.getWritableDatabase();
        final String[] whereArgs = { remote.phoneNumber };
        final ContentValues contentValues = new ContentValues();
        contentValues.put("ctrlnumber", remote.remoteSmsNumber);
        writableDatabase.update("phototrap", contentValues, "pphone=?", whereArgs);
        writableDatabase.close();
    }
}
