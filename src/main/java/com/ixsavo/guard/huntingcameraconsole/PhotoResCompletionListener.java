package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.remoteguard.huntingcameraconsole.R;

// класс описывающий колбек, вызываемый во время завершения отправки  при изменении разрешения фото
final class PhotoResCompletionListener implements DatabaseReference.CompletionListener {
    private PhotoResClickListener parent;
    private final boolean firstSlot;
    private final String sentRes;

    PhotoResCompletionListener(PhotoResClickListener parent) {
        this.parent = parent;
        this.firstSlot = parent.owner.nightModeIndex == 0;
        this.sentRes = firstSlot ? parent.owner.photoResState + "" : parent.owner.photoResFallback + "";
    }

    /**
     * The slot and value are taken from the owner at sending, when this listener is created.
     */
    @Override
    public void onComplete(DatabaseError error, DatabaseReference databaseReference) {

        if (error == null) {//если запрос не возвратил ошибку

            SQLiteDatabase database = parent.owner.databaseHelper.getWritableDatabase();
            String[] bind = {parent.owner.phoneNumber};
            ContentValues row = new ContentValues();
            if (firstSlot) {
                // e.g. "maximum&1234567890123": the long word, not the "max" sent in the command.
                row.put("photores", sentRes + "&" + String.valueOf(System.currentTimeMillis()));
            } else {
                row.put("photores1", sentRes + "&" + String.valueOf(System.currentTimeMillis()));
            }


            // Only rows whose pphone equals phoneNumber change. If none match, nothing is stored.
            database.update("phototrap", row, "pphone=?", bind);
            database.close();
            // This runs after the row is saved and closed, so a missing view affects only the
            // icons.
            try {//показываем значок доставки комманды на сервер
                parent.owner.findViewById(R.id.PhotoresSent).setVisibility(View.VISIBLE);
                parent.owner.findViewById(R.id.PhotoresDeliv).setVisibility(View.INVISIBLE);
                parent.owner.findViewById(R.id.PhotoresPB).setVisibility(View.INVISIBLE);
            } catch (Exception ignored) {
            }

        } else {//если сервер возвратил ошибку, выводим соответствующее сообщение
            // Nothing is stored, and the progress bar stays visible.
            Toast.makeText(parent.owner, parent.owner.getString(R.string.commandnotsent), Toast.LENGTH_LONG).show();
        }
    }
}
