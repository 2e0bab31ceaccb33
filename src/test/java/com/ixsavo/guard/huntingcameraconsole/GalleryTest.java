/*
 * Exercises the camera gallery under Robolectric against a real database and real JPEG files.
 * Setup registers camera +100 in acorn4g, creates its table a100 and writes three pictures into
 * dataDir/100, each with a row carrying its time. Tests open the gallery with start, then act on
 * it as its rows and menus would: intents sent to the running activity, touch drags on the list,
 * clicks on menu views and dialog buttons. They then check the files left, row counts, list
 * contents, started intents, toasts and preferences. Work the gallery posts or runs on other
 * threads is waited out with the main looper helpers, mainly settle, before anything is asserted.
 */
package com.ixsavo.guard.huntingcameraconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.remoteguard.huntingcameraconsole.R;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<PhotogalleryView> controller;
    private PhotogalleryView activity;
    /**
     * One writable connection, opened in setup and used by every helper and test for inserts and
     * counts.
     */
    private SQLiteDatabase db;
    /**
     * dataDir/100, the camera's picture folder, named like the table for the phone without its
     * plus; files() lists it.
     */
    private File dir;

    /** Camera +100 (acorn4g) with three pictures, oldest first; the list shows the newest first. */
    @Before
    public void camera() throws Exception {
        db = new PhotogalleryView.DatabaseHelper(app).getWritableDatabase();
        // sms, smtp and mms are all disabled; tests that need a refresh turn one on with an
        // update.
        db.execSQL("insert into acorn4g (pphone, name, sms, smtp, mms) values ('+100', 'Gate', 'disabled', 'disabled', 'disabled')");
        db.execSQL("create table a100 (_id integer primary key autoincrement, camtype text, path text, name text, time text, mmsid text, id text)");
        // A marker row with camtype and no path, so a100 holds four rows after setup: counts of
        // all rows include it, counts with path is not null do not.
        db.execSQL("insert into a100 (camtype) values ('acorn4g')");
        dir = new File(app.getApplicationInfo().dataDir, "100");
        dir.mkdirs();
        // Times are epoch seconds in rising order, so IMAG0003.jpg is newest and first in the
        // list, IMAG0002.AVI second, IMAG0001.jpg last.
        picture("IMAG0001.jpg", "1600000000");
        picture("IMAG0002.AVI", "1650000000");
        picture("IMAG0003.jpg", "1700000000");
    }

    /** The camera list's purchase receiver and the store's client outlive a test unless closed. */
    @After
    public void close() throws Exception {
        // Every test opens a gallery, so there is always one to destroy.
        controller.destroy();
        // The static client would otherwise survive into the next test.
        BillingGoogle.instance = null;
        // FileProvider keeps the roots it read first for the process; each test has other folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so reflection opens it; clearing the static map makes the next test's
        // FileProvider read its roots again.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private void picture(String name, String time) throws Exception {
        // 64 pixels wide, so 64 by 48.
        picture(name, time, 64);
    }

    /** A picture width pixels wide, in the camera's 4:3. */
    private void picture(String name, String time, int width) throws Exception {
        File file = new File(dir, name);
        // A black RGB image whose height is three quarters of its width (640 gives 480), written
        // as a real JPEG so the gallery can decode and size it.
        ImageIO.write(new BufferedImage(width, width * 3 / 4, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ContentValues row = new ContentValues();
        row.put("path", file.getPath());
        row.put("time", time);
        // Tests that need another kind of row overwrite id later, as the MMS video test does with
        // '7'.
        row.put("id", "smtp");
        db.insert("a100", null, row);
    }

    private PhotogalleryView start(String phone, String type) {
        // The intent a camera card sends, run through setup and made visible so the list lays out
        // its rows.
        controller = Robolectric.buildActivity(PhotogalleryView.class, new Intent(app, PhotogalleryView.class)
                .setAction("cameraView").putExtra("phone", phone).putExtra("camtype", type)).setup().visible();
        ShadowLooper.idleMainLooper();
        return activity = controller.get();
    }

    /** What MediaListAdapter's rows send to the running gallery. */
    private void send(String action, int position) {
        // Delivered through onNewIntent to the live activity; with longclick, -1 opens the item
        // menu, which belongs to no row.
        controller.newIntent(new Intent(app, PhotogalleryView.class).setAction(action).putExtra("position", position));
        ShadowLooper.idleMainLooper();
    }

    /** The camera's files that are left, by name. */
    private String files() {
        String[] names = dir.list();
        // Sorted so the joined string does not depend on the file system's listing order.
        Arrays.sort(names);
        return String.join(" ", names);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recycler_view);
    }

    private int rows(String table, String where) {
        // where is pasted in as SQL; null counts every row, the marker included.
        Cursor c = db.rawQuery("select count(*) from " + table + (where == null ? "" : " where " + where), null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /** A finger moving across the row at position by dx pixels, as ItemTouchHelper reads it. */
    private void swipe(int position, float dx) {
        View row = list().findViewHolderForAdapterPosition(position).itemView;
        // Starts at the row's centre; ten moves 10 ms apart each add dx/10, so -600 ends 600
        // pixels left of the start.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        list().dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
        // A second of looper time lets the swipe's animation and what it posts run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** reloadPhotos reads the list on a worker thread and hands it back to the main thread. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            // 20 rounds of 50 ms real sleep for the worker thread and 300 ms of main looper time
            // for what it hands back: about one second real, six seconds of looper time.
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }
    }

    private void touchUp(int id) {
        View view = activity.findViewById(id);
        // A press and release at (1, 1) in the view's own coordinates, for the views the tests
        // reach by touch rather than performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The item menu's clean button, then one of its choices. */
    private void clean(int choice) {
        send("longclick", -1);
        // rl103 is the menu's clean button; choice is a radio button in the dialog it opens, and
        // checking it is what triggers the choice.
        activity.findViewById(R.id.rl103).performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(choice)).setChecked(true);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The item menu's date filter, with these days tapped in its calendar. */
    private void filter(long... days) throws InterruptedException {
        send("longclick", -1);
        activity.findViewById(R.id.rl104).performClick();
        CalendarPickerView calendar = activity.findViewById(R.id.calendar_view);
        for (long day : days) {
            // days are epoch milliseconds while the table stores seconds: 1650000000 s is
            // 1650000000000 ms.
            calendar.selectDate(new Date(day));
        }
        // button3 applies the selected days; settle waits for the filtered reload.
        activity.findViewById(R.id.button3).performClick();
        settle();
    }

    private void confirmLatest() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A second of looper time lets the confirmed action run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void listsTheCamerasFilesNewestFirst() {
        start("+100", "acorn4g");
        assertEquals(3, list().getAdapter().getItemCount());
        // Adapter items and laid-out children both come to three, so every row is on screen.
        assertEquals(3, list().getChildCount());
        // Each photos entry holds the path first; the newest, IMAG0003 at 1700000000, leads.
        assertTrue(activity.viewFragment().photos.get(0)[0].endsWith("IMAG0003.jpg"));
        // Three items: two columns, as thumb2 asks by default.
        assertEquals(2, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());
    }

    @Test
    public void aTapOpensTheBigViewAndBackClosesIt() {
        start("+100", "acorn4g");
        // Position 0, the newest picture, opens in the big view.
        send("click", 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llbig).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relativeLayout).getVisibility());
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After back, bigImageShown is false and the big view is gone.
        assertFalse(activity.viewFragment().bigImageShown);
        assertEquals(View.GONE, activity.findViewById(R.id.llbig).getVisibility());
    }

    @Test
    public void aSwipeLeftDeletesOnlyAfterTheUndoWindow() {
        start("+100", "acorn4g");
        File newest = new File(dir, "IMAG0003.jpg");
        // A 600-pixel left swipe on the newest picture.
        swipe(0, -600);
        // The item leaves the list at once, but its file and row stay while the undo is offered.
        assertEquals(2, activity.viewFragment().photos.size());
        assertTrue(newest.exists());
        assertEquals(1, rows("a100", "path='" + newest.getPath() + "'"));
        // Pausing carries out the pending delete: file and row go, and a100 keeps three rows, the
        // marker and the two other pictures.
        controller.pause();
        assertFalse(newest.exists());
        assertEquals(0, rows("a100", "path='" + newest.getPath() + "'"));
        assertEquals(3, rows("a100", null));
    }

    @Test
    public void undoKeepsTheSwipedFile() {
        start("+100", "acorn4g");
        swipe(0, -600);
        // The snackbar's undo action puts the item back in the list.
        activity.findViewById(R.id.snackbar_action).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, activity.viewFragment().photos.size());
        controller.pause();
        assertTrue(new File(dir, "IMAG0003.jpg").exists());
        // All four rows survive the pause: the marker and three pictures.
        assertEquals(4, rows("a100", null));
    }

    @Test
    public void aSwipeRightTogglesTheFavourite() {
        start("+100", "acorn4g");
        // Position 1 is IMAG0002.AVI; a right swipe stores the phone, the camera's name from
        // acorn4g and the path in favorite.
        swipe(1, 600);
        Cursor c = db.rawQuery("select pphone, name, path from favorite", null);
        assertTrue(c.moveToFirst());
        assertEquals("+100", c.getString(0));
        assertEquals("Gate", c.getString(1));
        assertTrue(c.getString(2).endsWith("IMAG0002.AVI"));
        c.close();
        // The same swipe again removes the favourite and leaves the table empty.
        swipe(1, 600);
        assertEquals(0, rows("favorite", null));
    }

    @Test
    public void theCommonGalleryAddsAFavouriteToo() {
        // Copies the three rows with a path into common under +100.
        db.execSQL("insert into common (pphone, path, time, id) select '+100', path, time, id from a100 where path is not null");
        start("common", "common");
        // Position 2 is the oldest, IMAG0001.jpg; in the common gallery its favourite is stored
        // with pphone common.
        swipe(2, 600);
        assertEquals(1, rows("favorite", "pphone='common' and path like '%IMAG0001.jpg'"));
    }

    @Test
    public void theCleanDialogDeletesPicturesButKeepsFavourites() throws Exception {
        // IMAG0001.jpg is a favourite before the clean.
        db.execSQL("insert into favorite (pphone, name, path, time, id) select '+100', 'Gate', path, time, id from a100 where path like '%0001.jpg'");
        start("+100", "acorn4g");
        clean(R.id.radioButton2);
        confirmLatest();
        settle();
        // Only IMAG0003.jpg, the one JPEG that is not a favourite, goes; the favourite and the AVI
        // stay, and the list shows those two.
        assertEquals("IMAG0001.jpg IMAG0002.AVI", files());
        assertEquals(2, list().getAdapter().getItemCount());
    }

    @Test
    public void theCleanDialogDeletesFilesOlderThanADate() throws Exception {
        start("+100", "acorn4g");
        // radioButton4 opens a date picker.
        clean(R.id.radioButton4);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((CalendarPickerView) picker.findViewById(R.id.calendarView)).selectDate(new Date(1660000000000L));
        picker.findViewById(R.id.btnOk).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
        assertEquals("IMAG0003.jpg", files());
        assertEquals(1, list().getAdapter().getItemCount());
    }

    @Test
    public void theDateFilterShowsTheChosenDaysAndBackClearsIt() throws Exception {
        start("+100", "acorn4g");
        // 1649900000000 and 1650100000000 ms bracket IMAG0002's 1650000000 s, so the range holds
        // only the AVI.
        filter(1649900000000L, 1650100000000L);
        assertEquals(1, list().getAdapter().getItemCount());
        assertTrue(activity.viewFragment().photos.get(0)[0].endsWith("IMAG0002.AVI"));
        // rlcal shows while a filter is active.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlcal).getVisibility());

        // A swipe-delete while filtered purges only the swiped file, not the files outside the range.
        swipe(0, -600);
        // Pause commits the swipe's delete; resume brings the gallery back for the back press.
        controller.pause().resume();
        assertEquals("IMAG0001.jpg IMAG0003.jpg", files());

        activity.onBackPressed();
        settle();
        // Back drops the filter: the two files left are listed again, and rlcal hides.
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.rlcal).getVisibility());
    }

    @Test
    public void theBigViewDeletesItsOwnItemWhileFiltered() throws Exception {
        start("+100", "acorn4g");
        // The day 1700000000000 ms holds only IMAG0003.jpg, which becomes position 0 of the
        // filtered list.
        filter(1700000000000L);
        send("click", 0);
        // rl101 in the big view asks for a delete, and button1 of its dialog confirms it.
        touchUp(R.id.rl101);
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        settle();
        assertEquals("IMAG0001.jpg IMAG0002.AVI", files());
        // Only IMAG0003's file and row go; the marker row has no path and is not counted.
        assertEquals(2, rows("a100", "path is not null"));
    }

    @Test
    public void theColumnButtonSwitchesBetweenOneAndTwoColumns() throws Exception {
        start("+100", "acorn4g");
        send("longclick", -1);
        // rl106 in the item menu toggles thumb2: the first press turns it off for one column, the
        // second turns it on for two.
        touchUp(R.id.rl106);
        settle();
        assertFalse(activity.prefs.getBoolean("thumb2", true));
        assertEquals(1, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());
        send("longclick", -1);
        touchUp(R.id.rl106);
        settle();
        assertTrue(activity.prefs.getBoolean("thumb2", false));
        assertEquals(2, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());
    }

    @Test
    public void aSmallPreviewAsksTheCameraForItsFullSizeBySms() {
        // Granted up front so the test meets no permission request.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        start("+100", "acorn4g");
        // longclick640 is what a row sends for a 640-wide preview; imagesettings then offers the
        // full-size request, confirmed in the AlertDialog.
        send("longclick640", 0);
        activity.findViewById(R.id.imagesettings).performClick();
        confirmLatest();
        // The gallery only starts SMSsender; the test runs that service itself with the started
        // intent.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SMSsender.class.getName(), service.getComponent().getClassName());
        // Subscription 1 is made the default SMS one, and its SmsManager is the one read back.
        ShadowSubscriptionManager.setDefaultSmsSubscriptionId(1);
        Robolectric.buildService(SMSsender.class, service).create().startCommand(0, 1);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getSmsManagerForSubscriptionId(1)).getLastSentTextMessageParams();
        assertEquals("+100", sms.getDestinationAddress());
        // The exact request text this test expects for IMAG0003.jpg of camera +100.
        assertEquals("ltl22*100IMA4G\\IMAG0003.JPG#aa", sms.getText());
    }

    /** What a long press on the row at position sends to the gallery, once its picture is in. */
    private String longPress(int position) throws InterruptedException {
        // settle first, so the row's picture has loaded and its size is known before the press.
        settle();
        list().findViewHolderForAdapterPosition(position).itemView.performLongClick();
        // The row reports the press as a started activity; its action is the answer.
        return shadowOf(activity).getNextStartedActivity().getAction();
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void theHdRequestIsOfferedByThePicturesOwnWidthOnAnyScreen() throws Exception {
        // One column: Glide fits a 640-wide preview to the row, which is wider on xxhdpi.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("thumb2", false).commit();
        // 640 by 480 and newest, so it is position 0.
        picture("IMAG0004.jpg", "1710000000", 640);
        start("+100", "acorn4g");
        assertEquals("longclick640", longPress(0));
        // Destroyed so a new gallery starts under the new qualifiers; close destroys the second
        // one.
        controller.destroy();

        // Two columns on xhdpi: narrower rows, halved thumbnails; neither picture is a preview.
        RuntimeEnvironment.setQualifiers("xhdpi");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("thumb2", true).commit();
        picture("IMAG0005.jpg", "1720000000", 1280);
        // IMAG0006 (1600 wide) becomes position 0 and IMAG0005 (1280 wide) position 1.
        picture("IMAG0006.jpg", "1730000000", 1600);
        start("+100", "acorn4g");
        assertEquals("longclick", longPress(0));
        assertEquals("longclick", longPress(1));
    }

    @Test
    public void shareHandsTheFileOnThroughTheFileProvider() {
        start("+100", "acorn4g");
        // The big view of the newest picture; rl102 is its share button.
        send("click", 0);
        touchUp(R.id.rl102);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the share intent itself in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.remoteguard.huntingcameraconsole.fileprovider", uri.getAuthority());
        // A non-null type shows the provider resolves the uri to a file it serves.
        assertNotNull(app.getContentResolver().getType(uri));
    }

    @Test
    public void anMmsVideoIsSharedAsItsOwnFile() {
        // A numeric id instead of smtp on the AVI's row.
        db.execSQL("update a100 set id='7' where path like '%.AVI'");
        start("+100", "acorn4g");
        // Position 1 is the AVI.
        send("click", 1);
        touchUp(R.id.rl102);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("IMAG0002.AVI"));
    }

    @Test
    public void anEmptyGalleryTakesFilesThroughTheCameraListsCopy() {
        // A second camera, +200 in acorn, with an empty table and no marker row, so its gallery
        // has nothing to show.
        db.execSQL("insert into acorn (pphone, name, sms, smtp, mms) values ('+200', 'Oak', 'disabled', 'disabled', 'disabled')");
        db.execSQL("create table a200 (_id integer primary key autoincrement, camtype text, path text, name text, time text, mmsid text, id text)");
        start("+200", "acorn");
        // Clears earlier starts so the next one read is the button's.
        shadowOf(app).clearNextStartedActivities();
        activity.findViewById(R.id.imaddfiles).performClick();
        // The intent the button starts is fed back to the gallery through newIntent, and the copy
        // dialog follows.
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        ShadowLooper.idleMainLooper();
        // The dialog's title names the camera, Oak.
        assertEquals(activity.getString(R.string.copyusbtitle, "Oak"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void anEmptyCommonGalleryCopiesWithItsOwnDriveSetting() {
        // The common gallery's drive setting lives in the common preferences file, not in a camera
        // row.
        app.getSharedPreferences("common", Context.MODE_PRIVATE).edit().putString("gdrive", "enabled").apply();
        start("common", "common");
        // notpaid is set to false before the button is pressed.
        activity.prefs.edit().putBoolean("notpaid", false).apply();
        shadowOf(app).clearNextStartedActivities();
        activity.findViewById(R.id.imaddfiles).performClick();
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        ShadowLooper.idleMainLooper();
        // chbx shows the common gallery's gdrive setting, enabled here.
        assertTrue(((CheckBox) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.chbx)).isChecked());
    }

    @Test
    public void aBushnellsMenuHasNoRemoteControl() {
        // The same phone, in the bushnell table this time.
        db.execSQL("insert into bushnell (pphone, name, sms, smtp, mms) values ('+100', 'Gate', 'disabled', 'disabled', 'disabled')");
        start("+100", "bushnell");
        send("longclick", -1);
        // rl99 in the item menu stays hidden for this camera type.
        assertEquals(View.GONE, activity.findViewById(R.id.rl99).getVisibility());
    }

    @Test
    public void reloadsKeepOneRowDividerAndDropItAtFourItems() throws Exception {
        // Five pictures in all.
        picture("IMAG0004.jpg", "1710000000");
        picture("IMAG0005.jpg", "1720000000");
        start("+100", "acorn4g");
        // The decoration count with five items is the baseline.
        int decorations = list().getItemDecorationCount();
        // photos makes the gallery reload; a reload of the same five items must not add another
        // divider.
        send("photos", 0);
        settle();
        assertEquals(decorations, list().getItemDecorationCount());
        // Four pictures left: the reload takes one decoration away.
        db.execSQL("delete from a100 where path like '%0005.jpg'");
        send("photos", 0);
        settle();
        assertEquals(decorations - 1, list().getItemDecorationCount());
    }

    @Test
    public void newPicturesFromTheRefreshJoinTheList() throws Exception {
        // With mms enabled, opening the gallery starts updatedbWithMMS for result.
        db.execSQL("update acorn4g set mms='enabled'");
        start("+100", "acorn4g");
        ShadowActivity.IntentForResult refresh = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(updatedbWithMMS.class.getName(), refresh.intent.getComponent().getClassName());
        // The new file and row exist before the result comes back.
        picture("IMAG0004.jpg", "1710000000");
        // m 1 gives the toast a count of one, and the list reloads to four.
        shadowOf(activity).receiveResult(refresh.intent, Activity.RESULT_OK, new Intent().putExtra("m", 1));
        ShadowLooper.idleMainLooper();
        assertEquals(4, list().getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.foundnewmms, 1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void picturesAlreadyNotifiedAreAnnouncedOnceWhenTheMmsPassFollowsTheMailPass() throws Exception {
        db.execSQL("update acorn4g set smtp='enabled', mms='enabled'");
        start("+100", "acorn4g");
        // Discards the MMS refresh started on opening.
        shadowOf(activity).getNextStartedActivityForResult();
        picture("IMAG0004.jpg", "1710000000");
        HashMap<String, Integer> pending = new HashMap<>();
        pending.put("+100", 1);
        // notif.ser holds a serialized map from phone to count; here +100 has one picture pending.
        ObjectOutputStream out = new ObjectOutputStream(app.openFileOutput("notif.ser", Context.MODE_PRIVATE));
        out.writeObject(pending);
        out.close();

        // A pull starts the mail pass first, and its result leads on to the MMS pass.
        activity.viewFragment().onRefresh();
        Intent mail = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(mail, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
        Intent mms = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(mms, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
        // Neither result carries m; the last toast is nonewmms and the list shows all four
        // pictures.
        assertEquals(activity.getString(R.string.nonewmms), ShadowToast.getTextOfLatestToast());
        assertEquals(4, list().getAdapter().getItemCount());
    }

    @Test
    public void aVideosPlayButtonHandsItToThePlayer() {
        start("+100", "acorn4g");
        // Position 1 is the AVI, and implay is its play button.
        list().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.implay).performClick();
        ShadowLooper.idleMainLooper();
        // An AVI is streamed by ffmpeg while the player opens; here ffmpeg can't run, so it fails.
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.errorvideo), ShadowToast.getTextOfLatestToast());
        // The next started intent, fed back the same way, leads to the player launch.
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals("com.remoteguard.huntingcameraconsole.fileprovider", play.getData().getAuthority());
    }

    @Test
    public void aCancelledDownloadIsFetchedAgainByItsMessage() {
        // Newest by time, so position 0; its id ends in the message number 42.
        db.execSQL("insert into a100 (path, time, id) values ('x.jpg', '1710000000', 'smtpcancelled_42')");
        start("+100", "acorn4g");
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click's intent is fed back to the gallery, which then starts updatedbWithSmtp for
        // result.
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        Intent download = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(updatedbWithSmtp.class.getName(), download.getComponent().getClassName());
        // messId carries 42, taken from the row's id.
        assertEquals("42", download.getStringExtra("messId"));
    }

    @Test
    public void aRowThatShowedACancelledDownloadOpensTheItemItIsReusedFor() {
        db.execSQL("insert into a100 (path, time, id) values ('x.jpg', '1710000000', 'smtpcancelled_42')");
        start("+100", "acorn4g");
        RecyclerView.ViewHolder row = list().findViewHolderForAdapterPosition(0);
        // What the list does with a row scrolled out of sight and back in for another item.
        ((MediaListAdapter) list().getAdapter()).onBindViewHolder(row, 1);
        row.itemView.performClick();
        // The click now follows the new item: a plain click, not a download.
        assertEquals("click", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void turningTheScreenDoesNotFetchTheDownloadAgain() {
        // The download action with messId 42 opens the gallery straight into a download.
        controller = Robolectric.buildActivity(PhotogalleryView.class, new Intent(app, PhotogalleryView.class)
                .setAction("download").putExtra("messId", "42").putExtra("phone", "+100").putExtra("camtype", "acorn4g")).setup().visible();
        // recreate destroys the activity and creates it again, as turning the screen does.
        activity = controller.recreate().get();
        int downloads = 0;
        // Drains every start for result and counts those aimed at updatedbWithSmtp.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            downloads += new ComponentName(app, updatedbWithSmtp.class).equals(started.intent.getComponent()) ? 1 : 0;
        }
        // Exactly one download across both creations.
        assertEquals(1, downloads);
    }
}
