/*
 * Runs when the cloud write of a video-flash command finishes. On success it records the sent
 * value with a millisecond timestamp in the local phototrap row for the camera's phone number,
 * then switches the status marks to sent. On failure it shows a toast. The flash slot and the
 * value are fixed in the constructor, so later changes in the activity don't alter what gets
 * recorded.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$61$1 implements DatabaseReference.CompletionListener {
    private PhotoTrapRemoteControl$61 owner;
    private final boolean firstSlot;
    private final String sentFlash;

    PhotoTrapRemoteControl$61$1(PhotoTrapRemoteControl$61 owner_) {
        owner = owner_;
        // The constructor runs inside the setValue call in PhotoTrapRemoteControl$61, so the slot
        // and the value match the command that was sent.
        firstSlot = owner.control.nightModeIndex == 0;
        sentFlash = firstSlot ? owner.control.videoFlashValue + "" : owner.control.videoFlash1Value + "";
    }

    @Override
    public final void onComplete(DatabaseError error, DatabaseReference reference) {
        if (error == null) {
            String[] whereArgs = new String[]{owner.control.phoneNumber};
            ContentValues values = new ContentValues();
            // Uses the same nightModeIndex test as the click handler, taken when the command is
            // sent. Index 0 writes column "videoflash", and any other index writes "videoflash1".
            if (firstSlot) {
                values.put("videoflash", sentFlash + "&" + String.valueOf(System.currentTimeMillis()));
            } else {
                values.put("videoflash1", sentFlash + "&" + String.valueOf(System.currentTimeMillis()));
            }
            // The database is opened and closed for this one update. The where clause matches rows
            // whose pphone equals the activity's phone number, and if no row matches, nothing is
            // written.
            SQLiteDatabase database = owner.control.databaseHelper.getWritableDatabase();
            database.update("phototrap", values, "pphone=?", whereArgs);
            database.close();
            // Any exception from the view lookups is ignored, so the saved row is kept even if the
            // status views are absent.
            try {
                owner.control.findViewById(R.id.VideoflashSent).setVisibility(View.VISIBLE);
                owner.control.findViewById(R.id.VideoflashDeliv).setVisibility(View.INVISIBLE);
                owner.control.findViewById(R.id.VideoflashPB).setVisibility(View.INVISIBLE);
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(owner.control, owner.control.getString(R.string.commandnotsent), Toast.LENGTH_LONG).show();
        }
    }
}
