package com.ixsavo.guard.huntingcameraconsole;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Incoming SMS and MMS from a camera: receivers, service, dialog, SMS list and the MMS refresh. */
@RunWith(RobolectricTestRunner.class)
public class IncomingTest {
    static final String CAMERA = "+79001234567";
    final Application app = RuntimeEnvironment.getApplication();

    /** The SMS and MMS providers of a device: rows by path ("sms", "mms/inbox", "mms/7/part"). */
    public static class MessageProvider extends ContentProvider {
        static final Map<String, List<Map<String, Object>>> rows = new HashMap<>();

        static void add(String path, Object... pairs) {
            Map<String, Object> row = new HashMap<>();
            for (int i = 0; i < pairs.length; i += 2) row.put((String) pairs[i], pairs[i + 1]);
            rows.computeIfAbsent(path, k -> new ArrayList<>()).add(row);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<Map<String, Object>> found = new ArrayList<>(rows.getOrDefault(uri.getAuthority() + uri.getPath().replaceAll("/$", ""), new ArrayList<>()));
            if (selection != null) found.removeIf(r -> !args[0].equals(r.get(selection.replace("=?", ""))));
            // Without an order the SMS provider gives the newest first.
            String order = sortOrder == null ? "date DESC" : sortOrder;
            if (found.size() > 1 && found.get(0).containsKey("date")) {
                found.sort(Comparator.comparing(r -> (Long) r.get("date")));
                if (order.endsWith("DESC")) java.util.Collections.reverse(found);
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Map<String, Object> r : found) cursor.addRow(Arrays.stream(projection).map(r::get).toArray());
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MessageProvider.rows.clear();
        Robolectric.setupContentProvider(MessageProvider.class, "sms");
        Robolectric.setupContentProvider(MessageProvider.class, "mms");
        SQLiteDatabase db = new PhotogalleryView.DatabaseHelper(app).getWritableDatabase();
        ContentValues camera = new ContentValues();
        camera.put("pphone", CAMERA);
        camera.put("name", "Oak");
        camera.put("mms", "enabled");
        camera.put("smtp", "disabled");
        db.insert("acorn", null, camera);
        db.execSQL("create table a79001234567 (_id integer primary key autoincrement,camtype text,path text,name text,time text,mmsid text,id text);");
        db.execSQL("insert into a79001234567 (camtype) values ('acorn')");
        db.close();
    }

    /**
     * Delivers an MMS notification (WAP push) from the number to the receiver the manifest names
     * for it (Robolectric's broadcasts drop the filter's MIME type), and runs the service it starts.
     */
    private Intent pushMms(String sender) throws Exception {
        Intent push = new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED").setType("application/vnd.wap.mms-message")
                .putExtra("data", ("\u008c\u0082\u0098mms-tid-12\u0089\u0017\u0080" + sender + "/TYPE=PLMN\u0000").getBytes());
        String receiver = app.getPackageManager().queryBroadcastReceivers(push, 0).get(0).activityInfo.name;
        ((BroadcastReceiver) Class.forName(receiver).newInstance()).onReceive(app, push);
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(HuntingCameraService.class, service).create().startCommand(0, 1);
        return shadowOf(app).getNextStartedActivity();
    }

    private AlertDialog readDialog(Intent dialogIntent) {
        Robolectric.buildActivity(ServiceDialog.class, dialogIntent).setup();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void mmsPushFromCameraShowsDialogWhoseReadOpensTheGallery() throws Exception {
        Intent dialogIntent = pushMms(CAMERA);
        assertEquals(ServiceDialog.class.getName(), dialogIntent.getComponent().getClassName());
        AlertDialog dialog = readDialog(dialogIntent);
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1 MMS from Oak " + CAMERA));

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotogalleryView.class.getName(), gallery.getComponent().getClassName());
        assertEquals(CAMERA, Robolectric.buildActivity(PhotogalleryView.class, gallery).setup().get().lastPhone);
    }

    @Test
    public void mmsPushFromUnknownNumberIsIgnored() throws Exception {
        assertNull(pushMms("+79990000000"));
    }

    @Test
    public void dialogCountsUnansweredMessagesAndClosesWithoutCamera() {
        Intent intent = new Intent().putExtra("name", "Oak").putExtra("phone", CAMERA).putExtra("camtype", "acorn").putExtra("type", "MMS");
        Robolectric.buildActivity(ServiceDialog.class, intent).setup().newIntent(intent);
        AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(shown).getMessage().toString().contains(" 2 MMS "));

        intent.removeExtra("name");
        assertTrue(Robolectric.buildActivity(ServiceDialog.class, intent).setup().get().isFinishing());
        assertSame(shown, ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void smsFromCameraAreListedNewestFirstAndSharedDatabaseStaysOpen() {
        MessageProvider.add("sms", "_id", 1L, "address", CAMERA, "date", 1000L, "body", "Battery 80%", "type", "1", "status", -1);
        MessageProvider.add("sms", "_id", 2L, "address", CAMERA, "date", 3000L, "body", "Photo sent", "type", "1", "status", -1);
        MessageProvider.add("sms", "_id", 3L, "address", "+79990000000", "date", 2000L, "body", "Hello", "type", "1", "status", -1);
        PhotogalleryView.databaseHelper = new PhotogalleryView.DatabaseHelper(app);
        SQLiteDatabase shared = PhotogalleryView.databaseHelper.getReadableDatabase();
        AlertDialog dialog = readDialog(new Intent().putExtra("name", "Oak").putExtra("phone", CAMERA).putExtra("camtype", "acorn").putExtra("type", "SMS"));

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent smsList = shadowOf(app).getNextStartedActivity();
        assertEquals("showSms", shadowOf(app).getNextStartedActivity().getAction());
        ActivityController<ShowSmsActivity> list = Robolectric.buildActivity(ShowSmsActivity.class, smsList).setup();
        shadowOf(Looper.getMainLooper()).idle();

        ListView listView = list.get().findViewById(com.remoteguard.huntingcameraconsole.R.id.smslist);
        assertEquals(2, listView.getAdapter().getCount());
        assertTrue(((String) listView.getAdapter().getItem(0)).endsWith("Photo sent@#from"));
        assertTrue(((String) listView.getAdapter().getItem(1)).endsWith("Battery 80%@#from"));
        assertEquals("Oak", list.get().getSupportActionBar().getTitle());
        assertTrue(shared.isOpen());

        // A swipe across the list closes it.
        long t = SystemClock.uptimeMillis();
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, 105, 0));
        listView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 110, 0));
        assertTrue(list.get().isFinishing());
    }

    @Test
    public void refreshSavesEachNewMmsPictureOfTheCameraOnce() throws Exception {
        File consoleDir = Files.createTempDirectory("console").toFile();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("consoleDir", consoleDir.getPath()).commit();
        mms(7, 100L, CAMERA, 71, "IMG_1.jpg", new byte[]{1, 2, 3});
        mms(8, 200L, CAMERA, 81, "IMG_1.jpg", new byte[]{4, 5});
        mms(9, 300L, "+79990000000", 91, "IMG_9.jpg", new byte[]{9});
        MessageProvider.add("mms/7/part", "_id", "70", "ct", "application/smil", "cl", "smil.xml");

        assertEquals(2, refresh());
        SQLiteDatabase db = new PhotogalleryView.DatabaseHelper(app).getReadableDatabase();
        Cursor rows = db.query("a79001234567", new String[]{"path", "time", "id"}, "path is not null", null, null, null, "_id");
        assertEquals(2, rows.getCount());
        rows.moveToFirst();
        assertEquals("100", rows.getString(1));
        assertEquals("71", rows.getString(2));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(rows.getString(0)).toPath()));
        rows.moveToNext();
        assertEquals("81", rows.getString(2));
        assertArrayEquals(new byte[]{4, 5}, Files.readAllBytes(new File(rows.getString(0)).toPath()));
        rows.close();
        assertEquals(2, db.query("common", null, "pphone=?", new String[]{CAMERA}, null, null, null).getCount());

        assertEquals(0, refresh());
    }

    @Test
    public void handedOverByMailRefreshOpensTheCameraGallery() {
        mms(7, 100L, CAMERA, 71, "IMG_1.jpg", new byte[]{1});
        Robolectric.buildActivity(updatedbWithMMS.class, new Intent("changegallery").putExtra("phone", CAMERA).putExtra("camtype", "acorn")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotogalleryView.class.getName(), gallery.getComponent().getClassName());
        assertEquals("changegallery", gallery.getAction());
        assertEquals(CAMERA, gallery.getStringExtra("phone"));
    }

    private static void mms(int id, long date, String from, int partId, String name, byte[] bytes) {
        MessageProvider.add("mms/inbox", "_id", String.valueOf(id), "date", date);
        MessageProvider.add("mms/" + id + "/addr", "address", from, "type", 137);
        MessageProvider.add("mms/" + id + "/addr", "address", "+70001112233", "type", 151);
        MessageProvider.add("mms/" + id + "/part", "_id", String.valueOf(partId), "ct", "image/jpeg", "cl", name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(Uri.parse("content://mms/part/" + partId), new ByteArrayInputStream(bytes));
    }

    /** Runs the MMS pass as the gallery's pull-to-refresh starts it (request 888) and returns "m". */
    private int refresh() {
        Intent intent = new Intent(app, updatedbWithMMS.class).putExtra("tname", "Oak").putExtra("phone", CAMERA).putExtra("camtype", "acorn").putExtra("swipe", true);
        ActivityController<updatedbWithMMS> controller = Robolectric.buildActivity(updatedbWithMMS.class, intent);
        shadowOf(controller.get()).setCallingActivity(new ComponentName(app, PhotogalleryView.class));
        controller.setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        return shadowOf(controller.get()).getResultIntent().getIntExtra("m", -1);
    }
}
