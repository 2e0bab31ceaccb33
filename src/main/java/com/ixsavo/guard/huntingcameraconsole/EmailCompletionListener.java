/*
 * Completes a cloud-mode email command written by EmailSaveClickListener, for either the
 * archive-mail or the alert-email setting as chosen by the owner's archive flag. On success it
 * writes the current state with a timestamp to the matching phototrap column and switches that
 * setting's indicators from progress to sent. On failure it only shows a command-not-sent toast.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.remoteguard.huntingcameraconsole.R;

final class EmailCompletionListener implements DatabaseReference.CompletionListener {
    private EmailSaveClickListener owner;

    EmailCompletionListener(EmailSaveClickListener o) {
        owner = o;
    }

    @Override
    public final void onComplete(DatabaseError error, DatabaseReference db) {
        if (error == null) {
            SQLiteDatabase db1 = owner.outer.databaseHelper.getWritableDatabase();
            String[] arguments = {owner.outer.phoneNumber};
            ContentValues cv = new ContentValues();
            // The archive flag picks both the column and the value: archive writes
            // archiveMailEnabled into archivemail, otherwise emailAlertState goes into sendemail,
            // each as state&epoch-millis, for example off&<millis>.
            cv.put(owner.archive ? "archivemail" : "sendemail", (owner.archive ? owner.outer.archiveMailEnabled : owner.outer.emailAlertState)
                    + "&"
                    + String.valueOf(System.currentTimeMillis()));
            db1.update("phototrap", cv, "pphone=?", arguments);
            db1.close();
            // Exceptions from the view lookups are swallowed, so the database update already made
            // stays in effect.
            try {
                if (owner.archive) {
                    owner.outer.findViewById(R.id.ArchivemailPB).setVisibility(View.INVISIBLE);
                    owner.outer.findViewById(R.id.ArchivemailSent).setVisibility(View.VISIBLE);
                    owner.outer.findViewById(R.id.ArchivemailDeliv).setVisibility(View.INVISIBLE);

                } else {
                    owner.outer.findViewById(R.id.SendemailSent).setVisibility(View.VISIBLE);
                    owner.outer.findViewById(R.id.SendemailDeliv).setVisibility(View.INVISIBLE);
                    owner.outer.findViewById(R.id.SendemailPB).setVisibility(View.INVISIBLE);
                }
            } catch (Exception ignored) {
            }

        } else
            Toast.makeText(owner.outer, owner.outer.getString(R.string.commandnotsent), Toast.LENGTH_LONG).show();
    }
}
