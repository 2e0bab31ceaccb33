/*
 * Completion callback for the cloud write of a motion command. On success it records the motion
 * state with a timestamp in the local phototrap row for the camera's phone number, then switches
 * the motion status views from progress to sent. On failure it only shows a toast, so the progress
 * bar stays visible and nothing is stored.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$75$1 implements DatabaseReference.CompletionListener {
    private PhotoTrapRemoteControl$75 owner;

    PhotoTrapRemoteControl$75$1(final PhotoTrapRemoteControl$75 owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete(final DatabaseError error, final DatabaseReference databaseReference) {
        if (error == null) {
            final SQLiteDatabase writableDatabase = owner.remote.databaseHelper.getWritableDatabase();
            final ContentValues contentValues = new ContentValues();
            // The value is stored as state, "&", epoch milliseconds, for example "on&" followed by
            // the current time in ms.
            contentValues.put("motion", owner.remote.motionState + "&" + String.valueOf(System.currentTimeMillis()));
            // Only rows whose pphone equals the current phone number are updated; if none match,
            // nothing changes.
            writableDatabase.update("phototrap", contentValues, "pphone=?", new String[] { owner.remote.phoneNumber });
            writableDatabase.close();
            owner.remote.findViewById(R.id.MotionPB).setVisibility(View.INVISIBLE);
            owner.remote.findViewById(R.id.MotionSent).setVisibility(View.VISIBLE);
            owner.remote.findViewById(R.id.MotionDeliv).setVisibility(View.INVISIBLE);
        }
        else {
            final Toast makeText = Toast.makeText(owner.remote, owner.remote.getString(R.string.commandnotsent), Toast.LENGTH_LONG);
            makeText.show();
        }
    }
}
