/*
 * Completes the cloud send of a sendvideomode command. On success it records sendType with a
 * timestamp in the sendvideomode column of the phototrap row for the phone number and marks the
 * command as sent. On failure it shows a toast. Its owner exposes the activity as remote rather
 * than control.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$68$1 implements DatabaseReference.CompletionListener {
    private PhotoTrapRemoteControl$68 owner;

    PhotoTrapRemoteControl$68$1(PhotoTrapRemoteControl$68 owner_) {
        owner = owner_;
    }

    @Override
    public final void onComplete(DatabaseError error, DatabaseReference reference) {
        if (error == null) {
            // Only rows whose pphone equals the phone number are updated, and no row is added if
            // none match.
            String[] whereArgs = new String[]{owner.remote.phoneNumber};
            ContentValues values = new ContentValues();
            // Stored as sendType, "&", then the current time in milliseconds.
            values.put("sendvideomode", owner.remote.sendType + "&" + String.valueOf(System.currentTimeMillis()));
            // The database is opened for this one update and closed before the views are touched.
            SQLiteDatabase database = owner.remote.databaseHelper.getWritableDatabase();
            database.update("phototrap", values, "pphone=?", whereArgs);
            database.close();
            // Exceptions from the view updates are ignored, so the stored value remains.
            try {
                owner.remote.findViewById(R.id.SendvideomodeSent).setVisibility(View.VISIBLE);
                owner.remote.findViewById(R.id.SendvideomodeDeliv).setVisibility(View.INVISIBLE);
                owner.remote.findViewById(R.id.SendvideomodePB).setVisibility(View.INVISIBLE);
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(owner.remote, owner.remote.getString(R.string.commandnotsent), Toast.LENGTH_LONG).show();
        }
    }
}
