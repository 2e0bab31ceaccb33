/*
 * Moves files from private storage into the chosen document tree on a background thread. It visits
 * each subdirectory of the app data directory, and only directories that match an existing
 * database table named "a" plus the directory name are used. Their files are copied into a
 * per-device folder under the tree URI stored in "consoleDir", and the table's path column is
 * rewritten. The parent's documentFile field is shared state: this loop sets it to the device
 * folder before each parent.copyToDocumentTree call, which reads it as the destination.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

final class PhotogalleryCoverFragment$42$1 implements Runnable {
    private PhotogalleryCoverFragment$42 parent;

    PhotogalleryCoverFragment$42$1(PhotogalleryCoverFragment$42 parent) {
        this.parent = parent;
    }

    // Moves each device's files from private storage into the chosen document tree and updates the stored paths.
    @Override
    public void run() {
        // One writable handle serves every table in the loop and is closed once at the end.
        SQLiteDatabase database = PhotogalleryView.databaseHelper.getWritableDatabase();
        for (File d : (new File(parent.owner.getActivity().getApplicationInfo().dataDir)).listFiles()) {
            if (d.isDirectory()) {
                // For example, a directory named "1122" maps to table "a1122".
                String deviceMacStandart = "a" + d.getName();
                // A non-zero count means the table exists; directories without a table are
                // skipped, and so are their files.
                Cursor cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{deviceMacStandart});
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        String deviceName;
                        String[] columns1 = {"name"};
                        Cursor cursorCommon1 = database.query(deviceMacStandart, columns1, null, null, null, null, null);
                        if (cursorCommon1.moveToFirst()) {
                            // The first row's name becomes the folder name. A null name, or a
                            // table with no rows, falls back to the directory name, because
                            // substring(1) strips the leading "a".
                            deviceName = cursorCommon1.getString(cursorCommon1.getColumnIndex("name"));
                            if (deviceName == null) {
                                deviceName = deviceMacStandart.substring(1);
                            }
                        } else {
                            deviceName = deviceMacStandart.substring(1);
                        }
                        cursorCommon1.close();
                        // The root is parsed from "consoleDir" on each pass, because documentFile
                        // was left pointing at the previous device's folder, or at null if
                        // findFile found nothing.
                        parent.documentFile = DocumentFile.fromTreeUri(parent.owner.getActivity(), Uri.parse(parent.owner.prefs.getString("consoleDir", "")));
                        parent.documentFile = parent.documentFile.findFile(deviceName);
                        if (parent.documentFile == null) {
                            parent.documentFile = DocumentFile.fromTreeUri(parent.owner.getActivity(), Uri.parse(parent.owner.prefs.getString("consoleDir", "")));
                            // The folder is created only when findFile finds none, so a repeated
                            // run reuses an existing device folder.
                            parent.documentFile = parent.documentFile.createDirectory(deviceName);
                        }

                        for (File f : d.listFiles()) {
                            String copiedPath = parent.copyToDocumentTree(f);
                            // Null means the name already existed in the folder or the copy
                            // failed; in both cases the row keeps its old path.
                            if (copiedPath != null) {
                                ContentValues newValues = new ContentValues();
                                newValues.put("path", copiedPath);
                                // Rows are matched by the old absolute path, so only entries that
                                // pointed at this file are rewritten to the new URI.
                                database.update(deviceMacStandart, newValues, "path=?", new String[]{f.getAbsolutePath()});
                            }
                        }
                    }
                    cursor.close();
                }
            }
        }
        database.close();
    }
}
