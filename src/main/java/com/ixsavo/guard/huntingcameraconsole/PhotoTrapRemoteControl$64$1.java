/*
 * Completes the cloud send of a video-mode command. On success it saves videoModeValue with a
 * timestamp in the videomode column of the phototrap row for the camera's phone number and marks
 * the command as sent. On failure it shows a toast.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$64$1 implements DatabaseReference.CompletionListener {
    private PhotoTrapRemoteControl$64 owner;

    PhotoTrapRemoteControl$64$1(PhotoTrapRemoteControl$64 owner_) {
        owner = owner_;
    }

    @Override
    public final void onComplete(DatabaseError error, DatabaseReference reference) {
        if (error == null) {
            String[] whereArgs = new String[]{owner.control.phoneNumber};
            ContentValues values = new ContentValues();
            // videoModeValue is read when the callback runs, giving for example "whilemotion&"
            // followed by the time in milliseconds.
            values.put("videomode", owner.control.videoModeValue + "&" + String.valueOf(System.currentTimeMillis()));
            SQLiteDatabase database = owner.control.databaseHelper.getWritableDatabase();
            database.update("phototrap", values, "pphone=?", whereArgs);
            database.close();
            // Exceptions from the view updates are ignored, so the saved row stays in place.
            try {
                owner.control.findViewById(R.id.VideomodeSent).setVisibility(View.VISIBLE);
                owner.control.findViewById(R.id.VideomodeDeliv).setVisibility(View.INVISIBLE);
                owner.control.findViewById(R.id.VideomodePB).setVisibility(View.INVISIBLE);
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(owner.control, owner.control.getString(R.string.commandnotsent), Toast.LENGTH_LONG).show();
        }
    }
}
