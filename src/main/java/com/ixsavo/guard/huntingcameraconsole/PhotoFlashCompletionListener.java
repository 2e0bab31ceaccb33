package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.remoteguard.huntingcameraconsole.R;

// класс описывающий колбек, вызываемый во время завершения отправки сообщения на сервер при изменении вспышки
final class PhotoFlashCompletionListener implements DatabaseReference.CompletionListener {
    private PhotoFlashClickListener parent;
    private final boolean firstSlot;
    private final String sentFlash;

    PhotoFlashCompletionListener(PhotoFlashClickListener parent) {
        this.parent = parent;
        this.firstSlot = parent.owner.nightModeIndex == 0;
        this.sentFlash = firstSlot ? parent.owner.flashState + "" : parent.owner.flashFallback + "";
    }

    /**
     * The slot and value come from the owner when this listener is created. Later changes
     * do not affect what is stored.
     */
    @Override
    public void onComplete(DatabaseError error, DatabaseReference databaseReference) {

        if (error == null) {//если запрос не возвратил ошибку
            //записываем изменения в текущие настройки камеры в БД
            SQLiteDatabase database = parent.owner.databaseHelper.getWritableDatabase();
            String[] bind = {parent.owner.phoneNumber};
            ContentValues row = new ContentValues();
            if (firstSlot) {
                // e.g. "auto&1234567890123": the mode, "&", then epoch milliseconds.
                row.put("photoflash", sentFlash + "&" + String.valueOf(System.currentTimeMillis()));
            } else {
                row.put("photoflash1", sentFlash + "&" + String.valueOf(System.currentTimeMillis()));
            }


            // Only the row whose pphone equals phoneNumber changes. No match writes nothing.
            database.update("phototrap", row, "pphone=?", bind);
            database.close();//закрываем БД
            try {//показываем значок доставки комманды на сервер
                parent.owner.findViewById(R.id.PhotoflashSent).setVisibility(View.VISIBLE);
                parent.owner.findViewById(R.id.PhotoflashDeliv).setVisibility(View.INVISIBLE);
                parent.owner.findViewById(R.id.PhotoflashPB).setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                // Only the trace is printed. The row is already saved.
                e.printStackTrace();
            }

        } else {//если сервер возвратил ошибку, выводим соответствующее сообщение
            // Nothing is stored, and the progress bar shown at click stays visible.
            Toast.makeText(parent.owner, parent.owner.getString(R.string.commandnotsent), Toast.LENGTH_LONG).show();
        }
    }
}
