/*
 * Drives the app's e-mail picture path end to end against a local GreenMail IMAPS server. Setup
 * swaps in a trust-all TLS context and mail content handlers, starts the server with one user, and
 * points the app's picture folder at the files dir. Each test writes the mailbox settings and a
 * camera into the app's database through the helpers, and delivers raw MIME mails. It then runs
 * updatedbWithSmtp, EmailLogin, the IMAPListener service or the boot broadcast, and checks files,
 * rows, seen flags, dialogs, toasts and notifications. Teardown undoes the JVM-wide TLS default
 * and stops whatever listener or gallery a test left in the fields.
 */
package com.ixsavo.guard.huntingcameraconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.remoteguard.huntingcameraconsole.R;

import com.icegreen.greenmail.util.DummyTrustManager;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import jakarta.activation.CommandMap;
import jakarta.activation.MailcapCommandMap;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Pictures by e-mail, with GreenMail as the IMAPS server on localhost: the mailbox settings point
 * at it. GreenMail's TLS server needs the JVM's own provider rather than Conscrypt.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class EmailTest {
    /**
     * The GreenMail user's address and password; mailbox() stores them as the app's mailbox unless
     * a test passes another password, as the wrong-password test does.
     */
    static final String MAILBOX = "pictures@localhost", PASSWORD = "secret";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * PHONE without its leading plus names the camera's table, a79001234567, and its picture
     * folder under the files dir; CAMERA_MAIL is the sender stored in the camera row, so mail from
     * any other address is not the camera's.
     */
    static final String PHONE = "+79001234567", CAMERA_MAIL = "cam@localhost";
    /**
     * The bytes every attachment built by deliver carries, base64-encoded; the tests count saved
     * files and rows, never their content.
     */
    static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 16, 'J', 'F', 'I', 'F', 0, (byte) 0xFF, (byte) 0xD9};
    GreenMail greenMail;
    GreenMailUser user;
    SSLContext defaultSsl;
    /**
     * Kept in fields so stopMailServer can stop the listener and destroy the gallery a test
     * started; both stay null when a test never starts them.
     */
    ServiceController<IMAPListener> listener;
    ActivityController<PhotogalleryView> gallery;
    /**
     * The gallery's start of the refresh, kept by pullToRefresh so galleryTakesTheResult can
     * return the result against that same intent.
     */
    ShadowActivity.IntentForResult started;

    @Before
    public void startMailServer() throws Exception {
        // GreenMail's certificate is its own: the test trusts it.
        defaultSsl = SSLContext.getDefault();
        // The previous default was saved just above so stopMailServer can put it back; setDefault
        // is JVM-wide and would otherwise carry the trust-all context into later tests.
        SSLContext trustAll = SSLContext.getInstance("TLS");
        trustAll.init(null, new TrustManager[]{new DummyTrustManager()}, null);
        SSLContext.setDefault(trustAll);
        // The app's javax.mail lists its own handlers too: GreenMail's jakarta.mail takes its own.
        MailcapCommandMap handlers = new MailcapCommandMap();
        // Each line maps a MIME type to a handler class; both are needed because deliver's mails
        // are multipart/mixed with a text/plain part.
        handlers.addMailcap("multipart/*;; x-java-content-handler=org.eclipse.angus.mail.handlers.multipart_mixed");
        handlers.addMailcap("text/plain;; x-java-content-handler=org.eclipse.angus.mail.handlers.text_plain");
        CommandMap.setDefaultCommandMap(handlers);
        // dynamicPort lets GreenMail pick a free port; mailbox() reads it back with
        // getImaps().getPort(), so the stored settings match the running server.
        greenMail = new GreenMail(ServerSetupTest.IMAPS.dynamicPort());
        greenMail.start();
        // A user whose login and address are both MAILBOX; serve creates it again after each
        // restart, because a new server starts with no users.
        user = greenMail.setUser(MAILBOX, MAILBOX, PASSWORD);
        // Pictures are saved under this folder, which is why the tests count the entries of
        // filesDir/79001234567.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("consoleDir", app.getFilesDir().getPath()).apply();
    }

    @After
    public void stopMailServer() {
        // Sends the stopidle action as the listener's second command (start id 2, after the test's
        // 1) while the mail server is still running.
        if (listener != null) listener.withIntent(new Intent().putExtra("action", "stopidle")).startCommand(0, 2);
        if (gallery != null) gallery.destroy();
        // The static instance would otherwise carry over into the next test.
        BillingGoogle.instance = null;
        // Stopped before the TLS default is restored, the reverse of the order in setup.
        greenMail.stop();
        SSLContext.setDefault(defaultSsl);
    }

    /** A camera as AddNonWireless makes it: its brand row and its table with the camtype row. */
    void addCamera() {
        ContentValues camera = new ContentValues();
        // The camera row: smtpFromMail is the sender its mail must come from, and keepfilesnumber
        // starts at 0; the keep-limit test later raises it to 2.
        camera.put("pphone", PHONE);
        camera.put("name", "Meadow");
        camera.put("smtp", "enabled");
        camera.put("notif", "enabled");
        camera.put("smtpFromMail", CAMERA_MAIL);
        camera.put("keepfilesnumber", "0");
        camera.put("gdrive", "disabled");
        SQLiteDatabase db = db();
        db.insert("acorn", null, camera);
        // PHONE.substring(1) drops the plus, so the table is a79001234567, with the columns a
        // refresh fills.
        db.execSQL("create table a" + PHONE.substring(1) + " (_id integer primary key autoincrement, camtype text, path text, name text, time text, mmsid text, id text)");
        ContentValues marker = new ContentValues();
        // A first row holding only camtype; picture rows follow it, which is why the tests count
        // rows by id='smtp' rather than all rows.
        marker.put("camtype", "acorn");
        db.insert("a" + PHONE.substring(1), null, marker);
        db.close();
    }

    /** A camera's mail: a text part and a JPEG attachment for each name, built as raw text. */
    void deliver(String from, String... fileNames) {
        StringBuilder pictures = new StringBuilder();
        for (String fileName : fileNames) {
            // One MIME part per file name, each opened by the boundary line --b, typed image/jpeg,
            // marked as an attachment and carrying the JPEG bytes in base64.
            pictures.append("--b\r\nContent-Type: image/jpeg; name=\"" + fileName + "\"\r\nContent-Disposition: attachment; filename=\""
                    + fileName + "\"\r\nContent-Transfer-Encoding: base64\r\n\r\n" + Base64.getEncoder().encodeToString(JPEG) + "\r\n");
        }
        // Locale.US keeps the day and month names of the Date header in English whatever the JVM's
        // locale; the text part comes first, then the pictures, and --b-- closes the multipart.
        user.deliver(GreenMailUtil.newMimeMessage("From: " + from + "\r\nTo: " + MAILBOX + "\r\nSubject: picture\r\n"
                + "Date: " + new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).format(new Date()) + "\r\n"
                + "MIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=\"b\"\r\n\r\n"
                + "--b\r\nContent-Type: text/plain\r\n\r\npicture\r\n" + pictures + "--b--\r\n"));
    }

    int rows(String table, String selection, String... args) {
        SQLiteDatabase db = db();
        // Counts the rows of table that match the selection once its ? placeholders are filled
        // from args.
        Cursor cursor = db.query(table, null, selection, args, null, null, null);
        int count = cursor.getCount();
        db.close();
        return count;
    }

    SQLiteDatabase db() {
        // A new helper on each call, so every caller closes the database it gets.
        return new PhotogalleryView.DatabaseHelper(app).getWritableDatabase();
    }

    void mailbox(String mail, String password) {
        ContentValues values = new ContentValues();
        values.put("smtpToMail", mail);
        values.put("smtpToPassword", password);
        values.put("imapServer", "localhost");
        values.put("imapPort", String.valueOf(greenMail.getImaps().getPort()));
        values.put("push", "enabled");
        SQLiteDatabase db = db();
        // No where clause, so every smtp row is updated; a fresh database already holds one blank
        // row, which this fills with the mailbox, localhost and GreenMail's current IMAPS port,
        // with push turned on.
        db.update("smtp", values, null, null);
        db.close();
    }

    /** GreenMail again, on this port. */
    void serve(int port) {
        greenMail.stop();
        // The old server goes with its mail; the new one on port starts empty, and user is
        // reassigned so later deliver calls reach it.
        greenMail = new GreenMail(ServerSetupTest.IMAPS.port(port));
        greenMail.start();
        user = greenMail.setUser(MAILBOX, MAILBOX, PASSWORD);
    }

    /** The camera's gallery, open as its card opens it. */
    PhotogalleryView openGallery() {
        // The intent a camera card sends (action cameraView with the camera's phone and type), run
        // through setup and made visible so the list has a size.
        gallery = Robolectric.buildActivity(PhotogalleryView.class, new Intent(app, PhotogalleryView.class)
                .setAction("cameraView").putExtra("phone", PHONE).putExtra("camtype", "acorn")).setup().visible();
        // Runs what the gallery posted to the main looper while starting.
        ShadowLooper.idleMainLooper();
        return gallery.get();
    }

    /**
     * A finger pulling the gallery's list down past the refresh distance, then the refresh it
     * starts, run as the system would run it, to its end (finished or showing a dialog).
     */
    ActivityController<updatedbWithSmtp> pullToRefresh() throws InterruptedException {
        SwipeRefreshLayout list = gallery.get().findViewById(R.id.swl);
        // x stays at the middle; the pull ends at one and a half times the list's height, well
        // past a refresh distance.
        float x = list.getWidth() / 2f, y = list.getHeight() * 1.5f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 0, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 10 ms apart, each y/10 further down from the top edge: for a 1000-pixel
            // list, y is 1500 and the moves land at 150, 300 and so on up to 1500.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y, 0));
        // The layout must be refreshing from the gesture alone, before the test calls onRefresh
        // itself.
        assertTrue(list.isRefreshing());
        // The spinner calls the gallery when its move into place ends; Robolectric's stand-in for
        // view animations does not tell the view of that end, so the test does.
        gallery.get().viewFragment().onRefresh();
        // The system's permission requests come first.
        do {
            // Skips every started intent without a component until the first one that names a
            // class.
            started = shadowOf(gallery.get()).getNextStartedActivityForResult();
        } while (started.intent.getComponent() == null);
        assertEquals(updatedbWithSmtp.class.getName(), started.intent.getComponent().getClassName());
        // Built from the gallery's own intent, so the refresh sees the extras the gallery really
        // sent.
        ActivityController<updatedbWithSmtp> refresh = Robolectric.buildActivity(updatedbWithSmtp.class, started.intent);
        // Setting the caller lets the refresh's result be read back as if startActivityForResult
        // had started it.
        shadowOf(refresh.get()).setCallingActivity(new ComponentName(app, PhotogalleryView.class));
        refresh.setup();
        // The refresh works off the main thread; it ends either by finishing with a result or by
        // showing its dialog, and each test checks which.
        waitFor(() -> refresh.get().isFinishing() || refresh.get().dialog != null);
        return refresh;
    }

    /** The refresh's result back in the gallery: its pictures join the list with a toast. */
    void galleryTakesTheResult(ActivityController<updatedbWithSmtp> refresh) {
        // Hands the refresh's result code and intent to the gallery against the intent it started,
        // then idles so the list reloads and the toast shows.
        shadowOf(gallery.get()).receiveResult(started.intent, shadowOf(refresh.get()).getResultCode(), shadowOf(refresh.get()).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 400 rounds of running the main looper and sleeping 50 ms, about 20 seconds, ending
        // as soon as the condition holds; the assert fails the test if it never does.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void pullToRefreshSavesTheCameraMailsAndSkipsOtherSenders() throws Exception {
        mailbox(MAILBOX, PASSWORD);
        addCamera();
        // Three mails: the camera's bare address, a stranger, then the camera's address behind a
        // display name; both camera forms must count, the stranger's must not.
        deliver(CAMERA_MAIL, "IMAG0001.JPG");
        deliver("Someone <other@localhost>", "IMAG0002.JPG");
        deliver("Meadow <" + CAMERA_MAIL + ">", "IMAG0003.JPG");
        // As the gallery's pull-to-refresh starts it, for result 999.
        ActivityController<updatedbWithSmtp> refresh = Robolectric.buildActivity(updatedbWithSmtp.class, new Intent()
                .putExtra("flagM", false).putExtra("tname", "Meadow").putExtra("phone", PHONE).putExtra("camtype", "acorn").putExtra("swipe", true));
        shadowOf(refresh.get()).setCallingActivity(new ComponentName(app, PhotogalleryView.class));
        refresh.setup();
        // The refresh finishes by itself; its result extra m carries the number of pictures saved.
        waitFor(() -> refresh.get().isFinishing());

        assertEquals(2, shadowOf(refresh.get()).getResultIntent().getIntExtra("m", 0));
        // Two files, two camera rows with id smtp and two common rows for the phone: one of each
        // per camera mail.
        assertEquals(2, new File(app.getFilesDir(), PHONE.substring(1)).list().length);
        assertEquals(2, rows("a" + PHONE.substring(1), "id=?", "smtp"));
        assertEquals(2, rows("common", "pphone=?", PHONE));
        for (StoredMessage message : greenMail.getManagers().getImapHostManager().getInbox(user).getMessages()) {
            // contains matches both the bare and the display-name sender, so only the camera's two
            // mails must be seen and the stranger's stays unseen.
            boolean fromCamera = message.getMimeMessage().getFrom()[0].toString().contains(CAMERA_MAIL);
            assertEquals(fromCamera, message.isSet(jakarta.mail.Flags.Flag.SEEN));
        }
    }

    // Over the camera's keep limit the oldest picture goes, file and row; a picture that came in
    // the same mail keeps its row.
    @Test
    public void theKeepLimitDropsOnePictureOfAMailAndKeepsTheOther() throws Exception {
        mailbox(MAILBOX, PASSWORD);
        addCamera();
        // One intent for both refreshes, so they differ only in the mail waiting and the keep
        // limit.
        Intent refresh = new Intent().putExtra("tname", "Meadow").putExtra("phone", PHONE).putExtra("camtype", "acorn").putExtra("swipe", true);
        deliver(CAMERA_MAIL, "IMAG0001.JPG", "IMAG0002.JPG");
        // With keepfilesnumber still 0, the first run saves both pictures of the first mail.
        ActivityController<updatedbWithSmtp> first = Robolectric.buildActivity(updatedbWithSmtp.class, refresh).setup();
        waitFor(() -> first.get().isFinishing());
        ContentValues limit = new ContentValues();
        limit.put("keepfilesnumber", "2");
        SQLiteDatabase db = db();
        // Updates every acorn row, here the one camera, to a limit of two.
        db.update("acorn", limit, null, null);
        db.close();
        deliver(CAMERA_MAIL, "IMAG0003.JPG");
        ActivityController<updatedbWithSmtp> second = Robolectric.buildActivity(updatedbWithSmtp.class, refresh).setup();
        waitFor(() -> second.get().isFinishing());

        // Three pictures against a limit of two: one file and one camera row go, leaving two of
        // each, and two common rows.
        assertEquals(2, new File(app.getFilesDir(), PHONE.substring(1)).list().length);
        assertEquals(2, rows("a" + PHONE.substring(1), "id=?", "smtp"));
        assertEquals(2, rows("common", "pphone=?", PHONE));
    }

    @Test
    public void aWrongPasswordShowsTheLoginErrorDialog() throws Exception {
        // Only the password differs from a working mailbox, so GreenMail refuses the login.
        mailbox(MAILBOX, "wrong");
        addCamera();
        ActivityController<updatedbWithSmtp> refresh = Robolectric.buildActivity(updatedbWithSmtp.class, new Intent()
                .putExtra("tname", "Meadow").putExtra("phone", PHONE).putExtra("camtype", "acorn").putExtra("swipe", true)).setup();
        // The failure shows as a dialog rather than a finish, so the wait is on the dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.messagetxt);
        assertEquals(app.getString(R.string.emailauth2), message.getText().toString());
        // The refresh stays open behind its dialog instead of returning a result.
        assertFalse(refresh.get().isFinishing());
    }

    @Test
    public void emailLoginSavesTheMailboxAndStartsTheListener() {
        // The alert extra makes EmailLogin show its settings dialog at once, and the test fills
        // that dialog.
        ActivityController<EmailLogin> login = Robolectric.buildActivity(EmailLogin.class, new Intent().putExtra("alert", true)).setup();
        Dialog settings = ShadowDialog.getLatestDialog();
        ((EditText) settings.findViewById(R.id.etSmtpTo)).setText(MAILBOX);
        ((EditText) settings.findViewById(R.id.etSmtpToPwd)).setText(PASSWORD);
        settings.findViewById(R.id.btnOk).performClick();

        SQLiteDatabase db = db();
        Cursor row = db.query("smtp", new String[]{"smtpToMail", "smtpToPassword", "imapServer"}, null, null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals(MAILBOX, row.getString(0));
        assertEquals(PASSWORD, row.getString(1));
        // Only address and password were typed; for pictures@localhost the stored server is
        // imap.localhost, the address's domain with imap. before it.
        assertEquals("imap.localhost", row.getString(2));
        db.close();
        // Saving starts the listener with action restart; the test reads the started service's
        // intent and does not run it.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(IMAPListener.class.getName(), started.getComponent().getClassName());
        assertEquals("restart", started.getStringExtra("action"));
        assertTrue(login.get().isFinishing());
    }

    @Test
    public void theListenerSavesAMailThatArrivesWhileItWaits() throws Exception {
        mailbox(MAILBOX, PASSWORD);
        addCamera();
        // Start id 1; stopMailServer later sends stopidle as id 2.
        listener = Robolectric.buildService(IMAPListener.class, new Intent().putExtra("action", "startidle")).create().startCommand(0, 1);
        // The wait ends when the listener's static sharedInbox is non-null, the sign these tests
        // take for a connected listener.
        waitFor(() -> IMAPListener.sharedInbox != null);
        // A short pause, so the mail comes in after the listener is already waiting and not while
        // it is still starting.
        Thread.sleep(500);
        deliver(CAMERA_MAIL, "IMAG0004.JPG");
        // No refresh runs here, so only the listener can write this row; the wait polls the
        // database.
        waitFor(() -> rows("a" + PHONE.substring(1), "id=?", "smtp") == 1);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        waitFor(() -> shadowOf(notifications).getNotification(4567) != null);
        // The notification's text carries the count of new pictures, one here.
        assertEquals(app.getString(R.string.newfound, 1), shadowOf(shadowOf(notifications).getNotification(4567)).getContentText().toString());
    }

    @Test
    public void bootWithAMailboxStartsTheListener() {
        mailbox(MAILBOX, PASSWORD);
        // Marks the app as exempt from battery optimization, the state in which this test expects
        // the boot receiver to start the listener.
        shadowOf((PowerManager) app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the receiver queued by the broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(IMAPListener.class.getName(), started.getComponent().getClassName());
        assertEquals("startidle", started.getStringExtra("action"));
        // The started intent also carries the mailbox address.
        assertEquals(MAILBOX, started.getStringExtra("smtpToMail"));
    }

    @Test
    public void noMailboxStartsNothingAndCrashesNothing() throws Exception {
        ContentValues push = new ContentValues();
        push.put("push", "enabled");
        SQLiteDatabase db = db();
        // The smtp row gets push enabled but keeps no address or password.
        db.update("smtp", push, null, null);
        db.close();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // With no address, the boot broadcast starts no service at all.
        assertNull(shadowOf(app).getNextStartedService());

        // A listener started anyway finds no mailbox and stops itself.
        listener = Robolectric.buildService(IMAPListener.class, new Intent().putExtra("action", "startidle")).create().startCommand(0, 1);
        // isStoppedBySelf shows the listener called stopSelf on its own, and its static isRunning
        // flag must then be false.
        waitFor(() -> shadowOf(listener.get()).isStoppedBySelf());
        assertFalse(IMAPListener.isRunning);
    }

    @Test
    public void aMailboxSavedWithTheLockedEmptyPortIsFetchedOnTheImapsPort() throws Exception {
        // The login screen's port field is locked and empty for an unpaid user: the port is IMAPS's.
        serve(993);
        addCamera();
        Robolectric.buildActivity(EmailLogin.class, new Intent().putExtra("alert", true)).setup();
        Dialog settings = ShadowDialog.getLatestDialog();
        ((EditText) settings.findViewById(R.id.etSmtpTo)).setText(MAILBOX);
        ((EditText) settings.findViewById(R.id.etSmtpToPwd)).setText(PASSWORD);
        settings.findViewById(R.id.btnOk).performClick();
        // The server it derives, imap.localhost, stands for this machine: the row names localhost.
        ContentValues server = new ContentValues();
        server.put("imapServer", "localhost");
        SQLiteDatabase db = db();
        db.update("smtp", server, null, null);
        db.close();
        // Two camera mails; then the gallery is opened and pulled, as a user would do it.
        deliver(CAMERA_MAIL, "IMAG0001.JPG");
        deliver(CAMERA_MAIL, "IMAG0002.JPG");
        openGallery();
        ActivityController<updatedbWithSmtp> refresh = pullToRefresh();
        // Finishing rather than showing the dialog means the login on port 993 worked.
        assertTrue(refresh.get().isFinishing());
        galleryTakesTheResult(refresh);
        // The toast names the count the refresh returned, two, and the list holds both pictures.
        assertEquals(app.getString(R.string.newfound, 2), ShadowToast.getTextOfLatestToast());
        assertEquals(2, gallery.get().viewFragment().photos.size());
    }

    @Test
    public void withNoMailboxSavedTheRefreshAsksToCheckTheLogin() throws Exception {
        // A fresh install: the start wrote a blank smtp row.
        addCamera();
        openGallery();
        ActivityController<updatedbWithSmtp> refresh = pullToRefresh();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The blank row has no address, so the refresh shows the login error, the same text as for
        // a wrong password.
        assertEquals(app.getString(R.string.emailauth2), ((TextView) dialog.findViewById(R.id.messagetxt)).getText().toString());
        dialog.findViewById(R.id.chkloginbtn).performClick();
        // The button's start is recorded on the refresh activity; alert true makes EmailLogin open
        // its dialog at once.
        Intent login = shadowOf(refresh.get()).getNextStartedActivity();
        assertEquals(EmailLogin.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("alert", false));
    }

    @Test
    public void aRestartAskedWithTheWakeLockListensAgainHoldingIt() throws Exception {
        mailbox(MAILBOX, PASSWORD);
        addCamera();
        // Action restart with wakelock true; the test checks only that the latest wake lock
        // created is held once the listener is connected.
        listener = Robolectric.buildService(IMAPListener.class, new Intent().putExtra("action", "restart").putExtra("wakelock", true)).create().startCommand(0, 1);
        waitFor(() -> IMAPListener.sharedInbox != null);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void aRefreshDoesNotDependOnTheListenersConnection() throws Exception {
        mailbox(MAILBOX, PASSWORD);
        addCamera();
        listener = Robolectric.buildService(IMAPListener.class, new Intent().putExtra("action", "startidle")).create().startCommand(0, 1);
        waitFor(() -> IMAPListener.sharedInbox != null);
        // The gallery is opened while the listener is still connected.
        openGallery();
        // The mail server restarts: the listener's connection drops, and it connects again a
        // minute later.
        serve(greenMail.getImaps().getPort());
        // The listener's inbox closing shows the drop happened before any mail comes in.
        waitFor(() -> !IMAPListener.sharedInbox.isOpen());
        deliver(CAMERA_MAIL, "IMAG0001.JPG");
        deliver(CAMERA_MAIL, "IMAG0002.JPG");
        deliver(CAMERA_MAIL, "IMAG0003.JPG");
        // The refresh makes its own connection; it must finish with all three pictures while the
        // listener's connection is down.
        ActivityController<updatedbWithSmtp> refresh = pullToRefresh();
        assertTrue(refresh.get().isFinishing());
        galleryTakesTheResult(refresh);
        assertEquals(app.getString(R.string.newfound, 3), ShadowToast.getTextOfLatestToast());
        assertEquals(3, gallery.get().viewFragment().photos.size());
    }
}
