/*
 * Robolectric tests that work the settings screens as a user would, through their preference
 * fragments, dialogs and menu. They then read back what the screens wrote to the gallery's SQLite
 * tables and shared preferences, and which activities or services they started. Each database
 * helper opens its own connection through db() and closes it. click, type and press each end by
 * idling the main looper, so answers posted there have run before the next step. Purchases put in
 * PaidStore take effect only after BillingGoogle.queryPurchases and an idle, and are cleared after
 * each test together with the Drive instance.
 */
package com.ixsavo.guard.huntingcameraconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.PaidStore;
import com.remoteguard.huntingcameraconsole.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Editing a camera (AddEditCamera and its PrefFragment) and the e-mail gallery (EditCommon and
 * PrefFragmentCommon, and the older settings_common_gallery).
 */
@RunWith(RobolectricTestRunner.class)
public class EditTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void openTheGalleryDatabase() {
        // The gallery opens it before any settings screen.
        PhotogalleryView.databaseHelper = new PhotogalleryView.DatabaseHelper(app);
    }

    @After
    public void forgetPurchases() {
        // Both are static, so an owned upgrade or a Drive instance left by one test would
        // otherwise unlock or change Drive in the next.
        PaidStore.clear();
        GoogleDriveBackup.instance = null;
    }

    SQLiteDatabase db() {
        // A new helper on each call; every caller closes the database it gets.
        return new PhotogalleryView.DatabaseHelper(app).getWritableDatabase();
    }

    void update(String table, String... columnsAndValues) {
        ContentValues values = new ContentValues();
        // Arguments alternate column and value, as in update("smtp", "push", "enabled"); an odd
        // count throws on the last name. With no where clause, every row of the table changes.
        for (int i = 0; i < columnsAndValues.length; i += 2) values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        SQLiteDatabase db = db();
        db.update(table, values, null, null);
        db.close();
    }

    String read(String table, String column, String where, String... args) {
        SQLiteDatabase db = db();
        Cursor cursor = db.query(table, new String[]{column}, where, args, null, null, null);
        // Only the first matching row is read; no match, or a NULL in the column, gives null, and
        // a null where reads the table's first row.
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        db.close();
        return value;
    }

    /** A camera as the add screens leave it: its brand row and its picture table with the type row. */
    void camera(String brand, String phone, String... columnsAndValues) {
        ContentValues values = new ContentValues();
        values.put("pphone", phone);
        values.put("name", "Field");
        // Extra pairs are applied after the defaults, so they can override pphone or name or set
        // brand columns such as sms or gdrive.
        for (int i = 0; i < columnsAndValues.length; i += 2) values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        SQLiteDatabase db = db();
        db.insert(brand, null, values);
        // The table name is a plus the phone without its first character, so +111 gives a111; its
        // first row carries the brand in camtype.
        db.execSQL("create table a" + phone.substring(1) + " (_id integer primary key autoincrement, camtype text, path text, name text, time text, mmsid text, id text)");
        db.execSQL("insert into a" + phone.substring(1) + " (camtype) values (?)", new String[]{brand});
        db.close();
    }

    AddEditCamera edit(String phone) {
        // The extras name the camera as camera() seeded it, with Field as its name.
        return Robolectric.buildActivity(AddEditCamera.class, new Intent(app, AddEditCamera.class)
                .putExtra("who", "view").putExtra("name", "Field").putExtra("pphone", phone)).setup().get();
    }

    static PreferenceFragment settings(Activity activity, String tag) {
        // Fragments are found by tag: PrefFragment on AddEditCamera, PrefFragmentCommon on
        // EditCommon.
        return (PreferenceFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(PreferenceFragment settings, String key) {
        // Clicking with the screen as parent runs the preference's own click handling, such as
        // toggling a checkbox or opening its dialog.
        settings.findPreference(key).performClick(settings.getPreferenceScreen());
        idle();
    }

    static void type(PreferenceFragment settings, String key, String text) {
        EditTextPreference field = (EditTextPreference) settings.findPreference(key);
        field.performClick(settings.getPreferenceScreen());
        field.getEditText().setText(text);
        ((AlertDialog) field.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Presses a button of the alert on top; its answer comes through the main looper. */
    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    boolean tableExists(String table) {
        // sqlite_master lists every table, so a null name means the table is gone.
        return read("sqlite_master", "name", "type='table' AND name=?", table) != null;
    }

    @Test
    public void newNameAndPhoneMoveTheCamerasRowAndPictureTable() {
        camera("acorn", "+111");
        update("favorite", "pphone", "+111");
        AddEditCamera screen = edit("+111");
        PreferenceFragment settings = settings(screen, "PrefFragment");

        type(settings, "cameraname", "Oak");
        type(settings, "phonenumber", "+222");
        // Leaving the screen is what saves the edits; the asserts read the database only after it.
        screen.onBackPressed();

        assertEquals("Oak", read("acorn", "name", "pphone=?", "+222"));
        assertNull(read("acorn", "name", "pphone=?", "+111"));
        assertFalse(tableExists("a111"));
        // The type row moved with the table, so a222 now holds camtype acorn.
        assertEquals("acorn", read("a222", "camtype", null));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theMailRefreshHelpSaysWhatItDoes() {
        camera("acorn", "+111");
        AddEditCamera screen = edit("+111");
        // The help control is the first child of the first view in the widget frame of the
        // smtprefresh row.
        ViewGroup widget = settings(screen, "PrefFragment").findPreference("smtprefresh").getView(null, null).findViewById(android.R.id.widget_frame);
        ((ViewGroup) widget.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(app.getString(R.string.smtprefreshhelp), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void anEmptyNameIsRefusedAndTheOldOneKept() {
        camera("acorn", "+11111");
        AddEditCamera screen = edit("+11111");
        PreferenceFragment settings = settings(screen, "PrefFragment");

        type(settings, "cameraname", "");
        screen.onBackPressed();

        // The summary still shows Field, so the empty entry never reached the preference's display
        // either.
        assertEquals("Field", settings.findPreference("cameraname").getSummary());
        assertEquals("Field", read("acorn", "name", "pphone=?", "+11111"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void notificationsAndDriveTurnOnAndOffInTheBrandRow() throws Exception {
        camera("acorn", "+111", "sms", "enabled", "mms", "disabled", "smtp", "enabled", "notif", "disabled", "gdrive", "disabled");
        // The upgrade is owned and queried, and the idle delivers the result, all before the
        // screen opens, so Drive is already paid for when it is clicked.
        PaidStore.own("inapp", "upgrade");
        new BillingGoogle(app).queryPurchases();
        idle();
        shadowOf(AccountManager.get(app)).addAccount(new Account("owner@gmail.com", "com.google"));
        AddEditCamera screen = edit("+111");
        PreferenceFragment settings = settings(screen, "PrefFragment");

        // Each click flips its seeded value: sms enabled to disabled, mms disabled to enabled, and
        // emailnotif and gdrive, stored as notif and gdrive, to enabled.
        click(settings, "sms");
        click(settings, "mms");
        click(settings, "emailnotif");
        click(settings, "gdrive");
        // Drive needs an account first: the chooser answers with the device's one.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "owner@gmail.com"));
        idle();
        screen.onBackPressed();

        assertEquals("disabled", read("acorn", "sms", null));
        assertEquals("enabled", read("acorn", "mms", null));
        assertEquals("enabled", read("acorn", "notif", null));
        assertEquals("enabled", read("acorn", "gdrive", null));
        // Saving starts AlarmManagerService with the networkUp action.
        Intent listen = shadowOf(app).getNextStartedService();
        assertEquals(AlarmManagerService.class.getName(), listen.getComponent().getClassName());
        assertEquals("networkUp", listen.getStringExtra("action"));

        // And off again: with no camera's mail left to listen for, the mailbox's push goes off too.
        update("smtp", "push", "enabled");
        screen = edit("+111");
        settings = settings(screen, "PrefFragment");
        click(settings, "emailnotif");
        click(settings, "gdrive");
        screen.onBackPressed();
        assertEquals("disabled", read("acorn", "notif", null));
        assertEquals("disabled", read("acorn", "gdrive", null));
        assertEquals("disabled", read("smtp", "push", null));
    }

    @Test
    public void deleteDropsTheCamerasTableAndRowAndTellsTheGallery() {
        camera("bushnell", "+111");
        AddEditCamera screen = edit("+111");

        // Deleting takes the menu item and then the positive answer of the confirmation alert.
        shadowOf(screen).clickMenuItem(R.id.delcam);
        press(DialogInterface.BUTTON_POSITIVE);

        assertFalse(tableExists("a111"));
        assertNull(read("bushnell", "name", "pphone=?", "+111"));
        // The gallery is told through an activity started with action delete.
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotogalleryView.class.getName(), gallery.getComponent().getClassName());
        assertEquals("delete", gallery.getAction());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void commonGalleryShowsTheTimerAndPollAndTurnsPushOn() {
        update("smtp", "smtpToMail", "pictures@example.com", "smtpToPassword", "secret1234", "imapServer", "localhost",
                "imapPort", "993", "foreground", "on", "poll", "20", "timer", "on", "alwaysOn", "off",
                "timerOnHH", "7", "timerOnMM", "0", "timerOffHH", "22", "timerOffMM", "30");
        app.getSharedPreferences("common", 0).edit().putString("push", "disabled").apply();
        EditCommon screen = Robolectric.setupActivity(EditCommon.class);
        PrefFragmentCommon settings = (PrefFragmentCommon) settings(screen, "PrefFragmentCommon");
        // Poll 20 reads as Every 20 min with a trailing space. Hours and minutes are unpadded: 7
        // and 0 give 7h:0m, and 22 and 30 give 22h:30m.
        assertEquals("Every 20 min ", ((TextView) settings.pushDialog.findViewById(R.id.textView107)).getText().toString());
        assertEquals("From: 7h:0m to: 22h:30m", ((TextView) settings.pushDialog.findViewById(R.id.textView106)).getText().toString());

        // Listening is chosen among the ways to receive e-mail, then confirmed twice.
        click(settings, "download");
        AlertDialog choice = (AlertDialog) ((android.preference.DialogPreference) settings.findPreference("download")).getDialog();
        // Item 0 of the download list is picked, then accepted with the list dialog's positive
        // button.
        shadowOf(choice.getListView()).performItemClick(0);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // The last alert is answered negatively, yet push still ends enabled in both the smtp row
        // and the common preferences.
        press(DialogInterface.BUTTON_NEGATIVE);
        screen.onBackPressed();

        assertEquals("enabled", read("smtp", "push", null));
        assertEquals("enabled", app.getSharedPreferences("common", 0).getString("push", null));
        assertEquals("enabled", app.getSharedPreferences("common", 0).getString("common", null));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void newCommonGalleryKeepsTheMailboxFolderWithTimesInSeconds() throws Exception {
        update("smtp", "smtpToMail", "pictures@example.com", "smtpToPassword", "secret1234");
        // The gallery folder is the files directory, so the mailbox folder is its child named
        // after the address.
        PhotogalleryView.currentFolder = app.getFilesDir().getPath();
        java.io.File picture = new java.io.File(app.getFilesDir(), "pictures@example.com/1.jpg");
        picture.getParentFile().mkdirs();
        picture.createNewFile();
        // 1700000000000 ms must be stored as 1700000000: the time column holds seconds, the
        // modification time divided by 1000.
        picture.setLastModified(1700000000000L);
        EditCommon screen = Robolectric.buildActivity(EditCommon.class,
                new Intent(app, EditCommon.class).putExtra("newcommon", true)).setup().get();

        // Not downloading the mailbox again keeps the pictures already in its folder.
        screen.onBackPressed();
        press(DialogInterface.BUTTON_NEGATIVE);

        assertEquals("1700000000", read("common", "time", "path=?", picture.getAbsolutePath()));
        // After the answer, the screen goes on to updatedbWithSmtp.
        assertEquals(updatedbWithSmtp.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void driveStaysLockedWhileBillingAnswersUnpaid() {
        // Nothing is owned in PaidStore here, so billing reports the upgrade as unpaid.
        EditCommon screen = Robolectric.setupActivity(EditCommon.class);
        PreferenceFragment settings = settings(screen, "PrefFragmentCommon");

        click(settings, "gdrive");
        press(DialogInterface.BUTTON_POSITIVE);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // 300 ms of main-looper time lets delayed posts run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertFalse(((android.preference.CheckBoxPreference) settings.findPreference("gdrive")).isChecked());
        assertEquals("disabled", app.getSharedPreferences("common", 0).getString("gdrive", null));
        // With true as the default, this holds whether notpaid was written true or never written.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("notpaid", true));
        // Unlock goes to the store's purchase, which answers unpaid.
        Intent purchase = shadowOf(app).getNextStartedActivity();
        assertEquals("launchPurchase", purchase.getAction());
    }

    @Test
    public void cancellingDriveOnTheCommonGalleryKeepsACamerasDriveSignedIn() throws Exception {
        camera("acorn", "+111", "gdrive", "enabled");
        // Owning the upgrade and querying before the screen opens keeps Drive unlocked for it.
        PaidStore.own("inapp", "upgrade");
        new BillingGoogle(app).queryPurchases();
        idle();
        EditCommon screen = Robolectric.setupActivity(EditCommon.class);
        // The test creates the instance itself and keeps it, so it can compare after the cancel.
        GoogleDriveBackup drive = GoogleDriveBackup.instance = new GoogleDriveBackup(screen);
        PreferenceFragment settings = settings(screen, "PrefFragmentCommon");

        click(settings, "gdrive");
        press(DialogInterface.BUTTON_NEGATIVE);

        assertFalse(((android.preference.CheckBoxPreference) settings.findPreference("gdrive")).isChecked());
        // The camera is seeded with gdrive enabled, and cancelling on the common gallery must
        // leave the same shared instance, neither cleared nor replaced.
        assertSame(drive, GoogleDriveBackup.instance);
    }

    @Test
    public void olderCommonSettingsWriteTheMailboxAndStopListening() {
        update("smtp", "push", "enabled", "poll", "off", "alwaysOn", "off",
                "timerOnHH", "0", "timerOnMM", "0", "timerOffHH", "0", "timerOffMM", "0");
        settings_common_gallery screen = Robolectric.setupActivity(settings_common_gallery.class);

        ((EditTextPreference) screen.findPreference("smtpTo")).setText("pictures@example.com");
        ((SwitchPreference) screen.findPreference("push")).setChecked(false);
        idle();

        assertEquals("pictures@example.com", read("smtp", "smtpToMail", null));
        assertEquals("disabled", read("smtp", "push", null));
        // The service started is AlarmManagerService with the stop action.
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(AlarmManagerService.class.getName(), stop.getComponent().getClassName());
        assertEquals("stop", stop.getStringExtra("action"));
    }
}
