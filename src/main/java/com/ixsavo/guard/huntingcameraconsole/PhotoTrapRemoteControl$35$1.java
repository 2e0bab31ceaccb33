/*
 * Firebase completion callback for the Google Drive sending command from
 * PhotoTrapRemoteControl$35. On success it writes the owner's gdriveEnabled value, with a
 * millisecond timestamp, into the sendgdrive column of the owner's phototrap row. It then shows
 * the sent mark in place of the progress bar. On failure it shows a long toast; the notification
 * choice is not stored here, because the click handler saves it itself.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$35$1 implements DatabaseReference.CompletionListener {
    private PhotoTrapRemoteControl$35 outerListener;

    PhotoTrapRemoteControl$35$1(PhotoTrapRemoteControl$35 listener) {
        this.outerListener = listener;
    }

    @Override
    public final void onComplete(DatabaseError error, DatabaseReference reference) {
        if (error == null) {
            SQLiteDatabase database = this.outerListener.owner.databaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Only the send flag is recorded, for example "off&<millis>", even though the command
            // also carried the notification flag.
            values.put("sendgdrive", this.outerListener.owner.gdriveEnabled + "&" + String.valueOf(System.currentTimeMillis()));
            database.update("phototrap", values, "pphone=?", new String[]{this.outerListener.owner.phoneNumber});
            database.close();
            View view = this.outerListener.owner.findViewById(R.id.SendgdrivePB);
            view.setVisibility(View.INVISIBLE);
            view = this.outerListener.owner.findViewById(R.id.SendgdriveSent);
            view.setVisibility(View.VISIBLE);
            view = this.outerListener.owner.findViewById(R.id.SendgdriveDeliv);
            view.setVisibility(View.INVISIBLE);
        } else {
            Toast.makeText(this.outerListener.owner, this.outerListener.owner.getString(R.string.commandnotsent), Toast.LENGTH_LONG).show();
        }

    }
}
