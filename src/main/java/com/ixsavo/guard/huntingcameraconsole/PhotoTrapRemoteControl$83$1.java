/*
 * Completion callback for the cloud write of the interval command. On success it stores
 * intervalValue with a timestamp in the interval column of the camera's phototrap row. It then
 * shows the sent marker and hides the progress bar. On failure it shows only a toast.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$83$1 implements DatabaseReference.CompletionListener
{
    private PhotoTrapRemoteControl$83 owner;
    
    PhotoTrapRemoteControl$83$1(final PhotoTrapRemoteControl$83 owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onComplete(final DatabaseError error, final DatabaseReference databaseReference) {
        if (error == null) {
            final SQLiteDatabase writableDatabase = this.owner.remote.databaseHelper.getWritableDatabase();
            final String[] whereArgs = { this.owner.remote.phoneNumber };
            final ContentValues contentValues = new ContentValues();
            // intervalValue is the combined count built in PhotoTrapRemoteControl$83, so the
            // stored value looks like "90&" followed by epoch milliseconds.
            contentValues.put("interval", this.owner.remote.intervalValue + "&" + String.valueOf(System.currentTimeMillis()));
            writableDatabase.update("phototrap", contentValues, "pphone=?", whereArgs);
            writableDatabase.close();
            // Exceptions from looking up or updating these views are ignored after the row is
            // already saved.
            try {
                this.owner.remote.findViewById(R.id.IntervalSent).setVisibility(View.VISIBLE);
                this.owner.remote.findViewById(R.id.IntervalDeliv).setVisibility(View.INVISIBLE);
                this.owner.remote.findViewById(R.id.IntervalPB).setVisibility(View.INVISIBLE);
            }
            catch (Exception ex) {}
        }
        else {
            // On failure the interval row is left unchanged and the progress bar stays visible.
            Toast.makeText(this.owner.remote, this.owner.remote.getString(R.string.commandnotsent), Toast.LENGTH_LONG).show();
        }
    }
}
