/*
 * Adds a camera on a background task and then, for an e-mail camera, counts its messages in the
 * mailbox before choosing the next screen. The task first writes the brand-table row and the
 * picture table, then, when the "smtp" extra is "enabled", connects through IMAPListener.connect
 * and walks the inbox. The stopRequested, connection and stream fields are shared between that
 * background search and the UI thread. The task's result and the error field decide, on the UI
 * thread, between an error dialog, updatedbWithSmtp and the gallery.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.remoteguard.huntingcameraconsole.R;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.search.FlagTerm;

/**
 * Adds the wireless camera that AddWireless collected: its row in the brand table (keyed by
 * pphone) and its own table a&lt;phone&gt;. A camera whose pictures come by e-mail then has its
 * mailbox searched for the camera's mail (all of it, or only the unread with "downloadAll"
 * false); what is found is downloaded by updatedbWithSmtp. Otherwise the gallery opens on it.
 */
public class addCameraAsync extends Activity {
    AsyncTask<Void, Void, Integer> searchTask;
    /**
     * Checked on the background thread between messages: once true, the loop breaks and a failure
     * is not kept as an error.
     */
    boolean stopRequested;
    /**
     * Held as fields so the catch block can close whatever was opened before a failure.
     */
    Folder connection;
    Store stream;
    private Intent intent;
    private String phone, type, error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addcamera);
        setFinishOnTouchOutside(false);
        intent = getIntent();
        phone = intent.getStringExtra("phone");
        type = intent.getStringExtra("type");
        searchTask = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                // The camera is stored before any mail work, so it exists even when the mailbox
                // search fails.
                addCamera();
                // An absent or any other "smtp" value returns 0 with no error, which leads
                // straight to the gallery.
                if (!"enabled".equals(intent.getStringExtra("smtp"))) return 0;
                // Runs onProgressUpdate on the UI thread to relabel the waiting text.
                publishProgress();
                return searchMail();
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                ((TextView) findViewById(R.id.txtaddcam123)).setText(R.string.searchingmail);
            }

            @Override
            protected void onPostExecute(Integer found) {
                // A new mailbox user is picked up by the listener at its restart.
                if (intent.getBooleanExtra("recreateSmtp", false)) {
                    startService(new Intent(addCameraAsync.this, IMAPListener.class).putExtra("action", "restart"));
                }
                // An error wins over the count, and the activity is not finished here; the dialog
                // cannot be cancelled, so only its OK button leads on.
                if (error != null) {
                    new AlertDialog.Builder(addCameraAsync.this).setMessage(getString(R.string.mailboxerror, error))
                            .setPositiveButton(R.string.Ok, new CloseDialogListener(addCameraAsync.this))
                            .setCancelable(false).show();
                    return;
                }
                // For example, with three unread messages of which two come from the camera's
                // sender address, found is 2 and the download screen opens.
                if (found > 0) {
                    startActivity(new Intent(addCameraAsync.this, updatedbWithSmtp.class).putExtra("phone", phone)
                            .putExtra("tname", intent.getStringExtra("tname")).putExtra("camtype", type)
                            .putExtra("downloadAll", intent.getBooleanExtra("downloadAll", false)));
                } else {
                    startActivity(new Intent(addCameraAsync.this, PhotogalleryView.class).setAction("newcamera")
                            .putExtra("phone", phone).putExtra("camtype", type));
                }
                finish();
            }
        };
        // The thread pool keeps this search from queuing behind other AsyncTasks on the default
        // serial executor.
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** The brand-table row with the collected settings, then the camera's table and its camtype row. */
    private void addCamera() {
        SQLiteDatabase db = PhotogalleryView.databaseHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("pphone", phone);
        cv.put("name", intent.getStringExtra("tname"));
        for (String key : new String[]{"sms", "smtp", "mms", "mmsrefresh", "smtprefresh", "notif", "push", "smtpFromMail",
                "smtpToMail", "keepfilesnumber", "gdrive"}) {
            // A missing extra is stored as null in its column.
            cv.put(key, intent.getStringExtra(key));
        }
        cv.put("smtpToPassword", intent.getStringExtra("smtpToPwd"));
        cv.put("notifExpand", intent.getStringExtra("expandNotif"));
        if (type.equals("phototrap")) {
            for (String key : new String[]{"cloud", "username", "userpwd", "autoauth"}) {
                cv.put(key, intent.getStringExtra(key));
            }
        }
        db.insert(type, null, cv);
        // For example, phone "+4912" gives table "a4912"; an empty phone would throw here.
        String tableName = "a" + phone.substring(1);
        // "if not exists" keeps the table and its rows when the same phone is added again.
        db.execSQL("create table if not exists " + tableName
                + " (_id integer primary key autoincrement,camtype text,path text,name text,time text,mmsid text,id text);");
        cv.clear();
        cv.put("camtype", type);
        // This first row holds only the brand; its other columns stay null.
        db.insert(tableName, null, cv);
    }

    /** Counts the camera's messages in the mailbox of the "smtp" row; an error is kept for the user. */
    private int searchMail() {
        SQLiteDatabase db = PhotogalleryView.databaseHelper.getReadableDatabase();
        Cursor c = db.query("smtp", new String[]{"smtpToMail", "smtpToPassword", "imapServer", "imapPort"}, null, null, null, null, null);
        String mail = null, password = null, server = null, port = null;
        // Without an smtp row all four values stay null and are passed to connect as they are.
        if (c.moveToFirst()) {
            mail = c.getString(0);
            password = c.getString(1);
            server = c.getString(2);
            port = c.getString(3);
        }
        c.close();
        String fromMail = intent.getStringExtra("smtpFromMail");
        int found = 0;
        try {
            stream = IMAPListener.connect(mail, password, server, port);
            connection = stream.getFolder("Inbox");
            // Read-only, so counting leaves the messages' flags as they were.
            connection.open(Folder.READ_ONLY);
            Message[] messages = intent.getBooleanExtra("downloadAll", false) ? connection.getMessages()
                    : connection.search(new FlagTerm(new Flags(Flags.Flag.SEEN), false));
            for (Message message : messages) {
                if (stopRequested) break;
                String sender = ((InternetAddress) message.getFrom()[0]).getAddress();
                // With no sender address set, every message found counts.
                if (fromMail == null || fromMail.isEmpty() || fromMail.equals(sender)) found++;
            }
            connection.close(false);
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // String.valueOf turns a null exception message into text, so the dialog always has
            // something to show.
            if (!stopRequested) error = String.valueOf(e.getMessage());
            // Each close has its own try, so a failure closing the folder still lets the store be
            // closed.
            try {
                if (connection != null && connection.isOpen()) connection.close(false);
            } catch (Exception ignored) {
            }
            try {
                if (stream != null) stream.close();
            } catch (Exception ignored) {
            }
        }
        return found;
    }

    /** While the search runs, Back asks whether to stop it. */
    @Override
    public void onBackPressed() {
        // Once the task has finished there is nothing to stop, so Back just closes.
        if (searchTask.getStatus() == AsyncTask.Status.FINISHED) {
            finish();
            return;
        }
        new AlertDialog.Builder(this).setMessage(R.string.mmswarning)
                .setPositiveButton(R.string.yes, new StopSearchClickListener(this, false))
                .setNegativeButton(R.string.no, new ContinueClickListener(this)).show();
    }
}
