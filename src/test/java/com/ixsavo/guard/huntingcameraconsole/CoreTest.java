/*
 * Robolectric tests that run the gallery activity and the small dialog activities in-process and
 * check what they leave behind. They cover the tables made on first start, each brand's control
 * screen opening for a new camera row, the exit dialog's "openlast" choice, the help dialog's
 * link, the permission request and the clearing of app data. Each activity is built with setup(),
 * which runs it up to resumed, so its dialog is already shown. Dialog buttons are then clicked and
 * the main looper idled, so posted callbacks run before the assertions. Tests reach the database
 * through the static PhotogalleryView.databaseHelper, which only exists once the gallery activity
 * has started.
 */
package com.ixsavo.guard.huntingcameraconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.CheckBox;


import com.remoteguard.huntingcameraconsole.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * RobolectricTestRunner runs each test against a simulated Android framework, so activities,
 * dialogs and SQLite work without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Test
    public void startShowsTheGalleryAndMakesEveryTable() {
        // setup() runs create, start and resume, so the layout is inflated and the database helper
        // set; a non-null slidingPane shows the layout was applied.
        PhotogalleryView activity = Robolectric.buildActivity(PhotogalleryView.class).setup().get();
        assertNotNull(activity.slidingPane);
        // The helper is static, so it can only be read after the activity above has created it.
        SQLiteDatabase db = PhotogalleryView.databaseHelper.getReadableDatabase();
        // A missing table makes the count query below throw, which fails the test.
        String[] tables = {"smtp", "common", "favorite", "pwd", "phototrap", "acorn", "acorn3g", "acorn4g", "sifar", "sifar3g",
                "sifar35g", "sifar4g", "balever", "spromise", "keepguard", "other", "suntek", "bolyguard", "wildguarder",
                "bushnell", "uovision"};
        for (String table : tables) {
            Cursor c = db.rawQuery("select count(*) from " + table, null);
            assertTrue(c.moveToFirst());
            // smtp is the only table expected to start with a row (count 1); every other table
            // must be empty. The table name is the failure message, so a failure names the table.
            assertEquals(table, table.equals("smtp") ? 1 : 0, c.getInt(0));
            c.close();
        }
        // Every brand is listed, with the row a new camera gets.
        db.execSQL("insert into wildguarder (pphone, name) values ('+100', 'Gate')");
        // Only one brand row exists (the wildguarder insert above), so the first record the list
        // builds must be that camera with its brand and name.
        BrandPhoneList.PhoneRecord record = (BrandPhoneList.PhoneRecord) new BrandPhoneList().records.get(0);
        assertEquals("wildguarder", record.brand);
        assertEquals("Gate", record.name);
        // After a plain first start, the current folder is the app's own data directory.
        assertEquals(activity.getApplicationInfo().dataDir, PhotogalleryView.currentFolder);
    }

    @Test
    public void aNewCameraOfEachBrandOpensItsControlScreen() {
        // Each pair holds a brand table and the control activity a camera of that brand opens.
        Object[][] screens = {{"acorn", AcornControl.class}, {"acorn3g", Acorn3gControl.class}, {"acorn4g", Acorn4gControl.class},
                {"bolyguard", BolyguardControl.class}, {"keepguard", KeepguardControl.class}, {"spromise", SpromiseControl.class},
                {"balever", BaleverControl.class}, {"wildguarder", WildguarderControl.class},
                {"phototrap", PhotoTrapRemoteControl.class}, {"other", OtherControl.class}, {"sifar", SifarControl.class},
                {"sifar3g", Sifar3Gcontrol.class}, {"sifar35g", Sifar35Gcontrol.class}, {"sifar4g", Sifar4Gcontrol.class}};
        // The gallery is started first so the static database helper exists before rows are
        // inserted.
        Robolectric.buildActivity(PhotogalleryView.class).setup();
        for (Object[] screen : screens) {
            // The row a new camera gets: its number, name and the base settings only.
            PhotogalleryView.databaseHelper.getWritableDatabase().execSQL("insert into " + screen[0]
                    + " (pphone, name, sms, smtp, mms, notif) values ('+100', 'Oak', 'enabled', 'disabled', 'enabled', 'enabled')");
            // Each brand has its own table, so the same number '+100' can be reused on every pass
            // without clashing. The "phone" and "tname" extras match the row just inserted.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), (Class<?>) screen[1]).putExtra("phone", "+100").putExtra("tname", "Oak");
            android.app.Activity activity = Robolectric.buildActivity((Class<? extends android.app.Activity>) screen[1], intent).setup().get();
            // A screen that is not finishing has stayed open for its camera; the brand name is the
            // failure message.
            assertFalse((String) screen[0], activity.isFinishing());
        }
    }

    @Test
    public void exitDialogStoresOpenLastAndCloses() {
        ActivityController<PhotogalleryView> controller = Robolectric.buildActivity(PhotogalleryView.class).setup();
        PhotogalleryView activity = controller.get();
        // Back opens the exit dialog instead of closing the activity at once.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.checkBox36)).setChecked(true);
        // The positive button, with checkBox36 ticked, stores "openlast" and closes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the click posted before the preference and the finishing state are
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.prefs.getBoolean("openlast", false));
        assertTrue(activity.isFinishing());

        // With "openlast" the next start opens the gallery that was open last.
        activity.prefs.edit().putString("lastPhone", "+100").putString("lastType", "acorn").apply();
        PhotogalleryView next = Robolectric.buildActivity(PhotogalleryView.class).setup().get();
        assertEquals("+100", next.lastPhone);
        assertEquals("acorn", next.cameraType);
    }

    @Test
    public void helpDialogOpensThePrivacyPolicy() {
        // HelpDialog shows an appcompat dialog rather than a platform one, hence the other dialog
        // class and the ShadowDialog lookup.
        Robolectric.buildActivity(HelpDialog.class).setup();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button13).performClick();
        // getNextStartedActivity takes the intent that the button click started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PrivacyPolicy.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void permissionDialogRequestsTheNamedPermission() {
        // The "permission" extra names which permission the dialog asks for; "sms" maps to
        // SEND_SMS.
        PermissionDialog activity = Robolectric.buildActivity(PermissionDialog.class,
                new Intent().putExtra("permission", "sms")).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(activity.isFinishing());

        // An unknown value shows nothing and ends at once instead of staying open blank.
        PermissionDialog unknown = Robolectric.buildActivity(PermissionDialog.class,
                new Intent().putExtra("permission", "nothing")).setup().get();
        // A value the dialog does not know leaves nothing to show, so the activity is already
        // finishing right after setup().
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void dbErrorDialogClearsTheAppData() {
        DbErrorDialog activity = Robolectric.buildActivity(DbErrorDialog.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The positive button asks ActivityManager to clear the app's user data; the shadow
        // records that call, so it can be checked below.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ActivityManager am = (ActivityManager) activity.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        assertTrue(shadowOf(am).isApplicationUserDataCleared());
        assertTrue(activity.isFinishing());
    }
}
