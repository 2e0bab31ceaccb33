/*
 * Callback for a cloud focus mode command. On success it writes the mode with the current time
 * into the "focusmodevideo" or "focusmodephoto" column of the phone's "phototrap" row and shows
 * the sent icon. On failure it shows a toast.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.remoteguard.huntingcameraconsole.R;

// класс описывающий колбек, вызываемый во время завершения отправки сообщения на сервер при изменении режима фокусировки камеры
final class FocusModeCompletionListener implements DatabaseReference.CompletionListener {
    /**
     * Gives access to the owner and to isVideo; nothing is copied at sending.
     */
    private FocusModeClickListener parent;

    FocusModeCompletionListener(FocusModeClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onComplete(DatabaseError error, DatabaseReference databaseReference) {

        if (error == null) {
            SQLiteDatabase database = parent.owner.databaseHelper.getWritableDatabase();
            String[] bind = {parent.owner.phoneNumber};
            ContentValues row = new ContentValues();
            // The mode is read from the owner when the server answers, so a mode chosen after
            // sending but before this callback is what gets stored, e.g. "infinity&" followed by
            // the epoch millis.
            if (parent.isVideo)
                row.put("focusmodevideo", parent.owner.focusVideoMode + "&" + String.valueOf(System.currentTimeMillis()));
            else
                row.put("focusmodephoto", parent.owner.focusPhotoMode + "&" + String.valueOf(System.currentTimeMillis()));

            // Only the row whose pphone equals the owner's phone number changes, and the database
            // is closed right after.
            database.update("phototrap", row, "pphone=?", bind);
            database.close();
            try {
                if (parent.isVideo) {
                    parent.owner.findViewById(R.id.FocusmodevideoSent).setVisibility(View.VISIBLE);
                    parent.owner.findViewById(R.id.FocusmodevideoDeliv).setVisibility(View.INVISIBLE);
                    parent.owner.findViewById(R.id.FocusmodevideoPB).setVisibility(View.INVISIBLE);
                } else {
                    parent.owner.findViewById(R.id.FocusmodephotoSent).setVisibility(View.VISIBLE);
                    parent.owner.findViewById(R.id.FocusmodephotoDeliv).setVisibility(View.INVISIBLE);
                    parent.owner.findViewById(R.id.FocusmodephotoPB).setVisibility(View.INVISIBLE);
                }
            } catch (Exception ignored) {
            }

        } else {
            // On failure nothing is stored and the progress icon stays visible.
            Toast toast = Toast.makeText(parent.owner, parent.owner.getString(R.string.commandnotsent), Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
