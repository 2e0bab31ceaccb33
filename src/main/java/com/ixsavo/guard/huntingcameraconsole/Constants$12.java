/*
 * Lets a long press edit the stored photo-request text of one camera, kept in the getphoto column
 * of the "other" table and keyed by phone. It builds a dialog held in console.photoDialog and
 * fills its edit field from the database. The send-mode button writes the edited text back and
 * closes the dialog, while cancel only closes it. Returning true consumes the long press, so
 * Android does not also deliver a click.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.remoteguard.huntingcameraconsole.R;

final class Constants$12 implements View.OnLongClickListener {
    final Constants console;
    final String phone;

    Constants$12(Constants console, String phone) {
        this.console = console;
        this.phone = phone;
    }

    @Override
    public final boolean onLongClick(View v) {

        console.photoDialog = new Dialog(console.context, R.style.DialogRoundedCornersWithTitle);
        // The window's current attributes are copied first, so only the width and height change to
        // wrap content and the rest of the window layout is kept.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        console.photoDialog.setContentView(R.layout.other_setbtnphoto);
        lp.copyFrom(console.photoDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        console.photoDialog.getWindow().setAttributes(lp);

        // Lets a long title wrap onto up to three lines instead of being cut to one.
        TextView title = console.photoDialog.findViewById(android.R.id.title);
        title.setSingleLine(false);
        title.setMaxLines(3);
        console.photoDialog.setTitle(console.context.getString(R.string.btngetphoto));

        PhotogalleryView.DatabaseHelper databaseHelper = PhotogalleryView.databaseHelper;
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        Cursor cursor = db.query("other", new String[]{"getphoto"}, "pphone=?", new String[]{phone}, null, null, null);
        // Reads the row for this phone in "other", if there is one; otherwise the field starts empty.
        String result = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("getphoto")) : "";
        cursor.close();
        db.close();

        ((EditText) console.photoDialog.findViewById(R.id.editbtngetphoto)).setText(result);

        Button btnTrack = console.photoDialog.findViewById(R.id.btnSendMode);
        Button btnModeCancel = console.photoDialog.findViewById(R.id.btnModeCancel);

        btnTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String newValue = ((EditText) console.photoDialog.findViewById(R.id.editbtngetphoto)).getText().toString();
                PhotogalleryView.DatabaseHelper databaseHelper = PhotogalleryView.databaseHelper;
                SQLiteDatabase db = databaseHelper.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("getphoto", newValue);
                // update only touches rows whose pphone matches this phone; when there is no such
                // row, nothing is stored.
                db.update("other", cv, "pphone=?", new String[]{phone});
                db.close();
                console.photoDialog.dismiss();
            }
        });

        btnModeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                console.photoDialog.dismiss();
            }
        });

        console.photoDialog.show();

        return true;
    }
}
