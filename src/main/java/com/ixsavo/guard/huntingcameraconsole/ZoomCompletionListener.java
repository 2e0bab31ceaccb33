/*
 * Callback for a cloud zoom command. On success it writes the sent value with the current time
 * into the "zoom0" or "zoom1" column of the phone's "phototrap" row and shows the sent icon. On
 * failure it shows a toast.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.remoteguard.huntingcameraconsole.R;

// класс описывающий колбек, вызываемый во время завершения отправки сообщения на сервер при изменении зума
final class ZoomCompletionListener implements DatabaseReference.CompletionListener {
    private ZoomClickListener parent;
    private final boolean sentSlot0;
    private final String sentValue;

    ZoomCompletionListener(ZoomClickListener parent) {
        this.parent = parent;
        this.sentSlot0 = parent.owner.nightModeIndex == 0;
        // String.valueOf turns a null field into the text "null", which would then be stored.
        this.sentValue = sentSlot0 ? String.valueOf(parent.owner.zoom0Value) : String.valueOf(parent.owner.zoom1Value);
    }

    /**
     * The column and value are taken from the owner's nightModeIndex when this listener is created,
     * so a later slot change does not affect what is written.
     */
    @Override
    public void onComplete(DatabaseError error, DatabaseReference databaseReference) {

        if (error == null) {
            SQLiteDatabase database = parent.owner.databaseHelper.getWritableDatabase();
            String[] bind = {parent.owner.phoneNumber};
            ContentValues row = new ContentValues();

            if (sentSlot0) {
                // Stored as the value, "&" and epoch milliseconds, e.g. "3&" followed by the
                // current millis.
                row.put("zoom0", sentValue + "&" + String.valueOf(System.currentTimeMillis()));
            } else {
                row.put("zoom1", sentValue + "&" + String.valueOf(System.currentTimeMillis()));
            }

            // Only the row whose pphone equals the owner's phone number is changed, and the
            // database is closed straight after.
            database.update("phototrap", row, "pphone=?", bind);
            database.close();
            // Any exception from the icon updates is swallowed, after the write.
            try {
                parent.owner.findViewById(R.id.ZoomSent).setVisibility(View.VISIBLE);
                parent.owner.findViewById(R.id.ZoomDeliv).setVisibility(View.INVISIBLE);
                parent.owner.findViewById(R.id.ZoomPB).setVisibility(View.INVISIBLE);
            } catch (Exception ignored) {
            }

        } else {
            // On failure nothing is stored and the progress icon stays visible.
            Toast.makeText(parent.owner, parent.owner.getString(R.string.commandnotsent), Toast.LENGTH_LONG).show();
        }
    }
}
