/*
 * Firebase completion callback for the alert-sound command sent by PhotoTrapRemoteControl$2. On
 * success it records the owner's alarmSound with a send timestamp in the phototrap row for the
 * owner's phone number, then marks the alert-sound row as sent. On failure it only shows a long
 * toast, so the progress indicator stays visible.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.remoteguard.huntingcameraconsole.R;

final class PhotoTrapRemoteControl$2$1 implements DatabaseReference.CompletionListener {
    private PhotoTrapRemoteControl$2 outerListener;

    PhotoTrapRemoteControl$2$1(PhotoTrapRemoteControl$2 listener) {
        this.outerListener = listener;
    }

    @Override
    public final void onComplete(DatabaseError error, DatabaseReference reference) {
        if (error == null) {
            SQLiteDatabase database = this.outerListener.owner.databaseHelper.getWritableDatabase();
            String selection = "pphone=?";
            String[] selectionArgs = new String[]{this.outerListener.owner.phoneNumber};
            // alarmSound is read from the owner when the write completes, so the stored value is
            // whatever the field holds at that moment.
            ContentValues values = new ContentValues();
            // Stored as "<value>&<time sent>"
            values.put("alertsound", this.outerListener.owner.alarmSound + "&" + String.valueOf(System.currentTimeMillis()));
            // Matches rows on pphone only; when no row has that phone number nothing is updated
            // and nothing is inserted.
            database.update("phototrap", values, selection, selectionArgs);
            database.close();

            // Exceptions from the view lookups are swallowed, so a missing indicator view cannot
            // interrupt the flow after the database write.
            try {
                View view = this.outerListener.owner.findViewById(R.id.AlertsoundSent);
                view.setVisibility(View.VISIBLE);
                view = this.outerListener.owner.findViewById(R.id.AlertsoundDeliv);
                view.setVisibility(View.INVISIBLE);
                view = this.outerListener.owner.findViewById(R.id.AlertsoundPB);
                view.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(this.outerListener.owner, this.outerListener.owner.getString(R.string.commandnotsent), Toast.LENGTH_LONG).show();
        }

    }
}
