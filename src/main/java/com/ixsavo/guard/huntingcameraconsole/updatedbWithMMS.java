package com.ixsavo.guard.huntingcameraconsole;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;

import androidx.documentfile.provider.DocumentFile;

import com.remoteguard.huntingcameraconsole.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The MMS twin of updatedbWithSmtp, with the same extras ("phone", "tname", "camtype", "swipe")
 * and result protocol: it saves each picture part of the camera's MMS that the camera's table
 * does not hold yet into the camera's folder, adds a row (path, time, id = the part id) to the
 * table and to common, and returns the count as "m" (request 888). Handed over by
 * updatedbWithSmtp without a caller (flagM), it passes that gallery intent on to the gallery.
 */
public class updatedbWithMMS extends Activity {

    String phone;
    String tableName;
    int savedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatesmsandsmtp);
        setFinishOnTouchOutside(false);
        phone = getIntent().getStringExtra("phone");
        // updatedbWithSmtp's "photos" hand-over carries no phone: there is nothing to search.
        if (phone == null) {
            finishWithCount();
            return;
        }
        tableName = "a" + phone.substring(1);
        // With swipe set, the search runs with the layout fully transparent.
        if (getIntent().getBooleanExtra("swipe", false)) {
            findViewById(R.id.rl).setAlpha(0);
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                saveNewPictures();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                finishWithCount();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Walks the MMS inbox from oldest to newest. A failure (no provider, no READ_SMS) is logged
     * and keeps what was saved before it.
     */
    void saveNewPictures() {
        PhotogalleryView.DatabaseHelper dbHelper = new PhotogalleryView.DatabaseHelper(this);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentResolver resolver = getContentResolver();
        try {
            Cursor messages = resolver.query(Uri.parse("content://mms/inbox"), new String[]{"_id", "date"}, null, null, "date");
            try {
            while (messages.moveToNext()) {
                String messageId = messages.getString(0);
                if (!sentByCamera(resolver, messageId)) {
                    continue;
                }
                Cursor parts = resolver.query(Uri.parse("content://mms/" + messageId + "/part"), new String[]{"_id", "ct", "cl"}, null, null, null);
                try {
                while (parts.moveToNext()) {
                    String partId = parts.getString(0);
                    String contentType = parts.getString(1);
                    // Text and SMIL parts are skipped, and so is a part read before.
                    if (contentType == null || !contentType.startsWith("image/")
                            || DatabaseUtils.queryNumEntries(database, tableName, "id=?", new String[]{partId}) > 0) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put("path", savePart(resolver, partId, parts.getString(2)));
                    // MMS dates are seconds, as the gallery's times are.
                    values.put("time", messages.getString(1));
                    values.put("id", partId);
                    database.insert(tableName, null, values);
                    values.put("pphone", phone);
                    database.insert("common", null, values);
                    savedCount++;
                }
                } finally {
                    parts.close();
                }
            }
            } finally {
                messages.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        database.close();
    }

    /**
     * True when the message's From address (type 137 in the addr table) is the camera's number.
     */
    private boolean sentByCamera(ContentResolver resolver, String messageId) {
        Cursor addresses = resolver.query(Uri.parse("content://mms/" + messageId + "/addr"), new String[]{"address", "type"}, null, null, null);
        boolean fromCamera = false;
        while (addresses.moveToNext()) {
            if (addresses.getInt(1) == 137 && PhoneNumberUtils.compare(addresses.getString(0), phone)) {
                fromCamera = true;
            }
        }
        addresses.close();
        return fromCamera;
    }

    /**
     * Copies the part into the camera's folder under consoleDir (a document tree or a path, as
     * updatedbWithSmtp keeps it) and returns the stored path. The name is the part's content
     * location; a missing or taken name gets the part id.
     */
    private String savePart(ContentResolver resolver, String partId, String name) throws Exception {
        String consoleDir = PreferenceManager.getDefaultSharedPreferences(this).getString("consoleDir", "");
        if (name == null || name.isEmpty()) {
            name = partId + ".jpg";
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        OutputStream out;
        String path;
        if (consoleDir.startsWith("content")) {
            DocumentFile tree = DocumentFile.fromTreeUri(this, Uri.parse(consoleDir));
            DocumentFile folder = tree.findFile(phone.substring(1));
            if (folder == null) {
                folder = tree.createDirectory(phone.substring(1));
            }
            if (folder.findFile(name) != null) {
                name = partId + "_" + name;
            }
            DocumentFile file = folder.createFile("*/*", name);
            out = resolver.openOutputStream(file.getUri());
            path = file.getUri().toString();
        } else {
            File folder = new File(consoleDir, phone.substring(1));
            folder.mkdirs();
            File file = new File(folder, name);
            if (file.exists()) {
                file = new File(folder, partId + "_" + name);
            }
            out = new FileOutputStream(file);
            path = file.getPath();
        }
        InputStream in = resolver.openInputStream(Uri.parse("content://mms/part/" + partId));
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        out.close();
        return path;
    }

    /**
     * With a caller, returns savedCount as "m"; without one, opens the gallery with the action and
     * extras it was handed, adding the count to "newphotos".
     */
    void finishWithCount() {
        if (getCallingActivity() != null) {
            setResult(RESULT_OK, new Intent().putExtra("m", savedCount));
        } else {
            Intent launchGallery = new Intent(getIntent()).setClass(this, PhotogalleryView.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if ("photos".equals(launchGallery.getAction())) {
                launchGallery.putExtra("newphotos", launchGallery.getIntExtra("newphotos", 0) + savedCount);
            }
            startActivity(launchGallery);
        }
        finish();
    }
}
