/*
 * Handles a press of the photo-request control for one camera. The "phototrap" model goes straight
 * to requestPhoto, and two other model values go straight to gally, with no dialog. Every other
 * model gets a confirmation dialog. For a camera whose brand is "other", the request text is first
 * read from the getphoto column of the "other" table by phone, and a missing row or empty value
 * stops with a toast before any dialog shows. On OK the message is sent directly when the package
 * name contains "remoteguard", and otherwise opened for composing.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

import com.remoteguard.huntingcameraconsole.R;

final class Constants$1 implements View.OnClickListener {
    final Constants console;
    private AlertDialog.Builder builder;
    private String model;
    final BrandPhoneList.PhoneRecord camera;
    private String phone;

    Constants$1(Constants console, String model, BrandPhoneList.PhoneRecord camera, String phone) {
        this.console = console;
        this.model = model;
        this.camera = camera;
        this.phone = phone;
    }

    @Override
    public final void onClick(View v) {

        if (model.equals("phototrap")) {
            console.requestPhoto(false, camera);
            return;
        }

        if (model.equals("suntek") || model.equals("bolyguard")) {
            console.gally(camera);
            return;
        }

        builder = new AlertDialog.Builder(console.context, R.style.AlertDialogRoundedCornersWithTitle);
        builder.setMessage(R.string.requestphoto);
        // Cleared on each press, so after this method photoCommand holds only a non-empty value
        // read below for an "other" camera.
        console.photoCommand = "";

        if (camera.brand.equals("other")) {

            PhotogalleryView.DatabaseHelper databaseHelper = PhotogalleryView.databaseHelper;
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            Cursor cursor = db.query("other", new String[]{"getphoto"}, "pphone=?", new String[]{phone}, null, null, null);

            // No row for this phone means the command was never set up. The cursor and database
            // are closed here too, because the method returns before the shared close further
            // down.
            if (!cursor.moveToFirst()) {
                Toast.makeText(console.context, R.string.btngetfotonotconf, Toast.LENGTH_LONG).show();
                cursor.close();
                db.close();
                return;
            }

            console.photoCommand = cursor.getString(cursor.getColumnIndex("getphoto"));

            // A row can exist with a null or empty getphoto value; that case is handled the same
            // as having no row.
            if (console.photoCommand == null || console.photoCommand.isEmpty()) {
                Toast.makeText(console.context, R.string.btngetfotonotconf, Toast.LENGTH_LONG).show();
                cursor.close();
                db.close();
                return;
            }

            cursor.close();
            db.close();

        }

        builder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                String ourPackage = console.context.getPackageName();

                if (ourPackage.contains("remoteguard")) {
                    console.sendSMS(camera, false, false, null);
                } else {
                    console.composeSMS(camera, false, false, null);
                }

            }
        });

        builder.setNegativeButton(console.context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }
}
