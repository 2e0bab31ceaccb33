/*
 * Exercises the SMS command screens of two camera models and a generic one under Robolectric. Each
 * test inserts a settings row for one phone, starts a control activity with SEND_SMS granted or
 * denied, edits settings through the fragments' dialogs and presses send. With the permission,
 * sendAndRunSender runs SMSsender by hand and returns the text recorded by ShadowSmsManager;
 * firing its sent and delivery PendingIntents then checks how stored values and each row's
 * progress, sent and delivered indicators change. Without it, the command goes to the SMS app as
 * an ACTION_SENDTO intent. Every controller built is kept and destroyed after the test.
 */
package com.ixsavo.guard.huntingcameraconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.remoteguard.huntingcameraconsole.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager;

@RunWith(RobolectricTestRunner.class)
public class BaleverWildguarderTest {
    /**
     * The one phone every row and screen uses; insert() and column() key rows on it.
     */
    static final String PHONE = "+15550100";
    /**
     * Key-value pairs for a balever row, each even index a column and the next its value; the
     * wildguarder row below names several columns differently, such as delayMin for delayMM,
     * ftplogin for ftpaccount and gprsmode for senddata.
     */
    static final String[] BALEVER = {"mode", "photo", "fotosize", "12", "videosize", "1080", "fotonumber", "1",
            "videolength", "10", "delay", "S", "delayMM", "1", "delaySS", "10", "stamp", "date", "sense", "high",
            "timer1", "off", "timer1onHH", "0", "timer1onMM", "0", "timer1offHH", "0", "timer1offMM", "0",
            "timer2", "off", "timer2onHH", "0", "timer2onMM", "0", "timer2offHH", "0", "timer2offMM", "0",
            "serial", "", "password", "", "lapse", "off", "lapseHH", "0", "lapseMM", "0", "lapseSS", "0",
            "orgname", "", "cycle", "on", "audio", "on", "gps", "on", "sendmms", "off", "phone1", "", "phone2", "",
            "phone3", "", "senddata", "off", "email1", "", "email2", "", "email3", "", "ftpserver", "",
            "ftpport", "", "ftpaccount", "", "ftppwd", "", "SMSinterval", "off"};
    /**
     * Same layout for the wildguarder table; serial is "1234" and orgname holds non-ASCII letters,
     * so a command that includes orgname is non-ASCII.
     */
    static final String[] WILDGUARDER = {"mode", "photo", "fotosize", "12", "videosize", "1080", "fotonumber", "1",
            "videolength", "10", "delay", "S", "delayMin", "1", "delaySec", "10", "SMScontrol", "off", "sense", "high",
            "timer", "off", "timeronHH", "0", "timeronMin", "0", "timeroffHH", "0", "timeroffMin", "0",
            "timer2", "off", "timer2onHH", "0", "timer2onMin", "0", "timer2offHH", "0", "timer2offMin", "0",
            "serial", "1234", "password", "", "stamp", "date", "lapse", "off", "lapseHH", "0", "lapseMM", "0",
            "lapseSS", "0", "orgname", "Żółw", "cycle", "on", "audio", "on", "gprsmode", "off", "MMSmode", "off",
            "phone1", "", "phone2", "", "phone3", "", "email1", "", "email2", "", "email3", "", "ftpserver", "",
            "ftpport", "", "ftplogin", "", "ftppwd", ""};

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by start() so closeScreens can destroy each screen.
     */
    final List<ActivityController<?>> screens = new ArrayList<>();

    // LocalBroadcastManager outlives a test, so the screens are closed to drop their receivers.
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) screen.destroy();
    }

    /**
     * Sets pphone, then adds pairs in order; an odd-length array throws on the last key. A
     * repeated key overwrites the earlier value in ContentValues, which the unset-mode test uses
     * to replace gprsmode and SMScontrol.
     */
    void insert(String table, String... pairs) {
        ContentValues cv = new ContentValues();
        cv.put("pphone", PHONE);
        for (int i = 0; i < pairs.length; i += 2) cv.put(pairs[i], pairs[i + 1]);
        new PhotogalleryView.DatabaseHelper(app).getWritableDatabase().insert(table, null, cv);
    }

    /**
     * Expects the row for PHONE to exist; with none, moveToFirst returns false and getString
     * throws.
     */
    String column(String table, String name) {
        Cursor c = new PhotogalleryView.DatabaseHelper(app).getReadableDatabase()
                .query(table, new String[]{name}, "pphone=?", new String[]{PHONE}, null, null, null);
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        return value;
    }

    <T extends Activity> T start(Class<T> screen, boolean mayText) {
        // The permission is set before setup(), so it is in place when the activity's lifecycle
        // methods run.
        if (mayText) shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        else shadowOf(app).denyPermissions(Manifest.permission.SEND_SMS);
        ActivityController<T> controller = Robolectric.buildActivity(screen, new Intent().putExtra("phone", PHONE).putExtra("tname", "Cam"));
        screens.add(controller);
        return controller.setup().get();
    }

    /**
     * Drains the main looper so posted UI updates and local broadcasts are handled before asserts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling after selecting lets the tab's fragment attach before tests look it up by tag.
     */
    static void showTab(Activity a, int position) {
        ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(position).select();
        idle();
    }

    static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    // The send button starts SMSsender; this runs it as the system would and returns what it sent.
    ShadowSmsManager.TextSmsParams sendAndRunSender(Activity a) {
        // Fails unless the click started SMSsender.
        a.findViewById(R.id.btnSendSms).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SMSsender.class.getName(), service.getComponent().getClassName());
        // Subscription 1 is made the default so the manager read below, for id 1, is the one
        // SMSsender sends through.
        ShadowSubscriptionManager.setDefaultSmsSubscriptionId(1);
        // Runs the service's onStartCommand with flags 0 and start id 1, as the system would for a
        // first start.
        Robolectric.buildService(SMSsender.class, service).create().startCommand(0, 1);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getSmsManagerForSubscriptionId(1)).getLastSentTextMessageParams();
        assertEquals(PHONE, sms.getDestinationAddress());
        return sms;
    }

    /**
     * Fires a sent or delivery PendingIntent with RESULT_OK, as the radio would, then idles so
     * receivers update rows and views.
     */
    static void report(android.app.PendingIntent status) throws Exception {
        status.send(RuntimeEnvironment.getApplication(), Activity.RESULT_OK, null);
        idle();
    }

    static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void baleverCameraTabSendsTickedRowsAndShowsSentThenDelivered() throws Exception {
        insert("balever", BALEVER);
        BaleverControl a = start(BaleverControl.class, true);
        BaleverCameraSetup f = (BaleverCameraSetup) a.getFragmentManager().findFragmentByTag("BaleverCameraSetup");
        // Opening the mode row's dialog and choosing video, then the delay row's dialog set to 20
        // seconds.
        a.findViewById(R.id.txtmode).performClick();
        f.optionGroup.check(R.id.radioModeVideo);
        f.modeDialog.findViewById(R.id.btnSendMode).performClick();
        a.findViewById(R.id.textView25).performClick();
        f.delayGroup.check(R.id.rbSec);
        f.delayPicker.setValue(20);
        f.delayDialog.findViewById(R.id.btnSendMode).performClick();
        // Confirming a dialog stores the value at once, before anything is sent.
        assertEquals("20", column("balever", "delaySS"));

        ShadowSmsManager.TextSmsParams sms = sendAndRunSender(a);
        // Only the two edited rows go out, after "menu", with the mode row first.
        assertEquals("menu,M2,I20", sms.getText());
        // Until the sent report, the mode row shows its progress bar.
        assertEquals(View.VISIBLE, shown(a, R.id.modePB));
        report(sms.getSentIntent());
        // After the sent report the stored value carries an "&" suffix, e.g. "video&...".
        assertTrue(column("balever", "mode").startsWith("video&"));
        assertEquals(View.VISIBLE, shown(a, R.id.modeSent));
        assertEquals(View.INVISIBLE, shown(a, R.id.modePB));
        // The delivery report moves the delay row from sent to delivered; after both reports its
        // stored value has three "&"-separated parts.
        report(sms.getDeliveryIntent());
        assertEquals(View.VISIBLE, shown(a, R.id.delayDeliv));
        assertEquals(View.INVISIBLE, shown(a, R.id.delaySent));
        assertEquals(3, column("balever", "delay").split("&").length);

        // Tapping the row shows its status dialog; the second line starts with comrec and does not
        // end with " no".
        a.findViewById(R.id.delay).performClick();
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        String[] lines = message.getText().toString().split("\n");
        assertTrue(lines[1].startsWith(app.getString(R.string.comrec)));
        assertTrue(!lines[1].endsWith(" " + app.getString(R.string.no)));
    }

    @Test
    public void baleverMmsTabSendsRecipientsAndFtpTarget() throws Exception {
        insert("balever", BALEVER);
        BaleverControl a = start(BaleverControl.class, true);
        showTab(a, 1);
        BaleverMmsSetup m = (BaleverMmsSetup) a.getFragmentManager().findFragmentByTag("BaleverMmsSetup");
        // The MMS dialog gets radioButton5 and one recipient number; the data dialog below gets an
        // FTP target.
        a.findViewById(R.id.textView36).performClick();
        ((RadioGroup) m.mmsDialog.findViewById(R.id.radioGroup2)).check(R.id.radioButton5);
        type(m.mmsDialog.getWindow().getDecorView(), R.id.editText2, "5550111");
        m.mmsDialog.findViewById(R.id.btnSendMode).performClick();
        a.findViewById(R.id.textView366).performClick();
        ((RadioGroup) m.dataDialog.findViewById(R.id.radioGroup)).check(R.id.radioButton3);
        View data = m.dataDialog.getWindow().getDecorView();
        type(data, R.id.editText6, "ftp.example.org");
        type(data, R.id.editText7, "21");
        type(data, R.id.editText8, "cam");
        type(data, R.id.editText9, "pw");
        m.dataDialog.findViewById(R.id.btnSendMode).performClick();
        assertEquals("5550111", column("balever", "phone1"));
        assertEquals("cam", column("balever", "ftpaccount"));

        ShadowSmsManager.TextSmsParams sms = sendAndRunSender(a);
        // Both rows go out: the MMS part first, then the FTP server, port, account and password as
        // typed.
        assertEquals("menu,MS0,MP1;5550111,GS1,FS;ftp.example.org,FT;21,FA;cam,FP;pw", sms.getText());
        report(sms.getSentIntent());
        // After the sent report the stored values start with "vga&" and "ftp&".
        assertTrue(column("balever", "sendmms").startsWith("vga&"));
        assertTrue(column("balever", "senddata").startsWith("ftp&"));
        assertEquals(View.VISIBLE, shown(a, R.id.senddataSent));
        // SMSinterval was not ticked, so its sent mark stays hidden.
        assertEquals(View.INVISIBLE, shown(a, R.id.SMSintervalSent));
    }

    // Without SEND_SMS (warning turned off) the SMS app gets the text and the rows are marked sent
    // at once; the timestamp and on/off dialogs read their radios as 0 date / 1 date-time / 2 off
    // and 0 on / 1 off.
    @Test
    public void wildguarderCameraTabHandsTheCommandToTheSmsAppWithoutPermission() {
        insert("wildguarder", WILDGUARDER);
        // The stored flag turns off the warning, so the send click goes straight to the SMS app.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("smsdontshowagain", true).commit();
        WildguarderControl a = start(WildguarderControl.class, false);
        WildguarderCameraSetup f = (WildguarderCameraSetup) a.getFragmentManager().findFragmentByTag("WildguarderCameraSetup");
        a.findViewById(R.id.textView255).performClick();
        // Both dialogs use the fragment's radioGroup field, which holds the group of whichever
        // dialog was opened last.
        f.radioGroup.check(R.id.radioStampDateTime);
        f.timestampDialog.findViewById(R.id.btnSendMode).performClick();
        a.findViewById(R.id.txtcycle).performClick();
        f.radioGroup.check(R.id.radioPIRoff);
        f.pirDialog.findViewById(R.id.btnSendMode).performClick();

        a.findViewById(R.id.btnSendSms).performClick();
        Intent smsApp = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, smsApp.getAction());
        assertEquals("smsto:" + PHONE, smsApp.getDataString());
        assertEquals("menu,D2,SC1", smsApp.getStringExtra("sms_body"));
        // The rows are stored as sent right away, with the same "&" suffix as after a sent report.
        assertTrue(column("wildguarder", "stamp").startsWith("datetime&"));
        assertTrue(column("wildguarder", "cycle").startsWith("off&"));
        // The indicators change only after the main looper is drained.
        idle();
        assertEquals(View.VISIBLE, shown(a, R.id.stampSent));
        assertEquals(View.INVISIBLE, shown(a, R.id.cyclePB));
    }

    // A ticked row whose dialog was not opened sends the stored value.
    @Test
    public void wildguarderCameraTabSendsTheStoredVideoLength() {
        insert("wildguarder", WILDGUARDER);
        WildguarderControl a = start(WildguarderControl.class, true);
        ((CheckBox) a.findViewById(R.id.checkBox13)).setChecked(true);
        // videolength "10" from the inserted row is sent though its dialog was never opened.
        assertEquals("menu,V10", sendAndRunSender(a).getText());
    }

    @Test
    public void wildguarderMmsTabSendsEmailTargetAndShowsDelivery() throws Exception {
        insert("wildguarder", WILDGUARDER);
        WildguarderControl a = start(WildguarderControl.class, true);
        showTab(a, 1);
        WildguarderMmsSetup m = (WildguarderMmsSetup) a.getFragmentManager().findFragmentByTag("WildguarderMmsSetup");
        a.findViewById(R.id.textView366).performClick();
        ((RadioGroup) m.dataDialog.findViewById(R.id.radioGroup)).check(R.id.radioButton2);
        // Chooses email delivery and types the first address; confirming stores it in email1.
        type(m.dataDialog.getWindow().getDecorView(), R.id.edtxtEmail1, "cam@example.org");
        m.dataDialog.findViewById(R.id.btnSendMode).performClick();
        assertEquals("cam@example.org", column("wildguarder", "email1"));

        ShadowSmsManager.TextSmsParams sms = sendAndRunSender(a);
        // The expected text holds the email delivery choice and the typed address.
        assertEquals("menu,GS0,GP1;cam@example.org", sms.getText());
        report(sms.getSentIntent());
        // The sent report stores gprsmode as "smtp&...".
        assertTrue(column("wildguarder", "gprsmode").startsWith("smtp&"));
        // The delivery report swaps the data row's progress bar for its delivered mark.
        report(sms.getDeliveryIntent());
        assertEquals(View.VISIBLE, shown(a, R.id.senddataDeliv));
        assertEquals(View.INVISIBLE, shown(a, R.id.senddataPB));
    }

    // SMS control switched off in its dialog, and the data row of a new camera's unset mode.
    @Test
    public void wildguarderMmsTabSendsSmsControlOffAndNothingForAnUnsetDataMode() {
        // copyOf appends four nulls, which arraycopy fills with gprsmode "0" and SMScontrol "1:0";
        // insert() then overwrites the earlier values of both keys.
        String[] row = Arrays.copyOf(WILDGUARDER, WILDGUARDER.length + 4);
        System.arraycopy(new String[]{"gprsmode", "0", "SMScontrol", "1:0"}, 0, row, WILDGUARDER.length, 4);
        insert("wildguarder", row);
        WildguarderControl a = start(WildguarderControl.class, true);
        showTab(a, 1);
        WildguarderMmsSetup m = (WildguarderMmsSetup) a.getFragmentManager().findFragmentByTag("WildguarderMmsSetup");
        a.findViewById(R.id.textView49).performClick();
        // Switching interval off and confirming opens smsOffDialog, which is confirmed as well.
        m.intervalSwitch.setChecked(false);
        m.intervalDialog.findViewById(R.id.btnSendMode).performClick();
        m.smsOffDialog.findViewById(R.id.btnSendMode).performClick();
        ((CheckBox) a.findViewById(R.id.checkBoxdata)).setChecked(true);
        // The SMS control part ends in ";" and the ticked data row adds nothing for gprsmode "0".
        assertEquals("menu,SI1;", sendAndRunSender(a).getText());
    }

    // Nothing ticked gives a warning; a non-ASCII command longer than one 70-character SMS is refused
    // and the rows leave their progress state. Neither sends anything.
    @Test
    public void sendingIsRefusedWithNothingTickedOrWithALongNonAsciiCommand() {
        insert("balever", BALEVER);
        BaleverControl b = start(BaleverControl.class, true);
        // With nothing ticked, a balevermessage alert shows and no service starts.
        b.findViewById(R.id.btnSendSms).performClick();
        assertEquals(app.getString(R.string.balevermessage), ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(app).getNextStartedService());

        insert("wildguarder", WILDGUARDER);
        WildguarderControl w = start(WildguarderControl.class, true);
        // All 16 setting boxes are ticked, which makes a non-ASCII command too long for one SMS.
        int[] boxes = {R.id.checkBox9, R.id.checkBox100, R.id.checkBox11, R.id.checkBox12, R.id.checkBox13, R.id.checkBox14,
                R.id.checkBox15, R.id.checkBox16, R.id.checkBox17, R.id.checkBox18, R.id.checkBox19, R.id.checkBox20,
                R.id.checkBox21, R.id.checkBox22, R.id.checkBox23, R.id.checkBox24};
        for (int box : boxes) ((CheckBox) w.findViewById(box)).setChecked(true);
        w.findViewById(R.id.btnSendSms).performClick();
        assertEquals(app.getString(R.string.longsms), ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(app).getNextStartedService());
        // The refused send leaves the rows' progress bars hidden.
        assertEquals(View.INVISIBLE, shown(w, R.id.orgnamePB));
    }

    // A camera without its row in "other" gets the database error screen instead.
    @Test
    public void otherCameraScreenSendsTheTypedCommand() {
        // Without an "other" row the screen finishes at once and starts DbErrorDialog.
        assertTrue(start(OtherControl.class, true).isFinishing());
        assertEquals(DbErrorDialog.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        insert("other", "getphoto", "*500*");
        OtherControl a = start(OtherControl.class, true);
        EditText command = a.findViewById(R.id.editbtngetphoto);
        // The field starts with the stored getphoto value; the edited text is sent as typed.
        assertEquals("*500*", command.getText().toString());
        command.setText("*160#");
        assertEquals("*160#", sendAndRunSender(a).getText());
    }
}
