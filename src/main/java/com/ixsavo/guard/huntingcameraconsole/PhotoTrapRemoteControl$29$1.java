/*
 * Firebase completion callback for the archive-size command from PhotoTrapRemoteControl$29. On
 * success it saves the owner's archiveSize, in its "<type>;<value>" form, with a millisecond
 * timestamp into the archivesize column of the phototrap row for the owner's phone number. It then
 * hides the progress bar and shows the sent mark. On failure it shows a long toast and the
 * progress bar stays visible.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$29$1 implements DatabaseReference.CompletionListener {
    private PhotoTrapRemoteControl$29 outerListener;

    PhotoTrapRemoteControl$29$1(PhotoTrapRemoteControl$29 listener) {
        this.outerListener = listener;
    }

    @Override
    public final void onComplete(DatabaseError error, DatabaseReference reference) {
        if (error == null) {
            SQLiteDatabase database = this.outerListener.owner.databaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // For example, archiveSize "0;5" is stored as "0;5&<millis>", so the part after ";"
            // also carries the timestamp unless the string is split on "&" first.
            values.put("archivesize", this.outerListener.owner.archiveSize + "&" + String.valueOf(System.currentTimeMillis()));
            // Matches on pphone only; no row is inserted when the phone number is absent.
            database.update("phototrap", values, "pphone=?", new String[]{this.outerListener.owner.phoneNumber});
            database.close();
            View view = this.outerListener.owner.findViewById(R.id.ArchivesizePB);
            view.setVisibility(View.INVISIBLE);
            view = this.outerListener.owner.findViewById(R.id.ArchivesizeSent);
            view.setVisibility(View.VISIBLE);
            view = this.outerListener.owner.findViewById(R.id.ArchivesizeDeliv);
            view.setVisibility(View.INVISIBLE);
        } else {
            Toast.makeText(this.outerListener.owner, this.outerListener.owner.getString(R.string.commandnotsent), Toast.LENGTH_LONG).show();
        }

    }
}
