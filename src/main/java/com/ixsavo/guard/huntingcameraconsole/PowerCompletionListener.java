/*
 * Completes a cloud-mode power-control command sent by PowerSaveClickListener. On a successful
 * Firebase write it replaces the phototrap row's powerctrl value, which the click listener saved
 * bare, with the same settings followed by "&" and the epoch milliseconds, then shows the sent
 * indicator. On error it shows a command-not-sent toast.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.remoteguard.huntingcameraconsole.R;

final class PowerCompletionListener implements DatabaseReference.CompletionListener {
    private PowerSaveClickListener owner;

    PowerCompletionListener(PowerSaveClickListener o) {
        owner = o;
    }
    @Override
    public final void onComplete(DatabaseError error, DatabaseReference db) {
        if (error == null) {
            SQLiteDatabase db1 = owner.outer.databaseHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("powerctrl", owner.outer.powerSettings
                    + "&"
                    + String.valueOf(System.currentTimeMillis()));
            // Rows are matched by the camera's phone number, so every phototrap row with that
            // pphone is updated.
            db1.update("phototrap", cv, "pphone=?",  new String[]{owner.outer.phoneNumber});
            db1.close();
            owner.outer.findViewById(R.id.PowerctrlPB).setVisibility(View.INVISIBLE);
            owner.outer.findViewById(R.id.PowerctrlSent).setVisibility(View.VISIBLE);
            owner.outer.findViewById(R.id.PowerctrlDeliv).setVisibility(View.INVISIBLE);

        } else
            Toast.makeText(owner.outer, owner.outer.getString(R.string.commandnotsent), Toast.LENGTH_LONG).show();
    }

}
