/*
 * Applies the duty-timer dialog using the switch and four pickers passed in by the activity. When
 * on, it builds an eight-digit start/stop time, stores the four picker values in the timer columns
 * and shows them in the label. When off, it sends "off" and shows the always-on label. Both cases
 * prefix "$*Timer*" and send by SMS or by a cloud write, with PhotoTrapRemoteControl$87$1 carrying
 * the on/off state, and then dismiss the timer dialog.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$87 implements View.OnClickListener
{
    final PhotoTrapRemoteControl remote;
    /**
     * The switch and pickers come from the timer dialog and are read only when the confirm button
     * is clicked.
     */
    private Switch sw;
    private NumberPicker timerOffHour;
    private NumberPicker timerOffMin;
    private NumberPicker timerOnHour;
    private NumberPicker timerOnMin;
    
    PhotoTrapRemoteControl$87(final PhotoTrapRemoteControl remote, final Switch sw, final NumberPicker timerOnHour, final NumberPicker timerOnMin, final NumberPicker timerOffHour, final NumberPicker timerOffMin) {
        this.remote = remote;
        this.sw = sw;
        this.timerOnHour = timerOnHour;
        this.timerOnMin = timerOnMin;
        this.timerOffHour = timerOffHour;
        this.timerOffMin = timerOffMin;
    }
    
    @Override
    public final void onClick(final View view) {
        String s;
        String cachedText;
        if (this.sw.isChecked()) {
            s = "on";
            // Each value is zero-padded to two digits, in the order on hour, on minute, off hour,
            // off minute; for example, 6, 5, 18 and 30 give "06051830".
            cachedText = String.format("%02d", this.timerOnHour.getValue()) + String.format("%02d", this.timerOnMin.getValue()) + String.format("%02d", this.timerOffHour.getValue()) + String.format("%02d", this.timerOffMin.getValue());
            final SQLiteDatabase writableDatabase = remote.databaseHelper.getWritableDatabase();
            final ContentValues contentValues = new ContentValues();
            // Values are stored unpadded, for example "5" not "05". They are saved only when the
            // switch is on, so turning the timer off keeps the previous times in the row.
            contentValues.put("timerOnH", String.valueOf(this.timerOnHour.getValue()));
            contentValues.put("timerOnMin", String.valueOf(this.timerOnMin.getValue()));
            contentValues.put("timerOffH", String.valueOf(this.timerOffHour.getValue()));
            contentValues.put("timerOffMin", String.valueOf(this.timerOffMin.getValue()));
            writableDatabase.update("phototrap", contentValues, "pphone=?", new String[] { remote.phoneNumber });
            writableDatabase.close();
            ((TextView)remote.findViewById(R.id.andtvdutyTimerTime)).setText(remote.getString(R.string.timerinterval, new Object[] { this.timerOnHour.getValue(), this.timerOnMin.getValue(), this.timerOffHour.getValue(), this.timerOffMin.getValue() }));
        }
        else {
            s = "off";
            ((TextView)remote.findViewById(R.id.andtvdutyTimerTime)).setText(R.string.timeralways);
            cachedText = "off";
        }
        // The full command is, for example, "$*Timer*06051830" or "$*Timer*off".
        remote.cachedText = "$*Timer*" + cachedText;
        remote.findViewById(R.id.DutytimerPB).setVisibility(View.VISIBLE);
        remote.findViewById(R.id.DutytimerSent).setVisibility(View.INVISIBLE);
        remote.findViewById(R.id.DutytimerDeliv).setVisibility(View.INVISIBLE);
        if (!remote.cloudMode) {
            if (!remote.cloudReady) {
                remote.registerSmsReceiver();
            }
            // s, "on" or "off", is the value sent with the "dutytimer" tag.
            remote.sendSms(remote.phoneNumber, remote.cachedText, "dutytimer", s);
        }
        else {
            // s is handed to the callback so the stored state matches what was sent.
            FirebaseHelper.usersReference.child(remote.command).child("messages").setValue(remote.cachedText, new PhotoTrapRemoteControl$87$1(this, s));
        }
        remote.timerDialog.dismiss();
    }
}
