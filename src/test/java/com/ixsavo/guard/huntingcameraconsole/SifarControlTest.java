/*
 * Robolectric tests drive the Sifar camera control screens end to end. Each test stores a camera
 * row through PhotogalleryView.DatabaseHelper, opens the screen with "phone" and "tname" extras,
 * clicks through its choice dialogs and confirms the send. It then runs the SMSsender service and
 * replays the radio's sent report, and checks the exact SMS text and the columns written back to
 * the row. Every opened controller is kept in a list so tearDown can destroy it, and the default
 * SMS subscription is set to 1 because sendAndReport reads the sent message from that
 * subscription's manager.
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
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.remoteguard.huntingcameraconsole.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager;

/** The Sifar control screens: each builds its settings command, confirms and sends it by SMS. */
@RunWith(RobolectricTestRunner.class)
public class SifarControlTest {
    /**
     * Used as the pphone key of each stored row, as the expected SMS destination, and, without its
     * leading "+", to name the per-camera table, e.g. "a79001234567".
     */
    private static final String CAM = "+79001234567";
    private Application app;
    /**
     * Holds every controller this class opens, whether through open or added directly, so tearDown
     * can destroy it after each test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Must match the id sendAndReport passes to getSmsManagerForSubscriptionId; otherwise the
        // last sent message is looked up on a manager that sent nothing.
        ShadowSubscriptionManager.setDefaultSmsSubscriptionId(1);
    }

    /** Closes the screens, so their status receivers leave the app-wide LocalBroadcastManager. */
    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.destroy();
        }
    }

    /** A camera row of the given Sifar table, with 5MP, VGA, low sense and the given overrides. */
    private void addCamera(String table, String... overrides) {
        // Alternating column and value pairs; pairs[i + 1] is read for every even i, so an
        // odd-length overrides array throws ArrayIndexOutOfBoundsException.
        String[] values = {"mode", "Camera", "fotosize", "5MP", "videosize", "VGA", "fotonumber", "1", "videolength", "10",
                "delay", "off", "delayH", "0", "delayMin", "0", "delaySec", "5", "sense", "low", "lapse", "off", "lapseHH", "0",
                "lapseMM", "0", "lapseSS", "0", "MMSlimit", "0", "timer", "off", "timeronHH", "6", "timeronMin", "0",
                "timeroffHH", "18", "timeroffMin", "30", "SMScontrol", "alltime", "phone1", "", "phone2", "", "email1", "",
                "email2", "", "cycle", "off", "nightmode", "balanced", "mms_", "off", "smtp_", "off", "ftp_", "off",
                "camswitch", "on", "report", "off", "reportHH", "0", "reportMM", "0", "smsstatus", "", "pphone", CAM};
        ContentValues row = new ContentValues();
        // Overrides are put after the defaults, so a repeated key replaces the default value, and
        // a new key such as "altern" adds a column.
        for (String[] pairs : new String[][]{values, overrides}) {
            for (int i = 0; i < pairs.length; i += 2) {
                row.put(pairs[i], pairs[i + 1]);
            }
        }
        SQLiteDatabase db = new PhotogalleryView.DatabaseHelper(app).getWritableDatabase();
        // insertOrThrow makes an unknown column or a missing table fail the test here instead of
        // silently inserting nothing.
        db.insertOrThrow(table, null, row);
        // Closed right away; column and the screens open their own connections on the same
        // database file.
        db.close();
    }

    /**
     * Reads the named column of the first row whose pphone is CAM. If no row matches, moveToFirst
     * returns false and getString throws, so the row must be stored first.
     */
    private String column(String table, String name) {
        SQLiteDatabase db = new PhotogalleryView.DatabaseHelper(app).getReadableDatabase();
        Cursor c = db.query(table, new String[]{name}, "pphone=?", new String[]{CAM}, null, null, null);
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        db.close();
        return value;
    }

    private <T extends Activity> T open(Class<T> screen) {
        Intent intent = new Intent(app, screen).putExtra("phone", CAM).putExtra("tname", "Oak");
        // setup runs create, start and resume, so the screen has read its camera row and built its
        // dialogs before the test clicks anything.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Checks child {@code index} of a dialog's radio group and presses the dialog's OK. */
    private static void choose(Dialog dialog, int group, int index) {
        RadioGroup radios = dialog.findViewById(group);
        // index counts children in layout order, so index 1 selects the second radio button, and
        // that child needs an id for check to work.
        radios.check(radios.getChildAt(index).getId());
        dialog.findViewById(R.id.btnSendMode).performClick();
    }

    /** Presses Send, then OK in the confirm dialog. */
    private static void confirm(Activity screen) {
        screen.findViewById(R.id.btnsend).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSendMode).performClick();
    }

    /**
     * Runs the SMS service the screen started, then reports the SMS as sent the way the radio
     * does, so SmsSentReceiver stores the status. Returns the SMS.
     */
    private ShadowSmsManager.TextSmsParams sendAndReport() {
        // Takes the oldest started service not yet taken. A test that sends several commands must
        // call this once per send, in order.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SMSsender.class.getName(), service.getComponent().getClassName());
        // startCommand runs onStartCommand synchronously, so the SMS is already recorded on the
        // shadow manager when the next line reads it.
        Robolectric.buildService(SMSsender.class, service).create().startCommand(0, 1);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getSmsManagerForSubscriptionId(1)).getLastSentTextMessageParams();
        // Sent as an ordered broadcast with Activity.RESULT_OK as the initial result code, so the
        // receiver reads success from getResultCode. Idling the main looper then lets it run and
        // write the status.
        app.sendOrderedBroadcast(shadowOf(sms.getSentIntent()).getSavedIntent(), null, null, null, Activity.RESULT_OK, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CAM, sms.getDestinationAddress());
        return sms;
    }

    @Test
    public void sifar3gSendsTheCombinedCommandAndStoresIt() {
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        addCamera("sifar3g");
        Sifar3Gcontrol screen = open(Sifar3Gcontrol.class);
        screen.findViewById(R.id.tv4mode).performClick();
        // Choosing the second mode is later stored as "Cam+Video".
        choose(screen.modeDialog, R.id.sif_radiogroup, 1);
        screen.findViewById(R.id.tv4sdcycle).performClick();
        // The first cycle option is stored as "on".
        choose(screen.cycleDialog, R.id.rgroup_cycle, 0);
        ((EditText) screen.findViewById(R.id.edtxtphone1)).setText("+7111");
        confirm(screen);

        assertEquals("$01*3#3#3#10#1#2#+7111#null#null#null#OFF#OFF#OFF#OFF#ON#0#OFF#OFF#OFF#1#2#0$", sendAndReport().getText());
        assertEquals("Cam+Video", column("sifar3g", "mode"));
        assertEquals("on", column("sifar3g", "cycle"));
        assertEquals("+7111", column("sifar3g", "phone1"));
        // The status stored once the sent report arrives begins with "&".
        assertTrue(column("sifar3g", "smsstatus").startsWith("&"));
    }

    @Test
    public void cancelledConfirmSendsNothing() {
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        addCamera("sifar3g");
        Sifar3Gcontrol screen = open(Sifar3Gcontrol.class);
        screen.findViewById(R.id.btnsend).performClick();
        // Cancelling in the confirm dialog must start no service, leave the status view invisible
        // and leave smsstatus at its stored empty value.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnModeCancel).performClick();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.smsstatus).getVisibility());
        assertEquals("", column("sifar3g", "smsstatus"));
    }

    @Test
    public void sifar35gSendsTheCombinedCommandAndStoresIt() {
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        // altern "on" is stored before opening, unlike the no-permission test, and the expected
        // command differs from that test's in its first field after "$01*".
        addCamera("sifar35g", "altern", "on");
        Sifar35Gcontrol screen = open(Sifar35Gcontrol.class);
        screen.findViewById(R.id.tv4mode).performClick();
        choose(screen.modeDialog, R.id.sif_radiogroup, 1);
        screen.findViewById(R.id.tv4nightmode).performClick();
        // The second night mode option is stored as "blur".
        choose(screen.nightDialog, R.id.rgroup_nightmode, 1);
        confirm(screen);

        assertEquals("$01*2#3#3#10#1#3#null#null#null#null#OFF#OFF#OFF#OFF#OFF#0#OFF#OFF#OFF#1#2#0$", sendAndReport().getText());
        assertEquals("Cam+Video", column("sifar35g", "mode"));
        assertEquals("blur", column("sifar35g", "nightmode"));
        assertTrue(column("sifar35g", "smsstatus").startsWith("&"));
    }

    @Test
    public void sifar35gWithoutPermissionHandsTheCommandToTheSmsApp() {
        // No SEND_SMS grant here, so confirming shows a warning dialog instead of starting
        // SMSsender.
        addCamera("sifar35g", "altern", "off");
        Sifar35Gcontrol screen = open(Sifar35Gcontrol.class);
        confirm(screen);
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The positive button of the warning hands the command to an SMS app through ACTION_SENDTO
        // with an "smsto:" address and the text in "sms_body".
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:" + CAM, sms.getDataString());
        assertEquals("$01*1#3#3#10#1#2#null#null#null#null#OFF#OFF#OFF#OFF#OFF#0#OFF#OFF#OFF#1#2#0$", sms.getStringExtra("sms_body"));
        // With no sent report, the status is stored as "&", digits, "&unknown".
        assertTrue(column("sifar35g", "smsstatus").matches("&\\d+&unknown"));
    }

    @Test
    public void sifar35gHelpIconSwitchesTheVideoModeOn() {
        addCamera("sifar35g", "altern", "off");
        Sifar35Gcontrol screen = open(Sifar35Gcontrol.class);
        // The help icon in the mode dialog opens its own dialog, and checking checkBox34 there
        // makes the video radio visible and stores altern as "on" right away, with no send.
        screen.modeDialog.findViewById(R.id.imageView13).performClick();
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.checkBox34)).setChecked(true);
        assertEquals(View.VISIBLE, screen.modeDialog.findViewById(R.id.rbtnvideo).getVisibility());
        assertEquals("on", column("sifar35g", "altern"));
    }

    @Test
    public void sifar4gSendsEachGroupsCommand() {
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        // The 4G table needs these extra columns for the second timer, sending, flash, third and
        // fourth phones and emails, and one status column per command group.
        addCamera("sifar4g", "timer", "on", "timer2", "off", "timer2onHH", "0", "timer2onMin", "0", "timer2offHH", "0",
                "timer2offMin", "0", "sendphoto", "on", "sendvideo", "off", "sendpictures", "1", "sendsize", "0",
                "flashpower", "full", "phone3", "", "phone4", "", "email3", "", "email4", "", "smsstatusSend", "",
                "smsstatusPhones", "", "smsstatusEmails", "");
        Sifar4Gcontrol screen = open(Sifar4Gcontrol.class);
        screen.findViewById(R.id.tv4fotosize).performClick();
        choose(screen.photoSizeDialog, R.id.radiogroup, 1);
        // Opens the timer dialog for the second timer; its switch and the four pickers set the
        // 20:15 and 05:45 that appear in the command.
        screen.findViewById(R.id.tb4rowtimer2).performClick();
        ((Switch) screen.timerDialog.findViewById(R.id.switch2)).setChecked(true);
        screen.timerOnHourPicker.setValue(20);
        screen.timerOnMinutePicker.setValue(15);
        screen.timerOffHourPicker.setValue(5);
        screen.timerOffMinutePicker.setValue(45);
        // The timer dialog's OK stores the picker values, e.g. timer2onHH becomes "20".
        screen.timerDialog.findViewById(R.id.btnSendMode).performClick();
        confirm(screen);
        assertEquals("$01*27#1#2#3#10#1#2#0#1#0#2#0#OFF#00:00:05#0#06:00-18:30#06:00#18:30#OFF#20:15#05:45#1#OFF#OFF#0#0#0#0$",
                sendAndReport().getText());
        // The second photo size option is stored as "8MP".
        assertEquals("8MP", column("sifar4g", "fotosize"));
        assertEquals("20", column("sifar4g", "timer2onHH"));

        // The group handlers are called directly with a null view. Each group is confirmed and
        // reported before the next begins, since sendAndReport takes the started services one at a
        // time.
        screen.setSendParams(null);
        confirm(screen);
        assertEquals("$10*13#1#0#0#OFF#0#0#0#0#0#0#0#0#0$", sendAndReport().getText());
        // This group's status goes to smsstatusSend, not to smsstatus.
        assertTrue(column("sifar4g", "smsstatusSend").startsWith("&"));
        screen.onBackPressed();

        screen.setPhones(null);
        int[] phones = {R.id.edtxtphone1, R.id.edtxtphone2, R.id.edtxtphone3, R.id.edtxtphone4};
        for (int i = 0; i < 4; i++) {
            ((EditText) screen.findViewById(phones[i])).setText("+71" + i);
        }
        confirm(screen);
        // The four phone fields appear in entry order, "+710" to "+713", and the last is stored as
        // phone4.
        assertEquals("$06*8#+710#+711#+712#+713#0#0#0#0$", sendAndReport().getText());
        assertEquals("+713", column("sifar4g", "phone4"));
        screen.onBackPressed();

        screen.setEmails(null);
        ((EditText) screen.findViewById(R.id.edtxtemail1)).setText("a@b.c");
        ((EditText) screen.findViewById(R.id.edtxtemail2)).setText("d@e.f");
        ((EditText) screen.findViewById(R.id.edtxtemail3)).setText("g@h.i");
        ((EditText) screen.findViewById(R.id.edtxtemail4)).setText("j@k.l");
        confirm(screen);
        // The four emails appear in entry order, and the last is stored as email4.
        assertEquals("$08*8#a@b.c#d@e.f#g@h.i#j@k.l#0#0#0#0$", sendAndReport().getText());
        assertEquals("j@k.l", column("sifar4g", "email4"));
    }

    /**
     * A new camera of this brand, stored as the add-camera screen stores it (no settings), opened
     * from its card's control button on the launcher: returns the control screen's intent.
     */
    private Intent controlFromCard(String brand) {
        // Runs AsyncTasks inline, so the gallery's cover list is filled during setup and card 0
        // exists when the test clicks it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SQLiteDatabase db = new PhotogalleryView.DatabaseHelper(app).getWritableDatabase();
        // Only pphone, name, smtp and mms are set, so every settings column stays null and the
        // screen must rely on its own choices.
        db.execSQL("insert into " + brand + " (pphone, name, smtp, mms) values (?, 'Oak', 'disabled', 'disabled')", new Object[]{CAM});
        // The per-camera table is named "a" plus the number without "+", and its first row records
        // the brand in camtype.
        db.execSQL("create table a" + CAM.substring(1) + " (_id integer primary key autoincrement, camtype text, path text, name text, "
                + "time text, mmsid text, id text)");
        db.execSQL("insert into a" + CAM.substring(1) + " (camtype) values (?)", new Object[]{brand});
        db.close();
        PhotogalleryView gallery = Robolectric.buildActivity(PhotogalleryView.class).setup().get();
        PhotogalleryCoverFragment cover = (PhotogalleryCoverFragment) gallery.getFragmentManager().findFragmentById(R.id.leftpane);
        // Drops activities the gallery started during setup, so the next started activity is the
        // one the card's control button launches.
        shadowOf(app).clearNextStartedActivities();
        // getView builds the first card directly from the adapter, without laying out the list,
        // and clicks its control button.
        cover.listView.getAdapter().getView(0, null, cover.listView).findViewById(R.id.cardcontrol).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /** A new camera's first command carries only the screen's own choices: photo mode, 12MP, 720p, 5 s, one photo, all off. */
    @Test
    public void newSifar3gCamerasFirstCommandHoldsTheScreensOwnChoices() {
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        Intent control = controlFromCard("sifar3g");
        assertEquals(Sifar3Gcontrol.class.getName(), control.getComponent().getClassName());
        ActivityController<Sifar3Gcontrol> screen = Robolectric.buildActivity(Sifar3Gcontrol.class, control).setup();
        screens.add(screen);
        confirm(screen.get());
        // The expected text holds the screen's own defaults described above, not values from the
        // row, which stores none.
        assertEquals("$01*1#1#2#5#1#1#null#null#null#null#OFF#OFF#OFF#OFF#OFF#0#OFF#OFF#OFF#1#0#0$", sendAndReport().getText());
    }

    @Test
    public void plainSifarScreenOpensFromItsCameraCard() {
        Intent control = controlFromCard("sifar");
        assertEquals(SifarControl.class.getName(), control.getComponent().getClassName());
        SifarControl screen = Robolectric.buildActivity(SifarControl.class, control).setup().get();
        // The heading shows the stored name, then the phone number on the next line.
        assertEquals("Oak\n" + CAM, ((TextView) screen.findViewById(R.id.textView6)).getText().toString());
    }
}
