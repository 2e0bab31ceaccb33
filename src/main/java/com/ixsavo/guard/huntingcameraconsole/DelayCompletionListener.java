/*
 * Callback for a cloud delay command. On success it writes the sent value with the current time
 * into the phone's row of the local "phototrap" table and shows the sent icon. On failure it only
 * shows a toast.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.remoteguard.huntingcameraconsole.R;

// класс описывающий колбек, вызываемый во время завершения отправки сообщения на сервер при изменении Delay
final class DelayCompletionListener implements DatabaseReference.CompletionListener {
    private DelayClickListener parent;
    /**
     * Both are fixed for this one send; the string concatenation turns a null field into the text
     * "null".
     */
    private final boolean firstSlot;
    private final String sentDelay;

    DelayCompletionListener(DelayClickListener parent) {
        this.parent = parent;
        this.firstSlot = parent.owner.nightModeIndex == 0;
        this.sentDelay = firstSlot ? parent.owner.delayState + "" : parent.owner.delayFallback + "";
    }

    /**
     * The slot and value are taken from the owner at sending, when this listener is created.
     */
    @Override
    public void onComplete(DatabaseError error, DatabaseReference databaseReference) {

        if (error == null) {
            SQLiteDatabase database = parent.owner.databaseHelper.getWritableDatabase();
            String[] bind = {parent.owner.phoneNumber};
            ContentValues row = new ContentValues();
            if (firstSlot) {
                // Stored as the value, "&" and epoch milliseconds, e.g. "30&" followed by the
                // current millis.
                row.put("delay", sentDelay + "&" + String.valueOf(System.currentTimeMillis()));
            } else {
                row.put("delay1", sentDelay + "&" + String.valueOf(System.currentTimeMillis()));
            }

            // Only the row whose pphone equals the owner's phone number is updated; if there is no
            // such row, nothing is written.
            database.update("phototrap", row, "pphone=?", bind);
            database.close();
            // Exceptions from the icon updates are swallowed, and the database write has already
            // been done by then.
            try {
                parent.owner.findViewById(R.id.DelaySent).setVisibility(View.VISIBLE);
                parent.owner.findViewById(R.id.DelayDeliv).setVisibility(View.INVISIBLE);
                parent.owner.findViewById(R.id.DelayPB).setVisibility(View.INVISIBLE);
            } catch (Exception ignored) {
            }

        } else {
            // On failure nothing is stored and the progress icon is left visible.
            Toast.makeText(parent.owner, parent.owner.getString(R.string.commandnotsent), Toast.LENGTH_LONG).show();
        }
    }
}
