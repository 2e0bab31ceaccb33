package com.ixsavo.guard.huntingcameraconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.icegreen.greenmail.user.GreenMailUser;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;

import jakarta.activation.CommandMap;
import jakarta.activation.MailcapCommandMap;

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
    static final String MAILBOX = "pictures@localhost", PASSWORD = "secret";
    final Application app = RuntimeEnvironment.getApplication();
    GreenMail greenMail;
    GreenMailUser user;
    SSLContext defaultSsl;
    ServiceController<IMAPListener> listener;

    @Before
    public void startMailServer() throws Exception {
        // GreenMail's certificate is its own: the test trusts it.
        defaultSsl = SSLContext.getDefault();
        SSLContext trustAll = SSLContext.getInstance("TLS");
        trustAll.init(null, new TrustManager[]{new DummyTrustManager()}, null);
        SSLContext.setDefault(trustAll);
        // The app's javax.mail lists its own handlers too: GreenMail's jakarta.mail takes its own.
        MailcapCommandMap handlers = new MailcapCommandMap();
        handlers.addMailcap("multipart/*;; x-java-content-handler=org.eclipse.angus.mail.handlers.multipart_mixed");
        handlers.addMailcap("text/plain;; x-java-content-handler=org.eclipse.angus.mail.handlers.text_plain");
        CommandMap.setDefaultCommandMap(handlers);
        greenMail = new GreenMail(ServerSetupTest.IMAPS.dynamicPort());
        greenMail.start();
        user = greenMail.setUser(MAILBOX, MAILBOX, PASSWORD);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("consoleDir", app.getFilesDir().getPath()).apply();
    }

    @After
    public void stopMailServer() {
        if (listener != null) listener.withIntent(new Intent().putExtra("action", "stopidle")).startCommand(0, 2);
        greenMail.stop();
        SSLContext.setDefault(defaultSsl);
    }

    SQLiteDatabase db() {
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
        db.update("smtp", values, null, null);
        db.close();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void bootWithAMailboxStartsTheListener() {
        mailbox(MAILBOX, PASSWORD);
        shadowOf((PowerManager) app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(IMAPListener.class.getName(), started.getComponent().getClassName());
        assertEquals("startidle", started.getStringExtra("action"));
        assertEquals(MAILBOX, started.getStringExtra("smtpToMail"));
    }

    @Test
    public void noMailboxStartsNothingAndCrashesNothing() throws Exception {
        ContentValues push = new ContentValues();
        push.put("push", "enabled");
        SQLiteDatabase db = db();
        db.update("smtp", push, null, null);
        db.close();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        // A listener started anyway finds no mailbox and stops itself.
        listener = Robolectric.buildService(IMAPListener.class, new Intent().putExtra("action", "startidle")).create().startCommand(0, 1);
        waitFor(() -> shadowOf(listener.get()).isStoppedBySelf());
        assertFalse(IMAPListener.isRunning);
    }
}
