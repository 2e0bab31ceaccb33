package com.ixsavo.guard.huntingcameraconsole;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.documentfile.provider.DocumentFile;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.AbstractInputStreamContent;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.InputStreamContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.remoteguard.huntingcameraconsole.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Drive worker of GoogleDriveBackup: finds or creates folders, uploads photos into them, and
 * keeps the backup (cam.db and the files of shared_prefs) in the app's root folder. All Drive calls
 * run in order on one background thread; results reach the caller's listeners on the main thread.
 */
public class DriveBackupManager {
    /**
     * Set while a backup run is open: by fetchBackupFiles(true) once the old backup is listed (the
     * export thread waits for it), by fetchBackupFiles(false) for the whole import. Cleared when
     * the run ends, fails or is cancelled.
     */
    static boolean importInProgress;
    private static final String FOLDER = "application/vnd.google-apps.folder";
    private static BroadcastReceiver cancelReceiver;
    private final Drive drive;
    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private AuthErrorListener authErrorListener;
    private String backupFolderId;
    private List<File> oldBackupFiles;
    private int backupFilesLeft;

    interface AuthErrorListener {
        void onAuthError(UserRecoverableAuthIOException e);
    }

    DriveBackupManager(Drive drive, Context context) {
        this.drive = drive;
        this.context = context.getApplicationContext();
        // The notification's cancel action: the export thread and the import stop at their next file.
        if (cancelReceiver == null) {
            cancelReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    if (GoogleDriveBackup.instance != null) {
                        GoogleDriveBackup.instance.cancelled = true;
                        GoogleDriveBackup.instance.cancelNotification();
                    }
                    importInProgress = false;
                    ctx.sendBroadcast(new Intent("uploadCancelled"));
                }
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) this.context.registerReceiver(cancelReceiver, new IntentFilter("cancelUpload"), Context.RECEIVER_NOT_EXPORTED);
            else this.context.registerReceiver(cancelReceiver, new IntentFilter("cancelUpload"));
        }
    }

    void setAuthErrorListener(AuthErrorListener listener) {
        authErrorListener = listener;
    }

    Task<String> getOrCreateFolder(String name, String parentId) {
        return Tasks.call(executor, () -> findOrCreateFolder(name, parentId));
    }

    private String findOrCreateFolder(String name, String parentId) throws IOException {
        List<File> found = drive.files().list().setSpaces("drive").setFields("files(id, name)")
                .setQ("mimeType = '" + FOLDER + "' and name = '" + name.replace("'", "\\'") + "' and '" + parentId
                        + "' in parents and trashed = false").execute().getFiles();
        if (!found.isEmpty()) return found.get(0).getId();
        File folder = new File().setName(name).setMimeType(FOLDER).setParents(Collections.singletonList(parentId));
        return drive.files().create(folder).setFields("id").execute().getId();
    }

    /**
     * Lists the backup kept on Drive. For an export (true) the list is kept, to be deleted once
     * the new backup is whole; for an import (false) each file is downloaded over its local copy.
     */
    void fetchBackupFiles(final boolean export) {
        if (!export) importInProgress = true;
        executor.execute(() -> {
            try {
                backupFolderId = findOrCreateFolder(context.getString(R.string.app_name), "root");
                List<File> backupFiles = drive.files().list().setSpaces("drive").setFields("files(id, name)")
                        .setQ("'" + backupFolderId + "' in parents and mimeType != '" + FOLDER + "' and trashed = false")
                        .execute().getFiles();
                // cam.db is closed first, so that what it holds is in the file itself.
                if (PhotogalleryView.databaseHelper != null) PhotogalleryView.databaseHelper.close();
                if (export) {
                    oldBackupFiles = backupFiles;
                    backupFilesLeft = 1 + new java.io.File(context.getApplicationInfo().dataDir + "/shared_prefs").list().length;
                    importInProgress = true;
                    return;
                }
                if (backupFiles.isEmpty()) throw new IOException("no backup");
                for (File backupFile : backupFiles) {
                    if (stopped()) return;
                    boolean isDatabase = backupFile.getName().equals("cam.db");
                    java.io.File target = isDatabase ? context.getDatabasePath("cam.db")
                            : new java.io.File(context.getApplicationInfo().dataDir + "/shared_prefs", backupFile.getName());
                    java.io.File part = new java.io.File(target.getPath() + ".part");
                    try {
                        try (OutputStream out = new FileOutputStream(part)) {
                            drive.files().get(backupFile.getId()).executeMediaAndDownloadTo(out);
                        }
                        if (!part.renameTo(target)) throw new IOException("could not replace " + target.getName());
                    } finally {
                        part.delete();
                    }
                    // A preferences file that is already loaded is read again from its new copy.
                    if (!isDatabase) context.getSharedPreferences(backupFile.getName().replaceFirst("\\.xml$", ""), Context.MODE_MULTI_PROCESS);
                }
                importInProgress = false;
                context.sendBroadcast(new Intent("importCompleted"));
                showMessage(R.string.importcompleted);
            } catch (IOException e) {
                // The export thread is let go: it finds the run stopped and uploads nothing.
                if (export && GoogleDriveBackup.instance != null) GoogleDriveBackup.instance.cancelled = true;
                importInProgress = export;
                fail(e, export ? "backupFileUploadFailed" : "importFailed", export ? R.string.backupfailed : R.string.importfailed);
            }
        });
    }

    /**
     * Uploads one file of the backup, on the calling (export) thread. After the last one the old
     * backup is deleted; after a failure the rest of the run uploads nothing.
     */
    void uploadBackupFile(String path) {
        if (!importInProgress || stopped()) {
            importInProgress = false;
            return;
        }
        try {
            java.io.File local = new java.io.File(path);
            upload(Collections.singletonList(backupFolderId), local.getName(), new FileContent("application/octet-stream", local));
            if (--backupFilesLeft > 0) return;
            for (File oldFile : oldBackupFiles) drive.files().delete(oldFile.getId()).execute();
            importInProgress = false;
            context.sendBroadcast(new Intent("oldFilesDeleted"));
            showMessage(R.string.backupcompleted);
        } catch (IOException e) {
            importInProgress = false;
            fail(e, "backupFileUploadFailed", R.string.backupfailed);
        }
    }

    /** A photo or video that is a content URI (a document of a chosen folder). */
    void uploadUriFile(List<String> parents, String uri) {
        executor.execute(() -> {
            DocumentFile document = DocumentFile.fromSingleUri(context, Uri.parse(uri));
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri))) {
                upload(parents, document.getName(), new InputStreamContent(document.getType(), in));
            } catch (UserRecoverableAuthIOException e) {
                reportAuthError(e);
            } catch (IOException e) {
                e.printStackTrace();
                showMessage(R.string.backupfailed);
            }
        });
    }

    /** A photo or video that is a file. */
    void uploadMediaFile(List<String> parents, String path) {
        executor.execute(() -> {
            java.io.File local = new java.io.File(path);
            try {
                upload(parents, local.getName(), new FileContent(URLConnection.guessContentTypeFromName(path), local));
            } catch (UserRecoverableAuthIOException e) {
                reportAuthError(e);
            } catch (IOException e) {
                e.printStackTrace();
                showMessage(R.string.backupfailed);
            }
        });
    }

    private void upload(List<String> parents, String name, AbstractInputStreamContent content) throws IOException {
        if (stopped()) return;
        Drive.Files.Create create = drive.files().create(new File().setName(name).setParents(parents), content).setFields("id");
        create.getMediaHttpUploader().setDirectUploadEnabled(true);
        create.execute();
    }

    private static boolean stopped() {
        return GoogleDriveBackup.instance != null && GoogleDriveBackup.instance.cancelled;
    }

    /** A run that fails tells the screens and the notification; a grant the user must give goes to the listener. */
    private void fail(IOException e, String action, int message) {
        if (e instanceof UserRecoverableAuthIOException) reportAuthError((UserRecoverableAuthIOException) e);
        context.sendBroadcast(new Intent(action));
        showMessage(message);
    }

    private void reportAuthError(UserRecoverableAuthIOException e) {
        if (authErrorListener != null) new Handler(Looper.getMainLooper()).post(() -> authErrorListener.onAuthError(e));
    }

    private void showMessage(int message) {
        if (GoogleDriveBackup.instance != null) new Handler(Looper.getMainLooper()).post(() ->
                GoogleDriveBackup.instance.showMessage(context.getString(message)));
    }
}
