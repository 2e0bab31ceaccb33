/*
 * Tests PhotoTrapRemoteControl and Live under Robolectric, using one phototrap row for PHONE that
 * setUp inserts with empty credentials and turn set to off. A setting takes one of two routes.
 * Signed out and with SEND_SMS granted, the screen starts SMSsender, which sendNextSms runs and
 * reports as sent. After a sign-in sets cloudMode, the text is written to users/<uid>/messages in
 * Firebase, and messages() reads it back. set() and signIn() drive the dialogs and column() reads
 * the stored value with its time stamps. The Live tests check the URL loaded into its WebView, its
 * JavaScript bridge and the database rows a capture writes. setUp clears FirebaseHelper's static
 * user and signs out so each test starts unauthenticated.
 */
package com.ixsavo.guard.huntingcameraconsole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.remoteguard.huntingcameraconsole.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** The phototrap camera's remote control by SMS and through the cloud, its sign-in, and Live. */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {
    /**
     * Keys the row in the phototrap table and is the destination every SMS is checked against.
     */
    private static final String PHONE = "+100";
    private Application app;
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The app's own database helper, so the screens read the row inserted here.
        db = new PhotogalleryView.DatabaseHelper(app).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("pphone", PHONE);
        row.put("username", "");
        row.put("userpwd", "");
        row.put("turn", "off");
        db.insert("phototrap", null, row);
        // Static fields keep the previous test's user and reference unless cleared.
        FirebaseHelper.usersReference = null;
        FirebaseHelper.userId = null;
        FirebaseAuth.getInstance().signOut();
        // sendNextSms reads the SmsManager of subscription 1, so the service must see 1 as the
        // default SMS SIM.
        ShadowSubscriptionManager.setDefaultSmsSubscriptionId(1);
    }

    /**
     * Each call builds a new activity, which is how a test checks what a later visit shows from
     * the stored row.
     */
    private PhotoTrapRemoteControl start() {
        return Robolectric.buildActivity(PhotoTrapRemoteControl.class,
                new Intent(app, PhotoTrapRemoteControl.class).putExtra("phone", PHONE).putExtra("tname", "Trap_1")).setup().get();
    }

    private static void idle() {
        // Runs posted main-looper work, including Firebase listener callbacks, before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a row's dialog, picks option index (when >= 0) and presses OK. */
    private static Dialog set(Activity screen, int row, int option) {
        // Tapping the row opens its dialog; the latest dialog is taken to be that one.
        screen.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup group = dialog.findViewById(R.id.radiogroup);
        // option counts the radio group's children in layout order; passing -1 keeps the dialog's
        // preselected choice.
        if (option >= 0) {
            group.check(group.getChildAt(option).getId());
        }
        dialog.findViewById(R.id.ok).performClick();
        // Lets the send posted by OK run before the caller inspects SMS, database or Firebase.
        idle();
        return dialog;
    }

    private String column(String name) {
        // Reads the first row for PHONE; after a send the value looks like "off&<time>", and a
        // delivery report adds a second "&<time>".
        Cursor c = db.query("phototrap", new String[]{name}, "pphone=?", new String[]{PHONE}, null, null, null);
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        return value;
    }

    private static String messages(String uid) {
        String[] value = new String[1];
        // Reads users/<uid>/messages once; the value is only filled in after idle(), and stays
        // null if the listener never fires.
        FirebaseDatabase.getInstance().getReference("users").child(uid).child("messages").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                value[0] = snapshot.getValue(String.class);
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    /** Runs the SMS service the screen started and reports the text sent back to the app as sent. */
    private String sendNextSms() {
        // The service the screen asked to start; returns null if none was started, which the
        // signed-in test relies on.
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(SMSsender.class, service).create().startCommand(0, 1);
        // The last text handed to the SMS manager of subscription 1.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getSmsManagerForSubscriptionId(1)).getLastSentTextMessageParams();
        assertEquals(PHONE, sms.getDestinationAddress());
        // Fires the saved sent intent as an ordered broadcast with RESULT_OK, the result the radio
        // gives a sent SMS, so the screen records the send.
        app.sendOrderedBroadcast(shadowOf(sms.getSentIntent()).getSavedIntent(), null, null, null, Activity.RESULT_OK, null, null);
        idle();
        return sms.getText();
    }

    private AlertDialog signIn(PhotoTrapRemoteControl screen, String email, String password, int button) {
        // Opens the sign-in dialog from the options menu.
        shadowOf(screen).clickMenuItem(R.id.signin);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText4)).setText(email);
        ((EditText) dialog.findViewById(R.id.etPassword)).setText(password);
        // In these tests the positive button signs in, the neutral one creates an account and the
        // negative one signs out.
        dialog.getButton(button).performClick();
        idle();
        return dialog;
    }

    @Test
    public void settingsGoBySmsToTheCameraAndTheRowKeepsValueAndTime() {
        // Granted first, so the screen sends by SMS rather than through the SMS app.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        PhotoTrapRemoteControl screen = start();
        set(screen, R.id.Alertsound, 1);
        screen.findViewById(R.id.Delay).performClick();
        Dialog delay = ShadowDialog.getLatestDialog();
        // Runs layout so the title's height can be checked below.
        idle();
        TextView title = delay.findViewById(android.R.id.title);
        assertEquals(app.getString(R.string.ptrc_delay), title.getText().toString());
        // The title must be laid out with real height, not only set.
        assertTrue(title.isShown() && title.getHeight() > 0);
        ((NumberPicker) delay.findViewById(R.id.picker1)).setValue(30);
        delay.findViewById(R.id.ok).performClick();

        // Each setting started its own service, taken in the order they were made; option 1 of the
        // sound dialog gives off.
        assertEquals("$*Sound*off", sendNextSms());
        assertEquals("$*Delay*30", sendNextSms());
        // Sent only: the value plus one time stamp.
        assertTrue(column("alertsound").matches("off&\\d+"));
        assertTrue(column("delay").matches("30&\\d+"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.AlertsoundSent).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.AlertsoundPB).getVisibility());

        // The delivery report marks the last one delivered; a new visit shows the stored states.
        ShadowSmsManager.TextSmsParams last = shadowOf(SmsManager.getSmsManagerForSubscriptionId(1)).getLastSentTextMessageParams();
        // The delivery intent of the last SMS, the delay, fired as if the camera got it.
        app.sendOrderedBroadcast(shadowOf(last.getDeliveryIntent()).getSavedIntent(), null, null, null, Activity.RESULT_OK, null, null);
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.DelayDeliv).getVisibility());
        // Delivery appends a second time stamp to the value.
        assertTrue(column("delay").matches("30&\\d+&\\d+"));
        // A new visit restores both rows from the stored states: the delay delivered, the sound
        // only sent.
        PhotoTrapRemoteControl again = start();
        assertEquals("30", ((TextView) again.findViewById(R.id.tvDelay)).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.DelayDeliv).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.AlertsoundSent).getVisibility());
    }

    @Test
    public void signedInTheSettingsGoToTheUsersMessagesAndTheRowsShowSent() {
        // The account is created and the auth signed out, so the dialog's sign-in is what sets up
        // cloud mode.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("owner@example.com", "password1");
        FirebaseAuth.getInstance().signOut();
        PhotoTrapRemoteControl screen = start();
        signIn(screen, "owner@example.com", "password1", DialogInterface.BUTTON_POSITIVE);
        // Set by the sign-in; the Firebase paths below are built from it.
        String uid = FirebaseHelper.userId;
        assertTrue(screen.cloudMode);
        // Cloud mode is stored on the camera row as well as in the default prefs.
        assertEquals("on", column("cloud"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("cloud", false));

        set(screen, R.id.Alertsound, 0);
        // Option 0 gives on; the text goes to the user's messages instead of an SMS.
        assertEquals("$*Sound*on", messages(uid));
        assertTrue(column("alertsound").matches("on&\\d+"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.AlertsoundSent).getVisibility());
        // A listener of the other naming sends its text without taking the place of the user's key.
        set(screen, R.id.Sendpicture, 1);
        // The messages node is overwritten per send, so each check sees only the latest text.
        assertEquals("$*Sendpicture*off", messages(uid));
        assertTrue(column("sendpicture").matches("off&\\d+"));
        set(screen, R.id.Archiveaudio, 0);
        assertEquals("$*ArchiveAudio*on", messages(uid));
        assertTrue(column("archiveaudio").matches("on&\\d+"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ArchiveaudioSent).getVisibility());
        // Cloud mode sent all three settings without starting SMSsender.
        assertTrue(shadowOf(app).getNextStartedService() == null);
    }

    @Test
    public void cloudSendsKeepTheirKeyColumnAndOptions() {
        // The account is left signed in here; the dialog signs in again with the same credentials.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("slips@example.com", "password6");
        PhotoTrapRemoteControl screen = start();
        signIn(screen, "slips@example.com", "password6", DialogInterface.BUTTON_POSITIVE);
        String uid = FirebaseHelper.userId;
        screen.findViewById(R.id.Sendsms).performClick();
        Dialog forward = ShadowDialog.getLatestDialog();
        ((CompoundButton) forward.findViewById(R.id.ptSwitch)).setChecked(true);
        ((EditText) forward.findViewById(R.id.ptField)).setText("+200");
        forward.findViewById(R.id.ok).performClick();
        idle();
        // The forwarding number goes into the text after the switch is turned on.
        assertEquals("$*Smsphone*+200", messages(uid));

        set(screen, R.id.Archiveres, 1);
        assertEquals("$*Archiveres*middle", messages(uid));

        screen.findViewById(R.id.Archivemail).performClick();
        Dialog mail = ShadowDialog.getLatestDialog();
        ((CompoundButton) mail.findViewById(R.id.emailswitch)).setChecked(true);
        // All five mail fields get the same value, and each of them lands in the text checked
        // below.
        for (int field : new int[]{R.id.emailto, R.id.emailfrom, R.id.emailfrompwd, R.id.emailsmtp, R.id.emailport}) {
            ((EditText) mail.findViewById(field)).setText("25");
        }
        mail.findViewById(R.id.ok).performClick();
        idle();
        assertEquals("$*Archivemail*25*25*25*25,25*mobile*off", messages(uid));
        // The row for the mail setting stores on with its time, while the sendemail column stays
        // empty.
        assertTrue(column("archivemail").matches("on&\\d+"));
        assertEquals("", column("sendemail"));

        // Creating another account signs out but keeps the remote config the cover reads.
        signIn(screen, "other@example.com", "password7", DialogInterface.BUTTON_NEUTRAL);
        // Creating an account signs out, but the remote config the cover reads must survive.
        assertNotNull(FirebaseHelper.remoteConfig);
    }

    @Test
    public void createAnAccount() {
        PhotoTrapRemoteControl screen = start();
        signIn(screen, "new@example.com", "password2", DialogInterface.BUTTON_NEUTRAL);
        // The toast names the account just created.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("new@example.com"));
        // The new credentials work for a sign-in.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword("new@example.com", "password2").isSuccessful());
        // Creating an account does not switch the screen to the cloud.
        assertFalse(screen.cloudMode);
    }

    @Test
    public void signOutTurnsTheCloudOffForTheNextVisit() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("out@example.com", "password3");
        PhotoTrapRemoteControl screen = start();
        signIn(screen, "out@example.com", "password3", DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.cloudMode);
        // The negative button signs out and closes the dialog.
        AlertDialog dialog = signIn(screen, "out@example.com", "password3", DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // Both defaults are true, so these prove false was written.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("cloud", true));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("remotecloud", true));

        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        PhotoTrapRemoteControl again = start();
        // The next visit starts out of cloud mode and sends by SMS again.
        assertFalse(again.cloudMode);
        set(again, R.id.Alertsound, 0);
        assertEquals("$*Sound*on", sendNextSms());
    }

    @Test
    public void aWrongPasswordIsRefusedAndSettingsStayOnSms() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("wrong@example.com", "password4");
        FirebaseAuth.getInstance().signOut();
        PhotoTrapRemoteControl screen = start();
        // Wrong password for an existing account.
        signIn(screen, "wrong@example.com", "password5", DialogInterface.BUTTON_POSITIVE);
        assertFalse(screen.cloudMode);
        assertEquals(app.getString(R.string.authfailed), ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        set(screen, R.id.Confsms, 0);
        // The screen is still on SMS, so the refused sign-in changed nothing.
        assertEquals("$*ConfSms*on", sendNextSms());
    }

    @Test
    public void liveOpensItsPageAndACaptureStoresAPicture() throws Exception {
        // The table the capture is written to, created here because the test has no camera list to
        // make it.
        db.execSQL("create table a100 (_id integer primary key autoincrement,camtype text,path text,name text,time text,mmsid text,id text)");
        File dir = new File(app.getFilesDir(), "console");
        Live live = Robolectric.buildActivity(Live.class, new Intent(app, Live.class).putExtra("pphone", PHONE)
                .putExtra("camname", "Trap_1").putExtra("consoleDir", dir.getPath())).setup().get();
        WebView page = live.findViewById(R.id.webViewLive);
        // Before the database connection is reported, the page is loaded with only C after the
        // question mark.
        assertEquals("file:///android_asset/webrtc/index.html?C", shadowOf(page).getLastLoadedUrl());
        assertNotNull(app.getAssets().open("webrtc/index.html"));

        live.findViewById(R.id.capturebtn).performClick();
        // The capture button only asks the page for a picture; the page answers through the
        // bridge.
        assertEquals("javascript:takePicture()", shadowOf(page).getLastLoadedUrl());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A small real JPEG, so saveBlob gets decodable data.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The bridge object the activity registered under the name Android.
        Live.WebBridge bridge = (Live.WebBridge) shadowOf(page).getJavascriptInterface("Android");
        bridge.saveBlob("data:image/jpeg;base64," + Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP), false);

        // The capture adds a row with the saved file's path to a100.
        Cursor picture = db.rawQuery("select path, id from a100 where path is not null", null);
        assertTrue(picture.moveToFirst());
        assertTrue(picture.getString(0).endsWith("_capture.jpg"));
        assertTrue(new File(picture.getString(0)).length() > 0);
        // The same path is also listed in the common table under the camera's phone.
        Cursor common = db.rawQuery("select pphone from common where path = ?", new String[]{picture.getString(0)});
        assertTrue(common.moveToFirst());
        assertEquals(PHONE, common.getString(0));
    }

    @Test
    public void liveConnectsThroughTheTurnServerSetInItsSettings() {
        Intent intent = new Intent(app, Live.class).putExtra("pphone", PHONE).putExtra("camname", "Trap_1")
                .putExtra("consoleDir", app.getFilesDir().getPath());
        Live live = Robolectric.buildActivity(Live.class, intent).setup().get();
        // Opens the Live settings dialog from the options menu.
        shadowOf(live).getOptionsMenu().performIdentifierAction(R.id.settings, 0);
        Dialog settings = ShadowDialog.getLatestDialog();
        ((CompoundButton) settings.findViewById(R.id.switch4)).setChecked(true);
        ((EditText) settings.findViewById(R.id.editText6)).setText("turn:localhost:3478");
        ((EditText) settings.findViewById(R.id.editText7)).setText("user");
        ((EditText) settings.findViewById(R.id.editText8)).setText("secret");
        ((AlertDialog) settings).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Built again so the new activity reads the saved TURN settings.
        live = Robolectric.buildActivity(Live.class, intent).setup().get();
        // Once the database connection is reported, the page is loaded with the media flags and
        // the TURN URL, user and password, joined by commas.
        live.onResult("isConnectedToDatabase", true);
        assertEquals("file:///android_asset/webrtc/index.html?Caudio=false,video=true,turn:localhost:3478,user,secret",
                shadowOf((WebView) live.findViewById(R.id.webViewLive)).getLastLoadedUrl());
    }

    @Test
    public void liveTakesOnlyTheCamerasAnswerAsAnAnswer() {
        Live live = Robolectric.buildActivity(Live.class, new Intent(app, Live.class).putExtra("pphone", PHONE)
                .putExtra("camname", "Trap_1").putExtra("consoleDir", app.getFilesDir().getPath())).setup().get();
        WebView page = live.findViewById(R.id.webViewLive);
        // A hangup notice also starts with callee, but it is not taken as an answer.
        live.onResult("dataChanged", "calleehangup");
        assertFalse(live.callAnswered);
        // A callee prefix followed by SDP is an answer.
        live.onResult("dataChanged", "calleev=0\r\no=- 1 1 IN IP4 0.0.0.0");
        assertTrue(live.callAnswered);
        // The prefix is dropped and each CRLF becomes ';' before the SDP is passed quoted to
        // gottenAnswer.
        assertEquals("javascript:gottenAnswer(\"v=0;o=- 1 1 IN IP4 0.0.0.0\")", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void liveFromTheCardAfterASignInOnTheControlScreenSendsItsOfferAndShowsTheAnswer() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Both transports are disabled, and the name matches the one the Live page is given.
        db.execSQL("update phototrap set name = 'Trap_1', smtp = 'disabled', mms = 'disabled' where pphone = ?", new Object[]{PHONE});
        db.execSQL("create table a100 (_id integer primary key autoincrement,camtype text,path text,name text,time text,mmsid text,id text)");
        // Gives the cover list one phototrap card at position 0.
        db.execSQL("insert into a100 (camtype) values ('phototrap')");
        PhotogalleryView gallery = Robolectric.buildActivity(PhotogalleryView.class).setup().get();
        PhotogalleryCoverFragment cover = (PhotogalleryCoverFragment) gallery.getFragmentManager().findFragmentById(R.id.leftpane);
        // Builds the card's view directly from the adapter so its buttons can be tapped without
        // scrolling.
        View card = cover.listView.getAdapter().getView(0, null, cover.listView);
        // Drops the starts made while the gallery was set up, so the next started activity is the
        // card's.
        shadowOf(app).clearNextStartedActivities();

        card.findViewById(R.id.cardcontrol).performClick();
        // The control screen is built from the intent the card started, with the extras the card
        // puts on it.
        ActivityController<PhotoTrapRemoteControl> control = Robolectric.buildActivity(PhotoTrapRemoteControl.class, shadowOf(app).getNextStartedActivity()).setup();
        // Creates the account, then signs in with it, so Live sees a signed-in user.
        signIn(control.get(), "live@example.com", "password8", DialogInterface.BUTTON_NEUTRAL);
        signIn(control.get(), "live@example.com", "password8", DialogInterface.BUTTON_POSITIVE);
        String uid = FirebaseHelper.userId;
        // The control screen is gone before Live opens, so Live must find the user on its own.
        control.pause().stop().destroy();

        card.findViewById(R.id.cardlive).performClick();
        Live live = Robolectric.buildActivity(Live.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        WebView page = live.findViewById(R.id.webViewLive);
        // With no TURN settings stored, the three TURN fields after the media flags are empty.
        assertEquals("file:///android_asset/webrtc/index.html?Caudio=false,video=true,,,", shadowOf(page).getLastLoadedUrl());
        ((Live.WebBridge) shadowOf(page).getJavascriptInterface("Android")).sendSDP("v=0\r\no=- 1 1 IN IP4 0.0.0.0");
        // The page's offer goes to the same messages node, prefixed with caller.
        assertEquals("callerv=0\r\no=- 1 1 IN IP4 0.0.0.0", messages(uid));
        // The camera answers in the same place.
        FirebaseDatabase.getInstance().getReference("users").child(uid).child("messages").setValue("calleev=0\r\no=- 2 2 IN IP4 0.0.0.0");
        idle();
        assertEquals("javascript:gottenAnswer(\"v=0;o=- 2 2 IN IP4 0.0.0.0\")", shadowOf(page).getLastLoadedUrl());
        // The status line also reports that the answer arrived.
        assertEquals(app.getString(R.string.calleeanswergot), ((TextView) live.findViewById(R.id.textView22)).getText().toString());
    }
}
