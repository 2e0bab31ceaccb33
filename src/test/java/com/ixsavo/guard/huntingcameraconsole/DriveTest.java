/*
 * Robolectric tests of the Drive backup against an in-process DriveServer. Each test seeds the
 * app's database, preferences or files and starts a connect, export or import. It then polls with
 * waitFor until the background work and the main looper settle, and checks what the server holds
 * and what was written locally. setUp points the default preferences at the server and gives the
 * device account a token for the drive.file scope. tearDown stops the server and clears the static
 * GoogleDriveBackup.instance and DriveBackupManager.importInProgress. signIn must run before
 * startExport or startImport, since it is what sets GoogleDriveBackup.instance.
 */
package com.ixsavo.guard.huntingcameraconsole;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.drive.DriveServer;
import com.remoteguard.huntingcameraconsole.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DriveTest {
    /**
     * The same account is registered with AccountManager and named in every sign-in answer, so the
     * token set in setUp belongs to the account that signs in.
     */
    private final Account account = new Account("owner@example.com", "com.google");
    private final Context app = RuntimeEnvironment.getApplication();
    private DriveServer server;

    @Before
    public void setUp() throws Exception {
        server = new DriveServer();
        // The server's URL goes under driveRootUrl before any test starts Drive work, so the
        // folders and files the asserts read back from the server are the ones the app wrote.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("driveRootUrl", server.url()).commit();
        shadowOf(AccountManager.get(app)).addAccount(account);
        // The Drive client asks for this scope, as Google's credential for Android writes it.
        AccountManager.get(app).setAuthToken(account, "oauth2: https://www.googleapis.com/auth/drive.file", "token");
    }

    @After
    public void tearDown() {
        server.stop();
        // Both are static, so without these resets a leftover instance or a flag stuck true would
        // carry into the next test and skew its waitFor conditions.
        GoogleDriveBackup.instance = null;
        DriveBackupManager.importInProgress = false;
    }

    @Test
    public void connectingDriveForACameraStoresItsFolderIds() throws Exception {
        app.getSharedPreferences("common", 0).edit().putString("common", "enabled").putString("smtpTo", "me@example.com").commit();
        PhotogalleryView activity = Robolectric.buildActivity(PhotogalleryView.class).setup().get();
        // The camera's table with a picture, to be copied to its folder (the settings' "archive all files").
        File picture = new File(app.getFilesDir(), "pic1.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // The picture table is named a plus the phone's digits; its one row points at the file
        // written above.
        PhotogalleryView.databaseHelper.getWritableDatabase().execSQL("create table a15551234567 (_id integer primary key autoincrement, camtype text, path text, name text, time text, mmsid text, id text)");
        PhotogalleryView.databaseHelper.getWritableDatabase().execSQL("insert into a15551234567 (path) values (?)", new Object[]{picture.getPath()});
        GoogleDriveBackup.instance = new GoogleDriveBackup(activity);
        GoogleDriveBackup.instance.syncingFolders = true;
        activity.connectDrive("+15551234567", "Gate and O'Neil", "acorn");
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // Connecting starts the account sign-in for result with request code 100, and answering it
        // with the account name lets the connection go on in the background.
        assertEquals(100, signIn.requestCode);
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name));
        // Three ids are expected: the top folder under HuntingCameraConsole, the camera's under
        // its name plus the phone's last four digits (+15551234567 gives Gate and O'Neil_4567),
        // and the mailbox's under its address.
        waitFor(() -> app.getSharedPreferences("gdrivefolders", 0).getAll().size() == 3);

        DriveServer.Entry root = server.children("root").get(0);
        assertEquals("Camera Console", root.name);
        List<String> folders = new ArrayList<>();
        for (DriveServer.Entry folder : server.children(root.id)) folders.add(folder.name + "=" + folder.id);
        // Sorting makes the comparison independent of the order the server made the folders in.
        folders.sort(null);
        // On Drive the mailbox folder's name has @ replaced by an underscore, while its preference
        // key keeps the plain address; the camera name's apostrophe is kept.
        assertEquals(Arrays.asList("Gate and O'Neil_4567=" + app.getSharedPreferences("gdrivefolders", 0).getString("Gate and O'Neil_4567", ""),
                "me_example.com=" + app.getSharedPreferences("gdrivefolders", 0).getString("me@example.com", "")), folders);
        assertEquals(root.id, app.getSharedPreferences("gdrivefolders", 0).getString("HuntingCameraConsole", ""));
        waitFor(() -> server.find("pic1.jpg") != null);
        // The picture goes only into the camera's folder, with its three bytes unchanged.
        assertEquals(Arrays.asList(app.getSharedPreferences("gdrivefolders", 0).getString("Gate and O'Neil_4567", "")), server.find("pic1.jpg").parents);
        assertArrayEquals(new byte[]{1, 2, 3}, server.find("pic1.jpg").content);
        // A second connection finds the folders instead of making them again.
        activity.connectDrive("+15551234567", "Gate and O'Neil", "acorn");
        // importInProgress must be false too, so the folder count is not read while the second
        // connection is still running.
        waitFor(() -> server.children(root.id).size() == 2 && !DriveBackupManager.importInProgress);
        assertEquals(1, server.children("root").size());
    }

    @Test
    public void exportSendsTheDatabaseAndPreferencesAndImportBringsThemBack() throws Exception {
        // No gallery activity is built here, so the static helper is set directly; the insert
        // relies on its schema having the acorn table.
        PhotogalleryView.databaseHelper = new PhotogalleryView.DatabaseHelper(app);
        PhotogalleryView.databaseHelper.getWritableDatabase().execSQL("insert into acorn (pphone, name) values ('+15551234567', 'Gate')");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("lastPhone", "+15551234567").commit();
        GoogleSignInAccount signedIn = signIn();

        GoogleDriveBackup.instance.startExport(signedIn);
        // The expected backup is every file in the app's shared_prefs directory plus cam.db, and
        // backup() must show exactly these names.
        TreeSet<String> local = new TreeSet<>(Arrays.asList(new File(app.getApplicationInfo().dataDir, "shared_prefs").list()));
        local.add("cam.db");
        waitFor(() -> backup().keySet().equals(local) && !DriveBackupManager.importInProgress);
        // A second export replaces the first backup.
        Map<String, String> first = backup();
        GoogleDriveBackup.instance.startExport(signedIn);
        // Same names with no id in common with the first backup means every file was uploaded
        // again under a new id.
        waitFor(() -> backup().keySet().equals(local) && Collections.disjoint(backup().values(), first.values())
                && !DriveBackupManager.importInProgress);
        // The outcome shows as a notification tagged gdrive with id 32.
        assertEquals(app.getString(R.string.backupcompleted), shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification("gdrive", 32).extras.getString(Notification.EXTRA_TITLE));

        // Both values change after the export, so the asserts below pass only if the import wrote
        // the backed-up copies back.
        PhotogalleryView.databaseHelper.getWritableDatabase().execSQL("delete from acorn");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("lastPhone", "+1999").commit();
        GoogleDriveBackup.instance.startImport(signedIn);
        waitFor(() -> !DriveBackupManager.importInProgress);
        Cursor cursor = PhotogalleryView.databaseHelper.getReadableDatabase().rawQuery("select name from acorn", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("Gate", cursor.getString(0));
        cursor.close();
        assertEquals("+15551234567", PreferenceManager.getDefaultSharedPreferences(app).getString("lastPhone", ""));
    }

    @Test
    public void importThatFailsOnADownloadKeepsTheLocalDatabase() throws Exception {
        PhotogalleryView.databaseHelper = new PhotogalleryView.DatabaseHelper(app);
        PhotogalleryView.databaseHelper.getWritableDatabase().execSQL("insert into acorn (pphone, name) values ('+15551234567', 'Gate')");
        GoogleSignInAccount signedIn = signIn();
        GoogleDriveBackup.instance.startExport(signedIn);
        waitFor(() -> backup().containsKey("cam.db") && !DriveBackupManager.importInProgress);
        // Drive lists the database's copy but answers its download with "not found".
        server.find("cam.db").id = "f999";
        GoogleDriveBackup.instance.startImport(signedIn);
        // Waiting on the importfailed title as well as the flag tells the failed import apart from
        // one that has not yet run.
        waitFor(() -> !DriveBackupManager.importInProgress && app.getString(R.string.importfailed).equals(
                shadowOf(app.getSystemService(NotificationManager.class)).getNotification("gdrive", 32).extras.getString(Notification.EXTRA_TITLE)));
        Cursor cursor = PhotogalleryView.databaseHelper.getReadableDatabase().rawQuery("select name from acorn", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("Gate", cursor.getString(0));
        cursor.close();
    }

    @Test
    public void aDriveGrantStillMissingGoesToTheAuthErrorListener() throws Exception {
        AccountManager.get(app).invalidateAuthToken("com.google", "token");
        GoogleSignInAccount signedIn = signIn();
        UserRecoverableAuthIOException[] reported = new UserRecoverableAuthIOException[1];
        GoogleDriveBackup.instance.startExport(signedIn);
        // The listener is set only after startExport returns, yet the report is still expected, so
        // the error must reach whichever listener is set when it is delivered.
        GoogleDriveBackup.instance.setAuthErrorListener(e -> reported[0] = e);
        waitFor(() -> reported[0] != null && !DriveBackupManager.importInProgress);
        assertNotNull(reported[0].getIntent());
        // An empty Drive root shows the export stopped before making any folder.
        assertTrue(server.children("root").isEmpty());
    }

    @Test
    public void importWithNoBackupOnDriveFailsAndKeepsTheLocalData() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("lastPhone", "+15551234567").commit();
        GoogleSignInAccount signedIn = signIn();
        GoogleDriveBackup.instance.startImport(signedIn);
        // A second start while the first runs is refused.
        DriveBackupManager first = GoogleDriveBackup.driveManager;
        GoogleDriveBackup.instance.startImport(signedIn);
        assertSame(first, GoogleDriveBackup.driveManager);
        waitFor(() -> !DriveBackupManager.importInProgress);
        assertEquals(app.getString(R.string.importfailed), shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification("gdrive", 32).extras.getString(Notification.EXTRA_TITLE));
        // With nothing to import, lastPhone keeps the local value set above.
        assertEquals("+15551234567", PreferenceManager.getDefaultSharedPreferences(app).getString("lastPhone", ""));
    }

    private GoogleSignInAccount signIn() {
        GoogleDriveBackup.instance = new GoogleDriveBackup(app);
        GoogleDriveBackup.instance.initDriveSignInClient();
        // getResult is read at once, so the sign-in task must already be complete for an intent
        // naming the test account.
        return GoogleSignIn.getSignedInAccountFromIntent(new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name)).getResult();
    }

    /** The backup's files by name, with their ids. */
    private Map<String, String> backup() {
        // Keyed by name across every top-level folder, so same-named files would show once, with
        // the later id.
        Map<String, String> files = new TreeMap<>();
        for (DriveServer.Entry root : server.children("root"))
            for (DriveServer.Entry file : server.children(root.id)) files.put(file.name, file.id);
        return files;
    }

    /** Lets the Drive thread and the main looper run until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of 50 ms, about ten seconds; the condition is checked before each
        // round, so one already true costs no sleep.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last idle runs work posted after the final check; the assert then fails the test if
        // the condition still does not hold.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.call());
    }
}
