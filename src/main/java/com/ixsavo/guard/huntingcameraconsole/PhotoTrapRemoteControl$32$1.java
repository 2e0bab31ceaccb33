/*
 * Firebase completion callback for the Google Drive archive command from
 * PhotoTrapRemoteControl$32. On success it writes the owner's archiveGdriveState, plus a
 * millisecond timestamp, into the archivegdrive column of the phototrap row matching the owner's
 * phone number. It then swaps the progress bar for the sent mark. On failure only a long toast
 * appears, and the indicators stay as they were.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$32$1 implements DatabaseReference.CompletionListener {
    private PhotoTrapRemoteControl$32 outerListener;

    PhotoTrapRemoteControl$32$1(PhotoTrapRemoteControl$32 listener) {
        this.outerListener = listener;
    }

    @Override
    public final void onComplete(DatabaseError error, DatabaseReference reference) {
        if (error == null) {
            SQLiteDatabase database = this.outerListener.owner.databaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // The state is read at completion time; for example, "on" becomes "on&<millis>", with
            // "&" separating the value from the timestamp.
            values.put("archivegdrive", this.outerListener.owner.archiveGdriveState + "&" + String.valueOf(System.currentTimeMillis()));
            // A missing row for the phone number means nothing is updated and no row is inserted.
            database.update("phototrap", values, "pphone=?", new String[]{this.outerListener.owner.phoneNumber});
            database.close();
            View view = this.outerListener.owner.findViewById(R.id.ArchivegdrivePB);
            view.setVisibility(View.INVISIBLE);
            view = this.outerListener.owner.findViewById(R.id.ArchivegdriveSent);
            view.setVisibility(View.VISIBLE);
            view = this.outerListener.owner.findViewById(R.id.ArchivegdriveDeliv);
            view.setVisibility(View.INVISIBLE);
        } else {
            Toast.makeText(this.outerListener.owner, this.outerListener.owner.getString(R.string.commandnotsent), Toast.LENGTH_LONG).show();
        }

    }
}
