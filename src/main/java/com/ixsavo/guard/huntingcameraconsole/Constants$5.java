/*
 * Runs in the background to record a camera's existing files in the gallery database. It reads the
 * consoleDir preference, finds the folder named by the phone, and inserts one row per file into
 * the table "a" plus the phone. Each row holds id "smtp", the file's time in seconds and the
 * file's location. A consoleDir starting with "content" is walked as a document tree and its rows
 * store content URIs; any other value is treated as a file path and its rows store absolute paths.
 * A missing or empty folder inserts nothing, and the task returns null on every path.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

final class Constants$5 extends AsyncTask {
    private Constants console;
    private String phone;

    Constants$5(Constants console, String phone) {
        super();
        this.console = console;
        this.phone = phone;
    }

    @Override
    protected final Object doInBackground(Object[] params) {

        // CHECK FILE EXISTS
        String consoleDir = PreferenceManager.getDefaultSharedPreferences(console.context).getString("consoleDir", "");

        if (consoleDir.startsWith("content")) {
            try {

                Uri uri = Uri.parse(consoleDir);

                DocumentFile dir = DocumentFile.fromTreeUri(console.context, uri);
                DocumentFile targetDir = dir.findFile(phone);

                if (targetDir == null) return null;

                DocumentFile[] arrFiles = targetDir.listFiles();

                if ((arrFiles.length == 0)) return null;

                PhotogalleryView.DatabaseHelper dbhelper_photogallery = new PhotogalleryView.DatabaseHelper(console.context); //create a helper
                SQLiteDatabase db = dbhelper_photogallery.getWritableDatabase();
                ContentValues cv = new ContentValues();

                for (DocumentFile infile : arrFiles) {
                    cv.clear();

                    cv.put("id", "smtp");
                    // lastModified is in milliseconds, and integer division by 1000 gives seconds:
                    // 1700000000500 becomes 1700000000.
                    cv.put("time", infile.lastModified() / 1000);
                    cv.put("path", infile.getUri().toString());

                    db.insert("a" + phone, null, cv);
                }
                db.close();

            } catch (Exception e) {
                // An exception here ends the insert loop; rows inserted before it stay in the
                // table.
                e.printStackTrace();
            }

            return null;  // IN DOCUMENT TREE
        } else {

            // GET ALL FILES
            File dir = new File(consoleDir, phone);

            if (!dir.exists()) return null;

            File[] arrFiles = dir.listFiles();

            // listFiles returns null when the path is not a directory or cannot be read, so both
            // null and empty end the task early.
            if (arrFiles == null || (arrFiles.length == 0)) return null;

            PhotogalleryView.DatabaseHelper dbhelper_photogallery = new PhotogalleryView.DatabaseHelper(console.context); //create a helper
            SQLiteDatabase db = dbhelper_photogallery.getWritableDatabase();
            ContentValues cv = new ContentValues();

            for (File infile : arrFiles) {
                cv.clear();

                cv.put("id", "smtp");
                cv.put("time", infile.lastModified() / 1000);
                cv.put("path", infile.getAbsolutePath());

                db.insert("a" + phone, null, cv);
            }
            db.close();

        } // IF NOT CONTENT URI
        return null;
    }
}
