/*
 * Completion callback for the cloud write of the duty-timer command. PhotoTrapRemoteControl$87
 * passes in the on/off state because it is a local value in onClick, not an activity field. On
 * success the state is stored with a timestamp and the sent marker is shown; on failure a toast
 * appears.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$87$1 implements DatabaseReference.CompletionListener
{
    private PhotoTrapRemoteControl$87 owner;
    /**
     * Holds "on" or "off", the same value the SMS path passes to sendSms.
     */
    private String timerState;
    
    PhotoTrapRemoteControl$87$1(final PhotoTrapRemoteControl$87 owner, final String s) {
        this.owner = owner;
        this.timerState = s;
    }
    
    @Override
    public final void onComplete(final DatabaseError error, final DatabaseReference databaseReference) {
        if (error == null) {
            final SQLiteDatabase writableDatabase = this.owner.remote.databaseHelper.getWritableDatabase();
            final String[] whereArgs = { this.owner.remote.phoneNumber };
            final ContentValues contentValues = new ContentValues();
            // The stored value is "on&" or "off&" followed by the current epoch milliseconds.
            contentValues.put("dutytimer", this.timerState + "&" + String.valueOf(System.currentTimeMillis()));
            writableDatabase.update("phototrap", contentValues, "pphone=?", whereArgs);
            writableDatabase.close();
            // Any exception from the view updates is ignored after the row is saved.
            try {
                this.owner.remote.findViewById(R.id.DutytimerSent).setVisibility(View.VISIBLE);
                this.owner.remote.findViewById(R.id.DutytimerDeliv).setVisibility(View.INVISIBLE);
                this.owner.remote.findViewById(R.id.DutytimerPB).setVisibility(View.INVISIBLE);
            }
            catch (Exception ex) {}
        }
        else {
            // On failure the dutytimer column is left unchanged and the progress bar stays
            // visible.
            Toast.makeText(this.owner.remote, this.owner.remote.getString(R.string.commandnotsent), Toast.LENGTH_LONG).show();
        }
    }
}
