/*
 * Firebase completion callback for a forced night-mode command raised by NightModeClickListener.
 * The constructor notes which slot the owner screen has selected and the value for that slot. On
 * success, onComplete writes that value with the current time into the phototrap row for the
 * owner's phone number, then switches the slot's indicators from progress to sent. On failure it
 * only shows a long toast, so the indicators stay as the click handler left them.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.remoteguard.huntingcameraconsole.R;

final class NightModeSendListener implements DatabaseReference.CompletionListener {
    private NightModeClickListener outerListener;
    /**
     * Taken at construction, so a later change to the owner's nightModeIndex cannot move the
     * result into the other column.
     */
    private final boolean firstSlot;
    private final String sentMode;

    NightModeSendListener(NightModeClickListener listener) {
        this.outerListener = listener;
        this.firstSlot = listener.owner.nightModeIndex == 0;
        // Captured here rather than in onComplete, so the stored value reflects the owner's fields
        // at construction even if they change while the write is in flight; index 0 with
        // nightModeState "on" yields "on".
        this.sentMode = firstSlot ? listener.owner.nightModeState + "" : listener.owner.nightModeFallback + "";
    }

    @Override
    public final void onComplete(DatabaseError error, DatabaseReference reference) {
        if (error == null) {
            SQLiteDatabase database = this.outerListener.owner.databaseHelper.getWritableDatabase();
            String selection = "pphone=?";
            String[] selectionArgs = new String[]{this.outerListener.owner.phoneNumber};
            ContentValues values = new ContentValues();
            // nightModeIndex 0 stores nightModeState in forcednightmode0. Any other index stores
            // nightModeFallback in forcednightmode1. Both are read when the command is sent.
            if (firstSlot) {
                values.put("forcednightmode0", sentMode + "&" + String.valueOf(System.currentTimeMillis()));
            } else {
                values.put("forcednightmode1", sentMode + "&" + String.valueOf(System.currentTimeMillis()));
            }

            // Only the row whose pphone equals the owner's phone number changes; if none matches,
            // nothing is written and no row is added.
            database.update("phototrap", values, selection, selectionArgs);
            database.close();

            try {
                View view = this.outerListener.owner.findViewById(R.id.ForcednightmodeSent);
                view.setVisibility(View.VISIBLE);
                view = this.outerListener.owner.findViewById(R.id.ForcednightmodeDeliv);
                view.setVisibility(View.INVISIBLE);
                // Any exception from these lookups is dropped, so the database update already made
                // stands even if an indicator view cannot be found.
                view = this.outerListener.owner.findViewById(R.id.ForcednightmodePB);
                view.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
            }
        } else {
            Toast.makeText(this.outerListener.owner, this.outerListener.owner.getString(R.string.commandnotsent), Toast.LENGTH_LONG).show();
        }

    }
}
