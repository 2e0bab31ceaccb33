/*
 * Backs the app up to Google Drive. startExport uploads the database and preference files,
 * startImport starts a restore, and createRootFolder sets up folders for copying camera photos.
 * createRootFolder finds or creates the root folder, then FolderSetupSuccessListener or
 * FolderSetupFailureListener sets up the common and camera folders. Their save listeners call
 * uploadFolders, which calls uploadPath for each database row. These classes share the static
 * driveManager, processedCount and instance, plus the syncingFolders and syncingCommon flags that
 * uploadFolders clears. Progress appears in one notification with tag gdrive and id 32.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.remoteguard.huntingcameraconsole.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleDriveBackup implements DriveBackupManager.AuthErrorListener{
    /**
     * Shared with the folder listeners. createRootFolder, startExport and startImport each replace
     * it with a new manager bound to the given account.
     */
    public static DriveBackupManager driveManager;
    Context context;
    private GoogleSignInClient signInClient;
    private GoogleSignInClient serverSignInClient;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder progressBuilder;
    /**
     * Count of files handled in the current run; startExport's thread and uploadFolders each reset
     * it to zero.
     */
    static int processedCount;
    /**
     * The export thread reads its cancel flag from here, so this must point to the running backup
     * before startExport.
     */
    static GoogleDriveBackup instance;
    /**
     * When true, a finished folder setup starts uploading that folder's photos; uploadFolders
     * clears both flags.
     */
    boolean syncingFolders;
    boolean syncingCommon;
    boolean cancelled;
    private AuthErrorListener authErrorListener;
    public interface AuthErrorListener {
        void onAuthError(UserRecoverableAuthIOException e);
    }

    public GoogleDriveBackup(Context ctx) {
        context = ctx;
        if (notificationManager == null) {
            // Notification channels exist from API 26 onward, and the id GDrive must match the
            // channel id given to the builder below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager = context.getSystemService(NotificationManager.class);
                NotificationChannel channel = new NotificationChannel("GDrive", context.getString(R.string.uploadingtogdrive), NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(channel);
            } else notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (progressBuilder == null) {
            // Starts as an indeterminate progress bar with a cancel action.
            progressBuilder = new NotificationCompat.Builder(context, "GDrive")
                    .setContentTitle(context.getString(R.string.uploadingtogdrive))
                    .setSmallIcon(R.drawable.cloudupload)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.hunting_camera2))
                    .setOnlyAlertOnce(true)
                    .setProgress(100, 0, true);
            Intent intent = new Intent("cancelUpload");
            // FLAG_IMMUTABLE exists from API 23, so older versions get only FLAG_UPDATE_CURRENT.
            // The same request code 88 and action let updateProgress rebuild this same
            // PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 88, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
            progressBuilder.mActions.add(new NotificationCompat.Action(R.drawable.cloudupload, context.getString(R.string.cancel), pendingIntent));
        }
    }

    public final void createRootFolder(GoogleSignInAccount acct, ArrayList<BrandPhoneList.PhoneRecord> folders) {
        cancelled = false;
        driveManager = new DriveBackupManager(createDriveService(context, acct, "Hunting Camera Console"), context);
        final String rootFolderName = context.getString(R.string.app_name);
        // The root folder takes the app_name string and sits under Drive's root alias. Both
        // listeners receive folders, so camera folders are set up on either outcome.
        driveManager.getOrCreateFolder(rootFolderName, "root").addOnSuccessListener(new FolderSetupSuccessListener(this, folders)).addOnFailureListener(new FolderSetupFailureListener(this, folders));
    }

    public final void startExport(GoogleSignInAccount acct) {
        cancelled = false;
        driveManager = new DriveBackupManager(createDriveService(context, acct, "Hunting Camera Console"), context);
        // Only export registers this object for auth errors, which onAuthError passes on.
        driveManager.setAuthErrorListener(this);
        driveManager.fetchBackupFiles(true);
        // Wait until the Drive manager is ready, then upload the database and the shared preferences
        new Thread(() -> {
            while (true) {
                if (DriveBackupManager.importInProgress) {
                    // processedCount ends at one for the database plus one per preferences file,
                    // e.g. 4 with three files. The database upload comes before any cancel check.
                    processedCount = 0;
                    driveManager.uploadBackupFile(context.getDatabasePath("cam.db").getAbsolutePath());
                    ++processedCount;
                    // Uploads each file in the shared_prefs directory under the app's data
                    // directory.
                    for (File backupFile : new File(context.getApplicationInfo().dataDir + "/shared_prefs").listFiles()) {
                        if (instance.cancelled) break;
                        driveManager.uploadBackupFile(backupFile.getAbsolutePath());
                        ++processedCount;
                    }
                    // Leaves the polling loop after one pass, so the thread ends.
                    break;
                }
                try {
                    // Polls every 500 ms; an interrupt ends the thread with a RuntimeException.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }).start();
        // Without notification permission, a toast is shown instead of the progress notification.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) updateProgress("export", 0);
        else Toast.makeText(context, context.getString(R.string.importingstarted), Toast.LENGTH_SHORT).show();
    }

    public final void startImport(GoogleSignInAccount acct) {
        // Returns at once while a backup run is open. startExport waits for the same flag instead.
        if (DriveBackupManager.importInProgress) return;
        cancelled = false;
        driveManager = new DriveBackupManager(createDriveService(context, acct, "Hunting Camera Console"), context);
        driveManager.fetchBackupFiles(false);
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) updateProgress("import", 0);
        else Toast.makeText(context, context.getString(R.string.importingstarted), Toast.LENGTH_SHORT).show();
    }

    /**
     * Requests email plus the drive.file and drive.appdata scopes. getSignInIntent needs this
     * method or initDriveSignInClientAgain to have run first, or signInClient is null.
     */
    public final void initDriveSignInClient() {
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"),
                        new Scope("https://www.googleapis.com/auth/drive.appdata"))
                .build();
        signInClient = GoogleSignIn.getClient(context, signInOptions);
    }

    /**
     * Builds the same options as initDriveSignInClient and replaces signInClient with a new
     * client.
     */
    public final void initDriveSignInClientAgain() {
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"),
                        new Scope("https://www.googleapis.com/auth/drive.appdata"))
                .build();
        signInClient = GoogleSignIn.getClient(context, signInOptions);
    }

    /**
     * Asks for a server auth code, with the true argument forcing a refresh-token code, and only
     * the email scope; getServerSignInIntent needs this first.
     */
    public final void initServerSignInClient() {
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestServerAuthCode("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com", true)
                .requestScopes(new Scope("email"))
                .build();
        serverSignInClient = GoogleSignIn.getClient(context, signInOptions);
    }

    public final Intent getSignInIntent() { return signInClient.getSignInIntent(); }

    public final Intent getServerSignInIntent() { return serverSignInClient.getSignInIntent(); }

    public final void signOutDrive() {
        // Creates the client on demand so sign-out works without an earlier init. The toast
        // appears whether or not sign-out succeeds.
        if (signInClient == null) initDriveSignInClient();
        signInClient.signOut().addOnCompleteListener(task -> Toast.makeText(context, R.string.drivedisconnected, Toast.LENGTH_SHORT).show());
    }

    public final void signOutServer() {
        if (serverSignInClient == null) initServerSignInClient();
        serverSignInClient.signOut();
    }

    private static Drive createDriveService(Context ctx, GoogleSignInAccount acct, String appName) {
        // The credential asks only for the drive.file scope and uses the signed-in account.
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(ctx, Collections.singleton("https://www.googleapis.com/auth/drive.file"));
        credential.setSelectedAccount(acct.getAccount());
        // "driveRootUrl" points the client at another Drive server, such as the local one of runs and tests.
        return new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), credential)
                .setRootUrl(PreferenceManager.getDefaultSharedPreferences(ctx).getString("driveRootUrl", Drive.DEFAULT_ROOT_URL))
                .setApplicationName(appName).build();
    }

    /**
     * Uploads every photo path listed in one table to that camera's or the common Drive folder.
     */
    final void uploadFolders(String phone, String name) {
        // Once cleared, later folder-save callbacks skip their uploads until a caller sets the
        // flags again.
        syncingCommon = false;
        syncingFolders = false;
        String table = "common";
        List<String> parents = new ArrayList<>();
        // For a camera, phone +15551234 with name Cam gives table a15551234 and parent key
        // Cam_1234. For common, the key is the name itself.
        if (!phone.equals("common")) {
            parents.add(context.getSharedPreferences("gdrivefolders", Context.MODE_PRIVATE).getString(name + "_" + phone.substring(phone.length() - 4), ""));
            table = "a" + phone.substring(1);
        } else parents.add(context.getSharedPreferences("gdrivefolders", Context.MODE_PRIVATE).getString(name, ""));
        if (driveManager != null) {
            Cursor cursor = null;
            SQLiteDatabase db = PhotogalleryView.databaseHelper.getReadableDatabase();
            // Reads path and name from every row.
            cursor = db.query(table, new String[] {"path", "name"}, null, null, null, null, null);
            processedCount = 0;
            if (cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(cursor.getColumnIndex("path"));
                    if (path != null) {
                        // Rows with a null path are skipped and not counted; the value passed is
                        // the number of rows handled so far, starting at 1.
                        updateProgress(null, ++processedCount);
                        uploadPath(path, phone, name);
                    }
                } while (cursor.moveToNext());
            }
            // The database handle from databaseHelper is closed after the cursor.
            cursor.close();
            db.close();
        }
    }

    /**
     * Looks up the parent id with the same keys as uploadFolders; a missing key gives an empty
     * parent id.
     */
    final void uploadPath(String path, String phone, String name) {
        List<String> parents = new ArrayList<>();
        if (phone.equals("common")) parents.add(context.getSharedPreferences("gdrivefolders", Context.MODE_PRIVATE).getString(name, ""));
        else parents.add(context.getSharedPreferences("gdrivefolders", Context.MODE_PRIVATE).getString(name + "_" + phone.substring(phone.length() - 4), ""));
        if (driveManager != null) {
            // Paths beginning with content go to uploadUriFile, and all others go to
            // uploadMediaFile as file paths.
            if (path.startsWith("content")) driveManager.uploadUriFile(parents, path);
            else driveManager.uploadMediaFile(parents, path);
        }
    }

    /**
     * A null action updates the count text. export or import set a new icon, title and cancel
     * action, and clear the text.
     */
    final void updateProgress(String action, int left) {
        if (action == null) {
            progressBuilder.setContentTitle(context.getString(R.string.uploadingtogdrive)).setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.left, left)))
                    .setContentText(context.getString(R.string.left, left));
        } else {
            if (action.equals("export")) {
                // Clearing first keeps a single cancel action, since the constructor and earlier
                // calls each add one.
                progressBuilder.mActions.clear();
                progressBuilder = progressBuilder.setSmallIcon(R.drawable.cloudupload).setContentTitle(context.getString(R.string.backuping)).setProgress(100, 0, true);
                Intent intent = new Intent("cancelUpload");
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 88, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
                progressBuilder.mActions.add(new NotificationCompat.Action(R.drawable.cloudupload, context.getString(R.string.cancel), pendingIntent));
            }
            if (action.equals("import")) {
                progressBuilder.mActions.clear();
                // Import switches to the download icon, but its cancel action keeps the upload
                // icon.
                progressBuilder = progressBuilder.setSmallIcon(R.drawable.clouddownload).setContentTitle(context.getString(R.string.importing)).setProgress(100, 0, true);
                Intent intent = new Intent("cancelUpload");
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 88, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
                progressBuilder.mActions.add(new NotificationCompat.Action(R.drawable.cloudupload, context.getString(R.string.cancel), pendingIntent));
            }
            // Clears the count text left by earlier per-item updates.
            progressBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(null)).setContentText(null);
        }
        // Every call uses the same tag and id, so it replaces the one notification.
        notificationManager.notify("gdrive", 32, progressBuilder.build());
    }

    final void showMessage(String msg) {
        // A progress of 0, 0, false hides the bar, and clearing the actions removes the cancel
        // button.
        progressBuilder.setContentTitle(msg).setProgress(0, 0, false);
        progressBuilder.mActions.clear();
        notificationManager.notify("gdrive", 32, progressBuilder.build());
    }

    final void cancelNotification() { notificationManager.cancel("gdrive", 32); }

    @Override public final void onAuthError(UserRecoverableAuthIOException e) {
        // setAuthErrorListener must have run first, or this throws NullPointerException.
        authErrorListener.onAuthError(e);
    }

    final void setAuthErrorListener(AuthErrorListener listener) {
        authErrorListener = listener;
    }
}
