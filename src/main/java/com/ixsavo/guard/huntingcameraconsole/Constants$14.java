/*
 * Runs when deleting a camera is confirmed. It removes the camera's rows from the favorite table
 * and from the given table, drops its per-camera table, and removes the launcher shortcut whose id
 * is the phone. When the dialog's checkbox is ticked, it also deletes the camera's folder under
 * the consoleDir preference, handling that folder either as a document tree or as a plain
 * directory. Finally it signs out of Google Drive when getDriveState returns 0 and opens
 * PhotogalleryView with the "delete" action.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.remoteguard.huntingcameraconsole.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

final class Constants$14 implements DialogInterface.OnClickListener {
    private Constants console;
    private String phone;
    private String table;
    private View view;

    Constants$14(Constants console, String phone, String table, View view) {
        this.console = console;
        this.phone = phone;
        this.table = table;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // Dismissal is wrapped so that a failure there does not stop the deletion steps below.
        try {
            console.confirmDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        PhotogalleryView.DatabaseHelper databaseHelper = PhotogalleryView.databaseHelper;
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.delete("favorite", "pphone=?", new String[]{phone});
        // The per-camera table is named "a" plus the phone without its first character; for
        // example, phone "5551234" gives table a551234.
        db.execSQL("DROP TABLE IF EXISTS " + "a" + phone.substring(1));
        db.delete(table, "pphone=?", new String[]{phone});
        db.close();

        // REMOVE SHORTCUT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            // Dynamic shortcuts exist only from API 25 (N_MR1), so older versions skip this step.
            // Errors while removing the shortcut are only logged.
            ShortcutManager shortcutManager = console.context.getSystemService(ShortcutManager.class);
            try {
                List<String> shortcutsId = Arrays.asList(phone);
                shortcutManager.removeDynamicShortcuts(shortcutsId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // DELETE FILES IF CHECKED
        if (((CheckBox) this.view.findViewById(R.id.checkBox35)).isChecked()) {

            // DELETE FILES FROM DEVICE
            String consoleDir = PreferenceManager.getDefaultSharedPreferences(console.context).getString("consoleDir", "");

            // A consoleDir starting with "content" is a storage access framework URI, so its files
            // are reached through DocumentFile rather than java.io.File.
            if (consoleDir.startsWith("content")) {

                // DELETE FILES IN THE DOCUMENT TREE
                try {

                    Uri uri = Uri.parse(consoleDir);

                    DocumentFile dir = DocumentFile.fromTreeUri(console.context, uri);
                    // The camera folder is found by the phone without its first character. If the
                    // folder is absent, the resulting exception is caught and logged.
                    DocumentFile targetDir = dir.findFile(phone.substring(1));
                    targetDir.delete();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                // DELETE FILES IN A FILE SYSTEM DIRECTORY
                File dir = new File(consoleDir + File.separator + (phone.equals("common") ? "common" : phone.substring(1)));
                dir.mkdirs();

                // IF NOT NULL
                if (dir.listFiles() != null) {
                    // IS IT EMPTY?
                    if (dir.listFiles().length == 0)
                        dir.delete();
                    else {
                        // NO, NOT EMPTY
                        for (File file : dir.listFiles()) {
                            // File.delete removes only an empty directory, so the files are
                            // deleted first and the folder after them.
                            file.delete();
                        }
                        dir.delete();
                    }

                }

            } // IF NOT CONTENT URI

        } // IF CHECKED

        // Only state 0 leads to sign-out. The instance is created if needed and then set back to
        // null.
        if (console.getDriveState() == 0) {
            if (GoogleDriveBackup.instance == null)
                GoogleDriveBackup.instance = new GoogleDriveBackup(console.context);

            GoogleDriveBackup.instance.signOutDrive();

            GoogleDriveBackup.instance = null;

            Toast.makeText(console.context, R.string.drivedisconnected, Toast.LENGTH_SHORT).show();
        }

        Intent intent = new Intent(console.context, PhotogalleryView.class);
        intent.setAction("delete");
        // SINGLE_TOP reuses a PhotogalleryView already at the top of the stack, which then
        // receives the "delete" action as a new intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        console.context.startActivity(intent);
    }
}
