/*
 * Walks the add-camera screens under Robolectric and checks what they leave behind: database rows
 * and per-camera tables, dynamic shortcuts, preferences, toasts and started intents. Each test
 * starts ChooseCamera on a tab, clicks a grid item, then steps through the dialogs with helpers
 * that act on the latest dialog and drain the main looper after each click. Wireless and mail
 * cases then run addCameraAsync by hand until its search task finishes, and check what it stored
 * and launched. The mail test runs a local IMAPS GreenMail server under a replaced default SSL
 * context and restores both in a finally block.
 */
package com.ixsavo.guard.huntingcameraconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.tabs.TabLayout;
import com.icegreen.greenmail.util.DummyTrustManager;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.remoteguard.huntingcameraconsole.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import jakarta.activation.CommandMap;
import jakarta.activation.MailcapCommandMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/** Adding a camera: ChooseCamera's two pickers, their dialogs, and addCameraAsync. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AddCameraTest {
    /**
     * The Robolectric application, used for strings, system services and shared preferences.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Replaces the static helper before each test so it is built on the current test's
     * application; count() and the mailbox updates reach the database through this field.
     */
    @Before
    public void openDatabase() {
        PhotogalleryView.databaseHelper = new PhotogalleryView.DatabaseHelper(app);
    }

    /**
     * Builds ChooseCamera with the "who" extra, selects the tab and runs pending fragment
     * transactions, so the tab's fragment and its grid exist before pick() looks them up by tag.
     */
    ChooseCamera start(String who, int tab) {
        ChooseCamera activity = Robolectric.buildActivity(ChooseCamera.class, new Intent().putExtra("who", who)).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        tabs.getTabAt(tab).select();
        activity.getFragmentManager().executePendingTransactions();
        return activity;
    }

    /**
     * Clicks a grid item as a user would: the item view is built from the adapter and passed with
     * its position to performItemClick, so the grid's click listener runs for that position.
     */
    void pick(ChooseCamera activity, String tag, int position) {
        GridView grid = activity.getFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.gridView);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
    }

    /**
     * Every dialog helper acts on the most recently shown dialog, so each step must come after the
     * dialog it targets has opened.
     */
    Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    void type(String text) {
        ((EditText) dialog().findViewById(R.id.edtxt)).setText(text);
    }

    /**
     * Draining the main looper after the click lets posted work, such as the next dialog or a
     * toast, finish before the test reads it.
     */
    void click(int id) {
        dialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The flows show both framework and AppCompat alert dialogs, which share no getButton, so the
     * dialog is cast to whichever it is; which is a DialogInterface.BUTTON_* constant.
     */
    void press(DialogInterface dialog, int which) {
        (dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Table and where clause are pasted into the SQL as given, so callers write quoted literals
     * such as "pphone='+Gate_2'". A count(*) query always returns one row, so moveToFirst needs no
     * check.
     */
    int count(String table, String where) {
        Cursor c = PhotogalleryView.databaseHelper.getReadableDatabase().rawQuery("select count(*) from " + table + " where " + where, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /**
     * The tests pass a camera's pphone as the id, since the asserts expect one shortcut per added
     * camera under that id.
     */
    boolean hasShortcut(String id) {
        for (ShortcutInfo info : app.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
            if (info.getId().equals(id)) return true;
        }
        return false;
    }

    /**
     * Polls searchTask up to 500 times, 20 ms apart (about 10 seconds), draining the main looper
     * each time so the task's main-thread callbacks run; it returns even if the task has not
     * finished, and the asserts that follow then fail.
     */
    addCameraAsync runAdd(Intent intent) throws InterruptedException {
        addCameraAsync adding = Robolectric.buildActivity(addCameraAsync.class, intent).setup().get();
        for (int i = 0; i < 500 && adding.searchTask.getStatus() != android.os.AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return adding;
    }

    @Test
    public void nonWirelessCameraGetsItsRowTableAndGallery() {
        // Tab 1 of the "fragment" flow holds the non-wireless picker.
        ChooseCamera activity = start("fragment", 1);
        pick(activity, "AddNonWireless", 0);
        type("abc");
        // "abc" is turned down with the name4 toast and no further dialog opens.
        click(R.id.btn3);
        assertEquals(app.getString(R.string.name4), ShadowToast.getTextOfLatestToast());

        // A name with a space: the gallery opens on the same pphone the row and table get.
        type("Gate 2");
        click(R.id.btn3);
        // "Gate 2" passes, so the latest dialog is now the next step, whose sw1 switch is turned
        // on before confirming.
        Dialog add = dialog();
        ((SwitchCompat) add.findViewById(R.id.sw1)).setChecked(true);
        ShadowLooper.idleMainLooper();
        add.findViewById(R.id.btn3).performClick();
        // The space becomes an underscore and a plus is prefixed, so "Gate 2" is stored as
        // "+Gate_2", and the camera's own table is "a" plus "Gate_2".
        assertEquals(1, count("acorn", "pphone='+Gate_2' and name='Gate 2' and gdrive='disabled'"));
        assertEquals(1, count("aGate_2", "camtype='acorn'"));
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals("newcamera", gallery.getAction());
        assertEquals("+Gate_2", gallery.getStringExtra("phone"));
        assertEquals("+Gate_2", activity.prefs.getString("lastPhone", ""));
        assertTrue(hasShortcut("+Gate_2"));

        // Unpaid, the Drive switch above was refused; the same name again is refused too.
        pick(activity, "AddNonWireless", 0);
        // A hyphen where the space was still maps to the same stored name, so the samename toast
        // appears.
        type("Gate-2");
        click(R.id.btn3);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.samename)));
    }

    @Test
    public void aNameWithSqlPunctuationStillGetsItsTableAndCountsAsTheSameNameAgain() {
        ChooseCamera activity = start("fragment", 1);
        pick(activity, "AddNonWireless", 0);
        // Comma, quotes and semicolon do not reach the stored pphone; the asserts below expect
        // "+Gate_3" and a table aGate_3.
        type("Gate, \"3\";");
        click(R.id.btn3);
        // The second dialog is confirmed unchanged.
        dialog().findViewById(R.id.btn3).performClick();
        assertEquals(1, count("acorn", "pphone='+Gate_3'"));
        assertEquals(1, count("aGate_3", "camtype='acorn'"));

        pick(activity, "AddNonWireless", 0);
        // Brackets reduce to the same "+Gate_3", so this counts as the name used above.
        type("Gate [3]");
        click(R.id.btn3);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.samename)));
    }

    @Test
    public void wirelessCameraGoesThroughEachStepToAddCameraAsync() throws InterruptedException {
        // Tab 0 holds the wireless picker; item 1 is the camera model used here.
        ChooseCamera activity = start("main", 0);
        pick(activity, "AddWireless", 1);
        // Spaces and the hyphen are removed, giving "+15550100" as the shortcut id, row pphone and
        // table suffix below.
        type("+1 555-0100");
        click(R.id.btn3);
        type("Gate");
        click(R.id.btn3);
        click(R.id.btn3);
        // "main": the storage chooser comes first; another folder is refused while unpaid.
        assertTrue(activity.storageDialog.isShowing());
        ((RadioButton) activity.storageDialog.findViewById(R.id.rbSD)).setChecked(true);
        // Choosing the SD card raises a dialog; its negative button leaves the internal radio
        // checked, as the next assert shows.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(((RadioButton) activity.storageDialog.findViewById(R.id.rbInternal)).isChecked());
        activity.storageDialog.findViewById(R.id.btnSendMode).performClick();
        assertEquals("private", activity.prefs.getString("storageConsole", ""));
        click(R.id.btn3);
        click(R.id.btn3);
        // The SMS step: SMS is refused in this build, its help opens the about dialog.
        Dialog smsMms = dialog();
        ((SwitchCompat) smsMms.findViewById(R.id.sw1)).setChecked(true);
        // Turning SMS on raises a dialog whose negative button starts HelpDialog.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(HelpDialog.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // btn4 ends the dialogs; the shortcut and the addCameraAsync intent are made here, before
        // that activity runs.
        smsMms.findViewById(R.id.btn4).performClick();
        ShadowLooper.idleMainLooper();

        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(addCameraAsync.class.getName(), add.getComponent().getClassName());
        assertTrue(hasShortcut("+15550100"));
        // Robolectric records started activities without launching them, so addCameraAsync is
        // built from the recorded intent.
        addCameraAsync adding = runAdd(add);
        assertEquals(1, count("acorn", "pphone='+15550100' and name='Gate' and smtp='disabled'"));
        assertEquals(1, count("a15550100", "camtype='acorn'"));
        // On success it passes the phone to the next screen and finishes.
        assertEquals("+15550100", shadowOf(adding).getNextStartedActivity().getStringExtra("phone"));
        assertTrue(adding.isFinishing());

        // The same number again is refused.
        pick(activity, "AddWireless", 1);
        // Typed without spaces, the number matches the stored one, so samenumber is shown.
        type("+15550100");
        click(R.id.btn3);
        assertEquals(app.getString(R.string.samenumber), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emailGalleryStoresItsMailboxOnlyWithAGoodAddress() {
        ChooseCamera activity = start("fragment", 0);
        // Item 15 of the wireless grid is the email gallery, whose first step opens the address
        // dialog while no address is stored.
        pick(activity, "AddWireless", 15);
        click(R.id.btn3);
        // No address yet: the address dialog opens at once.
        ((EditText) dialog().findViewById(R.id.etSmtpTo)).setText("gallery.mail.example");
        ((EditText) dialog().findViewById(R.id.etSmtpToPwd)).setText("secret");
        // An address without "@" is accepted here; it is only turned down at the final positive
        // press, where the wrongrecemail toast shows and the "common" preference stays "disabled".
        click(R.id.btnOk);
        click(R.id.btn3);
        click(R.id.btn3);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.wrongrecemail), ShadowToast.getTextOfLatestToast());
        assertEquals("disabled", app.getSharedPreferences("common", 0).getString("common", "disabled"));

        pick(activity, "AddWireless", 15);
        click(R.id.btn3);
        // The gear icon reopens the address dialog; only the address is retyped, yet the password
        // typed on the first try is stored with it.
        dialog().findViewById(R.id.imgear).performClick();
        ((EditText) dialog().findViewById(R.id.etSmtpTo)).setText("gallery@mail.example");
        click(R.id.btnOk);
        click(R.id.btn3);
        click(R.id.btn3);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, count("smtp", "smtpToMail='gallery@mail.example' and smtpToPassword='secret'"));
        assertEquals("enabled", app.getSharedPreferences("common", 0).getString("common", ""));
        // A good address also starts updatedbWithSmtp with camtype "addcommon" and downloadAll
        // set.
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(updatedbWithSmtp.class.getName(), download.getComponent().getClassName());
        assertEquals("addcommon", download.getStringExtra("camtype"));
        assertTrue(download.getBooleanExtra("downloadAll", false));
    }

    /**
     * Builds the intent for a "sifar" camera with phone "+200", mail enabled and the given sender;
     * downloadAll and recreateSmtp are set too.
     */
    Intent mailCamera(String sender) {
        return new Intent(app, addCameraAsync.class).putExtra("phone", "+200").putExtra("type", "sifar")
                .putExtra("tname", "Field").putExtra("smtp", "enabled").putExtra("smtpFromMail", sender)
                .putExtra("downloadAll", true).putExtra("recreateSmtp", true);
    }

    @Test
    public void mailCameraHandsItsFoundMailToTheDownload() throws Exception {
        // The default SSL context is swapped for one using GreenMail's DummyTrustManager so the
        // IMAPS connection accepts the server's certificate; the old default is restored in
        // finally so later tests are unaffected.
        SSLContext defaultSsl = SSLContext.getDefault();
        SSLContext trustAll = SSLContext.getInstance("TLS");
        trustAll.init(null, new TrustManager[]{new DummyTrustManager()}, null);
        SSLContext.setDefault(trustAll);
        // A dynamic port avoids clashing with a fixed one; the real port is read back for the smtp
        // row.
        GreenMail greenMail = new GreenMail(ServerSetupTest.IMAPS.dynamicPort());
        greenMail.start();
        try {
            // Maps text/plain to a content handler in Jakarta Activation, used when a message body
            // is read as content.
            MailcapCommandMap handlers = new MailcapCommandMap();
            handlers.addMailcap("text/plain;; x-java-content-handler=org.eclipse.angus.mail.handlers.text_plain");
            CommandMap.setDefaultCommandMap(handlers);
            // One mail from cam@localhost is delivered to the pictures mailbox, whose login and
            // password match the smtp row written next.
            greenMail.setUser("pictures@localhost", "pictures@localhost", "secret").deliver(GreenMailUtil.createTextEmail(
                    "pictures@localhost", "cam@localhost", "Photo", "1", greenMail.getImaps().getServerSetup()));
            ContentValues mailbox = new ContentValues();
            mailbox.put("smtpToMail", "pictures@localhost");
            mailbox.put("smtpToPassword", "secret");
            mailbox.put("imapServer", "localhost");
            mailbox.put("imapPort", String.valueOf(greenMail.getImaps().getPort()));
            // A null where clause updates every row of smtp to point at the local server.
            PhotogalleryView.databaseHelper.getWritableDatabase().update("smtp", mailbox, null, null);

            // The sender matches the delivered mail, so a "restart" service and the
            // updatedbWithSmtp download for +200 follow.
            addCameraAsync adding = runAdd(mailCamera("cam@localhost"));
            assertEquals(1, count("sifar", "pphone='+200' and smtp='enabled'"));
            Intent next = shadowOf(adding).getNextStartedService();
            assertEquals("restart", next.getStringExtra("action"));
            Intent download = shadowOf(adding).getNextStartedActivity();
            assertEquals(updatedbWithSmtp.class.getName(), download.getComponent().getClassName());
            assertEquals("+200", download.getStringExtra("phone"));

            // Another sender's camera finds nothing: its gallery opens.
            PhotogalleryView.databaseHelper.getWritableDatabase().execSQL("drop table a200");
            adding = runAdd(mailCamera("other@localhost"));
            assertEquals("newcamera", shadowOf(adding).getNextStartedActivity().getAction());
        } finally {
            greenMail.stop();
            SSLContext.setDefault(defaultSsl);
        }
    }

    @Test
    public void unreachableMailboxIsToldAndTheCameraStays() throws InterruptedException {
        ContentValues mailbox = new ContentValues();
        mailbox.put("smtpToMail", "pictures@localhost");
        mailbox.put("imapServer", "localhost");
        // Port 1 on localhost serves as a mailbox the search cannot reach.
        mailbox.put("imapPort", "1");
        PhotogalleryView.databaseHelper.getWritableDatabase().update("smtp", mailbox, null, null);
        addCameraAsync adding = runAdd(mailCamera(""));
        // The camera's table stays after the failed search.
        assertEquals(1, count("a200", "camtype='sifar'"));
        android.app.AlertDialog told = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(told);
        // The activity waits on the alert and finishes only once its positive button is pressed.
        assertFalse(adding.isFinishing());
        press(told, DialogInterface.BUTTON_POSITIVE);
        assertTrue(adding.isFinishing());
    }
}
