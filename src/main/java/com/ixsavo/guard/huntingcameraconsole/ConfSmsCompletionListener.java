/*
 * Finishes a cloud-mode confirmation-SMS command once the Firebase write settles. On success it
 * stores the setting with a send time in the camera's phototrap row and marks the command as sent
 * in the activity. On failure it only shows a command-not-sent toast and leaves the row and
 * indicators unchanged.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.remoteguard.huntingcameraconsole.R;

final class ConfSmsCompletionListener implements DatabaseReference.CompletionListener {
    private ConfSmsClickListener owner;

    ConfSmsCompletionListener(ConfSmsClickListener o) {
        owner = o;
    }

    @Override
    public final void onComplete(DatabaseError error, DatabaseReference db) {
        if (error == null) {
            SQLiteDatabase db1 = owner.outer.databaseHelper.getWritableDatabase();
            String[] arguments = {owner.outer.phoneNumber};
            ContentValues cv = new ContentValues();
            // Stored as the state, then "&", then the epoch milliseconds, for example on&<millis>,
            // in the row keyed by the camera's phone number.
            cv.put("confsms", owner.outer.confSmsEnabled
                    + "&"
                    + String.valueOf(System.currentTimeMillis()));
            db1.update("phototrap", cv, "pphone=?", arguments);
            db1.close();
            // Exceptions from the view lookups are swallowed, so a view that can no longer be
            // found does not interrupt the handler after the database write has committed.
            try {
                owner.outer.findViewById(R.id.ConfsmsSent).setVisibility(View.VISIBLE);
                owner.outer.findViewById(R.id.ConfsmsDeliv).setVisibility(View.INVISIBLE);
                owner.outer.findViewById(R.id.ConfsmsPB).setVisibility(View.INVISIBLE);
            } catch (Exception ignored) {
            }
        } else
            Toast.makeText(owner.outer, owner.outer.getString(R.string.commandnotsent), Toast.LENGTH_LONG).show();
    }
}
