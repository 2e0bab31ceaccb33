/*
 * Tests each camera model's control screen (Acorn, Acorn3g, Acorn4g, Bolyguard, Keepguard,
 * Spromise) and the SMSsender service under Robolectric. camera() inserts a row for +100 into a
 * model's table. open() starts a screen for that row and keeps its controller so close() destroys
 * every screen after the test. choose() picks a setting in a row's dialog. sendsTwoSettings runs
 * the shared path: a send refused while SEND_SMS is missing, then the SMS text, the stored value
 * with its sent and delivered time stamps, and the row's PB, Sent and Deliv marks, with runSender
 * and report playing the system's part. Other tests cover the SMS-app route, a screen with no
 * camera row and SMSsender's failed and sent reports.
 */
package com.ixsavo.guard.huntingcameraconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.RadioGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.remoteguard.huntingcameraconsole.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControlScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Entries look like "sms_sent:mode"; a broadcast without a param extra is noted as "...:null".
     */
    private final List<String> status = new ArrayList<>();

    /** A camera row "+100" in table: phones, e-mails, names and parameter lists empty, other settings "0", unless given as column, value pairs. */
    private void camera(String table, String... pairs) {
        SQLiteDatabase db = new PhotogalleryView.DatabaseHelper(app).getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Lists the table's columns; field 1 of each result row is the column name.
        Cursor c = db.rawQuery("pragma table_info(" + table + ")", null);
        while (c.moveToNext()) {
            // _id is skipped so SQLite assigns it; for example acorn's mode column gets "0" and
            // any phone or email column gets "".
            if (!c.getString(1).equals("_id")) cv.put(c.getString(1), c.getString(1).matches("(?i).*(phone|mail|serial|param).*") ? "" : "0");
        }
        c.close();
        // Set after the defaults so the loop's "" for pphone is replaced.
        cv.put("pphone", "+100");
        cv.put("name", "Oak");
        // Pairs override the defaults, so camera("acorn", "mode", "Camera") stores mode as Camera;
        // an odd count of arguments throws on the last pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) cv.put(pairs[i], pairs[i + 1]);
        db.insert(table, null, cv);
        db.close();
    }

    private String stored(String table, String column) {
        SQLiteDatabase db = new PhotogalleryView.DatabaseHelper(app).getReadableDatabase();
        // The first row for +100; each test inserts just one.
        Cursor c = db.query(table, new String[]{column}, "pphone=?", new String[]{"+100"}, null, null, null);
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        return value;
    }

    /** Notes the local status broadcasts as "action:param". */
    private void listen() {
        IntentFilter filter = new IntentFilter("sms_sent");
        filter.addAction("sms_notsent");
        filter.addAction("sms_delivered");
        // Registered on the application's local manager, which SMSsender's reports also use; it is
        // never unregistered within a test.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                status.add(intent.getAction() + ":" + intent.getStringExtra("param"));
            }
        }, filter);
    }

    /** Runs SMSsender for this start intent as the system does; returns the SMS it hands to the radio. */
    private ShadowSmsManager.TextSmsParams runSender(Intent start) {
        // Reset on every run because failedSendsReportNotSentAndStoreNothing switches the default
        // to -1 afterwards.
        ShadowSubscriptionManager.setDefaultSmsSubscriptionId(1);
        // create then startCommand, the calls the system would make for a started service.
        Robolectric.buildService(SMSsender.class, start).create().startCommand(0, 1);
        return shadowOf(SmsManager.getSmsManagerForSubscriptionId(1)).getLastSentTextMessageParams();
    }

    /** The radio's report on an SMS: the sent or delivered one-shot PendingIntent fired with this result. */
    private void report(ShadowSmsManager.TextSmsParams sms, boolean delivered, int result) {
        android.app.PendingIntent pending = delivered ? sms.getDeliveryIntent() : sms.getSentIntent();
        // The result code reaches the receiver as the ordered broadcast's result, which is how a
        // sent or failed report is told apart.
        app.sendOrderedBroadcast(shadowOf(pending).getSavedIntent(), null, null, null, result, null, null);
        // Cancelled after firing, as a one-shot intent would be.
        pending.cancel();
        // Lets the receivers' posted work update the database and views before asserting.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The same extras a screen puts on its SMSsender intent: destination, text, camera type, the
     * parameter name and its new value.
     */
    private static Intent command(String number, String text, String camtype, String param, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), SMSsender.class).putExtra("number", number).putExtra("text", text)
                .putExtra("camtype", camtype).putExtra("param", param).putExtra("value", value);
    }

    /**
     * Every screen opened in a test, destroyed in close(); tests also reach back into it with
     * screens.get(0).
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    private <T extends Activity> T open(Class<T> screen) {
        // phone selects the camera row; both screens and camera() use +100.
        Intent intent = new Intent(app, screen).putExtra("phone", "+100").putExtra("tname", "Oak");
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    @After
    public void close() {
        // Destroying each screen stops it from receiving reports after its test ends.
        for (ActivityController<?> screen : screens) screen.destroy();
    }

    /** Taps a setting row, picks a radio button in its dialog and taps the dialog's send button. */
    private void choose(Activity screen, int row, int radio) {
        screen.findViewById(row).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(R.id.radiogroup)).check(radio);
        dialog.findViewById(R.id.btnSendMode).performClick();
    }

    /** Runs the SMS the screen handed to SMSsender and reports it sent: returns its text. */
    private ShadowSmsManager.TextSmsParams sentFromScreen() {
        // The service the last choose started; the caller must have made a screen start one.
        ShadowSmsManager.TextSmsParams sms = runSender(shadowOf(app).getNextStartedService());
        report(sms, false, Activity.RESULT_OK);
        return sms;
    }

    private static boolean shown(Activity screen, String id) {
        // Resolves the view id from its name at run time, so a row's marks can be built as param +
        // "PB", "Sent" or "Deliv".
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName())).getVisibility() == View.VISIBLE;
    }

    /** Without SEND_SMS the screen warns and sends nothing; with it, the setting goes out and its row shows the status. */
    private void sendsTwoSettings(Class<? extends Activity> type, String table, int[] first, String firstText, String firstValue,
                                  int[] second, String secondText, String secondValue) {
        // "column=value", split with limit -1 so "modesmsstatus=" keeps an empty value: column
        // "modesmsstatus", value "", param "mode"; "mode=Video" gives column "mode", value
        // "Video", param "mode".
        String[] column = firstValue.split("=", -1);
        String param = column[0].replace("smsstatus", "");
        Activity screen = open(type);
        choose(screen, first[0], first[1]);
        // Without the permission the screen shows an alert and starts no service.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(app).grantPermissions(android.Manifest.permission.SEND_SMS);
        choose(screen, first[0], first[1]);
        // The progress mark shows while the SMS waits for its sent report.
        assertTrue(shown(screen, param + "PB"));
        ShadowSmsManager.TextSmsParams sms = sentFromScreen();
        assertEquals("+100", sms.getDestinationAddress());
        assertEquals(firstText, sms.getText());
        // Value is a regex, so a plus in it must be escaped, as in Cam\\+Video.
        assertTrue(stored(table, column[0]).matches(column[1] + "&\\d+"));
        assertTrue(shown(screen, param + "Sent") && !shown(screen, param + "PB"));
        // The delivery report swaps the Sent mark for Deliv and adds the second time stamp.
        report(sms, true, Activity.RESULT_OK);
        assertTrue(shown(screen, param + "Deliv") && !shown(screen, param + "Sent"));
        assertTrue(stored(table, column[0]).matches(column[1] + "&\\d+&\\d+"));
        // The row's status mark tells when the command was sent and received.
        screen.findViewById(screen.getResources().getIdentifier(param, "id", screen.getPackageName())).performClick();
        // The status mark's dialog reports the command as received.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(app.getString(R.string.comrec)));
        // The permission is still granted, so the second setting goes straight out.
        choose(screen, second[0], second[1]);
        assertEquals(secondText, sentFromScreen().getText());
        column = secondValue.split("=", -1);
        // Only sent, so a single time stamp.
        assertTrue(stored(table, column[0]).matches(column[1] + "&\\d+"));
    }

    @Test
    public void acornSendsModeAndPhotoSizeAndSmsControl() {
        camera("acorn", "mode", "Camera", "fotosize", "12MP");
        sendsTwoSettings(AcornControl.class, "acorn", new int[]{R.id.txtmode, R.id.radioModeVideo}, "ltl01*1#aa", "mode=Video",
                new int[]{R.id.txtfotosize, R.id.radio5MP}, "ltl02*1#aa", "fotosize=5MP");
        // screens.get(0) is the screen sendsTwoSettings opened.
        smsControl((Activity) screens.get(0).get(), R.id.textView49, "ltl19*6#aa", "ltl19*25#aa");
    }

    /** The SMS-control dialog sends the picked interval, and switching it off asks first, then sends the off command. */
    private void smsControl(Activity screen, int row, String intervalText, String offText) {
        // Already granted by sendsTwoSettings; granted again so the helper can also stand alone.
        shadowOf(app).grantPermissions(android.Manifest.permission.SEND_SMS);
        screen.findViewById(row).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.Switch) dialog.findViewById(R.id.switch3)).setChecked(true);
        ((android.widget.NumberPicker) dialog.findViewById(R.id.numberPicker2)).setValue(6);
        // Switch on with picker value 6 gives the interval command.
        dialog.findViewById(R.id.btnSendMode).performClick();
        assertEquals(intervalText, sentFromScreen().getText());
        // The row is tapped again, but the old dialog reference is reused to turn the switch off.
        screen.findViewById(row).performClick();
        ((android.widget.Switch) dialog.findViewById(R.id.switch3)).setChecked(false);
        dialog.findViewById(R.id.btnSendMode).performClick();
        // Turning control off asks for confirmation in a second dialog, whose send button sends
        // the off command.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSendMode).performClick();
        assertEquals(offText, sentFromScreen().getText());
        // The table is the class name without Control, lower-cased: Acorn3gControl gives acorn3g.
        assertTrue(stored(screen.getClass().getSimpleName().replace("Control", "").toLowerCase(), "SMScontrol").matches("off&\\d+"));
    }

    @Test
    public void acorn3gSendsModeAndPhotoSizeAndSmsControl() {
        camera("acorn3g", "mode", "Camera", "fotosize", "12MP");
        sendsTwoSettings(Acorn3gControl.class, "acorn3g", new int[]{R.id.txtmode, R.id.radioModeVideo}, "ltl01*1#aa", "mode=Video",
                new int[]{R.id.txtfotosize, R.id.radio5MP}, "ltl02*1#aa", "fotosize=5MP");
        smsControl((Activity) screens.get(0).get(), R.id.textView49, "ltl21*6#aa", "ltl21*25#aa");
    }

    @Test
    public void acorn3gWithoutAnSmsAppLeavesTheSettingUnsent() {
        camera("acorn3g", "mode", "Camera");
        // Skips the notice shown before the SMS app is used.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("smsdontshowagain", true).commit();
        // Starting an activity that nothing resolves now throws, so the hand-off to the SMS app
        // fails.
        shadowOf(app).checkActivities(true);
        listen();
        choose(open(Acorn3gControl.class), R.id.txtmode, R.id.radioModeVideo);
        ShadowLooper.idleMainLooper();
        // The failed hand-off leaves the stored value unchanged and reports not sent for mode.
        assertEquals("Camera", stored("acorn3g", "mode"));
        assertEquals("[sms_notsent:mode]", status.toString());
    }

    @Test
    public void acorn4gSendsModeAndSendSizeAndSmsControl() {
        camera("acorn4g", "mode", "Camera", "sendsize", "high");
        // In this screen's send-size dialog the radio with id radioPIRoff gives low and
        // ltl23*1#aa.
        sendsTwoSettings(Acorn4gControl.class, "acorn4g", new int[]{R.id.txtmode, R.id.radioModeCamVideo}, "ltl01*2#aa", "mode=Cam\\+Video",
                new int[]{R.id.txtsendsize, R.id.radioPIRoff}, "ltl23*1#aa", "sendsize=low");
        smsControl((Activity) screens.get(0).get(), R.id.textView49, "ltl21*6#aa", "ltl21*25#aa");
    }

    @Test
    public void acorn4gMmsLimitDialogStartsAtTheStoredLimit() {
        camera("acorn4g", "MMSlimit", "5");
        shadowOf(app).grantPermissions(android.Manifest.permission.SEND_SMS);
        // The MMS limit dialog opens on the stored 5 and is sent without a change.
        open(Acorn4gControl.class).findViewById(R.id.tv38).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSendMode).performClick();
        assertEquals("ltl17*5#aa", sentFromScreen().getText());
    }

    @Test
    public void bolyguardSendsModeAndPhotoSize() {
        camera("bolyguard", "mode", "cp", "fotosize", "s10");
        sendsTwoSettings(BolyguardControl.class, "bolyguard", new int[]{R.id.txtmode, R.id.radioModeVideo}, "#e#cv#", "mode=cv",
                new int[]{R.id.txtfotosize, R.id.radio5MP}, "#e#s5#", "fotosize=s5");
    }

    @Test
    public void bolyguardStoresEachPhoneAndSendsTheInstantLimit() {
        // sendmode is stored before the screen opens, so the dialog opens with eo selected.
        camera("bolyguard", "sendmode", "eo");
        shadowOf(app).grantPermissions(android.Manifest.permission.SEND_SMS);
        Activity screen = open(BolyguardControl.class);
        screen.findViewById(R.id.txtviewphones).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.edphone1)).setText("+201");
        ((android.widget.EditText) dialog.findViewById(R.id.edphone3)).setText("+203");
        dialog.findViewById(R.id.btnSendMode).performClick();
        // The empty second phone stays as an empty field between the #s.
        assertEquals("#n#+201##+203#", sentFromScreen().getText());
        // Each phone is stored in its own column with its time; the empty one keeps only
        // "&<time>".
        assertTrue(stored("bolyguard", "phone1").matches("\\+201&\\d+") && stored("bolyguard", "phone2").matches("&\\d+"));
        assertTrue(stored("bolyguard", "phone3").matches("\\+203&\\d+"));
        // Instant sending asks for the MMS limit: index 12 of the picker is 30.
        screen.findViewById(R.id.tv38).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Picking instant sending opens the limit dialog at once.
        dialog.findViewById(R.id.radioModeInstant).performClick();
        android.app.AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.NumberPicker) limit.findViewById(R.id.numberPicker2)).setValue(12);
        limit.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the picked limit reach the send dialog before it is sent.
        ShadowLooper.idleMainLooper();
        dialog.findViewById(R.id.btnSendMode).performClick();
        assertEquals("#e#ei30#", sentFromScreen().getText());
    }

    @Test
    public void bolyguardPhonesThroughTheSmsAppShowAsSentOnly() {
        camera("bolyguard");
        // No SEND_SMS here and the notice is skipped, so the phones go through the SMS app.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("smsdontshowagain", true).commit();
        Activity screen = open(BolyguardControl.class);
        screen.findViewById(R.id.txtviewphones).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.edphone1)).setText("+201");
        ((android.widget.EditText) dialog.findViewById(R.id.edphone3)).setText("+203");
        dialog.findViewById(R.id.btnSendMode).performClick();
        // Sent through the SMS app, the status ends in unknown instead of a delivery time.
        assertTrue(stored("bolyguard", "phone1").matches("\\+201&\\d+&unknown"));
        Activity again = open(BolyguardControl.class);
        // A later visit shows such a phone as sent, never as delivered.
        assertTrue(shown(again, "phone1Sent") && !shown(again, "phone1Deliv"));
    }

    @Test
    public void keepguardSendsModeAndPhotoSizeKeepingTheStatusApart() {
        // Keepguard keeps each value and its status in separate columns, hence the smsstatus names
        // passed below.
        camera("keepguard", "mode", "1", "photosize", "12");
        sendsTwoSettings(KeepguardControl.class, "keepguard", new int[]{R.id.txtmode, R.id.radioModeVideo}, "#100#1#", "modesmsstatus=",
                new int[]{R.id.textView65, R.id.radio5MP}, "#101#5#", "photosizesmsstatus=");
        // The value columns hold the codes sent, 2 and 5, not the radio labels.
        assertEquals("2", stored("keepguard", "mode"));
        assertEquals("5", stored("keepguard", "photosize"));
        // Opened again, the screen shows each setting's stored status.
        Activity again = open(KeepguardControl.class);
        // mode got a delivery report inside sendsTwoSettings and photosize did not.
        assertTrue(shown(again, "modeDeliv") && shown(again, "photosizeSent"));
    }

    @Test
    public void spromiseSendsModeAndSense() {
        camera("spromise", "mode", "Camera", "sense", "High");
        sendsTwoSettings(SpromiseControl.class, "spromise", new int[]{R.id.txtmode, R.id.radioModeVideo}, "*200#1#", "mode=Video",
                new int[]{R.id.txtsense, R.id.radiosenselow}, "*202#2#", "sense=Low");
    }

    @Test
    public void spromiseWeekThroughTheSmsAppStoresTheMaskWithItsTime() {
        camera("spromise");
        Activity screen = open(SpromiseControl.class);
        screen.findViewById(R.id.textView75).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Checking the third and sixth boxes sets those places in the seven-digit mask 0010010.
        dialog.findViewById(R.id.checkBox3).performClick();
        dialog.findViewById(R.id.checkBox6).performClick();
        dialog.findViewById(R.id.btnSendMode).performClick();
        // Without the skip flag, this alert comes first and its positive button hands the text to
        // the SMS app.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent smsApp = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, smsApp.getAction());
        assertEquals("*206#0010010#", smsApp.getStringExtra("sms_body"));
        // The mask 0010010 read as binary is 18, the number stored with its time.
        assertTrue(stored("spromise", "week").matches("18&\\d+"));
        assertTrue(shown(screen, "weekSent"));
    }

    @Test
    public void screenWithoutItsCameraRowShowsTheDatabaseError() {
        Activity screen = open(AcornControl.class);
        // With no camera row the screen starts the database error dialog and finishes.
        assertEquals(DbErrorDialog.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failedSendsReportNotSentAndStoreNothing() {
        camera("acorn", "mode", "Camera");
        listen();
        ShadowSmsManager.TextSmsParams sms = runSender(command("+100", "ltl01*1#aa", "acorn", "mode", "Video"));
        // A sent report with an error code leaves mode at Camera and broadcasts not sent.
        report(sms, false, SmsManager.RESULT_ERROR_NO_SERVICE);
        assertEquals("Camera", stored("acorn", "mode"));
        // Without a default SMS SIM the service asks for one, from a new task, and reports the param.
        ShadowSubscriptionManager.setDefaultSmsSubscriptionId(-1);
        Robolectric.buildService(SMSsender.class, command("+100", "ltl01*1#aa", "acorn", "mode", "Video")).create().startCommand(0, 2);
        Intent dialog = shadowOf(app).getNextStartedActivity();
        // Started from a service, so it needs FLAG_ACTIVITY_NEW_TASK.
        assertEquals("dualsim", dialog.getStringExtra("permission"));
        assertTrue((dialog.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // One entry from the failed report and one from the missing SIM, both for param mode.
        assertEquals("[sms_notsent:mode, sms_notsent:mode]", status.toString());
    }

    @Test
    public void sentReportKeepsAnEmptyLastPhone() {
        camera("sifar4g");
        // Phones are joined with ';' and end in one, so the slot after the last ';' is empty.
        report(runSender(command("+100", "$06*8#1#2#3##0#0#0#0$", "sifar4g", "smsstatusPhones", "+1;+2;+3;")), false, Activity.RESULT_OK);
        // Unlike bolyguard's phones, sifar4g's phone columns hold the number without a time stamp.
        assertEquals("+3", stored("sifar4g", "phone3"));
        // phone4 ends up empty, the same value camera() gave it.
        assertEquals("", stored("sifar4g", "phone4"));
        // The status for the phones is kept in its own column as a bare "&<time>".
        assertTrue(stored("sifar4g", "smsstatusPhones").matches("&\\d+"));
    }
}
