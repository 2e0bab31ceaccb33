/*
 * Handles confirmation in the lapse dialog. It turns the switch and the three pickers into a lapse
 * command, shows the result in the host, and sends it either by SMS or by writing it under the
 * camera's messages node in the cloud database. While the command is in flight the progress bar is
 * shown and the sent and delivered marks are hidden, and the cloud completion listener later
 * changes them. The chosen hours, minutes and seconds are saved to the phototrap row at once,
 * whatever the outcome of sending.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$92 implements View.OnClickListener
{
    final PhotoTrapRemoteControl host;
    
    PhotoTrapRemoteControl$92(final PhotoTrapRemoteControl host) {
        this.host = host;
    }
    
    @Override
    public final void onClick(final View view) {
        if (this.host.lapseSwitch.isChecked()) {
            this.host.lapseEnabled = "on";
            this.host.lapseHours =  String.valueOf(this.host.lapseHourPicker.getValue());
            this.host.lapseMinutes =  String.valueOf(this.host.lapseMinutePicker.getValue());
            this.host.lapseSeconds =  String.valueOf(this.host.lapseSecondPicker.getValue());
            // The interval is sent as a total in seconds, so 1 h, 2 min and 3 s gives 3600 + 120 +
            // 3 = 3723 and the text $*Lapse*3723.
            this.host.cachedText = "$*Lapse*" +  String.valueOf(this.host.lapseHourPicker.getValue() * 60 * 60 + this.host.lapseMinutePicker.getValue() * 60 + this.host.lapseSecondPicker.getValue());
            this.host.lapseText.setText(this.host.lapseHours + "h:" + this.host.lapseMinutes + "m: " + this.host.lapseSeconds + "s");
        }
        else {
            // Turning lapse off leaves lapseHours, lapseMinutes and lapseSeconds unchanged, so the
            // row update at the end writes the earlier values back.
            this.host.lapseEnabled = "off";
            this.host.lapseText.setText(R.string.off);
            this.host.cachedText = "$*Lapse*off";
        }
        // Puts the status marks in the pending state before sending, so the completion code can
        // switch them to sent.
        this.host.findViewById(R.id.LapseSent).setVisibility(View.INVISIBLE);
        this.host.findViewById(R.id.LapseDeliv).setVisibility(View.INVISIBLE);
        this.host.findViewById(R.id.LapsePB).setVisibility(View.VISIBLE);
        // cloudMode chooses the transport. In SMS mode the column name lapse and the new state are
        // passed to sendSms along with the command text.
        if (!this.host.cloudMode) {
            if (this.host.cloudReady == false) {
                this.host.registerSmsReceiver();
            }
            this.host.sendSms(this.host.phoneNumber, this.host.cachedText, "lapse", this.host.lapseEnabled);
        }
        else {
            // The write is asynchronous, so this method goes on to close the dialog and save the
            // row before the listener records the state and shows the sent mark.
            FirebaseHelper.usersReference.child(this.host.command).child("messages").setValue(this.host.cachedText, new PhotoTrapRemoteControl$92$1(this));
        }
        this.host.lapseDialog.dismiss();
        // Saves the picker values to the row whose pphone matches the current camera phone number.
        // Other rows are not touched.
        final SQLiteDatabase writableDatabase = this.host.databaseHelper.getWritableDatabase();
        final String[] array = { this.host.phoneNumber };
        final String s2 = "pphone=?";
        final ContentValues contentValues = new ContentValues();
        contentValues.put("lapseHH", this.host.lapseHours);
        contentValues.put("lapseMM", this.host.lapseMinutes);
        contentValues.put("lapseSS", this.host.lapseSeconds);
        writableDatabase.update("phototrap", contentValues, s2, array);
        writableDatabase.close();
    }
}
