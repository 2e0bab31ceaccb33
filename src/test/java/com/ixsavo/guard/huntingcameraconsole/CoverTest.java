/*
 * Robolectric tests for the cover fragment in the gallery's left pane: the camera cards, their
 * command buttons, the menu rows, the options menu, the backup dialog, the notification permission
 * result and the USB icon. Helpers seed the database the way adding a camera does. Each camera
 * gets a row in its brand table and a table named "a" plus the number's digits, holding a marker
 * row with the brand. start() then builds the activity and takes the fragment from R.id.leftpane.
 * Commands are checked end to end: a click starts SMSsender, confirm() accepts the dialog, and
 * runSender() runs that service and reads the text the shadow SmsManager recorded.
 */
package com.ixsavo.guard.huntingcameraconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.hardware.usb.UsbManager;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.remoteguard.huntingcameraconsole.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CoverTest {
    /**
     * Robolectric provides this Application for the test, and helpers use it to read started
     * activities and services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * start() sets this and cover; a test that calls start() again replaces both with the newest
     * activity.
     */
    private ActivityController<PhotogalleryView> controller;
    private PhotogalleryCoverFragment cover;

    @Before
    public void runTasksAtOnce() {
        // Runnable::run makes every AsyncTask run at once on the calling thread, so background
        // loading has finished when setup() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A camera as adding one leaves it: its brand row and its own table with the marker row. */
    private void camera(String brand, String phone, String name) {
        // A helper of its own is used because camera() runs before start(), when the static helper
        // may not be set yet; it is closed at the end.
        SQLiteDatabase db = new PhotogalleryView.DatabaseHelper(app).getWritableDatabase();
        // Phone and name are bound parameters; smtp and mms are stored as 'disabled'.
        db.execSQL("insert into " + brand + " (pphone, name, smtp, mms) values (?, ?, 'disabled', 'disabled')", new Object[]{phone, name});
        // The table name comes from the number without its leading '+', so "+100" gives a100.
        String table = "a" + phone.substring(1);
        db.execSQL("create table " + table + " (_id integer primary key autoincrement, camtype text, path text, name text, time text, mmsid text, id text)");
        // The marker row holds only camtype, the brand of the camera that owns the table.
        db.execSQL("insert into " + table + " (camtype) values (?)", new Object[]{brand});
        db.close();
    }

    /**
     * Reads the first column of the first row, so the query must return exactly one number, such
     * as a count(*).
     */
    private int count(String sql) {
        Cursor c = PhotogalleryView.databaseHelper.getReadableDatabase().rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    private PhotogalleryView start() {
        controller = Robolectric.buildActivity(PhotogalleryView.class).setup();
        // The cover is looked up through the platform fragment manager, in the left-pane
        // container.
        cover = (PhotogalleryCoverFragment) controller.get().getFragmentManager().findFragmentById(R.id.leftpane);
        // Activities started during setup are dropped, so getNextStartedActivity later returns
        // only what the test itself triggered.
        shadowOf(app).clearNextStartedActivities();
        return controller.get();
    }

    private View card(int position) {
        // A fresh view is built from the adapter, so it needs no layout pass; its buttons carry
        // the listeners the adapter bound.
        return cover.listView.getAdapter().getView(position, null, cover.listView);
    }

    /** Whether the whole view is on the screen: it has a height and no parent clips it. */
    private static boolean onScreen(View view) {
        Rect shown = new Rect();
        // getGlobalVisibleRect is false when nothing shows, and the height check catches partial
        // clipping: a 48-pixel row with only 20 shown fails.
        return view.getHeight() > 0 && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight();
    }

    private static void confirm() {
        // The first idle lets the dialog posted by the click appear; the second runs what the
        // positive button posted, such as starting the sender service.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps a card button, confirms its dialog and runs the SMSsender it started: "number text". */
    private String sms(View card, int button) {
        card.findViewById(button).performClick();
        return sent();
    }

    private String sent() {
        confirm();
        return runSender();
    }

    private String runSender() {
        // The confirmed click started a service intent, which is handed unchanged to a real
        // SMSsender below.
        Intent service = shadowOf(app).getNextStartedService();
        // Subscription 1 is made the default SMS one, matching the SmsManager whose shadow is read
        // below.
        ShadowSubscriptionManager.setDefaultSmsSubscriptionId(1);
        // startCommand(0, 1) passes no flags and start id 1, so the sending work runs inside this
        // call.
        Robolectric.buildService(SMSsender.class, service).create().startCommand(0, 1);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getSmsManagerForSubscriptionId(1)).getLastSentTextMessageParams();
        // The result reads like "+100 ltl60*1#aa": destination, one space, then the text.
        return sms.getDestinationAddress() + " " + sms.getText();
    }

    @Test
    public void listShowsEachCameraAndATapOpensItsGallery() throws Exception {
        camera("acorn", "+100", "Oak");
        camera("sifar3g", "+200", "Pine");
        // Files already in a camera's folder join its empty gallery.
        File folder = new File(app.getApplicationInfo().dataDir, "200");
        folder.mkdirs();
        new FileOutputStream(new File(folder, "IMG1.JPG")).close();
        start();
        assertEquals(2, cover.listView.getAdapter().getCount());
        assertEquals("Oak", ((TextView) card(0).findViewById(R.id.cardname)).getText().toString());
        assertEquals("Pine", ((TextView) card(1).findViewById(R.id.cardname)).getText().toString());
        // On start the folder is scanned and the file gets a row in the camera's table a200.
        assertEquals(1, count("select count(*) from a200 where path like '%IMG1.JPG'"));

        View row = card(1);
        // Clicking position 1 (id 1) opens the second camera's gallery through a "changegallery"
        // intent.
        cover.listView.performItemClick(row, 1, 1);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("changegallery", open.getAction());
        assertEquals("+200", open.getStringExtra("phone"));
        assertEquals("sifar3g", open.getStringExtra("camtype"));
        // The tapped card shows imageView39.
        assertEquals(View.VISIBLE, row.findViewById(R.id.imageView39).getVisibility());
        // webText starts a chooser intent.
        cover.webText.performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
    }

    /** A 360 x 780 dp phone: one camera card and the seven menu rows under it need more than the default 470 dp, where the menu scrolls. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void everyMenuAndCameraRowIsOnScreenAndOpensWithOneTwoAndThreeCameras() {
        String[] brands = {"acorn", "sifar3g", "bolyguard"};
        // Each pass adds one more camera, so passes see 1, 2 and then 3 cards, numbered "+100",
        // "+200", "+300".
        for (int n = 1; n <= 3; n++) {
            camera(brands[n - 1], "+" + n + "00", "Cam" + n);
            start();
            // Idling lets the layout settle, so view heights and on-screen rectangles are real.
            ShadowLooper.idleMainLooper();
            // The first child of rlmenu holds the menu rows that are checked one by one.
            ViewGroup menu = (ViewGroup) ((ViewGroup) cover.rootView.findViewById(R.id.rlmenu)).getChildAt(0);
            for (int i = 0; i < menu.getChildCount(); i++) {
                View row = menu.getChildAt(i);
                // Hidden rows are skipped; any visible row must be fully on screen.
                assertTrue(n + " cameras, menu row " + i, row.getVisibility() != View.VISIBLE || onScreen(row));
            }
            // The list's child count counts only laid-out rows, so all n cards must fit.
            assertEquals(n, cover.listView.getChildCount());
            for (int i = 0; i < n; i++) {
                View row = cover.listView.getChildAt(i);
                assertTrue(n + " cameras, camera row " + i, onScreen(row));
                cover.listView.performItemClick(row, i, i);
                // Row i opens camera "+(i+1)00"; for example row 1 opens "+200".
                assertEquals("+" + (i + 1) + "00", shadowOf(app).getNextStartedActivity().getStringExtra("phone"));
            }
            // The add button is only checked on the first pass.
            if (n == 1) {
                cover.rootView.findViewById(R.id.tbadd).performClick();
                assertEquals(ChooseCamera.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            }
            cover.rootView.findViewById(R.id.tbfav).performClick();
            assertEquals("favorite", shadowOf(app).getNextStartedActivity().getStringExtra("phone"));
        }
        // The common gallery's row, once the common gallery is on.
        app.getSharedPreferences("common", Context.MODE_PRIVATE).edit().putString("common", "enabled").apply();
        start();
        ShadowLooper.idleMainLooper();
        View common = cover.rootView.findViewById(R.id.tbcom);
        assertTrue(onScreen(common));
        common.performClick();
        assertEquals("common", shadowOf(app).getNextStartedActivity().getStringExtra("phone"));
    }

    @Test
    public void cardButtonsSendTheirCommands() {
        camera("acorn", "+100", "Oak");
        camera("sifar3g", "+200", "Pine");
        camera("bolyguard", "+300", "Elm");
        start();
        // SEND_SMS is granted, so commands are sent through SMSsender; the test without it sees
        // the SMS app take the command instead.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        assertEquals("+100 ltl60*1#aa", sms(card(0), R.id.cardphoto));
        assertEquals("+200 $02*1$", sms(card(1), R.id.cardstatus));
        assertEquals("+300 #A#", sms(card(2), R.id.cardarm));
        assertEquals("+300 #D#", sms(card(2), R.id.carddisarm));
        // An Acorn has no status command; a Bolyguard's photo is asked by e-mail or MMS.
        assertEquals(View.GONE, card(0).findViewById(R.id.cardstatus).getVisibility());
        // The Bolyguard photo button opens a dialog to choose how the photo is asked for; choosing
        // rb2 and confirming sends the command shown.
        card(2).findViewById(R.id.cardphoto).performClick();
        ShadowLooper.idleMainLooper();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb2)).setChecked(true);
        assertEquals("+300 #T#", sent());
    }

    @Test
    public void phototrapPhotoIsBuiltInItsDialogAndOtherCamerasSendTheirOwnCommand() {
        camera("phototrap", "+600", "Fir");
        camera("other", "+500", "Yew");
        start();
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        // The second camera, with flash; the camera's cloud is off, so the command goes by SMS.
        card(0).findViewById(R.id.cardphoto).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SwitchCompat) dialog.findViewById(R.id.chbxflash)).setChecked(true);
        // btnSendSecond sends the command for the second camera, here with flash set, straight to
        // the sender service with no confirm dialog.
        dialog.findViewById(R.id.btnSendSecond).performClick();
        assertEquals("+600 $*Take*photo*1*0*1", runSender());
        // Holding an "other" camera's photo button sets the command its tap sends.
        card(1).findViewById(R.id.cardphoto).performLongClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.editbtngetphoto)).setText("SNAP");
        editor.findViewById(R.id.btnSendMode).performClick();
        assertEquals("+500 SNAP", sms(card(1), R.id.cardphoto));
    }

    @Test
    public void withoutTheSmsPermissionTheSmsAppTakesTheCommand() {
        camera("bolyguard", "+300", "Elm");
        start();
        // SEND_SMS is never granted here.
        card(0).findViewById(R.id.carddisarm).performClick();
        // This first confirm accepts the disarm dialog.
        confirm();
        // The warning about the SMS app comes first.
        confirm();
        Intent compose = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, compose.getAction());
        assertEquals("smsto:+300", compose.getDataString());
        assertEquals("#D#", compose.getStringExtra("sms_body"));
        // No sender service was started, since the SMS app took the command.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void controlOpensTheBrandsScreen() {
        camera("acorn", "+100", "Oak");
        camera("bushnell", "+400", "Ash");
        start();
        // Control opens the brand's own screen with the camera's number and name as extras.
        card(0).findViewById(R.id.cardcontrol).performClick();
        Intent control = shadowOf(app).getNextStartedActivity();
        assertEquals(AcornControl.class.getName(), control.getComponent().getClassName());
        assertEquals("+100", control.getStringExtra("phone"));
        assertEquals("Oak", control.getStringExtra("tname"));
        // A Bushnell has no control screen to open.
        assertEquals(View.GONE, card(1).findViewById(R.id.cardcontrol).getVisibility());
    }

    @Test
    public void deleteCameraDropsItsTableItsRowAndItsFavourites() {
        camera("acorn", "+100", "Oak");
        camera("sifar3g", "+200", "Pine");
        start();
        // The favourite row belongs to camera +100, so deleting that camera must remove it too.
        PhotogalleryView.databaseHelper.getWritableDatabase().execSQL("insert into favorite (pphone, path) values ('+100', 'x.jpg')");
        card(0).findViewById(R.id.carddelete).performClick();
        confirm();
        // After the delete, the camera's table, its brand row and its favourites are all gone.
        assertEquals(0, count("select count(*) from sqlite_master where name = 'a100'"));
        assertEquals(0, count("select count(*) from acorn"));
        assertEquals(0, count("select count(*) from favorite"));
        Intent deleted = shadowOf(app).getNextStartedActivity();
        assertEquals("delete", deleted.getAction());
        // Handing the "delete" intent back to the activity reloads the list, leaving one card.
        controller.newIntent(deleted);
        assertEquals(1, cover.listView.getAdapter().getCount());
    }

    @Test
    public void commonGalleryCardOpensItAndItsToggleClearsIt() {
        Context context = app;
        // The common gallery is switched on through the "common" preferences file before start.
        context.getSharedPreferences("common", Context.MODE_PRIVATE).edit().putString("common", "enabled").apply();
        // The address stored in the smtp row is what the common card shows in textView141.
        new PhotogalleryView.DatabaseHelper(app).getWritableDatabase().execSQL("update smtp set smtpToMail = 'me@example.com'");
        start();
        ShadowLooper.idleMainLooper();
        View card = cover.rootView.findViewById(R.id.rlcombig);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("me@example.com", ((TextView) card.findViewById(R.id.textView141)).getText().toString());
        card.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("changegallery", open.getAction());
        assertEquals("common", open.getStringExtra("camtype"));

        PhotogalleryView.databaseHelper.getWritableDatabase().execSQL("insert into common (pphone, path) values ('common', 'c.jpg')");
        // Checking the commongallery option with a row in the common table asks for confirmation;
        // confirming empties the table and stores "disabled".
        cover.onOptionsItemSelected(new RoboMenuItem(R.id.commongallery).setChecked(true));
        confirm();
        assertEquals(0, count("select count(*) from common"));
        assertEquals("disabled", context.getSharedPreferences("common", Context.MODE_PRIVATE).getString("common", ""));
        // With no camera left either, the camera chooser opens instead of an empty gallery.
        assertEquals(ChooseCamera.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void optionsMenuChoosesStorageWritesThePasswordAndTogglesTheFavouriteShortcut() {
        camera("acorn", "+100", "Oak");
        camera("sifar3g", "+200", "Pine");
        PhotogalleryView activity = start();

        // The storage dialog offers internal storage or another folder.
        shadowOf(activity).clickMenuItem(R.id.storage);
        Dialog storage = ShadowDialog.getLatestDialog();
        // Another folder is part of the full version: unpaid, the purchase offer opens instead of the picker.
        ((RadioButton) storage.findViewById(R.id.rbSD)).setChecked(true);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rbpurchase));
        // Cancelling the offer puts the choice back to internal storage.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        assertTrue(((RadioButton) storage.findViewById(R.id.rbInternal)).isChecked());
        // Saving stores "private" and starts a "restart" intent.
        storage.findViewById(R.id.btnSendMode).performClick();
        assertEquals("private", activity.prefs.getString("storageConsole", ""));
        assertEquals("restart", shadowOf(app).getNextStartedActivity().getAction());

        shadowOf(activity).clickMenuItem(R.id.about);
        // The about dialog's btnCreatePwd writes the password row the count query below looks for.
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.btnCreatePwd).performClick();
        assertEquals(1, count("select count(*) from pwd where pwd = 'secrect'"));

        // The favourite option sets the "favorite" preference, adds a dynamic shortcut with id
        // "favorite" and shows the rlfav row.
        shadowOf(activity).clickMenuItem(R.id.favorite);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("favorite", false));
        assertEquals("favorite", app.getSystemService(ShortcutManager.class).getDynamicShortcuts().get(0).getId());
        assertEquals(View.VISIBLE, cover.rootView.findViewById(R.id.rlfav).getVisibility());
    }

    @Test
    public void backupExportAndImportAreLockedUntilTheFullVersion() {
        camera("acorn", "+100", "Oak");
        PhotogalleryView activity = start();
        cover.rootView.findViewById(R.id.tbbackup).performClick();
        Dialog backup = ShadowDialog.getLatestDialog();
        // Both export and import show the unlock message while unpaid, and neither starts an
        // activity for a result.
        for (int button : new int[]{R.id.btnexport, R.id.btnimport}) {
            backup.findViewById(button).performClick();
            assertEquals(activity.getString(R.string.unlockmessage), ((TextView) ShadowAlertDialog.getLatestAlertDialog()
                    .findViewById(android.R.id.message)).getText().toString());
            assertNull(shadowOf(activity).getNextStartedActivityForResult());
        }
        // Paid, the export goes on to the Drive sign-in (no Drive client is left from an earlier test).
        GoogleDriveBackup.instance = null;
        // commit() writes the paid flag at once, before the next click reads it.
        activity.prefs.edit().putBoolean("notpaid", false).commit();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        backup.findViewById(R.id.btnexport).performClick();
        // Paid, export starts an activity for a result with request code 100.
        assertEquals(100, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void notificationPermissionWarnsAboutBatteryOrStopsTheMailService() {
        // Push mail on the common gallery makes start() ask for the notification permission.
        app.getSharedPreferences("common", Context.MODE_PRIVATE).edit().putString("common", "enabled").putString("push", "enabled").apply();
        PhotogalleryView activity = start();
        // The request code is read from the shadow, so the test does not depend on its value.
        int request = shadowOf(activity).getLastRequestedPermission().requestCode;
        // Grant is passed straight to the activity's result callback.
        activity.onRequestPermissionsResult(request, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Push mail without a battery-optimisation exemption: a warning that leads to the setting.
        assertEquals("disablebatteryoptimization", shadowOf(shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(1).contentIntent).getSavedIntent().getAction());

        // A second start gets a denial; the activity then starts AlarmManagerService with the
        // "stop" action extra.
        PhotogalleryView refused = start();
        request = shadowOf(refused).getLastRequestedPermission().requestCode;
        refused.onRequestPermissionsResult(request, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_DENIED});
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(AlarmManagerService.class.getName(), stop.getComponent().getClassName());
        assertEquals("stop", stop.getStringExtra("action"));
    }

    @Test
    public void usbDeviceShowsTheCopyIconUntilItIsGone() {
        // USB host support is reported before start().
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        camera("acorn", "+100", "Oak");
        start();
        View icon = cover.rootView.findViewById(R.id.usbfloatimage);
        // An attach broadcast shows usbfloatimage once the main looper has run the receiver.
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, icon.getVisibility());
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        ShadowLooper.idleMainLooper();
        // After detach, the icon only has to be not visible; either GONE or INVISIBLE passes.
        assertFalse(icon.getVisibility() == View.VISIBLE);
    }
}
