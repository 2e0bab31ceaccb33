/*
 * Firebase completion callback for the archive-resolution command from PhotoTrapRemoteControl$24.
 * On success it saves the owner's archiveResolution, with the current time in milliseconds, into
 * the archiveres column of the phototrap row for the owner's phone number. It then hides the
 * progress bar and shows the sent mark. On failure it shows a long toast and leaves the indicators
 * unchanged.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$24$1 implements DatabaseReference.CompletionListener {
    private PhotoTrapRemoteControl$24 outerListener;

    PhotoTrapRemoteControl$24$1(PhotoTrapRemoteControl$24 listener) {
        this.outerListener = listener;
    }

    @Override
    public final void onComplete(DatabaseError error, DatabaseReference reference) {
        if (error == null) {
            SQLiteDatabase database = this.outerListener.owner.databaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Stores the field value, for example "maximum&<millis>", not the shorter "max" that
            // the command text carries.
            values.put("archiveres", this.outerListener.owner.archiveResolution + "&" + String.valueOf(System.currentTimeMillis()));
            // Rows are matched on pphone; no row is created if none matches.
            database.update("phototrap", values, "pphone=?", new String[]{this.outerListener.owner.phoneNumber});
            database.close();
            View view = this.outerListener.owner.findViewById(R.id.ArchiveresPB);
            view.setVisibility(View.INVISIBLE);
            view = this.outerListener.owner.findViewById(R.id.ArchiveresSent);
            view.setVisibility(View.VISIBLE);
            view = this.outerListener.owner.findViewById(R.id.ArchiveresDeliv);
            view.setVisibility(View.INVISIBLE);
        } else {
            Toast.makeText(this.outerListener.owner, this.outerListener.owner.getString(R.string.commandnotsent), Toast.LENGTH_LONG).show();
        }

    }
}
