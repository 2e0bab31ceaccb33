/*
 * Downloads camera mail from an IMAP inbox, for one camera or for the shared "common" mailbox,
 * saves each message's non-text attachments into a per-camera folder (a plain directory or a
 * storage-access tree) and records them as rows in the gallery database. onCreate reads extras and
 * mailbox settings through readSettings, then runs DownloadTask: onPreExecute prepares the folder,
 * doInBackground connects or borrows the listener's open inbox and filters by sender, and
 * saveMessages writes files, rows, Drive uploads and folder trimming. onPostExecute, onCancelled
 * or onDestroy then opens the gallery or returns a result, and the navigated and retrying flags
 * keep that to one path. saveNewMail runs the same steps without a screen.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.remoteguard.huntingcameraconsole.R;
import com.sun.mail.imap.IMAPFolder;

import es.dmoral.toasty.Toasty;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.mail.FetchProfile;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.NoSuchProviderException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeUtility;
import javax.mail.search.FlagTerm;

/**
 * A translucent, dimmed activity that exists for the length of one refresh. Its fields are shared
 * by the activity callbacks, the back-press dialog, the background task and the timer thread.
 * Several of them are written on one thread and read on another, so their meaning below is given
 * by who sets them and who reads them.
 */
public class updatedbWithSmtp extends Activity {

        /**
         * The single task of this activity. Every cancel() and isCancelled() check in the task,
         * the timer and the back dialog goes through this field rather than through "this", which
         * is why saveNewMail replaces it with its own subclass before running anything.
         */
        DownloadTask downloadTask;
        /**
         * Holds the "tname" extra. Its only use here is as the prefix of the Drive folder key,
         * which is smtpValue, an underscore and the last four characters of phone, looked up in
         * the "gdrivefolders" preferences.
         */
        String smtpValue;
        private SQLiteDatabase database;
        /**
         * Opens every writable database in this class. The field database opened from it in
         * readSettings stays open until onDestroy or the end of saveNewMail. doInBackground,
         * saveMessages and onCancelled each take further handles from it and close them
         * themselves.
         */
        PhotogalleryView.DatabaseHelper dbHelper;
        /**
         * Mailbox address and password from the "smtp" table. The address also names the folder of
         * the common mailbox, and the part after "@" builds the default IMAP host.
         */
        String smtpToMail = "";
        String smtpToPassword = "";
        String imapServer = "";
        /**
         * Kept as a string and parsed with Integer.parseInt just before connecting. It stays "993"
         * unless the "smtp" row has a non-empty port.
         */
        String imapPort = "993";
        /**
         * Sender filter for one camera. An empty value accepts every message; otherwise only
         * messages whose bare address equals it are downloaded. For the common mailbox it is set
         * to "".
         */
        String fromMail = "";
        String phone;
        /**
         * Name of the gallery table the rows go into: "a" followed by phone without its first
         * character, or "common" for the shared mailbox. The folder name is the same string
         * without the leading "a".
         */
        String tableName;
        String camType;
        /**
         * One of "addcommon", "common" or "", from the "camtype" extra. "addcommon" changes which
         * messages are fetched and lets a cancel or the keep limit stop saveMessages early.
         */
        String mode;
        /**
         * Exactly one of documentFolder and localDir is used per run, chosen in onPreExecute by
         * whether the "consoleDir" preference starts with "content".
         */
        private DocumentFile documentFolder;
        File localDir;
        private String gdriveState;
        /**
         * savedTimes and savedPaths are parallel lists: entry k holds the sent time in seconds and
         * the path or URI of the k-th attachment saved in this run. Rows are written from them
         * later, at the end of saveMessages, at an early stop, or in onCancelled.
         */
        private ArrayList<String> savedTimes;
        private ArrayList<String> savedPaths;
        /**
         * The folder limit as a string, where "0" turns trimming off. Any other value is parsed
         * with Integer.valueOf each time it is used.
         */
        private String keepFilesNumber;
        /**
         * Counts rows written, one per saved attachment. It is returned by saveNewMail and passed
         * on as the "m" result extra or the "newphotos" gallery extra.
         */
        int savedCount;
        /**
         * From the "smtpIsChanged" extra. When true, doInBackground builds and connects its own
         * store even if an inbox is already set.
         */
        private boolean smtpIsChanged;
        Intent intent;
        /**
         * From the "swipe" extra. It hides the layout and makes the gallery intent use the
         * "photos" action instead of "changegallery".
         */
        boolean swipe;
        /**
         * Attachments saved so far in this activity; it is the first number of each progress
         * update. In addcommon mode it is also compared with the keep limit to end saveMessages
         * early.
         */
        private int progressCount = 0;
        Dialog dialog;
        /**
         * Used only when a "messId" extra is present. The first row written updates the
         * placeholder rows whose id is "smtpcancelled_" plus messId, and every later row is
         * inserted as new.
         */
        private boolean cancelledUpdated;
        private boolean ready;
        /**
         * Text shown after "Error:" in the error dialog. It is either an exception message or a
         * fixed marker such as "no network", "inbox not open", "store == null" or "smtpTo ==
         * null".
         */
        private String errorMessage;
        /**
         * Read only in addcommon mode, where true fetches every message of the inbox instead of
         * only the unseen ones.
         */
        private boolean downloadAll;


        Session session;
        /**
         * Value of the "push" column of the "smtp" row; it becomes "disabled" when the column is
         * NULL or the table has no rows.
         */
        private String pushState = "";
        /**
         * Set by the dialog's try-again button before recreate(). While it is true, onPostExecute,
         * onCancelled and onDestroy skip their navigation, because the recreated activity starts a
         * fresh refresh.
         */
        boolean retrying;
        private String gdriveFrom;
        /**
         * store and inbox are either built and connected by doInBackground or taken from
         * IMAPListener.sharedStore and sharedInbox. Each close in the task and its dialogs
         * compares against the shared objects, so only connections made here get closed there.
         */
        Store store;
        Folder inbox;
        private boolean started;
        /**
         * googleDrive and googleAccount are set only when the "googledrive" preference is true.
         * saveMessages relies on them for every upload.
         */
        private GoogleDriveBackup googleDrive;
        private GoogleSignInAccount googleAccount;
        /**
         * Number of messages left after the sender filter; it is the second number in each
         * progress update.
         */
        private int totalCount;
        /**
         * The MailMessage list returned by saveMessages. It is emptied when the inbox has no
         * matching messages.
         */
        LinkedList<DownloadTask.MailMessage> attachments;
        /**
         * Scratch list handed to saveMessages, which clears it for each message.
         * MailMessage.setFiles copies it, so reusing it does not change messages already built.
         */
        ArrayList<String> pendingFiles;
        /**
         * Created in doInBackground. It is cancelled by the timer's own task, by onDestroy, or by
         * saveNewMail.
         */
        private Timer timer;
        /**
         * Set once the sender filter has produced a list. It picks the wording of the back-press
         * dialog and of the toast in onDestroy.
         */
        boolean hasMessages;
        /**
         * True only after the user confirms the back-press dialog; onPreExecute and the dialog's
         * "no" button reset it. onCancelled reads it to tell a user stop, which navigates, from an
         * error, which shows the retry dialog.
         */
        boolean cancelled;
        /**
         * Lets onCancelled and onDestroy, whichever runs first after a user stop, open the gallery
         * or set the result only once.
         */
        boolean navigated;


    // Taken once, when the class is first used, so that refreshes do not wrap one another's
    // handlers.
    static final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * Static, so its value spans every instance; onCreate resets it to 0. It rises by one per
     * Drive upload attempt and is passed to GoogleDriveBackup.updateProgress.
     */
    static int driveUploadCount;
    /**
     * Counts attachments that were renamed with a random prefix because their name already existed
     * in the folder.
     */
    int duplicateCount;
    /**
     * True when the activity was started for a result. It is recomputed from getCallingActivity in
     * onPreExecute, onPostExecute and onCancelled, and decides between setResult and launching the
     * gallery.
     */
    boolean hasCaller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Dims what lies behind the translucent window to 45 percent and lets the window extend
        // past the screen decorations. These window settings are applied before super.onCreate.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount=0.45f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        getWindow().setAttributes(params);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        super.onCreate(savedInstanceState);

        // Replaces the default uncaught-exception handler for every thread that has no handler of
        // its own, so such exceptions are printed and then passed on to the handler that was in
        // place before (previousHandler).
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                System.out.println("updateSmtp error " + e.getMessage());
                if (previousHandler != null) previousHandler.uncaughtException(t, e);
            }
        });

        // On every API level except 26 (Build.VERSION_CODES.O), the activity is locked to the
        // orientation it opened in. A rotation then does not recreate the activity in the middle
        // of a download.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
            } else {
                setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
            }
        }
        setContentView(R.layout.updatesmsandsmtp);

        // A new refresh numbers its Drive uploads from 1 again.
        driveUploadCount = 0;

        intent =getIntent();
        phone = intent.getStringExtra("phone");
        downloadAll = intent.getBooleanExtra("downloadAll", false);

        // readSettings and the task both call phone.equals and phone.substring, so an intent
        // without "phone" ends the activity before either runs.
        if (phone == null) {
            finish();
            return;
        }



        // Must follow the phone check and the assignment of intent above, since readSettings reads
        // both.
        readSettings();

        smtpIsChanged = intent.getBooleanExtra("smtpIsChanged", false);
        swipe = intent.getBooleanExtra("swipe", false);
        // The refresh runs with its layout fully transparent. Only the progress is hidden; the dim
        // and the dialogs still appear.
        if (swipe) {
            findViewById(R.id.rl).setAlpha(0); //transparent
        }

        started = false;
        ready = true;

        downloadTask = new DownloadTask();
        // Runs on the thread pool, so the task does not queue behind other AsyncTasks on the
        // default serial executor. Only parameters[1], the phone, is read by doInBackground.
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, tableName, phone);

        // A touch outside the window does not finish the activity, so a running download is
        // stopped only through the back-press dialog.
        setFinishOnTouchOutside(false);
    }

    /**
     * Reads the extras "tname" and "camtype" for the phone, and the mailbox of the "smtp" row.
     */
    void readSettings() {
        // This runs before the try below, so a missing "tname" extra simply leaves smtpValue null.
        smtpValue = intent.getStringExtra("tname");


        // A missing "camtype" extra makes camType null. The equals call then throws, and the catch
        // sets both camType and mode to "".
        try {
            camType = intent.getStringExtra("camtype");

            if (camType.equals("addcommon")) {
                mode = "addcommon";
            } else if (camType.equals("common")) {
                mode = "common";
            } else {
                mode = "";
            }

        } catch (Exception err2) {
            camType = "";
            mode = "";
            err2.printStackTrace();
        }


        // Example: phone "+100" gives tableName "a100". For "common", camType is forced to
        // "common" whatever the extra said, and doInBackground and saveMessages rely on that for
        // the common mailbox.
        if (!phone.equals("common")) {
            tableName = "a" + phone.substring(1);

        } else {
            tableName = "common";
            camType = "common";
        }

        // Opened here and kept open for the life of the activity. onDestroy and saveNewMail close
        // it.
        dbHelper = new PhotogalleryView.DatabaseHelper(this);
        database = dbHelper.getWritableDatabase();

        // With several rows the last one wins; with none, the field defaults stay. A NULL column
        // reads as empty, as EmailLogin reads it, and an empty port (the login screen's locked
        // field) leaves the IMAPS port 993, as IMAPListener.connect takes it.
        Cursor cursor = database.query("smtp", null, null, null, null, null, null);
        if (cursor.moveToFirst()) {

            do {
                smtpToMail = EmailLogin.text(cursor, "smtpToMail");
                smtpToPassword = EmailLogin.text(cursor, "smtpToPassword");
                imapServer = EmailLogin.text(cursor, "imapServer");
                if (!EmailLogin.text(cursor, "imapPort").isEmpty()) imapPort = EmailLogin.text(cursor, "imapPort");
                // Read directly instead of through EmailLogin.text, so a NULL column gives null,
                // and the check below turns that into "disabled".
                pushState = cursor.getString(cursor.getColumnIndex("push"));

            } while (cursor.moveToNext());


        }
        cursor.close();
        if (pushState == null) {
            pushState = "disabled";
        }


        pushState.equals("enabled");
    }

    /**
     * Saves the new mail of one camera, or of "common", as a refresh does, on the calling thread
     * and with no screen, on the open inbox of IMAPListener, its caller. Returns the files saved.
     */
    static int saveNewMail(Context context, String phone, String tname, String camtype) {
        // An Activity makes a Handler when it is built.
        if (Looper.myLooper() == null) Looper.prepare();
        // Built with new rather than by the system, so no window, views or lifecycle exist.
        // attachBaseContext gives it the caller's context, which the calls to
        // getSharedPreferences, getSystemService and the database helper need.
        updatedbWithSmtp headless = new updatedbWithSmtp();
        headless.attachBaseContext(context);
        // Only "tname" and "camtype" are set. With no "messId", "swipe" or "flagM" extras, the
        // task takes the plain unseen-mail path.
        headless.intent = new Intent().putExtra("tname", tname).putExtra("camtype", camtype);
        headless.phone = phone;
        // Because inbox is not null and smtpIsChanged stays false, doInBackground skips building
        // and connecting a store and reads through the listener's open folder. The close calls
        // compare against these same objects and leave them open.
        headless.store = IMAPListener.sharedStore;
        headless.inbox = IMAPListener.sharedInbox;
        headless.readSettings();
        // The progress and cancel callbacks are emptied because this instance has no views to
        // update and no dialog to show.
        headless.downloadTask = headless.new DownloadTask() {
            @Override
            protected void onProgressUpdate(Integer[] parameters) {
            }

            @Override
            protected void onCancelled(Void result) {
            }
        };
        // Called directly on this thread, in the order AsyncTask would use. onPreExecute resets
        // the flags and prepares the folder, then doInBackground does all the work synchronously.
        headless.downloadTask.onPreExecute();
        headless.downloadTask.doInBackground(headless.tableName, phone);
        // doInBackground creates the timer after its first lines, so it exists here whenever
        // doInBackground returned normally.
        headless.timer.cancel();
        if (headless.database.isOpen()) headless.database.close();
        // Counts rows written, one per attachment, including rows written at an early stop in
        // addcommon mode.
        return headless.savedCount;
    }

    /**
     * Stops the timer and closes the database. For the common account, the IMAP listener is
     * restarted with action "restart". After a stop by the user, it shows a notice and, unless
     * retrying or onCancelled already did so, navigates the same way onPostExecute would.
     */
    @Override
    protected void onDestroy() {

        if (timer != null) {
            timer.cancel();
        }

        if (database != null) {
            if (database.isOpen()) database.close();
        }

        // Only the common mailbox shares its connection with the listener. The "restart" action is
        // sent whether the refresh succeeded, failed or was stopped.
        if ("common".equals(phone)) {
            startService(new Intent(this, IMAPListener.class).putExtra("action", "restart"));
        }

        // cancelled is true only after a user stop. hasMessages chooses between the "download
        // interrupted" and "search cancelled" texts.
        if (cancelled) {
            if (hasMessages) {
                Toast.makeText(this, getString(R.string.interruptdownload2), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, getString(R.string.searchcancelled), Toast.LENGTH_LONG).show();
            }
            // onCancelled may already have navigated and set navigated; in that case this block
            // does nothing. After a try-again, retrying is true and the recreated activity handles
            // navigation.
            if (!retrying && !navigated) {
                navigated = true;
                // With no caller, the gallery is opened. Otherwise only RESULT_OK is set, with no
                // "m" extra.
                if (!hasCaller && phone != null && tableName != null) {

                    Intent launchGallery = new Intent();
                    if (swipe) {
                        launchGallery.setAction("photos");
                        launchGallery.putExtra("newphotos", savedCount);
                    } else {
                        // With "donotchangegallery", the intent carries no action and no camera
                        // extras, so the gallery opens as it is.
                        if (!intent.getBooleanExtra("donotchangegallery",false)) {
                            launchGallery.setAction("changegallery");
                            launchGallery.putExtra("camtype",camType);
                            launchGallery.putExtra("phone",phone);

                            if (mode.equals("addcommon") || mode.equals("common")) {
                                launchGallery.putExtra("newcamera", true);
                            }
                        }
                    }

                    // A camera refresh started with "flagM" hands over to updatedbWithMMS instead
                    // of the gallery.
                    if (!tableName.equals("common") && intent.getBooleanExtra("flagM", false)) {
                        launchGallery.setClass(getApplicationContext(), updatedbWithMMS.class);
                    } else {
                        launchGallery.setClass(this, PhotogalleryView.class);
                        launchGallery.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        launchGallery.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    }
                    startActivity(launchGallery);

                } else {
                    setResult(RESULT_OK);
                }
            }
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Once the task has finished, back simply closes the activity with no dialog.
        if (downloadTask.getStatus() == AsyncTask.Status.FINISHED) {
            finish();
            return;
        }

        AlertDialog.Builder areyousure = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog);
        // state at the moment the dialog is shown decides the "stopping" text
        final boolean downloading = hasMessages;
        if (downloading) {
            areyousure.setMessage(R.string.interruptdownload);
        } else {
            areyousure.setMessage(R.string.mmswarning);
        }
        // The work after confirmation is split so that slow IMAP calls stay off the main thread
        // while the dialog's button returns at once.
        areyousure.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dial, int which) {

                // The task may have finished while the dialog was open. In that case there is
                // nothing to stop, and no cancel flag is set.
                if (downloadTask.getStatus() == AsyncTask.Status.FINISHED) {
                    finish();
                    return;
                }

                // cancelled is set before cancel(true), so onCancelled and onDestroy treat this as
                // a user stop. cancel(true) also interrupts the worker thread, and the isCancelled
                // checks in doInBackground end its loops.
                cancelled = true;
                downloadTask.cancel(true);
                if (downloading) {
                    ((TextView) findViewById(R.id.txtaddcam)).setText(R.string.stoppingdownload);
                } else {
                    ((TextView) findViewById(R.id.txtaddcam)).setText(R.string.stoppingsearching);
                }

                // The inner thread closes the folder and the store, which unblocks a pending IMAP
                // read. The outer thread waits at most 10 seconds for it and then finishes, so a
                // hung close cannot keep the activity open.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // close(true) expunges messages marked deleted. When inbox or
                                    // store is null, the exception is caught and finish still
                                    // follows.
                                    inbox.close(true);
                                    store.close();

                                } catch (Exception err1) {
                                    err1.printStackTrace();
                                }
                            }
                        });
                        thread.start();
                        try {
                            thread.join(10 * 1000);
                        } catch (InterruptedException err1) {
                            err1.printStackTrace();
                        }
                        finish();

                    }
                }).start();

            }
        });
        // Declining leaves the task running; only the flag is cleared.
        areyousure.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dial, int which) {
                cancelled = false;
            }
        });

        // show() can throw when the activity window is already gone. The exception is printed, and
        // back then does nothing.
        try {
            areyousure.show();
        } catch (Exception err1) {
            err1.printStackTrace();
        }
    }

    /**
     * When the key is absent, the set is null. The copy then fails inside the try, and null is
     * written back, which clears the key.
     */
    final void removeMessage(int messNum) {
        // The "Messages" preferences hold a set of message numbers as strings. The set is copied
        // before removing from it, because a set returned by getStringSet must not be changed in
        // place.
        SharedPreferences prefs = getSharedPreferences("Messages", MODE_PRIVATE);
        Set<String> set = prefs.getStringSet("messages", null);
        try {
            set = new HashSet<>(set);
            set.remove(String.valueOf(messNum));
        } catch (Exception err) {
            err.printStackTrace();
        }
        prefs.edit().putStringSet("messages", set).apply();
    }


    /**
     * Runs one refresh: parameters are the table name and the phone, progress is a pair
     * (attachments saved, messages to process), and there is no result. A cancel, from the user or
     * from any error branch, sends control to onCancelled instead of onPostExecute.
     */
    public class DownloadTask extends AsyncTask <String, Integer, Void> {

        /**
         * loginError, noNetwork, authFailed, inboxFailed and blocked record which error stopped
         * the run. onCancelled uses them to pick the dialog text and buttons.
         */
        private Boolean loginError;
        private boolean noNetwork;
        private boolean authFailed;
        private boolean inboxFailed;
        private boolean blocked;
        /**
         * "enabled" is the only value that lets doInBackground fetch mail. The common mailbox sets
         * it directly; a camera reads it from the "smtp" column of its settings row.
         */
        private String smtpState = "";

         /**
          * Built by saveMessages, one per multipart message. It holds the header values and the
          * paths of the attachments saved from that message; its date is the sent time in seconds.
          */
         public final class MailMessage implements Serializable {
            private String subject;
            private String sender;
            private String content;
            private String date;
            private String folder;
            private boolean flagged;
            private int messageNumber;
            private ArrayList<String> files;

            /**
             * content and folder arrive as null from saveMessages, flagged starts false, and files
             * is set later with setFiles.
             */
            public MailMessage(int pMessageNumber, String pSubject, String pSender, String pContent, String pDate, String pFolder, ArrayList<String> pFiles) {
                subject = pSubject;
                sender = pSender;
                content = pContent;
                date = pDate;
                folder = pFolder;
                flagged = false;
                messageNumber = pMessageNumber;
                files = pFiles;
            }

            public  String getSender() {
                return sender;
            }

            public  String getDate() {
                return date;
            }

            /**
             * Copies the list, because saveMessages clears the same list before reading the next
             * message.
             */
            public void setFiles(ArrayList<String> pFiles) {
                files = new ArrayList<>(pFiles);
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resets every flag the callbacks read, so the error state and the navigation choice
            // come only from this run.
            cancelled = false;
            loginError = false;
            noNetwork = false;
            authFailed = false;
            inboxFailed = false;
            retrying = false;
            hasCaller = getCallingActivity() != null;
            errorMessage = "";
            // The common mailbox's folder is named after its address, so with no address nothing
            // can be saved. Cancelling here still runs doInBackground, which returns at its first
            // cancel check, and onCancelled then shows the error dialog with "smtpTo == null".
            if (phone.equals("common")) {
                if (smtpToMail == null || smtpToMail.isEmpty()) {
                    errorMessage = "smtpTo == null";
                    downloadTask.cancel(true);
                    return;
                }

                // A "consoleDir" that starts with "content" is a storage-access tree URI. The
                // mailbox's subfolder is looked up by name and created if absent. Any other value
                // is used as a file-system directory.
                if (PreferenceManager.getDefaultSharedPreferences(updatedbWithSmtp.this).getString("consoleDir","").startsWith("content")) {
                    documentFolder = DocumentFile.fromTreeUri(updatedbWithSmtp.this, Uri.parse(PreferenceManager.getDefaultSharedPreferences(updatedbWithSmtp.this).getString("consoleDir",""))).findFile(smtpToMail);
                    if (documentFolder == null) documentFolder = DocumentFile.fromTreeUri(updatedbWithSmtp.this, Uri.parse(PreferenceManager.getDefaultSharedPreferences(updatedbWithSmtp.this).getString("consoleDir",""))).createDirectory(smtpToMail);
                } else {
                    localDir = new File(PreferenceManager.getDefaultSharedPreferences(updatedbWithSmtp.this).getString("consoleDir",""), smtpToMail);
                    localDir.mkdir();
                }
            } else {
                // A camera's folder is named after phone without its first character, which
                // matches tableName without its leading "a". Example: "+100" uses folder "100".
                if (PreferenceManager.getDefaultSharedPreferences(updatedbWithSmtp.this).getString("consoleDir","").startsWith("content")) {
                    documentFolder = DocumentFile.fromTreeUri(updatedbWithSmtp.this, Uri.parse(PreferenceManager.getDefaultSharedPreferences(updatedbWithSmtp.this).getString("consoleDir",""))).findFile(phone.substring(1));
                    if (documentFolder == null) documentFolder = DocumentFile.fromTreeUri(updatedbWithSmtp.this, Uri.parse(PreferenceManager.getDefaultSharedPreferences(updatedbWithSmtp.this).getString("consoleDir",""))).createDirectory(phone.substring(1));
                } else {
                    localDir = new File(PreferenceManager.getDefaultSharedPreferences(updatedbWithSmtp.this).getString("consoleDir",""), phone.substring(1));
                    localDir.mkdirs();
                }
            }

            // Shows the add-common wording until the first progress update replaces it.
            if (tableName.equals("common") && mode.equals("addcommon")) {
                ((TextView) findViewById(R.id.txtaddcam)).setText(getString(R.string.downloadnewsmtpcommon));
            }

        }

        @Override
        protected Void doInBackground(String... parameters) {

            // Reset before any early return, so every run reports its own count.
            hasMessages = false;
            savedCount = 0;
            // A handle separate from the activity's own database. It is closed on most of the
            // return paths below.
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();

            // Polls every 5 seconds from the start. After a cancel it closes the folder and the
            // store, so a blocking IMAP call returns with an exception, and then it stops itself.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (downloadTask.isCancelled()) {
                        try {
                            inbox.close(true);
                            store.close();

                        } catch (Exception err1) {
                            err1.printStackTrace();
                        }
                        timer.cancel();
                    }
                }
            }, 0, 5000);


            // Catches a cancel made in onPreExecute before any network work begins.
            if (downloadTask.isCancelled()) {
                if (sqLiteDatabase != null) sqLiteDatabase.close();
                return null;
            }


            duplicateCount = 0;

            // With no active or connecting network, noNetwork makes onCancelled show a short toast
            // and take the cancel path without the dialog.
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr.getActiveNetworkInfo() == null || !conMgr.getActiveNetworkInfo().isConnectedOrConnecting()) {
                noNetwork = true;
                errorMessage = "no network";
                downloadTask.cancel(true);
                return null;
            }

            attachments = new LinkedList<>();
            pendingFiles = new ArrayList<>();


            if (!tableName.equals("common")) {
                String camTable = "";
                // The camera's table names, in its "camtype" column, the settings table that holds
                // its row. The first non-null value found is used.
                Cursor cursor = sqLiteDatabase.query(tableName, new String[]{"camtype"}, null, null, null, null, null);
                if (cursor.moveToFirst()) {
                    do {
                        camTable = cursor.getString(cursor.getColumnIndex("camtype"));
                        if (camTable != null) break;
                    } while (cursor.moveToNext());

                }
                cursor.close();

                // Reads the camera's settings row by phone. When several rows match, the last one
                // wins. The Drive state is forced to "disabled" when "notpaid" is true (its
                // default) and "allowGDrive" is false.
                cursor = sqLiteDatabase.query(camTable, new String[]{"pphone", "smtpToMail", "smtpToPassword",
                        "smtpFromMail", "smtp", "keepfilesnumber", "gdrive"}, "pphone=?", new String[]{String.valueOf(parameters[1])}, null, null, null);
                if (cursor.moveToFirst()) {
                    do {
                        smtpState = cursor.getString(cursor.getColumnIndex("smtp"));
                        fromMail = cursor.getString(cursor.getColumnIndex("smtpFromMail"));
                        keepFilesNumber = cursor.getString(cursor.getColumnIndex("keepfilesnumber"));
                        gdriveState = cursor.getString(cursor.getColumnIndex("gdrive"));
                        if (PreferenceManager.getDefaultSharedPreferences(updatedbWithSmtp.this).getBoolean("notpaid", true)
                                & !PreferenceManager.getDefaultSharedPreferences(updatedbWithSmtp.this).getBoolean("allowGDrive", false)) {
                            gdriveState = "disabled";
                        }

                    } while (cursor.moveToNext());
                }
                cursor.close();
            } else {
                // The common mailbox is always enabled and takes every sender. Its keep limit and
                // Drive state come from the "common" preferences, with defaults "0" and
                // "disabled".
                smtpState = "enabled";
                fromMail = "";
                keepFilesNumber = getSharedPreferences("common", MODE_PRIVATE).getString("keepfilesnumber", "0");
                gdriveState = getSharedPreferences("common", MODE_PRIVATE).getString("gdrive", "disabled");
                if (PreferenceManager.getDefaultSharedPreferences(updatedbWithSmtp.this).getBoolean("notpaid", true)
                        & !PreferenceManager.getDefaultSharedPreferences(updatedbWithSmtp.this).getBoolean("allowGDrive", false)
                ) {
                    gdriveState = "disabled";
                    getSharedPreferences("common", MODE_PRIVATE).edit().putString("gdrive", "disabled").apply();
                }
                // gdriveFrom is read only here, and the upload checks in saveMessages read it only
                // when camType is "common", which readSettings forces for this mailbox.
                gdriveFrom = getSharedPreferences("common", MODE_PRIVATE).getString("gdriveFrom", "");
            }

            // With any other state, nothing is fetched. The task then ends normally with
            // savedCount 0, and onPostExecute shows the "nothing new" toast.
            if (smtpState.equals("enabled")) {


                // A refresh builds and connects its own store and closes it when done. Only the
                // listener's own run (saveNewMail) comes with the listener's open inbox: the
                // listener closes and reopens its connection when it restarts (a new login, a
                // network change) or fails, which would close a refresh's folder under it.
                if (smtpIsChanged || inbox == null) {
                    // A stored OAuth token takes the token login of IMAPListener instead of a
                    // password session. The parseInt call makes a non-numeric port throw first,
                    // and the catch records its message.
                    String token = PreferenceManager.getDefaultSharedPreferences(updatedbWithSmtp.this).getString("gmailtoken", "");
                    if (!token.equals("")) {
                        if (imapServer == null || imapServer.equals("")) {
                            imapServer = "imap." + smtpToMail.substring(smtpToMail.indexOf("@") + 1);
                        }
                        try {
                            Integer.parseInt(imapPort);
                            store = IMAPListener.connectWithToken(smtpToMail, token);
                        } catch (Exception err1) {
                            err1.printStackTrace();
                            errorMessage = err1.getMessage();

                        }

                    } else {
                        // The password path uses the imaps protocol with a fetch chunk of 1024000
                        // bytes. Session.getDefaultInstance returns the process-wide default
                        // session, so properties given on a later call do not replace those of the
                        // first.
                        Properties props = new Properties();
                        props.setProperty("mail.store.protocol", "imaps");
                        props.setProperty("mail.imaps.fetchsize", "1024000");
                        session = Session.getDefaultInstance(props, null);
                        store = null;
                        try {
                            store = session.getStore();

                        } catch (NoSuchProviderException err1) {
                            err1.printStackTrace();
                            errorMessage = err1.getMessage();
                        }
                    }
                }

                // A null store means neither login path produced one. The else branch below
                // reports it as "store == null".
                if (store != null) {

                    // Only a store created here needs connecting.
                    if (smtpIsChanged || inbox == null) {
                        try {
                            // Deriving the host also resets the port to 993, whatever the settings
                            // said.
                            if (imapServer == null || imapServer.equals("")) {
                                imapServer = "imap." + smtpToMail.substring(smtpToMail.indexOf("@") + 1);
                                imapPort = "993";
                            }

                            // A connect failure that leaves the store unconnected is passed on,
                            // so the exception classified below comes from connecting or from
                            // getting or opening the inbox.
                            try {
                                store.connect(imapServer, Integer.parseInt(imapPort), smtpToMail, smtpToPassword);
                            } catch (Exception err1) {
                                err1.printStackTrace();
                                if (!store.isConnected()) throw err1;
                            }

                            // Opened READ_WRITE because the SEEN flags are written back after
                            // saving.
                            inbox = store.getFolder("Inbox");
                            inbox.open(Folder.READ_WRITE);


                        } catch (Exception err1) {
                            err1.printStackTrace();
                            errorMessage = err1.getMessage();
                            authFailed = false;
                            blocked = false;

                            // Example: "AUTHENTICATE failed" sets authFailed. "log in via your web
                            // browser" sets blocked. An address on one of the two domains tested
                            // reaches blocked through "AUTHENTICAT" only when the message also
                            // contains "IMAP", since the first branch has already taken every
                            // other such message.
                            if (!errorMessage.contains("IMAP") && (errorMessage.contains("AUTHENTICAT") || errorMessage.contains("Application-specific password required") ||
                                    errorMessage.contains("Authentication") || errorMessage.contains("host") ||
                                    errorMessage.contains("ot connected"))) {
                                authFailed = true;
                            } else if (errorMessage.contains("log in via your web browser") ||
                                    ((smtpToMail.contains("@outlook.") || smtpToMail.contains("@hotmail.")) && errorMessage.contains("AUTHENTICAT"))) {
                                blocked = true;
                            }

                            // Cancelling makes onCancelled run with cancelled false, which shows
                            // the error dialog.
                            downloadTask.cancel(true);
                            return null;
                        }
                    }

                    // Covers a shared inbox that the listener has closed, and a store that
                    // connected without opening its folder.
                    if (inbox == null || !inbox.isOpen()) {
                        inboxFailed = true;
                        errorMessage = "inbox not open";
                        downloadTask.cancel(false);
                        if (sqLiteDatabase != null) sqLiteDatabase.close();
                        return null;
                    }

                    try {

                        // Drive helpers are created only when the preference is on. Every upload
                        // in saveMessages uses them.
                        if (PreferenceManager.getDefaultSharedPreferences(updatedbWithSmtp.this).getBoolean("googledrive", false)) {
                            googleDrive = new GoogleDriveBackup(updatedbWithSmtp.this);
                            googleAccount = GoogleSignIn.getLastSignedInAccount(updatedbWithSmtp.this);
                        }

                        Message messagesFromServer[] = null;
                        // Adding the common mailbox fetches either the whole inbox or its unseen
                        // messages. With no signed-in account, the Drive preference is switched
                        // off instead of creating the root folder.
                        if (tableName.equals("common") && mode.equals("addcommon")) {
                            messagesFromServer = downloadAll ? inbox.getMessages() : inbox.search(new FlagTerm(new Flags(Flags.Flag.SEEN), false));

                            if (googleAccount != null) {
                                if (PreferenceManager.getDefaultSharedPreferences(updatedbWithSmtp.this).getBoolean("googledrive", false)) {
                                    googleDrive.createRootFolder(googleAccount, null);
                                }

                            } else {
                                PreferenceManager.getDefaultSharedPreferences(updatedbWithSmtp.this).edit().putBoolean("googledrive", false).apply();
                            }


                        } else {
                            // A "messId" extra fetches just that message number, whether or not it
                            // is seen. A non-numeric value throws and reaches the outer catch.
                            if (intent.getStringExtra("messId") != null) {
                                messagesFromServer = new Message[]{inbox.getMessage(Integer.valueOf(intent.getStringExtra("messId")))};

                            } else {
                                messagesFromServer = inbox.search(new FlagTerm(new Flags(Flags.Flag.SEEN), false));

                            }
                        }

                        // Fetches envelope, flags, content info and the "X-mailer" header for all
                        // messages in one batch, so the getFrom, getSubject and getSentDate calls
                        // below read cached values.
                        FetchProfile fileProfile = new FetchProfile();
                        fileProfile.add(FetchProfile.Item.ENVELOPE);
                        fileProfile.add(IMAPFolder.FetchProfileItem.FLAGS);
                        fileProfile.add(IMAPFolder.FetchProfileItem.CONTENT_INFO);
                        fileProfile.add("X-mailer");
                        inbox.fetch(messagesFromServer, fileProfile);

                        if (messagesFromServer.length > 0) {

                            int newLength = 0;
                            String senderFull = "";
                            String sender = "";

                            // First pass: each message whose sender does not match fromMail is set
                            // to null, and newLength counts the ones kept.
                            for (int i = 0; i < messagesFromServer.length; i++) {
                                if (downloadTask.isCancelled()) {
                                    return null;
                                }

                                try {
                                    // A message whose From can't be read cancels the run. The next
                                    // pass of the loop sees the cancel and returns.
                                    senderFull = messagesFromServer[i].getFrom()[0].toString();
                                } catch (Exception err1) {
                                    err1.printStackTrace();
                                    errorMessage = err1.getMessage();
                                    downloadTask.cancel(true);
                                    loginError = true;
                                }


                                try {
                                    sender = senderFull.substring(senderFull.indexOf("<") + 1, senderFull.indexOf(">"));
                                } catch (Exception err1) {
                                    sender = senderFull;
                                }


                                if (fromMail.equals("") || fromMail.equals(sender)) {
                                    newLength += 1;
                                } else {
                                    messagesFromServer[i] = null;
                                }

                            }

                            // Second pass: copies the kept messages, in order, into an array of
                            // exactly newLength entries. Example: three messages with the middle
                            // one filtered out give [first, third].
                            final Message[] filteredMessagesFromServer = new Message[newLength];
                            int j = 0;
                            for (int i = 0; i < messagesFromServer.length; i++) {
                                if (downloadTask.isCancelled()) {
                                    return null;
                                }

                                Message message = messagesFromServer[i];

                                if (message != null) {
                                    filteredMessagesFromServer[j] = message;
                                    j++;
                                }
                            }

                            totalCount = filteredMessagesFromServer.length;

                            hasMessages = true;
                            // Switches the screen to the progress text at zero before the first
                            // attachment is written.
                            publishProgress(0, totalCount);
                            pendingFiles = new ArrayList<>();


                            try {
                                // Messages are flagged SEEN only after saveMessages returns, so an
                                // exception while saving leaves them unseen for the next refresh.
                                attachments = saveMessages(filteredMessagesFromServer, pendingFiles);
                                inbox.setFlags(filteredMessagesFromServer, new Flags(Flags.Flag.SEEN), true);

                            } catch (Exception err1) {
                                err1.printStackTrace();
                                errorMessage = err1.getMessage();
                                downloadTask.cancel(true);

                            } finally {
                                try {
                                    if (inbox != IMAPListener.sharedInbox) {
                                        inbox.close(false);
                                    }
                                    if (store != IMAPListener.sharedStore) {
                                        store.close();
                                    }

                                } catch (MessagingException err1) {
                                    err1.printStackTrace();
                                }

                            }

                        } else {
                            // No matching mail: no rows are written, and onPostExecute later
                            // reports nothing new.
                            attachments.clear();
                        }

                    } catch (Exception err1) {
                        err1.printStackTrace();
                        errorMessage = err1.getMessage();
                        downloadTask.cancel(true);
                    }

                } else {
                    inboxFailed = true;
                    errorMessage = "store == null";
                    downloadTask.cancel(true);
                }

            }

            if (sqLiteDatabase != null) sqLiteDatabase.close();
            return null;
        }

        /**
         * Walks the messages from the last array element to the first. It saves every non-text
         * attachment of each multipart message, records its time and path, and reports progress.
         * The rows for the collected files are then written in one block at the end, or earlier
         * when addcommon mode is cancelled or reaches its keep limit.
         */
        private LinkedList<MailMessage> saveMessages(Message[] messages, ArrayList<String> files) throws IOException, MessagingException {

            LinkedList<MailMessage> emailArrayList = new LinkedList<>();



            // Closed on each of the three return paths, together with the handle opened for
            // writing rows.
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();


            // Start empty on each call, so onCancelled sees only files from this run.
            savedTimes = new ArrayList<>();
            savedPaths = new ArrayList<>();


            for (int i = messages.length-1; i >= 0; i--) {

                // Only in addcommon mode does a cancel stop this loop. The rows for the files
                // saved so far are written here, and the partial list is returned. In other modes
                // the loop keeps going and the cancel takes effect after the method returns.
                if (downloadTask != null && downloadTask.isCancelled() && mode.equals("addcommon")) {

                        ArrayList<String> times = savedTimes;
                        ArrayList<String> paths = savedPaths;
                        SQLiteDatabase database =  dbHelper.getWritableDatabase();

                        cancelledUpdated = false;
                        // Rows are written from the last saved file back to the first. Example:
                        // paths [p0, p1, p2] are written as p2, p1, p0. Each row carries id "smtp"
                        // along with its time and path.
                        for (int k = paths.size() - 1; k >= 0; k--) {
                            ContentValues values = new ContentValues();
                            values.put("time", times.get(k));
                            values.put("path", paths.get(k));
                            values.put("id", "smtp");

                            // For a camera without "messId", each file gets one row in its own
                            // table and a copy, tagged with pphone, in "common".
                            if (!tableName.equals("common")) {
                                if (intent.getStringExtra("messId") == null) {
                                    database.insert(tableName, null, values);
                                    values.put("pphone", phone);
                                    database.insert("common", null, values);
                                } else {
                                    // With "messId", the first file replaces the placeholder rows
                                    // "smtpcancelled_"+messId in both tables, and later files add
                                    // new rows. The message number is then dropped from the stored
                                    // set.
                                    if (!cancelledUpdated) {
                                        database.update(tableName, values, "id=?", new String[]{"smtpcancelled_" + intent.getStringExtra("messId")});
                                        values.put("pphone", phone);
                                        database.update("common", values, "id=?", new String[]{"smtpcancelled_" + intent.getStringExtra("messId")});
                                        cancelledUpdated = true;
                                    } else {
                                        database.insert(tableName, null, values);
                                        values.put("pphone", phone);
                                        database.insert("common", null, values);
                                    }
                                    removeMessage(Integer.valueOf(intent.getStringExtra("messId")));
                                }

                            } else {
                                if (intent.getStringExtra("messId") == null) {

                                    // For the common mailbox a row is added only when "common" has
                                    // no row with that path yet. This is what lets rows already
                                    // written by this method be written again by onCancelled
                                    // without a duplicate.
                                    if (pathMissing(database, paths.get(k))) {
                                        values.put("pphone", "common");
                                        database.insert("common", null, values);
                                    }

                                } else {
                                    if (!cancelledUpdated) {
                                        values.put("pphone", "common");
                                        database.update("common", values, "id=?", new String[]{"smtpcancelled_" + intent.getStringExtra("messId")});
                                        cancelledUpdated = true;
                                    } else {
                                        values.put("pphone", "common");
                                        database.insert("common", null, values);
                                    }

                                    removeMessage(Integer.valueOf(intent.getStringExtra("messId")));
                                }
                            }

                            // Counts each row written, including a skipped duplicate in the common
                            // table.
                            savedCount++;


                            // After each row, the folder is trimmed by at most one file when it
                            // holds more than the limit. Example: limit 10 with 11 rows and 11
                            // files deletes one file and its rows.
                            if (!keepFilesNumber.equals("0")) {
                                final int maxFiles = Integer.valueOf(keepFilesNumber);
                                String tableNameFiles = tableName;

                                // Storage-access branch: the folder is reopened from "consoleDir",
                                // named after the mailbox for "common" or after tableName without
                                // "a" for a camera, and created if absent.
                                if (PreferenceManager.getDefaultSharedPreferences(
                                        updatedbWithSmtp.this).getString("consoleDir", "").startsWith("content")) {

                                    DocumentFile documentFolder = DocumentFile.fromTreeUri(updatedbWithSmtp.this,
                                            Uri.parse(PreferenceManager.getDefaultSharedPreferences(updatedbWithSmtp.this).getString("consoleDir", "")));
                                    documentFolder = documentFolder.findFile(tableNameFiles.equals("common") ? smtpToMail : tableNameFiles.substring(1));
                                    if (documentFolder == null) {
                                        documentFolder = DocumentFile.fromTreeUri(updatedbWithSmtp.this,
                                                Uri.parse(PreferenceManager.getDefaultSharedPreferences(updatedbWithSmtp.this).getString("consoleDir", ""))).createDirectory(tableNameFiles.equals("common") ? smtpToMail : tableNameFiles.substring(1));
                                    }
                                    ArrayList<DocumentFile> folderFiles = new ArrayList<>(
                                            Arrays.asList(documentFolder.listFiles()));
                                    PhotogalleryView.DatabaseHelper mHelper = new PhotogalleryView.DatabaseHelper(updatedbWithSmtp.this);
                                    SQLiteDatabase db = mHelper.getWritableDatabase();

                                    Cursor c;
                                    if (tableNameFiles.equals("common")) {
                                        c = db.query(tableNameFiles, new String[]{"pphone", "time", "path"}, null, null, null, null, null);
                                    } else {
                                        c = db.query(tableNameFiles, new String[]{"time", "path"}, null, null, null, null, null);
                                    }

                                    // Trims only when both the table's row count and the folder's
                                    // file count exceed the limit.
                                    if (c.getCount() > maxFiles && folderFiles.size() > maxFiles) {
                                        if (c.moveToFirst()) {
                                            String pphone = "";
                                            if (tableNameFiles.equals("common")) {
                                                pphone = c.getString(c.getColumnIndex("pphone"));
                                            }
                                            String time = c.getString(c.getColumnIndex("time"));
                                            String path = c.getString(c.getColumnIndex("path"));
                                            // Skips rows whose time and path are both null, rows
                                            // with an empty path, and, in the common table, rows
                                            // of other cameras (pphone not "common"). The first
                                            // row left names the file to remove.
                                            while ((time == null && path == null) || path.isEmpty() || (tableNameFiles.equals("common") && !pphone.equals("common"))) {
                                                if (!c.moveToNext()) break;
                                                time = c.getString(c.getColumnIndex("time"));
                                                path = c.getString(c.getColumnIndex("path"));
                                                if (tableNameFiles.equals("common")) {
                                                    pphone = c.getString(c.getColumnIndex("pphone"));
                                                }
                                            }
                                            try {
                                                // The rows go only if the file was deleted. They are
                                                // matched on time and path, in the camera table and
                                                // in "common".
                                                DocumentFile file = DocumentFile.fromSingleUri(updatedbWithSmtp.this, Uri.parse(path));
                                                if (file.delete()) {
                                                    if (!tableNameFiles.equals("common")) {
                                                        db.delete(tableNameFiles, "time=? AND path=?", new String[]{time, path});
                                                    }
                                                    db.delete("common", "time=? AND path=?", new String[]{time, path});
                                                }
                                            } catch (Exception err1) {
                                                err1.printStackTrace();
                                            }


                                        }
                                    }
                                    c.close();
                                    db.close();


                                } else {
                                    // File-system branch: only the folder's file count is compared
                                    // with the limit. listFiles returns null when the directory
                                    // can't be read, and then nothing is trimmed.
                                    File dir = new File(PreferenceManager.getDefaultSharedPreferences(updatedbWithSmtp.this).getString("consoleDir", ""),
                                            tableNameFiles.equals("common") ? smtpToMail : tableNameFiles.substring(1));
                                    dir.mkdirs();

                                    File[] dirFiles = dir.listFiles();

                                    if (dirFiles != null) {
                                        ArrayList<File> arrayFiles = new ArrayList<>(Arrays.asList(dirFiles));
                                        if (arrayFiles.size() > maxFiles) {

                                            PhotogalleryView.DatabaseHelper mHelper = new PhotogalleryView.DatabaseHelper(updatedbWithSmtp.this);
                                            SQLiteDatabase db = mHelper.getWritableDatabase();


                                            String time = "";
                                            String path = "";

                                            Cursor c;
                                            if (tableNameFiles.equals("common")) {
                                                c = db.query(tableNameFiles, new String[]{"pphone", "time", "path"}, null, null, null, null, null);
                                            } else {
                                                c = db.query(tableNameFiles, new String[]{"time", "path"}, null, null, null, null, null);
                                            }


                                            if (c.moveToFirst()) {
                                                String pphone = "";
                                                if (tableNameFiles.equals("common")) {
                                                    pphone = c.getString(c.getColumnIndex("pphone"));
                                                }
                                                time = c.getString(c.getColumnIndex("time"));
                                                path = c.getString(c.getColumnIndex("path"));

                                                while ((time == null && path == null) || path.isEmpty() || (tableNameFiles.equals("common") && !pphone.equals("common"))) {
                                                    if (!c.moveToNext()) break;
                                                    time = c.getString(c.getColumnIndex("time"));
                                                    path = c.getString(c.getColumnIndex("path"));
                                                    if (tableNameFiles.equals("common")) {
                                                        pphone = c.getString(c.getColumnIndex("pphone"));
                                                    }
                                                }

                                                File file = new File(path);
                                                if (file.delete()) {
                                                    if (!tableNameFiles.equals("common")) {
                                                        // In this branch rows are matched on time and path, so
                                                        // only the rows of the deleted file are removed.
                                                        db.delete(tableNameFiles, "time=? AND path=?", new String[]{time, path});
                                                    }
                                                    db.delete("common", "time=? AND path=?", new String[]{time, path});
                                                }

                                            }
                                            c.close();
                                            db.close();
                                        }
                                    }

                                }
                            }
                        }
                    // Closes the handle opened for these rows and the method's own handle before
                    // returning the messages saved so far.
                    database.close();
                    sqLiteDatabase.close();

                    return emailArrayList;
                }

                // The shared list collects the paths of this message only. MailMessage.setFiles
                // takes a copy of it below.
                files.clear();
                // Only multipart messages can carry attachments. Any other message is just removed
                // from the stored message set below.
                if (messages[i].isMimeType("multipart/*")) {

                    Multipart multipart = (Multipart) messages[i].getContent();

                    int messNum = messages[i].getMessageNumber();
                    String subject = "";
                    try {
                        // Subject, sender and date fall back to "" when a header is missing or
                        // fails to parse.
                        subject = messages[i].getSubject();
                        if (subject == null) subject = "";
                    } catch (Exception err1) {
                        err1.printStackTrace();
                    }

                    String sender = "";
                    try {
                        sender = messages[i].getFrom()[0].toString();

                    } catch (Exception err1) {
                        err1.printStackTrace();
                    }

                    String date = "";
                    try {
                        // The sent time in whole seconds, as a string. Example: 12345 ms gives
                        // "12".
                        date = String.valueOf(messages[i].getSentDate().getTime() / 1000);
                    } catch (Exception err1) {
                        err1.printStackTrace();
                    }


                    MailMessage mailMessage = new MailMessage(messNum, subject, sender, null, date, null, null);

                    for (int j = 0; j < multipart.getCount(); j++) {
                        Part part = multipart.getBodyPart(j);
                        String fileName = part.getFileName();
                        // A part with an empty (not null) file name takes the text after "name="
                        // in its content type. Example: "image/jpeg; name=a.jpg" gives "a.jpg",
                        // and quotes around the name are kept. With no "name=" the index throws,
                        // and the name stays empty and is skipped.
                        if (fileName != null && fileName.equals("")) {
                            try {
                                fileName = part.getContentType().split("name=")[1];
                            } catch (Exception err1) {
                                err1.printStackTrace();
                            }
                        }

                        // Only named, non-text parts are saved, so body text and unnamed parts
                        // produce no file.
                        if (fileName != null && !fileName.equals("") && !part.isMimeType("text/*")) {
                            if (part.getDisposition() != null) {
                                "attachment".equalsIgnoreCase(part.getDisposition());
                            }
                            // Drops any directory part sent with the name. Example: "x/a.jpg"
                            // gives "a.jpg".
                            if (fileName.contains("/")) {
                                fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                            } else if (fileName.contains("\\")) {
                                fileName = fileName.substring(fileName.lastIndexOf("\\") + 1);
                            }
                            String filePath;
                            if (PreferenceManager.getDefaultSharedPreferences(
                                    updatedbWithSmtp.this).getString("consoleDir", "").startsWith("content")) {
                                // decodeText turns an RFC 2047 encoded-word into plain text.
                                // baseName then strips any directory part the decoded text holds.
                                fileName = baseName(MimeUtility.decodeText(fileName));

                                InputStream in = part.getInputStream();
                                String messageSender = mailMessage.getSender();


                                // a name already present in the folder gets a random numeric prefix (single pass)
                                DocumentFile[] files2 = documentFolder.listFiles();
                                for (int m = 0; m < files2.length; m++) {
                                    if (files2[m].getName() != null && files2[m].getName().equals(fileName)) {
                                        duplicateCount++;
                                        // The prefix is a number from 1 to 999. Example: an
                                        // existing "a.jpg" may become "57a.jpg".
                                        fileName = new Random().nextInt(999) + 1 + fileName;
                                        break;
                                    }

                                }

                                // The document is created with a wildcard MIME type, and the
                                // attachment's bytes are copied into it through the content
                                // resolver.
                                DocumentFile createdFile = documentFolder.createFile("*/*", fileName);

                                OutputStream out = getContentResolver().openOutputStream(createdFile.getUri());
                                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(out);

                                BufferedInputStream bufferedInputStream = new BufferedInputStream(in);
                                int read;
                                // The try-with-resources closes both streams even if the copy
                                // fails, and the exception then ends saveMessages.
                                try (bufferedInputStream; bufferedOutputStream) {
                                    while ((read = bufferedInputStream.read()) != -1) {
                                        bufferedOutputStream.write(read);
                                    }
                                    bufferedOutputStream.flush();
                                }

                                // A camera file is uploaded whenever Drive is on. A common file is
                                // uploaded only when gdriveFrom is empty or equals the sender
                                // string, which is the full From text, such as "Name <address>",
                                // not the bare address.
                                if (gdriveState.equals("enabled") && (!camType.equals("common") || gdriveFrom.isEmpty() || messageSender.equals(gdriveFrom))) {
                                    {

                                        // The upload number rises even when no Drive folder id is
                                        // found and no upload follows.
                                        driveUploadCount++;
                                        List<String> folderId = new ArrayList<String>();

                                        // With && binding tighter than ||, this reads: a camera
                                        // with no folder id stored under smtpValue_+last four
                                        // phone characters, or the common mailbox with none stored
                                        // under its address. Example: tname "cam" and phone
                                        // "+1001234" give key "cam_1234". In either case the file
                                        // is not uploaded.
                                        if (!phone.equals("common")
                                                && getSharedPreferences("gdrivefolders", MODE_PRIVATE).getString(smtpValue + "_" +
                                                phone.substring(phone.length() - 4), "").isEmpty()
                                                || (phone.equals("common") && getSharedPreferences("gdrivefolders", MODE_PRIVATE).getString(smtpToMail, "").isEmpty())) {

                                        } else {
                                            if (!phone.equals("common")) {
                                                folderId.add(getSharedPreferences("gdrivefolders", MODE_PRIVATE).getString(smtpValue + "_" +
                                                        phone.substring(phone.length() - 4), ""));
                                            } else {
                                                folderId.add(
                                                        getSharedPreferences("gdrivefolders", MODE_PRIVATE).getString(smtpToMail, ""));
                                            }

                                            // When the static driveManager is null, the Drive root
                                            // folder is created before the upload, with the same
                                            // folder id list.
                                            if (GoogleDriveBackup.driveManager != null) {
                                                googleDrive.updateProgress(null, driveUploadCount);
                                                GoogleDriveBackup.driveManager.uploadUriFile(folderId, createdFile.getUri().toString());

                                            } else {
                                                googleDrive.createRootFolder(googleAccount, null);
                                                googleDrive.updateProgress(null, driveUploadCount);
                                                GoogleDriveBackup.driveManager.uploadUriFile(folderId, createdFile.getUri().toString());
                                            }
                                        }
                                    }

                                }

                                // A storage-access file is recorded by its content URI string.
                                filePath = createdFile.getUri().toString();

                            } else {


                                fileName = baseName(MimeUtility.decodeText(fileName));

                                InputStream in = part.getInputStream();
                                String messageSender = mailMessage.getSender();


                                // Recreates the folder if it vanished after onPreExecute.
                                // listFiles returns null if it still isn't a directory, and the
                                // name check is then skipped.
                                localDir.mkdirs();
                                File[] files2 = localDir.listFiles();

                                // a name already present in the folder gets a random numeric prefix (single pass)
                                if (files2 != null) {
                                    for (int m = 0; m < files2.length; m++) {
                                        if (files2[m].getName().equals(fileName)) {
                                            duplicateCount++;
                                            fileName = new Random().nextInt(999) + 1 + fileName;
                                            break;
                                        }

                                    }

                                }

                                File createdFile = new File(localDir, fileName);
                                createdFile.setLastModified(System.currentTimeMillis());

                                FileOutputStream fileOutputStream = new FileOutputStream(createdFile);
                                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);

                                BufferedInputStream bufferedInputStream = new BufferedInputStream(in);
                                int read;
                                try (bufferedInputStream; bufferedOutputStream) {
                                    while ((read = bufferedInputStream.read()) != -1) {
                                        bufferedOutputStream.write(read);
                                    }
                                    bufferedOutputStream.flush();
                                }

                                // The Drive folder key is built the same way as in the
                                // storage-access branch above: tname plus the last four phone
                                // characters for a camera, the mailbox address for "common".
                                if (gdriveState.equals("enabled") && (!camType.equals("common") || gdriveFrom.isEmpty() || messageSender.equals(gdriveFrom))) {
                                    {

                                        driveUploadCount++;
                                        List<String> folderId = new ArrayList<String>();

                                        if (!phone.equals("common")) {
                                            folderId.add(getSharedPreferences("gdrivefolders", MODE_PRIVATE).getString(smtpValue + "_" +
                                                    phone.substring(phone.length() - 4), ""));
                                        } else {
                                            folderId.add(
                                                    getSharedPreferences("gdrivefolders", MODE_PRIVATE).getString(smtpToMail, ""));
                                        }

                                        if (GoogleDriveBackup.driveManager != null) {
                                            googleDrive.updateProgress(null, driveUploadCount);
                                            GoogleDriveBackup.driveManager.uploadMediaFile(folderId, localDir + "/" + fileName);

                                        } else {
                                            googleDrive.createRootFolder(googleAccount, null);
                                            googleDrive.updateProgress(null, driveUploadCount);
                                            GoogleDriveBackup.driveManager.uploadMediaFile(folderId, localDir + "/" + fileName);
                                        }

                                    }

                                }

                                // A local file is recorded by its full path, the folder and the
                                // name joined with "/".
                                filePath = localDir + "/" + fileName;
                            }
                            // Each saved attachment goes into the message's file list and into the
                            // parallel time and path lists, where times.get(k) belongs to
                            // paths.get(k).
                            files.add(filePath);
                            savedTimes.add(mailMessage.getDate());
                            savedPaths.add(filePath);

                            progressCount++;
                            // The first number counts saved attachments and the second counts
                            // filtered messages.
                            publishProgress(progressCount, totalCount);
                        }

                    }


                    mailMessage.setFiles(files);


                    emailArrayList.add(mailMessage);

                    // When adding the common mailbox with a limit, saving stops once the
                    // attachments of this run reach it. Example: limit "5" and messages of two
                    // attachments each stops after the third message, with 6 files, and the later
                    // messages are left unprocessed.
                    if (phone.equals("common") && mode.equals("addcommon") && !keepFilesNumber.equals("0")) {
                        if (progressCount >= Integer.valueOf(keepFilesNumber)) {
                            ArrayList<String> times = savedTimes;
                            ArrayList<String> paths = savedPaths;
                            SQLiteDatabase database =  dbHelper.getWritableDatabase();

                            cancelledUpdated = false;
                            // Same row writing as the cancel branch above: newest saved file
                            // first, camera rows mirrored into "common", and for the common table
                            // a row only for a path it lacks.
                            for (int k = paths.size() - 1; k >= 0; k--) {
                                ContentValues values = new ContentValues();
                                values.put("time", times.get(k));
                                values.put("path", paths.get(k));
                                values.put("id", "smtp");

                                if (!tableName.equals("common")) {
                                    if (intent.getStringExtra("messId") == null) {
                                        database.insert(tableName, null, values);
                                        values.put("pphone", phone);
                                        database.insert("common", null, values);
                                    } else {
                                        if (!cancelledUpdated) {
                                            database.update(tableName, values, "id=?", new String[]{"smtpcancelled_" + intent.getStringExtra("messId")});
                                            values.put("pphone", phone);
                                            database.update("common", values, "id=?", new String[]{"smtpcancelled_" + intent.getStringExtra("messId")});
                                            cancelledUpdated = true;
                                        } else {
                                            database.insert(tableName, null, values);
                                            values.put("pphone", phone);
                                            database.insert("common", null, values);
                                        }
                                        removeMessage(Integer.valueOf(intent.getStringExtra("messId")));
                                    }

                                } else {
                                    if (intent.getStringExtra("messId") == null) {

                                        if (pathMissing(database, paths.get(k))) {
                                            values.put("pphone", "common");
                                            database.insert("common", null, values);
                                        }

                                    } else {
                                        if (!cancelledUpdated) {
                                            values.put("pphone", "common");
                                            database.update("common", values, "id=?", new String[]{"smtpcancelled_" + intent.getStringExtra("messId")});
                                            cancelledUpdated = true;
                                        } else {
                                            values.put("pphone", "common");
                                            database.insert("common", null, values);
                                        }

                                        removeMessage(Integer.valueOf(intent.getStringExtra("messId")));
                                    }
                                }

                                savedCount++;


                                // One trimming pass per row written, as in the other blocks:
                                // delete the first qualifying file and its rows when the folder is
                                // over the limit.
                                if (!keepFilesNumber.equals("0")) {
                                    final int maxFiles = Integer.valueOf(keepFilesNumber);
                                    String tableNameFiles = tableName;

                                    if (PreferenceManager.getDefaultSharedPreferences(
                                            updatedbWithSmtp.this).getString("consoleDir", "").startsWith("content")) {

                                        DocumentFile documentFolder = DocumentFile.fromTreeUri(updatedbWithSmtp.this,
                                                Uri.parse(PreferenceManager.getDefaultSharedPreferences(updatedbWithSmtp.this).getString("consoleDir", "")));
                                        documentFolder = documentFolder.findFile(tableNameFiles.equals("common") ? smtpToMail : tableNameFiles.substring(1));
                                        if (documentFolder == null) {
                                            documentFolder = DocumentFile.fromTreeUri(updatedbWithSmtp.this,
                                                    Uri.parse(PreferenceManager.getDefaultSharedPreferences(updatedbWithSmtp.this).getString("consoleDir", ""))).createDirectory(tableNameFiles.equals("common") ? smtpToMail : tableNameFiles.substring(1));
                                        }
                                        ArrayList<DocumentFile> folderFiles = new ArrayList<>(
                                                Arrays.asList(documentFolder.listFiles()));
                                        PhotogalleryView.DatabaseHelper mHelper = new PhotogalleryView.DatabaseHelper(updatedbWithSmtp.this);
                                        SQLiteDatabase db = mHelper.getWritableDatabase();

                                        Cursor c;
                                        if (tableNameFiles.equals("common")) {
                                            c = db.query(tableNameFiles, new String[]{"pphone", "time", "path"}, null, null, null, null, null);
                                        } else {
                                            c = db.query(tableNameFiles, new String[]{"time", "path"}, null, null, null, null, null);
                                        }

                                        // In the storage-access branch, both the table's row count
                                        // and the folder's file count have to exceed the limit
                                        // before a file is deleted.
                                        if (c.getCount() > maxFiles && folderFiles.size() > maxFiles) {
                                            if (c.moveToFirst()) {
                                                String pphone = "";
                                                if (tableNameFiles.equals("common")) {
                                                    pphone = c.getString(c.getColumnIndex("pphone"));
                                                }
                                                String time = c.getString(c.getColumnIndex("time"));
                                                String path = c.getString(c.getColumnIndex("path"));
                                                // Finds the first row with a usable path, which in
                                                // the common table must also belong to the common
                                                // mailbox.
                                                while ((time == null && path == null) || path.isEmpty() || (tableNameFiles.equals("common") && !pphone.equals("common"))) {
                                                    if (!c.moveToNext()) break;
                                                    time = c.getString(c.getColumnIndex("time"));
                                                    path = c.getString(c.getColumnIndex("path"));
                                                    if (tableNameFiles.equals("common")) {
                                                        pphone = c.getString(c.getColumnIndex("pphone"));
                                                    }
                                                }
                                                try {
                                                    DocumentFile file = DocumentFile.fromSingleUri(updatedbWithSmtp.this, Uri.parse(path));
                                                    if (file.delete()) {
                                                        if (!tableNameFiles.equals("common")) {
                                                            db.delete(tableNameFiles, "time=? AND path=?", new String[]{time, path});
                                                        }
                                                        db.delete("common", "time=? AND path=?", new String[]{time, path});
                                                    }
                                                } catch (Exception err1) {
                                                    err1.printStackTrace();
                                                }


                                            }
                                        }
                                        c.close();
                                        db.close();


                                    } else {
                                        File dir = new File(PreferenceManager.getDefaultSharedPreferences(updatedbWithSmtp.this).getString("consoleDir", ""),
                                                tableNameFiles.equals("common") ? smtpToMail : tableNameFiles.substring(1));
                                        dir.mkdirs();

                                        File[] dirFiles = dir.listFiles();

                                        // When the folder can't be listed, trimming is skipped for
                                        // this row.
                                        if (dirFiles != null) {
                                            ArrayList<File> arrayFiles = new ArrayList<>(Arrays.asList(dirFiles));
                                            if (arrayFiles.size() > maxFiles) {

                                                PhotogalleryView.DatabaseHelper mHelper = new PhotogalleryView.DatabaseHelper(updatedbWithSmtp.this);
                                                SQLiteDatabase db = mHelper.getWritableDatabase();


                                                String time = "";
                                                String path = "";

                                                Cursor c;
                                                if (tableNameFiles.equals("common")) {
                                                    c = db.query(tableNameFiles, new String[]{"pphone", "time", "path"}, null, null, null, null, null);
                                                } else {
                                                    c = db.query(tableNameFiles, new String[]{"time", "path"}, null, null, null, null, null);
                                                }


                                                if (c.moveToFirst()) {
                                                    String pphone = "";
                                                    if (tableNameFiles.equals("common")) {
                                                        pphone = c.getString(c.getColumnIndex("pphone"));
                                                    }
                                                    time = c.getString(c.getColumnIndex("time"));
                                                    path = c.getString(c.getColumnIndex("path"));

                                                    // Same row search as above, here for the file-system
                                                    // folder.
                                                    while ((time == null && path == null) || path.isEmpty() || (tableNameFiles.equals("common") && !pphone.equals("common"))) {
                                                        if (!c.moveToNext()) break;
                                                        time = c.getString(c.getColumnIndex("time"));
                                                        path = c.getString(c.getColumnIndex("path"));
                                                        if (tableNameFiles.equals("common")) {
                                                            pphone = c.getString(c.getColumnIndex("pphone"));
                                                        }
                                                    }

                                                    File file = new File(path);
                                                    if (file.delete()) {
                                                        if (!tableNameFiles.equals("common")) {
                                                            db.delete(tableNameFiles, "time=? AND path=?", new String[]{time, path});
                                                        }
                                                        db.delete("common", "time=? AND path=?", new String[]{time, path});
                                                    }

                                                }
                                                c.close();
                                                db.close();
                                            }
                                        }

                                    }
                                }
                            }
                            // The current message is removed from the stored set before the early
                            // return, just as the loop does for each message it finishes.
                            database.close();
                            removeMessage(messages[i].getMessageNumber());
                            sqLiteDatabase.close();
                            return emailArrayList;
                        }
                    }

                }

                // Each processed message number, multipart or not, is removed from the "Messages"
                // set.
                removeMessage(messages[i].getMessageNumber());

            }




                // Normal end: all collected files get their rows here, in the same reverse order
                // and with the same messId handling and trimming as the early exits.
                ArrayList<String> times = savedTimes;
                ArrayList<String> paths = savedPaths;
                SQLiteDatabase database =  dbHelper.getWritableDatabase();

                cancelledUpdated = false;
                for (int k = paths.size() - 1; k >= 0; k--) {
                    ContentValues values = new ContentValues();
                    values.put("time", times.get(k));
                    values.put("path", paths.get(k));
                    values.put("id", "smtp");

                    // Camera path: each file goes into the camera table, then into "common" tagged
                    // with the phone. With "messId", the first file fills the placeholder rows
                    // instead.
                    if (!tableName.equals("common")) {
                        if (intent.getStringExtra("messId") == null) {
                            database.insert(tableName, null, values);
                            values.put("pphone", phone);
                            database.insert("common", null, values);
                        } else {
                            if (!cancelledUpdated) {
                                database.update(tableName, values, "id=?", new String[]{"smtpcancelled_" + intent.getStringExtra("messId")});
                                values.put("pphone", phone);
                                database.update("common", values, "id=?", new String[]{"smtpcancelled_" + intent.getStringExtra("messId")});
                                cancelledUpdated = true;
                            } else {
                                database.insert(tableName, null, values);
                                values.put("pphone", phone);
                                database.insert("common", null, values);
                            }
                            removeMessage(Integer.valueOf(intent.getStringExtra("messId")));
                        }

                    } else {
                        // Common mailbox: only paths the "common" table lacks are added. With
                        // "messId", the first file fills the placeholder row.
                        if (intent.getStringExtra("messId") == null) {

                            if (pathMissing(database, paths.get(k))) {
                                values.put("pphone", "common");
                                database.insert("common", null, values);
                            }

                        } else {
                            if (!cancelledUpdated) {
                                values.put("pphone", "common");
                                database.update("common", values, "id=?", new String[]{"smtpcancelled_" + intent.getStringExtra("messId")});
                                cancelledUpdated = true;
                            } else {
                                values.put("pphone", "common");
                                database.insert("common", null, values);
                            }

                            removeMessage(Integer.valueOf(intent.getStringExtra("messId")));
                        }
                    }

                    // Counts rows for the result, the gallery extra and saveNewMail's return
                    // value.
                    savedCount++;


                    // After each row, the folder is trimmed by at most one file when it holds more
                    // files than the limit.
                    if (!keepFilesNumber.equals("0")) {
                        final int maxFiles = Integer.valueOf(keepFilesNumber);
                        String tableNameFiles = tableName;

                        if (PreferenceManager.getDefaultSharedPreferences(
                                updatedbWithSmtp.this).getString("consoleDir", "").startsWith("content")) {

                            DocumentFile documentFolder = DocumentFile.fromTreeUri(updatedbWithSmtp.this,
                                    Uri.parse(PreferenceManager.getDefaultSharedPreferences(updatedbWithSmtp.this).getString("consoleDir", "")));
                            documentFolder = documentFolder.findFile(tableNameFiles.equals("common") ? smtpToMail : tableNameFiles.substring(1));
                            if (documentFolder == null) {
                                documentFolder = DocumentFile.fromTreeUri(updatedbWithSmtp.this,
                                        Uri.parse(PreferenceManager.getDefaultSharedPreferences(updatedbWithSmtp.this).getString("consoleDir", ""))).createDirectory(tableNameFiles.equals("common") ? smtpToMail : tableNameFiles.substring(1));
                            }
                            ArrayList<DocumentFile> folderFiles = new ArrayList<>(
                                    Arrays.asList(documentFolder.listFiles()));
                            PhotogalleryView.DatabaseHelper mHelper = new PhotogalleryView.DatabaseHelper(updatedbWithSmtp.this);
                            SQLiteDatabase db = mHelper.getWritableDatabase();

                            Cursor c;
                            if (tableNameFiles.equals("common")) {
                                c = db.query(tableNameFiles, new String[]{"pphone", "time", "path"}, null, null, null, null, null);
                            } else {
                                c = db.query(tableNameFiles, new String[]{"time", "path"}, null, null, null, null, null);
                            }

                            // In the storage-access branch, the table's row count and the folder's
                            // file count must both exceed the limit.
                            if (c.getCount() > maxFiles && folderFiles.size() > maxFiles) {
                                if (c.moveToFirst()) {
                                    String pphone = "";
                                    if (tableNameFiles.equals("common")) {
                                        pphone = c.getString(c.getColumnIndex("pphone"));
                                    }
                                    String time = c.getString(c.getColumnIndex("time"));
                                    String path = c.getString(c.getColumnIndex("path"));
                                    while ((time == null && path == null) || path.isEmpty() || (tableNameFiles.equals("common") && !pphone.equals("common"))) {
                                        if (!c.moveToNext()) break;
                                        time = c.getString(c.getColumnIndex("time"));
                                        path = c.getString(c.getColumnIndex("path"));
                                        if (tableNameFiles.equals("common")) {
                                            pphone = c.getString(c.getColumnIndex("pphone"));
                                        }
                                    }
                                    try {
                                        // A failed delete leaves both the file and its rows in
                                        // place. An exception from the document provider is caught
                                        // and ignored.
                                        DocumentFile file = DocumentFile.fromSingleUri(updatedbWithSmtp.this, Uri.parse(path));
                                        if (file.delete()) {
                                            if (!tableNameFiles.equals("common")) {
                                                db.delete(tableNameFiles, "time=? AND path=?", new String[]{time, path});
                                            }
                                            db.delete("common", "time=? AND path=?", new String[]{time, path});
                                        }
                                    } catch (Exception err1) {
                                        err1.printStackTrace();
                                    }


                                }
                            }
                            c.close();
                            db.close();


                        } else {
                            File dir = new File(PreferenceManager.getDefaultSharedPreferences(updatedbWithSmtp.this).getString("consoleDir", ""),
                                    tableNameFiles.equals("common") ? smtpToMail : tableNameFiles.substring(1));
                            dir.mkdirs();

                            File[] dirFiles = dir.listFiles();

                            if (dirFiles != null) {
                                ArrayList<File> arrayFiles = new ArrayList<>(Arrays.asList(dirFiles));
                                // In the file-system branch, only the number of files in the
                                // folder is checked against the limit.
                                if (arrayFiles.size() > maxFiles) {

                                    PhotogalleryView.DatabaseHelper mHelper = new PhotogalleryView.DatabaseHelper(updatedbWithSmtp.this);
                                    SQLiteDatabase db = mHelper.getWritableDatabase();


                                    String time = "";
                                    String path = "";

                                    Cursor c;
                                    if (tableNameFiles.equals("common")) {
                                        c = db.query(tableNameFiles, new String[]{"pphone", "time", "path"}, null, null, null, null, null);
                                    } else {
                                        c = db.query(tableNameFiles, new String[]{"time", "path"}, null, null, null, null, null);
                                    }


                                    if (c.moveToFirst()) {
                                        String pphone = "";
                                        if (tableNameFiles.equals("common")) {
                                            pphone = c.getString(c.getColumnIndex("pphone"));
                                        }
                                        time = c.getString(c.getColumnIndex("time"));
                                        path = c.getString(c.getColumnIndex("path"));

                                        while ((time == null && path == null) || path.isEmpty() || (tableNameFiles.equals("common") && !pphone.equals("common"))) {
                                            if (!c.moveToNext()) break;
                                            time = c.getString(c.getColumnIndex("time"));
                                            path = c.getString(c.getColumnIndex("path"));
                                            if (tableNameFiles.equals("common")) {
                                                pphone = c.getString(c.getColumnIndex("pphone"));
                                            }
                                        }

                                        // The rows are removed only when the file itself was
                                        // deleted.
                                        File file = new File(path);
                                        if (file.delete()) {
                                            if (!tableNameFiles.equals("common")) {
                                                db.delete(tableNameFiles, "time=? AND path=?", new String[]{time, path});
                                            }
                                            db.delete("common", "time=? AND path=?", new String[]{time, path});
                                        }

                                    }
                                    c.close();
                                    db.close();
                                }
                            }

                        }
                    }
                }
                database.close();
                sqLiteDatabase.close();
                // These rows are written, so onCancelled has none of them left to write.
                savedTimes.clear();
                savedPaths.clear();
                return emailArrayList;



        }

        /**
         * Keeps the text after the last '/' or '\'. Example: "x/y\c.jpg" gives "c.jpg". With
         * neither character, the index is -1 + 1 = 0 and the whole name is kept.
         */
        private String baseName(String name) {
            return name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        }

        /**
         * True when no row of "common", from any camera, has exactly this path.
         */
        private boolean pathMissing(SQLiteDatabase db, String path) {
            Cursor cursor = db.query("common", new String[]{"path"}, "path=?", new String[]{path}, null, null, null);
            boolean missing = cursor.getCount() == 0;
            cursor.close();
            return missing;
        }

        /**
         * Runs on the main thread and fills the "downloadSMTP2" text with the attachments saved
         * and the number of messages.
         */
        @Override
        protected void onProgressUpdate(Integer[] parameters) {
            super.onProgressUpdate(parameters);

            ((TextView) findViewById(R.id.txtaddcam)).setText(getString(R.string.downloadSMTP2, parameters[0], parameters[1]));
        }


        /**
         * Reached only when the task was not cancelled, so no error flags are set and savedTimes
         * is already cleared.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (getCallingActivity() == null) {
                hasCaller = false;
            } else {
                hasCaller = true;
            }

            // After a try-again, the recreated activity does its own navigation, so this one only
            // finishes.
            if (!retrying) {
                if (!hasCaller && phone != null && tableName != null) {

                    Intent launchGallery = new Intent();
                    if (swipe) {
                        launchGallery.setAction("photos");
                        launchGallery.putExtra("newphotos", savedCount);
                    } else {
                        if (!intent.getBooleanExtra("donotchangegallery",false)) {
                            launchGallery.setAction("changegallery");
                            launchGallery.putExtra("camtype",camType);
                            launchGallery.putExtra("phone",phone);

                            if (mode.equals("addcommon") || mode.equals("common")) {
                                launchGallery.putExtra("newcamera", true);
                            }
                        }
                    }


                    if (!tableName.equals("common") && intent.getBooleanExtra("flagM", false)) {
                        launchGallery.setClass(getApplicationContext(), updatedbWithMMS.class);
                    } else {
                        launchGallery.setClass(updatedbWithSmtp.this, PhotogalleryView.class);
                        launchGallery.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        launchGallery.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    }
                    startActivity(launchGallery);

                    // The "nothing new" toast is skipped in addcommon mode. It is posted so it
                    // shows after this callback returns, using this activity's context.
                    if (!mode.equals("addcommon") && savedCount == 0) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                Toasty.info(updatedbWithSmtp.this, getString(R.string.newnotfound), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } else {
                    // A caller receives the number of rows written as the "m" extra.
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("m", savedCount);
                    setResult(Activity.RESULT_OK, returnIntent);
                }
            }
            // The activity finishes in every case, after navigating or setting a result.
            finish();

        }




        /**
         * Runs instead of onPostExecute for every cancel, whether from the user or from an error.
         * It first writes rows for attachments saved before the cancel; for the common table the
         * path check keeps rows that saveMessages already wrote from being duplicated.
         */
        @Override
        protected void onCancelled(Void result) {
            super.onCancelled();
            // Both lists are null when saveMessages never ran, so a cancel before any download
            // writes no rows.
            if (savedTimes != null && savedPaths != null) {
                ArrayList<String> times = savedTimes;
                ArrayList<String> paths = savedPaths;
                SQLiteDatabase database =  dbHelper.getWritableDatabase();

                cancelledUpdated = false;
                // Rows are written from the last saved file back to the first, with id "smtp".
                // Camera rows go to the camera table and to "common", and "messId" fills the
                // placeholder rows first.
                for (int k = paths.size() - 1; k >= 0; k--) {
                    ContentValues values = new ContentValues();
                    values.put("time", times.get(k));
                    values.put("path", paths.get(k));
                    values.put("id", "smtp");

                    if (!tableName.equals("common")) {
                        if (intent.getStringExtra("messId") == null) {
                            database.insert(tableName, null, values);
                            values.put("pphone", phone);
                            database.insert("common", null, values);
                        } else {
                            if (!cancelledUpdated) {
                                database.update(tableName, values, "id=?", new String[]{"smtpcancelled_" + intent.getStringExtra("messId")});
                                values.put("pphone", phone);
                                database.update("common", values, "id=?", new String[]{"smtpcancelled_" + intent.getStringExtra("messId")});
                                cancelledUpdated = true;
                            } else {
                                database.insert(tableName, null, values);
                                values.put("pphone", phone);
                                database.insert("common", null, values);
                            }
                            removeMessage(Integer.valueOf(intent.getStringExtra("messId")));
                        }

                    } else {
                        // For the common mailbox, pathMissing skips every path already present in
                        // "common".
                        if (intent.getStringExtra("messId") == null) {

                            if (pathMissing(database, paths.get(k))) {
                                values.put("pphone", "common");
                                database.insert("common", null, values);
                            }

                        } else {
                            if (!cancelledUpdated) {
                                values.put("pphone", "common");
                                database.update("common", values, "id=?", new String[]{"smtpcancelled_" + intent.getStringExtra("messId")});
                                cancelledUpdated = true;
                            } else {
                                values.put("pphone", "common");
                                database.insert("common", null, values);
                            }

                            removeMessage(Integer.valueOf(intent.getStringExtra("messId")));
                        }
                    }

                    // Also counts rows written here, so the result and the gallery extra include
                    // files saved before the cancel.
                    savedCount++;


                    // Trims the folder after each row, exactly as saveMessages does.
                    if (!keepFilesNumber.equals("0")) {
                        final int maxFiles = Integer.valueOf(keepFilesNumber);
                        String tableNameFiles = tableName;

                        if (PreferenceManager.getDefaultSharedPreferences(
                                updatedbWithSmtp.this).getString("consoleDir", "").startsWith("content")) {

                            DocumentFile documentFolder = DocumentFile.fromTreeUri(updatedbWithSmtp.this,
                                    Uri.parse(PreferenceManager.getDefaultSharedPreferences(updatedbWithSmtp.this).getString("consoleDir", "")));
                            documentFolder = documentFolder.findFile(tableNameFiles.equals("common") ? smtpToMail : tableNameFiles.substring(1));
                            if (documentFolder == null) {
                                documentFolder = DocumentFile.fromTreeUri(updatedbWithSmtp.this,
                                        Uri.parse(PreferenceManager.getDefaultSharedPreferences(updatedbWithSmtp.this).getString("consoleDir", ""))).createDirectory(tableNameFiles.equals("common") ? smtpToMail : tableNameFiles.substring(1));
                            }
                            ArrayList<DocumentFile> folderFiles = new ArrayList<>(
                                    Arrays.asList(documentFolder.listFiles()));
                            PhotogalleryView.DatabaseHelper mHelper = new PhotogalleryView.DatabaseHelper(updatedbWithSmtp.this);
                            SQLiteDatabase db = mHelper.getWritableDatabase();

                            Cursor c;
                            if (tableNameFiles.equals("common")) {
                                c = db.query(tableNameFiles, new String[]{"pphone", "time", "path"}, null, null, null, null, null);
                            } else {
                                c = db.query(tableNameFiles, new String[]{"time", "path"}, null, null, null, null, null);
                            }

                            // Both counts must be over the limit before the first qualifying file
                            // is deleted.
                            if (c.getCount() > maxFiles && folderFiles.size() > maxFiles) {
                                if (c.moveToFirst()) {
                                    String pphone = "";
                                    if (tableNameFiles.equals("common")) {
                                        pphone = c.getString(c.getColumnIndex("pphone"));
                                    }
                                    String time = c.getString(c.getColumnIndex("time"));
                                    String path = c.getString(c.getColumnIndex("path"));
                                    while ((time == null && path == null) || path.isEmpty() || (tableNameFiles.equals("common") && !pphone.equals("common"))) {
                                        if (!c.moveToNext()) break;
                                        time = c.getString(c.getColumnIndex("time"));
                                        path = c.getString(c.getColumnIndex("path"));
                                        if (tableNameFiles.equals("common")) {
                                            pphone = c.getString(c.getColumnIndex("pphone"));
                                        }
                                    }
                                    try {
                                        DocumentFile file = DocumentFile.fromSingleUri(updatedbWithSmtp.this, Uri.parse(path));
                                        if (file.delete()) {
                                            if (!tableNameFiles.equals("common")) {
                                                db.delete(tableNameFiles, "time=? AND path=?", new String[]{time, path});
                                            }
                                            db.delete("common", "time=? AND path=?", new String[]{time, path});
                                        }
                                    } catch (Exception err1) {
                                        err1.printStackTrace();
                                    }


                                }
                            }
                            c.close();
                            db.close();


                        } else {
                            File dir = new File(PreferenceManager.getDefaultSharedPreferences(updatedbWithSmtp.this).getString("consoleDir", ""),
                                    tableNameFiles.equals("common") ? smtpToMail : tableNameFiles.substring(1));
                            dir.mkdirs();

                            File[] dirFiles = dir.listFiles();

                            if (dirFiles != null) {
                                ArrayList<File> arrayFiles = new ArrayList<>(Arrays.asList(dirFiles));
                                // The file-system folder is trimmed only when it holds more files
                                // than the limit.
                                if (arrayFiles.size() > maxFiles) {

                                    PhotogalleryView.DatabaseHelper mHelper = new PhotogalleryView.DatabaseHelper(updatedbWithSmtp.this);
                                    SQLiteDatabase db = mHelper.getWritableDatabase();


                                    String time = "";
                                    String path = "";

                                    Cursor c;
                                    if (tableNameFiles.equals("common")) {
                                        c = db.query(tableNameFiles, new String[]{"pphone", "time", "path"}, null, null, null, null, null);
                                    } else {
                                        c = db.query(tableNameFiles, new String[]{"time", "path"}, null, null, null, null, null);
                                    }


                                    if (c.moveToFirst()) {
                                        String pphone = "";
                                        if (tableNameFiles.equals("common")) {
                                            pphone = c.getString(c.getColumnIndex("pphone"));
                                        }
                                        time = c.getString(c.getColumnIndex("time"));
                                        path = c.getString(c.getColumnIndex("path"));

                                        while ((time == null && path == null) || path.isEmpty() || (tableNameFiles.equals("common") && !pphone.equals("common"))) {
                                            if (!c.moveToNext()) break;
                                            time = c.getString(c.getColumnIndex("time"));
                                            path = c.getString(c.getColumnIndex("path"));
                                            if (tableNameFiles.equals("common")) {
                                                pphone = c.getString(c.getColumnIndex("pphone"));
                                            }
                                        }

                                        File file = new File(path);
                                        if (file.delete()) {
                                            if (!tableNameFiles.equals("common")) {
                                                db.delete(tableNameFiles, "time=? AND path=?", new String[]{time, path});
                                            }
                                            db.delete("common", "time=? AND path=?", new String[]{time, path});
                                        }

                                    }
                                    c.close();
                                    db.close();
                                }
                            }

                        }
                    }
                }
                database.close();

            }

            // A user stop: the own connection is closed, the gallery is opened or the result set
            // once, and the activity finishes.
            if (cancelled) {

                try {
                    if (inbox != IMAPListener.sharedInbox) {
                            inbox.close(false);
                    }
                    if (store != IMAPListener.sharedStore) {
                        store.close();
                    }

                } catch (Exception err1) {
                    err1.printStackTrace();
                }

                if (getCallingActivity() == null) {
                    hasCaller = false;
                } else {
                    hasCaller = true;
                }

                // navigated is shared with onDestroy, which runs after this finish and then skips
                // its own navigation.
                if (!retrying && !navigated) {
                    navigated = true;
                    if (!hasCaller && phone != null && tableName != null) {

                        Intent launchGallery = new Intent();
                        if (swipe) {
                            launchGallery.setAction("photos");
                            launchGallery.putExtra("newphotos", savedCount);
                        } else {
                            if (!intent.getBooleanExtra("donotchangegallery",false)) {
                                launchGallery.setAction("changegallery");
                                launchGallery.putExtra("camtype",camType);
                                launchGallery.putExtra("phone",phone);

                                if (mode.equals("addcommon") || mode.equals("common")) {
                                    launchGallery.putExtra("newcamera", true);
                                }
                            }
                        }


                        if (!tableName.equals("common") && intent.getBooleanExtra("flagM", false)) {
                            launchGallery.setClass(getApplicationContext(), updatedbWithMMS.class);
                        } else {
                            launchGallery.setClass(updatedbWithSmtp.this, PhotogalleryView.class);
                            launchGallery.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            launchGallery.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        }
                        startActivity(launchGallery);

                        if (!mode.equals("addcommon") && savedCount == 0) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    Toasty.info(updatedbWithSmtp.this, getString(R.string.newnotfound), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                    } else {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("m", savedCount);
                        setResult(Activity.RESULT_OK, returnIntent);
                    }
                }
                finish();
            } else {

                dialog = new Dialog(updatedbWithSmtp.this, R.style.DialogRoundedCornersNoTitle);
                dialog.setTitle(R.string.warningtitle);
                View layout = LayoutInflater.from(updatedbWithSmtp.this).inflate(R.layout.checklogin, null);
                dialog.setContentView(layout);

                // Marks the retry before recreate(), so no callback of this instance navigates.
                // The dismiss listener is removed first, because it would otherwise call finish().
                layout.findViewById(R.id.tryagainbtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        retrying = true;
                        dialog.setOnDismissListener(null);
                        dialog.dismiss();
                        recreate();
                    }
                });

                // Dismissing also fires the dismiss listener below, which closes the same
                // connection and finishes. Both closes sit in a try, so closing twice is harmless.
                layout.findViewById(R.id.cancelbtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                        try {
                            if (inbox != IMAPListener.sharedInbox) {
                                    inbox.close(false);
                            }
                            if (store != IMAPListener.sharedStore) {
                                store.close();
                            }

                        } catch (Exception err1) {
                            err1.printStackTrace();
                        }
                        // Navigates like onPostExecute, but without the "nothing new" toast. A
                        // caller gets RESULT_OK with no extra.
                        if (!retrying) {
                            if (!hasCaller && phone != null && tableName != null) {

                                Intent launchGallery = new Intent();
                                if (swipe) {
                                    launchGallery.setAction("photos");
                                    launchGallery.putExtra("newphotos", savedCount);
                                } else {
                                    if (!intent.getBooleanExtra("donotchangegallery",false)) {
                                        launchGallery.setAction("changegallery");
                                        launchGallery.putExtra("camtype",camType);
                                        launchGallery.putExtra("phone",phone);

                                        if (mode.equals("addcommon") || mode.equals("common")) {
                                            launchGallery.putExtra("newcamera", true);
                                        }
                                    }
                                }


                                if (!tableName.equals("common") && intent.getBooleanExtra("flagM", false)) {
                                    launchGallery.setClass(getApplicationContext(), updatedbWithMMS.class);
                                } else {
                                    launchGallery.setClass(updatedbWithSmtp.this, PhotogalleryView.class);
                                    launchGallery.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    launchGallery.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                }
                                startActivity(launchGallery);

                            } else {
                                setResult(Activity.RESULT_OK);
                            }
                        }
                        finish();
                    }
                });

                // Any other dismissal, such as the back key, closes the own connection and
                // finishes without opening the gallery.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        try {
                            if (inbox != IMAPListener.sharedInbox) {
                               inbox.close(false);
                            }
                            if (store != IMAPListener.sharedStore) {
                                 store.close();
                            }

                        } catch (Exception err1) {
                            err1.printStackTrace();
                        }
                        finish();
                    }
                });

                // authFailed has precedence over blocked. Each variant hides the button it does
                // not use.
                if (authFailed || blocked) {
                    if (authFailed) {
                        ((TextView) layout.findViewById(R.id.messagetxt)).setText(R.string.emailauth2);
                        layout.findViewById(R.id.webemailbtn).setVisibility(View.GONE);

                        // Opens the login screen with "alert" for a result, while the dialog stays
                        // open behind it.
                        layout.findViewById(R.id.chkloginbtn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivityForResult(new Intent(updatedbWithSmtp.this, EmailLogin.class).putExtra("alert", true), 32);

                            }
                        });
                        // Showing a dialog on a finishing activity would fail, so the dialog is
                        // shown only while the activity is still running.
                        if (!updatedbWithSmtp.this.isFinishing()) {
                            dialog.show();
                        }

                    } else if (blocked) {
                        ((TextView) layout.findViewById(R.id.messagetxt)).setText(R.string.emailblocked);
                        layout.findViewById(R.id.chkloginbtn).setVisibility(View.GONE);
                        ((Button) layout.findViewById(R.id.webemailbtn)).setText(R.string.openwebmailtounblock);
                        // The button opens the webmail sign-in page for the domain of the address.
                        // An address on any other domain makes the tap do nothing.
                        layout.findViewById(R.id.webemailbtn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (smtpToMail.contains("@gmail.com")) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://accounts.google.com/ServiceLoginAuth?continue=http%3A%2F%2Fgmail.google.com%2Fgmail&service=mail&Email=" + smtpToMail)));
                                } else if (smtpToMail.contains("@outlook.") || smtpToMail.contains("@hotmail.")) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://outlook.live.com/mail/" + smtpToMail + "/inbox")));
                                }
                            }
                        });
                        if (!updatedbWithSmtp.this.isFinishing()) {
                            dialog.show();
                        }

                    }
                } else {
                    layout.findViewById(R.id.chkloginbtn).setVisibility(View.GONE);
                    layout.findViewById(R.id.webemailbtn).setVisibility(View.GONE);
                    // With no network there is nothing to retry. A toast is shown, and clicking
                    // cancel runs the same close and navigation as the cancel button, without
                    // showing the dialog.
                    if (noNetwork) {
                        Toast.makeText(updatedbWithSmtp.this, R.string.nointernet, Toast.LENGTH_SHORT).show();
                        layout.findViewById(R.id.cancelbtn).performClick();
                    } else {
                        if (inboxFailed) {
                            ((TextView) layout.findViewById(R.id.messagetxt)).setText(getString(R.string.cantconnect) + "\nError:" + errorMessage);
                        } else {
                            ((TextView) layout.findViewById(R.id.messagetxt)).setText(getString(R.string.cantconnect) + "\nError:" + errorMessage);
                        }
                        // An error message that mentions IMAP gets the webmail button. Some
                        // failures, such as a closed folder, come without a message.
                        if (errorMessage != null && errorMessage.contains("IMAP")) {
                            layout.findViewById(R.id.webemailbtn).setVisibility(View.VISIBLE);
                            layout.findViewById(R.id.webemailbtn).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://mail.google.com/mail/u/" + smtpToMail + "/h/?v=prfap")));
                                }
                            });
                        }
                    }
                    // The dialog is shown only while the activity is not finishing.
                    if (!updatedbWithSmtp.this.isFinishing()) {
                        dialog.show();
                    }
                }
            }
        }



      }

}
