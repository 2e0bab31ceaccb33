/*
 * Edits the stored settings of one remote camera and sends them to it as SMS commands; the camera
 * is picked by the "phone" intent extra. onCreate reads the camera's database row into String
 * fields. setupControls, setSendParams, setPhones and setEmails then each build one screen whose
 * small dialogs change those fields, together with matching *Code fields that hold the
 * command-ready form. Each screen's send button opens showConfirmDialog, and sendSms either starts
 * the SMSsender service or hands the text to the default SMS app. Progress comes back as local
 * "sms_sent", "sms_notsent" and "sms_delivered" broadcasts; on "sms_sent" the receiver writes the
 * field group named by the "param" extra back to the row. Status columns hold "&<sent
 * millis>&<delivery millis or unknown>", which updateStatus and smsinfo read back.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.PermissionChecker;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.remoteguard.huntingcameraconsole.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import es.dmoral.toasty.Toasty;

/**
 * One activity serves four screens in turn: the main screen and the send, phone and e-mail
 * screens, swapped with setContentView. Most settings keep two fields. The first is the stored
 * text, such as "on", "Cam+Video" or "12MP", which goes back to the database. The second is a
 * *Code string, such as "1" or "01:30:05", which is updated alongside it. Each time a screen is
 * built its dialogs are created anew and wired to these shared fields.
 */
public class Sifar4Gcontrol extends Activity {
    Dialog delayDialog;
    NumberPicker delayPicker;
    NumberPicker delayMinutePicker;
    NumberPicker delaySecondPicker;
    Switch delaySwitch;
    Dialog cycleDialog;
    TextView cycleValue;
    Dialog nightModeDialog;
    TextView nightModeValue;
    Dialog timelapseDialog;
    NumberPicker lapseHourPicker;
    NumberPicker lapseMinutePicker;
    NumberPicker lapseSecondPicker;
    Switch lapseSwitch;
    Dialog timerDialog;
    NumberPicker timerOnHourPicker;
    NumberPicker timerOnMinutePicker;
    NumberPicker timerOffHourPicker;
    NumberPicker timerOffMinutePicker;
    Switch timerSwitch;
    Dialog smsControlDialog;
    Dialog mmsDialog;
    Dialog smtpDialog;
    Dialog ftpDialog;
    Dialog camSwitchDialog;
    TextView camSwitchValue;
    /**
     * Opens the database whenever it is needed. The reads and writes below each get a fresh handle
     * from it and close that handle when they are done, so no handle outlives a single operation.
     */
    PhotogalleryView.DatabaseHelper databaseHelper;
    String timer2OnMinute;
    String timer2OffHour;
    String timer2OffMinute;
    String smsControl;
    String phone1;
    String phone2;
    String email1;
    String email2;
    String cycle;
    String nightMode;
    String ftpEnabled;
    String mmsEnabled;
    String smtpEnabled;
    String reportEnabled;
    String reportHour;
    String reportMinute;
    String sendPhotoCode;
    String sendVideoCode;
    WindowManager.LayoutParams layoutParams;
    String mode;
    String sendPhoto;
    String sendVideo;
    String photoSize;
    String videoSize;
    String photoNumber;
    String videoLength;
    String camSwitch;
    String delayEnabled;
    String delayHour;
    String delayMinute;
    String delaySecond;
    String sense;
    String lapseEnabled;
    String lapseHour;
    String lapseMinute;
    String lapseSecond;
    String mmsLimit;
    String timer;
    String timerOnHour;
    String timerOnMinute;
    String timerOffHour;
    String timerOffMinute;
    String timer2;
    String timer2OnHour;
    String phone;
    String email3;
    String email4;
    private String email3Param;
    private String email4Param;
    Dialog sendSizeDialog;
    String sendSize;
    String flashPower;
    String sendPictures;
    /**
     * Parts of the last status value after splitting on "&", shared by smsinfo and updateStatus.
     * Because it is a field rather than a local, a query that finds no row leaves the previous
     * split in place.
     */
    private String[] statusParts;
    TextView timer2Value;
    String email1Param;
    String email2Param;
    /**
     * Handle used by onCreate for the first read and closed there. Later database work goes
     * through databaseHelper instead.
     */
    private SQLiteDatabase database;
    private ContentValues contentValues;
    private String phoneKey;
    private String targetName;
    private BroadcastReceiver smsReceiver;
    private String serial;
    /**
     * True while the send-parameter screen is shown. onBackPressed tests this flag together with
     * phonesOpen and emailsOpen. If any of them is set, back rebuilds the main screen; otherwise
     * it leaves the activity.
     */
    boolean sendParamsOpen;
    boolean phonesOpen;
    boolean emailsOpen;
    String phone3;
    String phone4;
    String smsText;
    TextView videoLengthValue;
    TextView delayValue;
    TextView lapseValue;
    TextView mmsLimitValue;
    TextView timerValue;
    TextView smsControlValue;
    Dialog modeDialog;
    RadioGroup senseGroup;
    TextView modeValue;
    Dialog photoSizeDialog;
    Dialog videoSizeDialog;
    Dialog photoNumberDialog;
    NumberPicker photoNumberPicker;
    Dialog senseDialog;
    Dialog mmsLimitDialog;
    NumberPicker mmsLimitPicker;
    Switch mmsLimitSwitch;
    Dialog reportDialog;
    NumberPicker reportHourPicker;
    NumberPicker reportMinutePicker;
    TextView reportValue;
    Dialog videoLengthDialog;
    NumberPicker videoLengthPicker;
    private int spareCount = 5;
    /**
     * Starting values of the command codes. setupControls and setSendParams overwrite them from
     * the stored row wherever a stored value matches one of their cases; otherwise these starting
     * values stay.
     */
    String camSwitchCode = "1";
    String modeCode = "0";
    String photoSizeCode = "1";
    String videoSizeCode = "2";
    private String spareValue = "10";
    private String spareFlag = "1";
    String senseCode = "0";
    /**
     * The delay, time-lapse, timer, second timer and report codes hold "OFF" when disabled.
     * Otherwise they hold zero-padded times such as "00:05:45", or an on/off pair such as
     * "06:00-18:30".
     */
    String delayCode = "OFF";
    String lapseCode = "OFF";
    String timerCode = "OFF";
    String timer2Code = "OFF";
    /** The times behind delayCode, timerCode and timer2Code, set by the confirm dialog's OK. */
    String delayTimeCode, timerOnCode, timerOffCode, timer2OnCode, timer2OffCode;
    String reportCode = "OFF";
    String cycleCode = "0";
    String sendSizeCode = "0";
    String mmsCode = "OFF";
    String smtpCode = "OFF";
    String ftpCode = "OFF";
    String nightModeCode = "1";
    private String spareMark = "O";
    String smsControlCode = "1";
    String flashPowerCode = "0";

    /**
     * Reads the intent extras and loads the camera's row. On success it builds the main screen and
     * registers the send-status receiver. When no row matches, it opens DbErrorDialog and finishes
     * without building anything, and the receiver is never registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sifar4g_control);

        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        // phoneKey is the number with its first character replaced by "a", so "+123" becomes
        // "a123". The extra must be present and non-empty; otherwise substring throws before
        // anything else runs.
        phoneKey = "a" + phone.substring(1);
        // The target name is shown with the number in the title of every screen.
        targetName = intent.getStringExtra("tname");

        databaseHelper = new PhotogalleryView.DatabaseHelper(this);
        database = databaseHelper.getWritableDatabase();
        contentValues = new ContentValues();

        String[] selectionArgs = {phone};

        // Selects all columns of the rows whose pphone equals the number. Only the first row is
        // used.
        Cursor cursor = database.query("sifar4g", null, "pphone=?", selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            // Each read looks up its column by name, so the row must contain every one of these
            // columns. The values stay as text, and setupControls parses them later.
            mode = cursor.getString(cursor.getColumnIndex("mode"));

            // sendPhoto and sendVideo are compared with "on"; any other text counts as not
            // sending.
            sendPhoto = cursor.getString(cursor.getColumnIndex("sendphoto"));
            sendVideo = cursor.getString(cursor.getColumnIndex("sendvideo"));
            photoSize = cursor.getString(cursor.getColumnIndex("fotosize"));
            videoSize = cursor.getString(cursor.getColumnIndex("videosize"));
            photoNumber = cursor.getString(cursor.getColumnIndex("fotonumber"));
            // sendPictures is a decimal bit mask, with one bit per shot of a series. setupControls
            // parses it with Integer.valueOf, so it must be numeric.
            sendPictures = cursor.getString(cursor.getColumnIndex("sendpictures"));
            videoLength = cursor.getString(cursor.getColumnIndex("videolength"));
            // delay is "on" or "off". The hour, minute and second parts are plain, unpadded
            // numbers as text, which are padded only when the code is built.
            delayEnabled = cursor.getString(cursor.getColumnIndex("delay"));
            delayHour = cursor.getString(cursor.getColumnIndex("delayH"));
            delayMinute = cursor.getString(cursor.getColumnIndex("delayMin"));
            delaySecond = cursor.getString(cursor.getColumnIndex("delaySec"));
            serial = cursor.getString(cursor.getColumnIndex("serial"));
            sense = cursor.getString(cursor.getColumnIndex("sense"));
            lapseEnabled = cursor.getString(cursor.getColumnIndex("lapse"));
            lapseHour = cursor.getString(cursor.getColumnIndex("lapseHH"));
            lapseMinute = cursor.getString(cursor.getColumnIndex("lapseMM"));
            lapseSecond = cursor.getString(cursor.getColumnIndex("lapseSS"));
            mmsLimit = cursor.getString(cursor.getColumnIndex("MMSlimit"));
            timer = cursor.getString(cursor.getColumnIndex("timer"));
            timerOnHour = cursor.getString(cursor.getColumnIndex("timeronHH"));
            timerOnMinute = cursor.getString(cursor.getColumnIndex("timeronMin"));
            timerOffHour = cursor.getString(cursor.getColumnIndex("timeroffHH"));
            timerOffMinute = cursor.getString(cursor.getColumnIndex("timeroffMin"));
            timer2 = cursor.getString(cursor.getColumnIndex("timer2"));
            timer2OnHour = cursor.getString(cursor.getColumnIndex("timer2onHH"));
            timer2OnMinute = cursor.getString(cursor.getColumnIndex("timer2onMin"));
            timer2OffHour = cursor.getString(cursor.getColumnIndex("timer2offHH"));
            timer2OffMinute = cursor.getString(cursor.getColumnIndex("timer2offMin"));
            smsControl = cursor.getString(cursor.getColumnIndex("SMScontrol"));
            // Values for the send screen. setSendParams uses them when the user opens that screen.
            sendSize = cursor.getString(cursor.getColumnIndex("sendsize"));
            // The phone and e-mail columns fill the edit boxes of the phone and e-mail screens.
            phone1 = cursor.getString(cursor.getColumnIndex("phone1"));
            phone2 = cursor.getString(cursor.getColumnIndex("phone2"));
            phone3 = cursor.getString(cursor.getColumnIndex("phone3"));
            phone4 = cursor.getString(cursor.getColumnIndex("phone4"));
            email1 = cursor.getString(cursor.getColumnIndex("email1"));
            email2 = cursor.getString(cursor.getColumnIndex("email2"));
            email3 = cursor.getString(cursor.getColumnIndex("email3"));
            email4 = cursor.getString(cursor.getColumnIndex("email4"));
            cycle = cursor.getString(cursor.getColumnIndex("cycle"));
            nightMode = cursor.getString(cursor.getColumnIndex("nightmode"));
            flashPower = cursor.getString(cursor.getColumnIndex("flashpower"));
            mmsEnabled = cursor.getString(cursor.getColumnIndex("mms_"));
            smtpEnabled = cursor.getString(cursor.getColumnIndex("smtp_"));
            ftpEnabled = cursor.getString(cursor.getColumnIndex("ftp_"));
            camSwitch = cursor.getString(cursor.getColumnIndex("camswitch"));
            reportEnabled = cursor.getString(cursor.getColumnIndex("report"));
            reportHour = cursor.getString(cursor.getColumnIndex("reportHH"));
            reportMinute = cursor.getString(cursor.getColumnIndex("reportMM"));
            // Both the cursor and the database are closed before any screen is built. From here
            // on, reads and writes open their own handles through databaseHelper.
            cursor.close();
            database.close();

            // Must run after the fields above are set, because it compares them with equals and
            // parses them with Integer.valueOf. A null in any column it uses would throw there.
            setupControls();

            final Sifar4Gcontrol self = this;
            // Local receiver for the three send-status actions. It updates the indicators in the
            // current layout. For "sms_sent" it also saves the group of fields that the command
            // carried.
            smsReceiver = new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {

                    // Returns early for broadcasts without an action, since a switch on a null
                    // string throws.
                    if (intent == null || intent.getAction() == null)
                        return;

                    switch (intent.getAction()) {
                        case "sms_sent":
                            // Every screen's layout uses the same indicator ids, so the indicator
                            // updated is the one on the screen currently shown.
                            self.findViewById(R.id.smsstatusPB).setVisibility(View.INVISIBLE);
                            self.findViewById(R.id.smsstatusSent).setVisibility(View.VISIBLE);

                            // with the permission granted the settings are stored elsewhere
                            if (!self.getPackageName().contains("remoteguard")
                                    && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                    || PermissionChecker.checkPermission(self, Manifest.permission.SEND_SMS,
                                    android.os.Process.myPid(), android.os.Process.myUid(),
                                    self.getPackageName()) == PackageManager.PERMISSION_GRANTED)
                                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                                    || self.checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED))
                                break;

                            // The "param" extra names the status column, and with it the screen
                            // the command came from. Each branch writes back that screen's field
                            // group. sendSms puts this extra on every "sms_sent" it broadcasts; a
                            // broadcast without it would throw on equals.
                            if (intent.getStringExtra("param").equals("smsstatus")) {
                                final ContentValues values = new ContentValues();
                                // Main-screen group: mode, send flags, photo and video size, shot
                                // count and mask, video length, delay, sensitivity, time-lapse,
                                // first timer, cycle, night mode, flash power and camera switch.
                                values.put("mode", self.mode);
                                values.put("sendphoto", self.sendPhoto);
                                values.put("sendvideo", self.sendVideo);
                                values.put("fotosize", self.photoSize);
                                values.put("videosize", self.videoSize);

                                values.put("fotonumber", self.photoNumber);
                                values.put("sendpictures", self.sendPictures);
                                values.put("videolength", self.videoLength);
                                values.put("delay", self.delayEnabled);
                                values.put("delayH", self.delayHour);
                                values.put("delayMin", self.delayMinute);
                                values.put("delaySec", self.delaySecond);
                                values.put("sense", self.sense);
                                values.put("lapse", self.lapseEnabled);
                                values.put("lapseHH", self.lapseHour);
                                values.put("lapseMM", self.lapseMinute);
                                values.put("lapseSS", self.lapseSecond);
                                values.put("timer", self.timer);
                                values.put("timeronHH", self.timerOnHour);
                                values.put("timeronMin", self.timerOnMinute);
                                values.put("timeroffHH", self.timerOffHour);
                                values.put("timeroffMin", self.timerOffMinute);
                                values.put("cycle", self.cycle);
                                values.put("nightmode", self.nightMode);
                                values.put("flashpower", self.flashPower);
                                values.put("camswitch", self.camSwitch);
                                // The update matches on the activity's phone, so it changes the
                                // rows with the number loaded in onCreate. The handle is closed
                                // right after.
                                final SQLiteDatabase writableDatabase = self.databaseHelper.getWritableDatabase();
                                writableDatabase.update("sifar4g", values, "pphone=?", new String[]{self.phone});
                                writableDatabase.close();
                            } else if (intent.getStringExtra("param").equals("smsstatusSend")) {
                                final SQLiteDatabase writableDatabase = self.databaseHelper.getWritableDatabase();
                                final ContentValues values = new ContentValues();
                                values.put("sendsize", self.sendSize);
                                values.put("MMSlimit", self.mmsLimit);
                                values.put("SMScontrol", self.smsControl);
                                values.put("SMScontrol", self.smsControl);

                                values.put("mms_", self.mmsEnabled);
                                values.put("smtp_", self.smtpEnabled);
                                values.put("ftp_", self.ftpEnabled);
                                values.put("report", self.reportEnabled);
                                values.put("reportHH", self.reportHour);
                                values.put("reportMM", self.reportMinute);

                                writableDatabase.update("sifar4g", values, "pphone=?", new String[]{self.phone});
                                writableDatabase.close();
                            } else if (intent.getStringExtra("param").equals("smsstatusPhones")) {
                                final SQLiteDatabase writableDatabase = self.databaseHelper.getWritableDatabase();
                                final ContentValues values = new ContentValues();
                                values.put("phone1", self.phone1);
                                values.put("phone2", self.phone2);
                                values.put("phone3", self.phone3);
                                values.put("phone4", self.phone4);
                                writableDatabase.update("sifar4g", values, "pphone=?", new String[]{self.phone});
                                writableDatabase.close();
                            } else if (intent.getStringExtra("param").equals("smsstatusEmails")) {
                                final ContentValues values = new ContentValues();
                                values.put("email1", self.email1);
                                values.put("email2", self.email2);
                                values.put("email3", self.email3);
                                values.put("email4", self.email4);

                                final SQLiteDatabase writableDatabase = self.databaseHelper.getWritableDatabase();
                                writableDatabase.update("sifar4g", values, "pphone=?", new String[]{self.phone});
                                writableDatabase.close();
                            }

                            break;
                        // On failure the spinner is replaced by the not-sent mark. Nothing is
                        // written to the database, so the fields edited for the command stay
                        // unsaved.
                        case "sms_notsent":
                            self.findViewById(R.id.smsstatusPB).setVisibility(View.INVISIBLE);
                            self.findViewById(R.id.smsstatusNotSent2).setVisibility(View.VISIBLE);

                            break;
                        // On delivery the sent mark is replaced by the delivered mark. The
                        // database isn't touched here.
                        case "sms_delivered":
                            self.findViewById(R.id.smsstatusSent).setVisibility(View.INVISIBLE);
                            self.findViewById(R.id.smsstatusDeliv).setVisibility(View.VISIBLE);

                            break;
                    }
                }
            };
            // sendSms broadcasts "sms_sent" and "sms_notsent" under these same names.
            // LocalBroadcastManager keeps the broadcasts inside this process, and onDestroy
            // unregisters the receiver.
            final IntentFilter intentFilter = new IntentFilter("sms_sent");
            intentFilter.addAction("sms_notsent");
            intentFilter.addAction("sms_delivered");
            LocalBroadcastManager.getInstance(this).registerReceiver(smsReceiver, intentFilter);
        } else {
            cursor.close();
            database.close();
            // Without a matching row there is nothing to show, so the error screen is opened and
            // this activity ends. No screen is built and no receiver is registered.
            startActivity(new Intent(this, DbErrorDialog.class));
            finish();
        }
    }

    /**
     * Takes a view whose resource entry name is also a status column name; a view with id
     * smsstatusPhones reads column smsstatusPhones. It shows a dialog with the send time and, when
     * known, the delivery time. The stored text "&5000&unknown" splits into "", "5000" and
     * "unknown", so only the sent line appears.
     */
    public void smsinfo(View view) {
        Resources resources = getResources();
        String entryName = resources.getResourceEntryName(view.getId());

        // A readable handle is enough here, and it is closed once the value has been read.
        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        Cursor cursor = database.query("sifar4g", new String[] {entryName}, "pphone=?", new String[] {phone}, null, null, null);
        if (cursor.moveToFirst()) {
            // The leading "&" makes the first part empty, so the times sit at indexes 1 and 2.
            statusParts = cursor.getString(cursor.getColumnIndex(entryName)).split("&");
        }
        cursor.close();
        database.close();

        // One part or fewer means no command has been recorded, as with an empty column, and then
        // no dialog is shown.
        if (statusParts.length > 1) {
            String text;
            // sendSms writes "unknown" when it hands the text to the SMS app, so in that case only
            // the sent time is given.
            if (statusParts.length > 2 && statusParts[2].equals("unknown")) {
                // In a Russian locale a fixed "HH:mm:ss   dd-MM-yyyy" pattern is used; other
                // locales get the default date-time format. The time is parsed as epoch
                // milliseconds, and a non-numeric part would throw.
                text = getResources().getString(R.string.comsent) +
                        " " +
                        (Locale.getDefault().getLanguage().equals("ru") ?
                                new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy") :
                                DateFormat.getDateTimeInstance()).format(new Date(Long.valueOf(statusParts[1])));
            } else {
                // Shows two lines, the sent time and then the received time. When there are only
                // two parts, the received line shows the "no" string instead of a time.
                text = getResources().getString(R.string.comsent) +
                        " " +
                        (Locale.getDefault().getLanguage().equals("ru") ?
                                new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy") :
                                DateFormat.getDateTimeInstance()).format(new Date(Long.valueOf(statusParts[1]))) +
                        "\n" +
                        getString(R.string.comrec) +
                        " " +
                        (statusParts.length > 2 ?
                                (Locale.getDefault().getLanguage().equals("ru") ?
                                        new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy") :
                                        DateFormat.getDateTimeInstance()).format(new Date(Long.valueOf(statusParts[2]))) :
                                getString(R.string.no));
            }

            // show() is called before the message view is looked up, because the dialog's views
            // exist only once it is shown. The text is then set to size 16 and given 10 extra
            // pixels of line spacing.
            final TextView messageView = ((TextView) new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert).
                    setTitle(getResources().getString(R.string.comstatus)).
                    setMessage(text).
                    setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        // The button only closes the dialog.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show().findViewById(android.R.id.message));
            messageView.setTextSize(16);
            messageView.setLineSpacing(10, 1);
        }
    }

    /**
     * Shows the progress state and then sends text to number in one of two ways. With SEND_SMS
     * granted, the SMSsender service receives the number, text, camera type, param and value.
     * Without the permission, the text goes to the default SMS app. "sms_sent" is then broadcast
     * at once, and the status column named by param is stamped "&<now>&unknown". param should be
     * one of the four status names, since the receiver and updateStatus rely on them.
     */
    protected final void sendSms(final String number, final String text, final String param, final String value) {
        // Shows the first of the four status frames found in the current layout, checked in this
        // order.
        if (findViewById(R.id.smsstatus) != null)
            findViewById(R.id.smsstatus).setVisibility(View.VISIBLE);
        else if (findViewById(R.id.smsstatusSend) != null)
            findViewById(R.id.smsstatusSend).setVisibility(View.VISIBLE);
        else if (findViewById(R.id.smsstatusPhones) != null)
            findViewById(R.id.smsstatusPhones).setVisibility(View.VISIBLE);
        else if (findViewById(R.id.smsstatusEmails) != null)
            findViewById(R.id.smsstatusEmails).setVisibility(View.VISIBLE);

        // Resets the indicator to the spinner and hides the sent, not-sent and delivered marks.
        findViewById(R.id.smsstatusPB).setVisibility(View.VISIBLE);
        findViewById(R.id.smsstatusSent).setVisibility(View.INVISIBLE);
        findViewById(R.id.smsstatusNotSent2).setVisibility(View.INVISIBLE);
        findViewById(R.id.smsstatusDeliv).setVisibility(View.INVISIBLE);

        // Before Android M the check goes through PermissionChecker; from M on,
        // checkSelfPermission is used. Because && binds tighter than ||, each version branch is
        // tested on its own.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M &&
                PackageManager.PERMISSION_GRANTED == PermissionChecker.checkPermission(
                        this, Manifest.permission.SEND_SMS, android.os.Process.myPid(), android.os.Process.myUid(), getPackageName()) ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {

            // Makes the frame that matches param visible. An unknown param shows no extra frame.
            switch (param) {
                case "smsstatus":
                    FrameLayout linearLayout_14 = findViewById(R.id.smsstatus);
                    linearLayout_14.setVisibility(View.VISIBLE);
                    break;
                case "smsstatusSend":
                    FrameLayout linearLayout_15 = findViewById(R.id.smsstatusSend);
                    linearLayout_15.setVisibility(View.VISIBLE);
                    break;
                case "smsstatusPhones":
                    FrameLayout linearLayout_16 = findViewById(R.id.smsstatusPhones);
                    linearLayout_16.setVisibility(View.VISIBLE);
                    break;
                case "smsstatusEmails":
                    FrameLayout linearLayout_17 = findViewById(R.id.smsstatusEmails);
                    linearLayout_17.setVisibility(View.VISIBLE);
                    break;
            }

            // From here the SMSsender service does the sending, and this method doesn't wait for
            // it. The "camtype" extra tells the service which camera table the command belongs to.
            final Intent intent_ = new Intent(this, SMSsender.class);

            intent_.putExtra("number", number);
            intent_.putExtra("text", text);
            intent_.putExtra("camtype", "sifar4g");
            intent_.putExtra("param", param);
            intent_.putExtra("value", value);
            startService(intent_);
        } else {
            // Asks for the default SMS package, which can be null. In that case the intent is left
            // for the system to resolve.
            String smsApp = Telephony.Sms.getDefaultSmsPackage(this);

            // ACTION_SENDTO with an "smsto:" URI and the "sms_body" extra opens a compose screen
            // with the number and text already filled in.
            final Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setType("text/plain");
            sendIntent.setData(Uri.parse("smsto:" + number));
            sendIntent.putExtra("sms_body", text);
            // NEW_TASK opens the SMS app in its own task, and LAUNCH_ADJACENT asks for it beside
            // this activity in split-screen mode.
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
            if (smsApp != null)
                sendIntent.setPackage(smsApp);

            // Captured so that the dialog listeners below can refer to this activity as a Context.
            final Context self = this;

            // Once the user ticks "don't show again" in the warning below, this preference skips
            // the dialog and opens the SMS app straight away.
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("smsdontshowagain", false)) {
                try {
                    startActivity(sendIntent);
                    // Broadcast right after the app opens, so the receiver saves the field group
                    // named by param. The status column then gets a value such as "&5000&unknown",
                    // which updateStatus shows as sent.
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("sms_sent").putExtra("param", param));
                    final ContentValues values = new ContentValues();
                    values.put(param, "&" + String.valueOf(System.currentTimeMillis()) +
                            "&unknown");
                    final SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
                    // The update is keyed on number rather than the phone field, so it marks this
                    // camera's row only when number is that camera's phone.
                    writableDatabase.update("sifar4g", values, "pphone=?", new String[]{number});
                    writableDatabase.close();

                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toasty.error(this, "Error", Toast.LENGTH_LONG).show();
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("sms_notsent"));
                }
            } else {
                // Warning shown before the text goes to the SMS app. It offers OK, a second button
                // and a "don't show again" box.
                final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog);
                builder.setTitle(R.string.warningtitle);

                // The inflated sendsms layout holds the warning text and the "don't show again"
                // box.
                final View view = View.inflate(this, R.layout.sendsms, null);
                builder.setView(view);
                // The warning text changes when the package name contains a certain fragment. The
                // same test picks the negative button below.
                if (getPackageName().contains("remote.guard"))
                    ((TextView) view.findViewById(R.id.textView126)).setText(R.string.warningnosendsmspermission);

                ((CheckBox) view.findViewById(R.id.checkBox27)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public final void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
                        if (isChecked)
                            PreferenceManager.getDefaultSharedPreferences(self).edit().putBoolean("smsdontshowagain", true).apply();
                        else
                            PreferenceManager.getDefaultSharedPreferences(self).edit().putBoolean("smsdontshowagain", false).apply();
                    }
                });

                // OK opens the SMS app just as the no-warning path does.
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialog, final int which) {
                        try {
                            // The OK path matches the no-warning path above: open the SMS app, then
                            // mark the command as sent and store the time with unknown delivery.
                            startActivity(sendIntent);
                            LocalBroadcastManager.getInstance(self).sendBroadcast(new Intent("sms_sent").putExtra("param", param));

                            final ContentValues values = new ContentValues();
                            values.put(param, "&" + String.valueOf(System.currentTimeMillis()) +
                                    "&unknown");
                            final SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
                            writableDatabase.update("sifar4g", values, "pphone=?", new String[]{number});
                            writableDatabase.close();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Toasty.error(self, "Error", Toast.LENGTH_LONG).show();
                            LocalBroadcastManager.getInstance(self).sendBroadcast(new Intent("sms_notsent"));
                        }
                    }
                });

                // The grant-permission button opens PermissionDialog with "sms" and broadcasts
                // nothing, so the indicator stays as it was. The help button opens HelpDialog and
                // broadcasts "sms_notsent".
                if (getPackageName().contains("remote.guard"))
                    builder.setNegativeButton(R.string.grantpermission, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(final DialogInterface dialog, final int which) {
                            self.startActivity(new Intent(self, PermissionDialog.class).putExtra("permission", "sms"));
                        }
                    });
                else
                    builder.setNegativeButton(R.string.help, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(final DialogInterface dialog, final int which) {
                            self.startActivity(new Intent(self, HelpDialog.class));

                            LocalBroadcastManager.getInstance(self).sendBroadcast(new Intent("sms_notsent"));
                        }
                    });

                // Back or a tap outside cancels the warning, and that counts as not sent.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(final DialogInterface dialog) {
                        LocalBroadcastManager.getInstance(self).sendBroadcast(new Intent("sms_notsent"));
                    }
                });

                // The builder shows a new dialog each time, so repeated sends each get their own
                // warning.
                builder.show();
            }
        }
    }

    /**
     * Builds the main screen from the fields: the status line, the title, and one dialog per
     * setting. Each dialog is opened by both its label and its value view. Dialogs such as mode,
     * delay and cycle reset their controls from the stored fields when opened, and OK writes the
     * text field and its code. Runs from onCreate and again from onBackPressed once the main
     * layout is set, creating fresh dialogs each time.
     */
    private void setupControls() {
        // Reads the main screen's status column; it needs the main layout's indicator views to be
        // in place already.
        updateStatus("smsstatus");
        ((TextView) findViewById(R.id.textView6)).setText(targetName + "\n" + phone);

        // One LayoutParams object is shared by every dialog. For each one it copies that window's
        // attributes, sets width and height to WRAP_CONTENT, and applies them back.
        // showConfirmDialog reuses it too, so it must exist before any confirm dialog opens.
        layoutParams = new WindowManager.LayoutParams();

        modeDialog = new Dialog(Sifar4Gcontrol.this, R.style.DialogRoundedCornersWithTitle);
        modeDialog.setContentView(R.layout.sif4g_setmode);
        layoutParams.copyFrom(modeDialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        modeDialog.getWindow().setAttributes(layoutParams);
        modeDialog.setTitle(R.string.mode);

        TextView modeTV = findViewById(R.id.tv4mode);
        // Kept as a field so the OK handler can update the text shown on the main screen.
        modeValue = (TextView) findViewById(R.id.tv4modevalue);

        final CheckBox photoCheck = modeDialog.findViewById(R.id.chPhoto);
        final CheckBox videoCheck = modeDialog.findViewById(R.id.chVideo);

        // Radio children in order: photo, photo plus video, video. OK maps the checked index back
        // through the same order.
        final RadioGroup modeGroup = modeDialog.findViewById(R.id.sif_radiogroup);
        final Sifar4Gcontrol screen = this;
        // Keeps the two send boxes in line with the chosen mode. A box is enabled only when the
        // mode produces that kind of file. Its tick comes from the stored sendPhoto or sendVideo,
        // not from earlier ticks made in the dialog.
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbmodecamera:
                        photoCheck.setOnCheckedChangeListener(null);
                        videoCheck.setOnCheckedChangeListener(null);

                        photoCheck.setChecked(screen.sendPhoto.equals("on"));
                        photoCheck.setEnabled(true);
                        videoCheck.setChecked(false);
                        videoCheck.setEnabled(false);
                        break;
                    case R.id.rbtnvideo:
                        photoCheck.setOnCheckedChangeListener(null);
                        videoCheck.setOnCheckedChangeListener(null);

                        photoCheck.setChecked(false);
                        photoCheck.setEnabled(false);
                        videoCheck.setChecked(screen.sendVideo.equals("on"));
                        videoCheck.setEnabled(true);
                        break;
                    case R.id.rbtncamvideo:
                        photoCheck.setEnabled(true);
                        videoCheck.setEnabled(true);
                        photoCheck.setChecked(screen.sendPhoto.equals("on"));
                        videoCheck.setChecked(screen.sendVideo.equals("on"));
                        break;
                }
            }
        });

        // Maps stored mode text to codes: "Camera" or "camera" gives "1", "Video" gives "2" and
        // "Cam+Video" gives "3". A send code is "1" when the matching send value is "on". Any
        // other mode leaves the group unchecked and the codes unchanged.
        switch (mode) {
            case "Video":
                modeGroup.check(modeGroup.getChildAt(2).getId());
                modeValue.setText(R.string.videomode);
                modeCode = "2";
                sendPhotoCode = "0";
                if (sendVideo.equals("on")) {
                    sendVideoCode = "1";
                } else
                    sendVideoCode = "0";
                break;
            case "Camera":
                modeGroup.check(modeGroup.getChildAt(0).getId());
                modeValue.setText(R.string.photomode);
                modeCode = "1";
                if (sendPhoto.equals("on")) {
                    sendPhotoCode = "1";
                } else
                    sendPhotoCode = "0";
                sendVideoCode = "0";
                break;
            case "Cam+Video":
                modeGroup.check(modeGroup.getChildAt(1).getId());
                modeValue.setText(R.string.photovideo);
                modeCode = "3";
                if (sendPhoto.equals("on")) {
                    sendPhotoCode = "1";
                } else
                    sendPhotoCode = "0";
                if (sendVideo.equals("on")) {
                    sendVideoCode = "1";
                } else
                    sendVideoCode = "0";
                break;
            case "camera":
                modeGroup.check(modeGroup.getChildAt(0).getId());
                modeValue.setText(R.string.photomode);
                modeCode = "1";
                if (sendPhoto.equals("on")) {
                    sendPhotoCode = "1";
                } else
                    sendPhotoCode = "0";
                sendVideoCode = "0";
                break;
        }

        // Puts the dialog back to the stored mode before showing it; check() also fires the
        // listener above when the choice changes. For "Cam+Video" with sendPhoto "off" and
        // sendVideo "on", the codes end as "0" and "1".
        modeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                switch (mode) {
                    case "Video":
                        modeGroup.check(modeGroup.getChildAt(2).getId());
                        modeCode = "2";
                        photoCheck.setChecked(false);
                        photoCheck.setEnabled(false);
                        videoCheck.setChecked(sendVideo.equals("on"));
                        break;
                    case "Camera":
                        modeGroup.check(modeGroup.getChildAt(0).getId());
                        modeCode = "1";
                        photoCheck.setChecked(sendPhoto.equals("on"));
                        videoCheck.setChecked(false);
                        videoCheck.setEnabled(false);
                        break;
                    case "Cam+Video":
                        modeGroup.check(modeGroup.getChildAt(1).getId());
                        modeCode = "3";
                        photoCheck.setEnabled(true);
                        videoCheck.setEnabled(true);

                        if (sendPhoto.equals("on")) {
                            sendPhotoCode = "1";
                            photoCheck.setChecked(true);
                            if (sendVideo.equals("on")) {
                                sendVideoCode = "1";
                                videoCheck.setChecked(true);
                            } else {
                                sendVideoCode = "0";
                                videoCheck.setChecked(false);
                            }
                        } else {
                            sendPhotoCode = "0";
                            sendVideoCode = "1";
                            photoCheck.setChecked(false);
                            if (sendVideo.equals("on")) {
                                sendVideoCode = "1";
                                videoCheck.setChecked(true);
                            } else {
                                sendVideoCode = "0";
                                videoCheck.setChecked(false);
                            }
                        }
                        break;
                    case "camera":
                        modeGroup.check(modeGroup.getChildAt(0).getId());
                        modeCode = "1";
                        photoCheck.setChecked(sendPhoto.equals("on"));
                        videoCheck.setChecked(false);
                        videoCheck.setEnabled(false);
                        break;
                }
                modeDialog.show();
            }
        });

        // Same reset as for the label, so both views open the dialog in the same state.
        modeValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                switch (mode) {
                    case "Video":
                        modeGroup.check(modeGroup.getChildAt(2).getId());
                        modeCode = "2";
                        photoCheck.setChecked(false);
                        photoCheck.setEnabled(false);
                        videoCheck.setChecked(sendVideo.equals("on"));
                        break;
                    case "Camera":
                        modeGroup.check(modeGroup.getChildAt(0).getId());
                        modeCode = "1";
                        photoCheck.setChecked(sendPhoto.equals("on"));
                        videoCheck.setChecked(false);
                        videoCheck.setEnabled(false);
                        break;
                    case "Cam+Video":
                        modeGroup.check(modeGroup.getChildAt(1).getId());
                        modeCode = "3";
                        photoCheck.setEnabled(true);
                        videoCheck.setEnabled(true);

                        if (sendPhoto.equals("on")) {
                            sendPhotoCode = "1";
                            sendVideoCode = "0";
                            photoCheck.setChecked(true);
                            if (sendVideo.equals("on")) {
                                sendVideoCode = "1";
                                videoCheck.setChecked(true);
                            } else {
                                sendVideoCode = "0";
                                videoCheck.setChecked(false);
                            }
                        } else {
                            sendPhotoCode = "0";
                            sendVideoCode = "1";
                            photoCheck.setChecked(false);
                            if (sendVideo.equals("on")) {
                                sendVideoCode = "1";
                                videoCheck.setChecked(true);
                            } else {
                                sendVideoCode = "0";
                                videoCheck.setChecked(false);
                            }
                        }
                        break;
                    case "camera":
                        modeGroup.check(modeGroup.getChildAt(0).getId());
                        modeCode = "1";
                        photoCheck.setChecked(sendPhoto.equals("on"));
                        videoCheck.setChecked(false);
                        videoCheck.setEnabled(false);
                        break;
                }
                modeDialog.show();
            }
        });

        // The layout's buttons are relabelled here, so one dialog layout can serve several
        // settings.
        final Button modeOK = modeDialog.findViewById(R.id.btnSendMode);
        final Button modeCancel = modeDialog.findViewById(R.id.btnModeCancel);
        modeOK.setText("OK");
        // Maps the checked child's index to the mode and its send settings; a box's tick counts
        // only where the mode produces that kind of file. Index 1 with the photo box ticked and
        // the video box clear gives "Cam+Video", modeCode "3", sendPhotoCode "1" and sendVideoCode
        // "0".
        modeOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                // With nothing checked the id is -1, so the lookup finds no view and indexOfChild
                // returns -1. No case then matches, and the dialog just closes.
                RadioButton mRadioButton = modeGroup.findViewById(modeGroup.getCheckedRadioButtonId());
                int checkedPosition = modeGroup.indexOfChild(mRadioButton);
                switch (checkedPosition) {
                    case 0:
                        mode = "Camera";
                        modeValue.setText(R.string.photomode);
                        modeCode = "1";
                        if (photoCheck.isChecked()) {
                            sendPhotoCode = "1";
                            sendPhoto = "on";
                        } else {
                            sendPhotoCode = "0";
                            sendPhoto = "off";
                        }
                        sendVideoCode = "0";
                        sendVideo = "off";
                        break;
                    case 1:
                        mode = "Cam+Video";
                        modeValue.setText(R.string.photovideo);
                        modeCode = "3";
                        if (photoCheck.isChecked()) {
                            sendPhotoCode = "1";
                            sendPhoto = "on";
                            if (videoCheck.isChecked()) {
                                sendVideoCode = "1";
                                sendVideo = "on";
                            } else {
                                sendVideoCode = "0";
                                sendVideo = "off";
                            }
                        } else {
                            sendPhotoCode = "0";
                            sendPhoto = "off";
                            if (videoCheck.isChecked()) {
                                sendVideoCode = "1";
                                sendVideo = "on";
                            } else {
                                sendVideoCode = "0";
                                sendVideo = "off";
                            }
                        }

                        break;
                    case 2:
                        mode = "Video";
                        modeValue.setText(R.string.videomode);
                        modeCode = "2";
                        sendPhoto = "off";
                        sendPhotoCode = "0";
                        if (videoCheck.isChecked()) {
                            sendVideoCode = "1";
                            sendVideo = "on";
                        } else {
                            sendVideoCode = "0";
                            sendVideo = "off";
                        }
                        break;
                }
                modeDialog.dismiss();
            }
        });
        // Cancel leaves the fields as they were; the next opening resets the dialog from them.
        modeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                modeDialog.dismiss();
            }
        });

        // Photo-size dialog. Its children are 12MP, 8MP and 5MP, with codes "1", "2" and "3".
        photoSizeDialog = new Dialog(Sifar4Gcontrol.this, R.style.DialogRoundedCornersWithTitle);
        photoSizeDialog.setContentView(R.layout.sif_photosize);

        layoutParams.copyFrom(photoSizeDialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        photoSizeDialog.getWindow().setAttributes(layoutParams);
        photoSizeDialog.setTitle(R.string.fotosize);

        final TextView fotosizeText = findViewById(R.id.tv4fotosize);
        final TextView fotosizeValue = findViewById(R.id.tv4fotosizevalue);
        final RadioGroup fotosizeRG = photoSizeDialog.findViewById(R.id.radiogroup);

        // The stored text, such as "12MP", is shown as is, and photoSizeCode follows it.
        fotosizeValue.setText(photoSize);
        // Any other text, "12MP" included, gives "1".
        photoSizeCode = photoSize.equals("8MP") ? "2" : photoSize.equals("5MP") ? "3" : "1";

        // Checks the radio for the stored size. A size outside the three leaves the previous check
        // in place but still sets no new code.
        fotosizeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                switch (photoSize) {
                    case "12MP":
                        fotosizeRG.check(fotosizeRG.getChildAt(0).getId());
                        photoSizeCode = "1";
                        break;
                    case "8MP":
                        fotosizeRG.check(fotosizeRG.getChildAt(1).getId());
                        photoSizeCode = "2";
                        break;
                    case "5MP":
                        fotosizeRG.check(fotosizeRG.getChildAt(2).getId());
                        photoSizeCode = "3";
                        break;
                }
                photoSizeDialog.show();
            }
        });

        fotosizeValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                switch (photoSize) {
                    case "12MP":
                        fotosizeRG.check(fotosizeRG.getChildAt(0).getId());
                        photoSizeCode = "1";
                        break;
                    case "8MP":
                        fotosizeRG.check(fotosizeRG.getChildAt(1).getId());
                        photoSizeCode = "2";
                        break;
                    case "5MP":
                        fotosizeRG.check(fotosizeRG.getChildAt(2).getId());
                        photoSizeCode = "3";
                        break;
                }
                photoSizeDialog.show();
            }
        });

        final Button fotoBTNExit = photoSizeDialog.findViewById(R.id.btnSendMode);
        final Button fotoBTNCancel = photoSizeDialog.findViewById(R.id.btnModeCancel);
        fotoBTNExit.setText("OK");
        // Stores the size text shown on screen and its code. With nothing checked both stay as
        // they were, and the same text is set again.
        fotoBTNExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                RadioButton mRadioButton = fotosizeRG.findViewById(fotosizeRG.getCheckedRadioButtonId());
                int checkedPosition = fotosizeRG.indexOfChild(mRadioButton);
                switch (checkedPosition) {
                    case 0:
                        photoSize = "12MP";
                        photoSizeCode = "1";
                        break;
                    case 1:
                        photoSize = "8MP";
                        photoSizeCode = "2";
                        break;
                    case 2:
                        photoSize = "5MP";
                        photoSizeCode = "3";
                        break;
                }
                fotosizeValue.setText(photoSize);
                photoSizeDialog.dismiss();
            }
        });
        fotoBTNCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                photoSizeDialog.dismiss();
            }
        });

        // Video-size dialog. Its children are HD1080p, HD720p and VGA, with codes "1", "2" and
        // "3".
        videoSizeDialog = new Dialog(Sifar4Gcontrol.this, R.style.DialogRoundedCornersWithTitle);
        videoSizeDialog.setContentView(R.layout.setvideosize_sifar);

        layoutParams.copyFrom(videoSizeDialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        videoSizeDialog.getWindow().setAttributes(layoutParams);

        videoSizeDialog.setTitle(R.string.videosize);

        final TextView tvvideosize = findViewById(R.id.tv4videosize);
        final TextView tvvideosizevalue = findViewById(R.id.tv4videosizevalue);

        final RadioGroup videosizeRG = videoSizeDialog.findViewById(R.id.radiogroup);

        // videoSizeCode likewise follows the stored video size.
        tvvideosizevalue.setText(videoSize);
        // Any text other than these two, "HD720p" included, gives "2".
        videoSizeCode = videoSize.equals("HD1080p") ? "1" : videoSize.equals("VGA") ? "3" : "2";
        tvvideosize.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                switch (videoSize) {
                    case "HD1080p":
                        videosizeRG.check(videosizeRG.getChildAt(0).getId());
                        videoSizeCode = "1";
                        break;
                    case "HD720p":
                        videosizeRG.check(videosizeRG.getChildAt(1).getId());
                        videoSizeCode = "2";
                        break;
                    case "VGA":
                        videosizeRG.check(videosizeRG.getChildAt(2).getId());
                        videoSizeCode = "3";
                        break;
                }
                videoSizeDialog.show();
            }
        });

        tvvideosizevalue.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                switch (videoSize) {
                    case "HD1080p":
                        videosizeRG.check(videosizeRG.getChildAt(0).getId());
                        videoSizeCode = "1";
                        break;
                    case "HD720p":
                        videosizeRG.check(videosizeRG.getChildAt(1).getId());
                        videoSizeCode = "2";
                        break;
                    case "VGA":
                        videosizeRG.check(videosizeRG.getChildAt(2).getId());
                        videoSizeCode = "3";
                        break;
                }
                videoSizeDialog.show();
            }
        });

        final Button vOK = videoSizeDialog.findViewById(R.id.btnSendMode);
        final Button vCancel = videoSizeDialog.findViewById(R.id.btnModeCancel);
        vOK.setText("OK");

        // Applies the same mapping as the opening switch and writes the result back into videoSize
        // and videoSizeCode.
        vOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                RadioButton mRadioButton = videosizeRG.findViewById(videosizeRG.getCheckedRadioButtonId());
                int checkedPosition = videosizeRG.indexOfChild(mRadioButton);
                switch (checkedPosition) {
                    case 0:
                        videoSize = "HD1080p";
                        videoSizeCode = "1";
                        break;
                    case 1:
                        videoSize = "HD720p";
                        videoSizeCode = "2";
                        break;
                    case 2:
                        videoSize = "VGA";
                        videoSizeCode = "3";
                        break;
                }
                tvvideosizevalue.setText(videoSize);
                videoSizeDialog.dismiss();
            }
        });

        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                videoSizeDialog.dismiss();
            }
        });

        // Shots per trigger, from 1 to 5. The stored number must be numeric, since Integer.valueOf
        // throws otherwise.
        photoNumberDialog = new Dialog(Sifar4Gcontrol.this, R.style.DialogRoundedCornersWithTitle);
        photoNumberDialog.setContentView(R.layout.sif4g_setphotonumber);
        photoNumberPicker = (NumberPicker) photoNumberDialog.findViewById(R.id.numberPicker2);
        photoNumberPicker.setMaxValue(5);
        photoNumberPicker.setMinValue(1);
        photoNumberPicker.setValue(Integer.valueOf(photoNumber));
        photoNumberPicker.setWrapSelectorWheel(false);

        // Each box stands for one bit of the sendPictures mask and is named by its value, from 16
        // down to 1.
        final CheckBox bit16Check = photoNumberDialog.findViewById(R.id.checkBox33);
        final CheckBox bit8Check = photoNumberDialog.findViewById(R.id.checkBox32);
        final CheckBox bit4Check = photoNumberDialog.findViewById(R.id.checkBox31);
        final CheckBox bit2Check = photoNumberDialog.findViewById(R.id.checkBox30);
        final CheckBox bit1Check = photoNumberDialog.findViewById(R.id.checkBox29);

        // bit mask of the shots of a series that are sent
        final int sendPicturesMask = Integer.valueOf(sendPictures);

        // Sets each box from its bit. Mask "5" (4 plus 1) ticks the 1 and 4 boxes and clears the
        // rest.
        if ((sendPicturesMask & 1) > 0)
            bit1Check.setChecked(true);
        else
            bit1Check.setChecked(false);

        if ((sendPicturesMask & 2) > 0)
            bit2Check.setChecked(true);
        else
            bit2Check.setChecked(false);

        if ((sendPicturesMask & 4) > 0)
            bit4Check.setChecked(true);
        else
            bit4Check.setChecked(false);

        if ((sendPicturesMask & 8) > 0)
            bit8Check.setChecked(true);
        else
            bit8Check.setChecked(false);

        if ((sendPicturesMask & 16) > 0)
            bit16Check.setChecked(true);
        else
            bit16Check.setChecked(false);

        // For N shots only the first N bits can be picked, so boxes past N are cleared and
        // disabled. With "3", boxes 1, 2 and 4 stay usable. With "1", box 1 is ticked and locked,
        // so one shot is always selected.
        switch (Integer.valueOf(photoNumber)) {
            case 5:
                bit16Check.setEnabled(true);
                bit8Check.setEnabled(true);
                bit4Check.setEnabled(true);
                bit2Check.setEnabled(true);
                bit1Check.setEnabled(true);
                break;
            case 4:
                bit16Check.setChecked(false);
                bit16Check.setEnabled(false);

                bit8Check.setEnabled(true);
                bit4Check.setEnabled(true);
                bit2Check.setEnabled(true);
                bit1Check.setEnabled(true);
                break;
            case 3:
                bit16Check.setChecked(false);
                bit16Check.setEnabled(false);

                bit8Check.setChecked(false);
                bit8Check.setEnabled(false);

                bit4Check.setEnabled(true);
                bit2Check.setEnabled(true);
                bit1Check.setEnabled(true);
                break;
            case 2:
                bit16Check.setChecked(false);
                bit16Check.setEnabled(false);

                bit8Check.setChecked(false);
                bit8Check.setEnabled(false);

                bit4Check.setChecked(false);
                bit4Check.setEnabled(false);

                bit2Check.setEnabled(true);
                bit1Check.setEnabled(true);
                break;
            case 1:
                bit16Check.setChecked(false);
                bit16Check.setEnabled(false);

                bit8Check.setChecked(false);
                bit8Check.setEnabled(false);

                bit4Check.setChecked(false);
                bit4Check.setEnabled(false);

                bit2Check.setChecked(false);
                bit2Check.setEnabled(false);

                bit1Check.setChecked(true);
                bit1Check.setEnabled(false);
                break;
        }

        // The value-change listener is given the activity and the five boxes, in the same 16-to-1
        // order as above.
        photoNumberPicker.setOnValueChangedListener(new Sifar4Gcontrol$14(this, bit16Check, bit8Check, bit4Check, bit2Check, bit1Check));

        layoutParams.copyFrom(photoNumberDialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        photoNumberDialog.getWindow().setAttributes(layoutParams);
        photoNumberDialog.setTitle(R.string.photonumber);

        TextView photoNumberTV = findViewById(R.id.tv4multishot);
        final TextView photoNumberValue = findViewById(R.id.tv4multishotvalue);

        // Shows the stored count. OK updates it, while Cancel leaves it as is.
        photoNumberValue.setText(photoNumber);

        // This dialog isn't reset when it opens, so after Cancel it still shows the last picker
        // value and box ticks.
        photoNumberTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                photoNumberDialog.show();
            }
        });

        photoNumberValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                photoNumberDialog.show();
            }
        });

        final Button photoNumberOK = photoNumberDialog.findViewById(R.id.btnSendMode);
        final Button photoNumberCancel = photoNumberDialog.findViewById(R.id.btnModeCancel);
        photoNumberOK.setText("OK");
        // Rebuilds the mask from the boxes alone, starting from 0. Boxes 1, 2 and 8 ticked give
        // 1|2|8 = 11, which is stored as "11". The picker value becomes photoNumber.
        photoNumberOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                photoNumber = String.valueOf(photoNumberPicker.getValue());
                photoNumberValue.setText(photoNumber);

                int sendPictures1 = 0;

                if (bit1Check.isChecked())
                    sendPictures1 = sendPictures1 | 1;

                if (bit2Check.isChecked()) {
                    sendPictures1 = sendPictures1 | 2;
                } else {
                    sendPictures1 = sendPictures1 & ~2;
                }

                if (bit4Check.isChecked()) {
                    sendPictures1 = sendPictures1 | 4;
                } else {
                    sendPictures1 = sendPictures1 & ~4;
                }

                if (bit8Check.isChecked()) {
                    sendPictures1 = sendPictures1 | 8;
                } else {
                    sendPictures1 = sendPictures1 & ~8;
                }

                if (bit16Check.isChecked()) {
                    sendPictures1 = sendPictures1 | 16;
                } else {
                    sendPictures1 = sendPictures1 & ~16;
                }

                sendPictures = String.valueOf(sendPictures1);

                photoNumberDialog.dismiss();
            }
        });

        // Cancel keeps photoNumber and sendPictures. The picker and boxes keep any changes until
        // they are set again.
        photoNumberCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                photoNumberDialog.dismiss();
            }
        });

        // PIR sensitivity. The radio children are high, middle and low, with codes "0", "1" and
        // "2"; the stored values are "high", "mid" and "low".
        senseDialog = new Dialog(Sifar4Gcontrol.this, R.style.DialogRoundedCornersWithTitle);
        senseDialog.setContentView(R.layout.sif_setsense);

        layoutParams.copyFrom(senseDialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        senseDialog.getWindow().setAttributes(layoutParams);

        senseDialog.setTitle(R.string.pirsens);

        final TextView senseTv = findViewById(R.id.tv4pir);
        final TextView senseTV = findViewById(R.id.tv4pirvalue);

        // A stored value other than the three leaves the value text as the layout has it and
        // senseCode at "0".
        switch (sense) {
            case "low":
                senseTV.setText(R.string.low);
                senseCode = "2";
                break;
            case "mid":
                senseTV.setText(R.string.middle);
                senseCode = "1";
                break;
            case "high":
                senseTV.setText(R.string.high);
                senseCode = "0";
                break;
        }

        senseGroup = (RadioGroup) senseDialog.findViewById(R.id.rgroup_sense);
        // Checks the child for the stored value: "low" is child 2, "mid" child 1 and "high" child
        // 0.
        senseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                switch (sense) {
                    case "low":
                        senseGroup.check(senseGroup.getChildAt(2).getId());
                        senseCode = "2";
                        break;
                    case "mid":
                        senseGroup.check(senseGroup.getChildAt(1).getId());
                        senseCode = "1";
                        break;
                    case "high":
                        senseGroup.check(senseGroup.getChildAt(0).getId());
                        senseCode = "0";
                        break;
                }

                senseDialog.show();
            }
        });

        senseTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                switch (sense) {
                    case "low":
                        senseGroup.check(senseGroup.getChildAt(2).getId());
                        senseCode = "2";
                        break;
                    case "mid":
                        senseGroup.check(senseGroup.getChildAt(1).getId());
                        senseCode = "1";
                        break;
                    case "high":
                        senseGroup.check(senseGroup.getChildAt(0).getId());
                        senseCode = "0";
                        break;
                }

                senseDialog.show();
            }
        });

        final Button senseExit = senseDialog.findViewById(R.id.btnSendMode);
        final Button senseCancel = senseDialog.findViewById(R.id.btnModeCancel);

        senseExit.setText("OK");
        // Index 0, 1 or 2 gives "high", "mid" or "low", and the code equals the index as text.
        senseExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                RadioButton mRadioButton = senseGroup.findViewById(senseGroup.getCheckedRadioButtonId());
                int checkedPosition = senseGroup.indexOfChild(mRadioButton);
                switch (checkedPosition) {
                    case 0:
                        sense = "high";
                        senseTV.setText(R.string.high);
                        senseCode = "0";
                        break;
                    case 1:
                        sense = "mid";
                        senseTV.setText(R.string.middle);
                        senseCode = "1";
                        break;
                    case 2:
                        sense = "low";
                        senseTV.setText(R.string.low);
                        senseCode = "2";
                        break;
                }

                senseDialog.dismiss();
            }
        });

        senseCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                senseDialog.dismiss();
            }
        });

        // Shows the stored length unchanged. OK refreshes it from the picker.
        videoLengthValue = (TextView) findViewById(R.id.tv4videolengthvalue);
        videoLengthValue.setText(videoLength);

        videoLengthDialog = new Dialog(Sifar4Gcontrol.this, R.style.DialogRoundedCornersWithTitle);
        videoLengthDialog.setContentView(R.layout.setvideolength);

        layoutParams.copyFrom(videoLengthDialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        videoLengthDialog.getWindow().setAttributes(layoutParams);

        videoLengthDialog.setTitle(R.string.videolength);

        videoLengthValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                videoLengthDialog.show();
            }
        });

        TextView videolengthTv = findViewById(R.id.tv4videolength);

        videolengthTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                videoLengthDialog.show();
            }
        });

        // Range 5 to 60 without wrapping. The stored length must be numeric.
        videoLengthPicker = (NumberPicker) videoLengthDialog.findViewById(R.id.numberPicker2);
        videoLengthPicker.setMaxValue(60);
        videoLengthPicker.setMinValue(5);
        videoLengthPicker.setValue(Integer.valueOf(videoLength));

        videoLengthPicker.setWrapSelectorWheel(false);

        final Button vLengthOK = videoLengthDialog.findViewById(R.id.btnSendMode);
        final Button vLengthCancel = videoLengthDialog.findViewById(R.id.btnModeCancel);

        vLengthOK.setText("OK");
        // The dialog isn't reset when it opens, so after Cancel the picker shows the last choice
        // rather than videoLength.
        vLengthOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                videoLength = String.valueOf(videoLengthPicker.getValue());
                videoLengthValue.setText(videoLength);

                videoLengthDialog.dismiss();
            }
        });

        vLengthCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                videoLengthDialog.dismiss();
            }
        });

        // Delay time. delayCode is the "HH:MM:SS" form, with each part padded to two digits.
        delayValue = (TextView) findViewById(R.id.tv4delayvalue);

        // Any value but "off" counts as on. The eight tests below cover each mix of one- and
        // two-character parts, so "1", "30" and "5" give "01:30:05". A part of any other length
        // matches none of them, and delayCode keeps its previous value.
        if (!delayEnabled.equals("off")) {
            if (delayHour.length() == 1 && delayMinute.length() == 1 && delaySecond.length() == 1)
                delayCode = "0" + delayHour + ":0" + delayMinute + ":0" + delaySecond;

            if (delayHour.length() == 1 && delayMinute.length() == 2 && delaySecond.length() == 1)
                delayCode = "0" + delayHour + ":" + delayMinute + ":0" + delaySecond;

            if (delayHour.length() == 1 && delayMinute.length() == 2 && delaySecond.length() == 2)
                delayCode = "0" + delayHour + ":" + delayMinute + ":" + delaySecond;

            if (delayHour.length() == 1 && delayMinute.length() == 1 && delaySecond.length() == 2)
                delayCode = "0" + delayHour + ":0" + delayMinute + ":" + delaySecond;

            if (delayHour.length() == 2 && delayMinute.length() == 1 && delaySecond.length() == 1)
                delayCode = delayHour + ":0" + delayMinute + ":0" + delaySecond;

            if (delayHour.length() == 2 && delayMinute.length() == 2 && delaySecond.length() == 1)
                delayCode = delayHour + ":" + delayMinute + ":0" + delaySecond;

            if (delayHour.length() == 2 && delayMinute.length() == 1 && delaySecond.length() == 2)
                delayCode = delayHour + ":0" + delayMinute + ":" + delaySecond;

            if (delayHour.length() == 2 && delayMinute.length() == 2 && delaySecond.length() == 2)
                delayCode = delayHour + ":" + delayMinute + ":" + delaySecond;

            // The screen text uses the unpadded parts, for example "1h: 30m:5s".
            delayValue.setText(delayHour + "h: " + delayMinute + "m:" + delaySecond + "s");
        } else {
            delayValue.setText(R.string.off);
            delayCode = "OFF";
        }

        delayDialog = new Dialog(Sifar4Gcontrol.this, R.style.DialogRoundedCornersWithTitle);
        delayDialog.setContentView(R.layout.sif_setdelay);

        layoutParams.copyFrom(delayDialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        delayDialog.getWindow().setAttributes(layoutParams);

        delayDialog.setTitle(R.string.delay);

        // Hours run from 0 to 23, and minutes and seconds from 0 to 59, without wrapping. The
        // stored parts must be numeric.
        delayPicker = (NumberPicker) delayDialog.findViewById(R.id.numberPicker1);
        delayPicker.setMaxValue(23);
        delayPicker.setMinValue(0);
        delayPicker.setWrapSelectorWheel(false);
        delayPicker.setValue(Integer.valueOf(delayHour));

        delayMinutePicker = (NumberPicker) delayDialog.findViewById(R.id.numberPicker2);
        delayMinutePicker.setMaxValue(59);
        delayMinutePicker.setMinValue(0);
        delayMinutePicker.setWrapSelectorWheel(false);
        delayMinutePicker.setValue(Integer.valueOf(delayMinute));

        delaySecondPicker = (NumberPicker) delayDialog.findViewById(R.id.numberPicker3);
        delaySecondPicker.setMaxValue(59);
        delaySecondPicker.setMinValue(0);
        delaySecondPicker.setWrapSelectorWheel(false);
        delaySecondPicker.setValue(Integer.valueOf(delaySecond));

        delaySwitch = (Switch) delayDialog.findViewById(R.id.switch2);
        // The switch enables or disables all three pickers together.
        delaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
                if (isChecked) {
                    delayPicker.setEnabled(true);
                    delayMinutePicker.setEnabled(true);
                    delaySecondPicker.setEnabled(true);
                } else {
                    delayPicker.setEnabled(false);
                    delayMinutePicker.setEnabled(false);
                    delaySecondPicker.setEnabled(false);
                }
            }
        });

        // setChecked fires the listener above when the state changes, and that also sets the
        // seconds picker.
        if (delayEnabled.equals("on")) {
            delaySwitch.setChecked(true);
            delayPicker.setEnabled(true);
            delayMinutePicker.setEnabled(true);
        } else {
            delaySwitch.setChecked(false);
            delayPicker.setEnabled(false);
            delayMinutePicker.setEnabled(false);
        }

        // Resets the dialog from the stored delay. When it is off, the pickers keep their last
        // values but are disabled.
        delayValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                if (delayEnabled.equals("off")) {
                    delaySwitch.setChecked(false);
                    delayPicker.setEnabled(false);
                    delayMinutePicker.setEnabled(false);
                    delaySecondPicker.setEnabled(false);
                } else {
                    delaySwitch.setChecked(true);

                    delayPicker.setEnabled(true);
                    delayPicker.setValue(Integer.valueOf(delayHour));

                    delayMinutePicker.setEnabled(true);
                    delayMinutePicker.setValue(Integer.valueOf(delayMinute));

                    delaySecondPicker.setEnabled(true);
                    delaySecondPicker.setValue(Integer.valueOf(delaySecond));
                }

                delayDialog.show();
            }
        });

        TextView delayTv = findViewById(R.id.tv4delay);

        delayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                if (delayEnabled.equals("off")) {
                    delaySwitch.setChecked(false);
                    delayPicker.setEnabled(false);
                    delayMinutePicker.setEnabled(false);
                    delaySecondPicker.setEnabled(false);
                } else {
                    delaySwitch.setChecked(true);

                    delayPicker.setEnabled(true);
                    delayPicker.setValue(Integer.valueOf(delayHour));

                    delayMinutePicker.setEnabled(true);
                    delayMinutePicker.setValue(Integer.valueOf(delayMinute));

                    delaySecondPicker.setEnabled(true);
                    delaySecondPicker.setValue(Integer.valueOf(delaySecond));
                }

                delayDialog.show();
            }
        });

        final Button delayOK = delayDialog.findViewById(R.id.btnSendMode);
        final Button delayCancel = delayDialog.findViewById(R.id.btnModeCancel);

        delayOK.setText("OK");
        // With the switch on, the picker values become the delay. String.valueOf doesn't pad an
        // int, so each part has one or two characters and exactly one test matches. Hours 0,
        // minutes 5 and seconds 45 give "00:05:45". With the switch off, delayCode is "OFF".
        delayOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                if (delaySwitch.isChecked()) {
                    delayEnabled = "on";

                    delayHour = String.valueOf(delayPicker.getValue());
                    delayMinute = String.valueOf(delayMinutePicker.getValue());
                    delaySecond = String.valueOf(delaySecondPicker.getValue());

                    if (delayHour.length() == 1 && delayMinute.length() == 1 && delaySecond.length() == 1)
                        delayCode = "0" + delayHour + ":0" + delayMinute + ":0" + delaySecond;

                    if (delayHour.length() == 1 && delayMinute.length() == 2 && delaySecond.length() == 1)
                        delayCode = "0" + delayHour + ":" + delayMinute + ":0" + delaySecond;

                    if (delayHour.length() == 1 && delayMinute.length() == 2 && delaySecond.length() == 2)
                        delayCode = "0" + delayHour + ":" + delayMinute + ":" + delaySecond;

                    if (delayHour.length() == 1 && delayMinute.length() == 1 && delaySecond.length() == 2)
                        delayCode = "0" + delayHour + ":0" + delayMinute + ":" + delaySecond;

                    if (delayHour.length() == 2 && delayMinute.length() == 1 && delaySecond.length() == 1)
                        delayCode = delayHour + ":0" + delayMinute + ":0" + delaySecond;

                    if (delayHour.length() == 2 && delayMinute.length() == 2 && delaySecond.length() == 1)
                        delayCode = delayHour + ":" + delayMinute + ":0" + delaySecond;

                    if (delayHour.length() == 2 && delayMinute.length() == 1 && delaySecond.length() == 2)
                        delayCode = delayHour + ":0" + delayMinute + ":" + delaySecond;

                    if (delayHour.length() == 2 && delayMinute.length() == 2 && delaySecond.length() == 2)
                        delayCode = delayHour + ":" + delayMinute + ":" + delaySecond;

                    delayValue.setText(delayHour + "h: " + delayMinute + "m: " + delaySecond + "s");
                } else {
                    delayEnabled = "off";
                    delayCode = "OFF";
                    delayValue.setText(R.string.off);
                }
                delayDialog.dismiss();
            }
        });

        delayCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                delayDialog.dismiss();
            }
        });

        // Cycle dialog. Child 0 is on, coded "1", and child 1 is off, coded "0".
        cycleDialog = new Dialog(Sifar4Gcontrol.this, R.style.DialogRoundedCornersWithTitle);
        cycleDialog.setContentView(R.layout.sif3g_setcycle);

        cycleValue = (TextView) findViewById(R.id.tv4sdcyclevalue);

        TextView cycleTV = findViewById(R.id.tv4sdcycle);

        final RadioGroup cycleRG = cycleDialog.findViewById(R.id.rgroup_cycle);

        // A stored cycle other than "on" or "off" leaves the radio and the code as they were.
        cycleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                switch (cycle) {
                    case "on":
                        ((RadioButton) cycleRG.getChildAt(0)).setChecked(true);
                        cycleCode = "1";
                        break;
                    case "off":
                        ((RadioButton) cycleRG.getChildAt(1)).setChecked(true);
                        cycleCode = "0";
                        break;
                }
                cycleDialog.show();
            }
        });

        cycleValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                switch (cycle) {
                    case "on":
                        ((RadioButton) cycleRG.getChildAt(0)).setChecked(true);
                        cycleCode = "1";
                        break;
                    case "off":
                        ((RadioButton) cycleRG.getChildAt(1)).setChecked(true);
                        cycleCode = "0";
                        break;
                }
                cycleDialog.show();
            }
        });

        // Anything but "on" is shown and coded as off.
        if (cycle.equals("on")) {
            cycleValue.setText(R.string.on);
            cycleCode = "1";
        } else {
            cycleValue.setText(R.string.off);
            cycleCode = "0";
        }

        layoutParams.copyFrom(cycleDialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        cycleDialog.getWindow().setAttributes(layoutParams);

        cycleDialog.setTitle(R.string.sdcycle);

        final Button cycleOK = cycleDialog.findViewById(R.id.btnSendMode);
        final Button cycleCancel = cycleDialog.findViewById(R.id.btnModeCancel);

        // The checked index sets cycle and cycleCode, and the text then follows cycle. With
        // nothing checked, only the text is refreshed.
        cycleOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                RadioButton mRadioButton = cycleRG.findViewById(cycleRG.getCheckedRadioButtonId());
                int checkedPosition = cycleRG.indexOfChild(mRadioButton);
                switch (checkedPosition) {
                    case 0:
                        cycle = "on";
                        cycleCode = "1";
                        break;
                    case 1:
                        cycle = "off";
                        cycleCode = "0";
                        break;
                }
                if (cycle.equals("on")) {
                    cycleValue.setText(R.string.on);
                } else
                    cycleValue.setText(R.string.off);
                cycleDialog.dismiss();
            }
        });

        cycleCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                cycleDialog.dismiss();
            }
        });

        // Night mode codes: "max-dist" is "1", "balanced" "2" and "blur" "3". The radio children
        // run max-dist, blur, balanced, so the child index and the code differ: child 1 has code
        // "3", and child 2 has code "2".
        nightModeDialog = new Dialog(Sifar4Gcontrol.this, R.style.DialogRoundedCornersWithTitle);
        nightModeDialog.setContentView(R.layout.sif3g_setnightmode);

        nightModeValue = (TextView) findViewById(R.id.tv4nightmodevalue);

        layoutParams.copyFrom(nightModeDialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        nightModeDialog.getWindow().setAttributes(layoutParams);

        nightModeDialog.setTitle(R.string.nightmode);

        final RadioGroup nightModeGroup = nightModeDialog.findViewById(R.id.rgroup_nightmode);

        switch (nightMode) {
            case "max-dist":
                nightModeValue.setText(R.string.maxdist);
                nightModeCode = "1";
                break;
            case "balanced":
                nightModeValue.setText(R.string.balanced);
                nightModeCode = "2";
                break;
            case "blur":
                nightModeValue.setText(R.string.minblur);
                nightModeCode = "3";
                break;
        }

        // Checks the child for the stored mode, following the child order above.
        nightModeValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                switch (nightMode) {
                    case "max-dist":
                        ((RadioButton) nightModeGroup.getChildAt(0)).setChecked(true);
                        nightModeCode = "1";
                        break;
                    case "balanced":
                        ((RadioButton) nightModeGroup.getChildAt(2)).setChecked(true);
                        nightModeCode = "2";
                        break;
                    case "blur":
                        ((RadioButton) nightModeGroup.getChildAt(1)).setChecked(true);
                        nightModeCode = "3";
                        break;
                }
                nightModeDialog.show();
            }
        });

        TextView nightModeTV = findViewById(R.id.tv4nightmode);
        nightModeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                switch (nightMode) {
                    case "max-dist":
                        ((RadioButton) nightModeGroup.getChildAt(0)).setChecked(true);
                        nightModeCode = "1";
                        break;
                    case "blur":
                        ((RadioButton) nightModeGroup.getChildAt(1)).setChecked(true);
                        nightModeCode = "3";
                        break;
                    case "balanced":
                        ((RadioButton) nightModeGroup.getChildAt(2)).setChecked(true);
                        nightModeCode = "2";
                        break;
                }
                nightModeDialog.show();
            }
        });

        final Button nightModeOK = nightModeDialog.findViewById(R.id.btnSendMode);
        final Button nightModeCancel = nightModeDialog.findViewById(R.id.btnModeCancel);

        // Maps the child index back: 0 is max-dist, 1 is blur and 2 is balanced.
        nightModeOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                RadioButton mRadioButton = nightModeGroup.findViewById(nightModeGroup.getCheckedRadioButtonId());
                int checkedPosition = nightModeGroup.indexOfChild(mRadioButton);
                switch (checkedPosition) {
                    case 0:
                        nightMode = "max-dist";
                        nightModeCode = "1";
                        nightModeValue.setText(R.string.maxdist);
                        break;
                    case 1:
                        nightMode = "blur";
                        nightModeCode = "3";
                        nightModeValue.setText(R.string.minblur);
                        break;
                    case 2:
                        nightMode = "balanced";
                        nightModeCode = "2";
                        nightModeValue.setText(R.string.balanced);
                        break;
                }
                nightModeDialog.dismiss();
            }
        });

        nightModeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                nightModeDialog.dismiss();
            }
        });

        // Time-lapse interval. It uses the same three pickers and switch as the delay dialog, in
        // the setinterval layout.
        timelapseDialog = new Dialog(Sifar4Gcontrol.this, R.style.DialogRoundedCornersWithTitle);
        timelapseDialog.setContentView(R.layout.setinterval);
        layoutParams.copyFrom(timelapseDialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        timelapseDialog.getWindow().setAttributes(layoutParams);
        timelapseDialog.setTitle(R.string.timelapse);

        lapseSwitch = (Switch) timelapseDialog.findViewById(R.id.switch2);
        lapseHourPicker = (NumberPicker) timelapseDialog.findViewById(R.id.numberPicker1);
        lapseHourPicker.setMaxValue(23);
        lapseHourPicker.setMinValue(0);
        lapseHourPicker.setWrapSelectorWheel(false);
        lapseMinutePicker = (NumberPicker) timelapseDialog.findViewById(R.id.numberPicker2);
        lapseMinutePicker.setMaxValue(59);
        lapseMinutePicker.setMinValue(0);
        lapseMinutePicker.setWrapSelectorWheel(false);
        lapseSecondPicker = (NumberPicker) timelapseDialog.findViewById(R.id.numberPicker3);
        lapseSecondPicker.setMaxValue(59);
        lapseSecondPicker.setMinValue(0);
        lapseSecondPicker.setWrapSelectorWheel(false);

        lapseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
                if (isChecked) {
                    lapseHourPicker.setEnabled(true);
                    lapseMinutePicker.setEnabled(true);
                    lapseSecondPicker.setEnabled(true);
                } else {
                    lapseHourPicker.setEnabled(false);
                    lapseMinutePicker.setEnabled(false);
                    lapseSecondPicker.setEnabled(false);
                }
            }
        });

        lapseValue = (TextView) findViewById(R.id.tv4lapsevalue);

        // Only "off" means off. Otherwise lapseCode is padded like delayCode, so "0", "15" and "0"
        // give "00:15:00".
        if (lapseEnabled.equals("off")) {
            lapseValue.setText(R.string.off);
            lapseCode = "OFF";
        } else {
            if (lapseHour.length() == 1 && lapseMinute.length() == 1 && lapseSecond.length() == 1)
                lapseCode = "0" + lapseHour + ":0" + lapseMinute + ":0" + lapseSecond;

            if (lapseHour.length() == 1 && lapseMinute.length() == 1 && lapseSecond.length() == 2)
                lapseCode = "0" + lapseHour + ":0" + lapseMinute + ":" + lapseSecond;

            if (lapseHour.length() == 1 && lapseMinute.length() == 2 && lapseSecond.length() == 1)
                lapseCode = "0" + lapseHour + ":" + lapseMinute + ":0" + lapseSecond;

            if (lapseHour.length() == 1 && lapseMinute.length() == 2 && lapseSecond.length() == 2)
                lapseCode = "0" + lapseHour + ":" + lapseMinute + ":" + lapseSecond;

            if (lapseHour.length() == 2 && lapseMinute.length() == 1 && lapseSecond.length() == 1)
                lapseCode = lapseHour + ":0" + lapseMinute + ":0" + lapseSecond;

            if (lapseHour.length() == 2 && lapseMinute.length() == 1 && lapseSecond.length() == 2)
                lapseCode = lapseHour + ":0" + lapseMinute + ":" + lapseSecond;

            if (lapseHour.length() == 2 && lapseMinute.length() == 2 && lapseSecond.length() == 1)
                lapseCode = lapseHour + ":" + lapseMinute + ":0" + lapseSecond;

            if (lapseHour.length() == 2 && lapseMinute.length() == 2 && lapseSecond.length() == 2)
                lapseCode = lapseHour + ":" + lapseMinute + ":" + lapseSecond;

            lapseValue.setText(lapseHour + "h: " + lapseMinute + "m: " + lapseSecond + "s: ");
        }

        // Resets the dialog from the stored interval. The pickers get the stored values even when
        // off, so the stored parts must be numeric in both cases.
        lapseValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                if (lapseEnabled.equals("off")) {
                    lapseSwitch.setChecked(false);
                    lapseHourPicker.setEnabled(false);
                    lapseHourPicker.setValue(Integer.valueOf(lapseHour));

                    lapseMinutePicker.setEnabled(false);
                    lapseMinutePicker.setValue(Integer.valueOf(lapseMinute));

                    lapseSecondPicker.setEnabled(false);
                    lapseSecondPicker.setValue(Integer.valueOf(lapseSecond));
                } else {
                    lapseSwitch.setChecked(true);
                    lapseHourPicker.setEnabled(true);
                    lapseHourPicker.setValue(Integer.valueOf(lapseHour));

                    lapseMinutePicker.setEnabled(true);
                    lapseMinutePicker.setValue(Integer.valueOf(lapseMinute));

                    lapseSecondPicker.setEnabled(true);
                    lapseSecondPicker.setValue(Integer.valueOf(lapseSecond));
                }

                timelapseDialog.show();
            }
        });

        TextView lapseTv = findViewById(R.id.tv4lapse);

        lapseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                if (lapseEnabled.equals("off")) {
                    lapseSwitch.setChecked(false);
                    lapseHourPicker.setEnabled(false);
                    lapseHourPicker.setValue(Integer.valueOf(lapseHour));

                    lapseMinutePicker.setEnabled(false);
                    lapseMinutePicker.setValue(Integer.valueOf(lapseMinute));

                    lapseSecondPicker.setEnabled(false);
                    lapseSecondPicker.setValue(Integer.valueOf(lapseSecond));
                } else {
                    lapseSwitch.setChecked(true);
                    lapseHourPicker.setEnabled(true);
                    lapseHourPicker.setValue(Integer.valueOf(lapseHour));

                    lapseMinutePicker.setEnabled(true);
                    lapseMinutePicker.setValue(Integer.valueOf(lapseMinute));

                    lapseSecondPicker.setEnabled(true);
                    lapseSecondPicker.setValue(Integer.valueOf(lapseSecond));
                }

                timelapseDialog.show();
            }
        });

        final Button lapseOK = timelapseDialog.findViewById(R.id.btnSendMode);
        final Button lapseCancel = timelapseDialog.findViewById(R.id.btnModeCancel);

        lapseOK.setText("OK");
        // With the switch on, the picker values become the interval and its padded code; 12, 0 and
        // 30 give "12:00:30". With the switch off the code is "OFF".
        lapseOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                if (lapseSwitch.isChecked()) {
                    lapseEnabled = "on";

                    lapseHour = String.valueOf(lapseHourPicker.getValue());
                    lapseMinute = String.valueOf(lapseMinutePicker.getValue());
                    lapseSecond = String.valueOf(lapseSecondPicker.getValue());

                    if (lapseHour.length() == 1 && lapseMinute.length() == 1 && lapseSecond.length() == 1)
                        lapseCode = "0" + lapseHour + ":0" + lapseMinute + ":0" + lapseSecond;

                    if (lapseHour.length() == 1 && lapseMinute.length() == 1 && lapseSecond.length() == 2)
                        lapseCode = "0" + lapseHour + ":0" + lapseMinute + ":" + lapseSecond;

                    if (lapseHour.length() == 1 && lapseMinute.length() == 2 && lapseSecond.length() == 1)
                        lapseCode = "0" + lapseHour + ":" + lapseMinute + ":0" + lapseSecond;

                    if (lapseHour.length() == 1 && lapseMinute.length() == 2 && lapseSecond.length() == 2)
                        lapseCode = "0" + lapseHour + ":" + lapseMinute + ":" + lapseSecond;

                    if (lapseHour.length() == 2 && lapseMinute.length() == 1 && lapseSecond.length() == 1)
                        lapseCode = lapseHour + ":0" + lapseMinute + ":0" + lapseSecond;

                    if (lapseHour.length() == 2 && lapseMinute.length() == 1 && lapseSecond.length() == 2)
                        lapseCode = lapseHour + ":0" + lapseMinute + ":" + lapseSecond;

                    if (lapseHour.length() == 2 && lapseMinute.length() == 2 && lapseSecond.length() == 1)
                        lapseCode = lapseHour + ":" + lapseMinute + ":0" + lapseSecond;

                    if (lapseHour.length() == 2 && lapseMinute.length() == 2 && lapseSecond.length() == 2)
                        lapseCode = lapseHour + ":" + lapseMinute + ":" + lapseSecond;

                    lapseValue.setText(lapseHour + "h:" + lapseMinute + "m:" + lapseSecond + "s");
                } else {
                    lapseEnabled = "off";
                    lapseCode = "OFF";
                    lapseValue.setText(R.string.off);
                }
                timelapseDialog.dismiss();
            }
        });

        lapseCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                timelapseDialog.dismiss();
            }
        });

        // First timer. timerCode is "HH:MM-HH:MM", on time then off time, with each part padded,
        // so on 6:0 and off 18:30 give "06:00-18:30". Only "on" enables it.
        timerValue = (TextView) findViewById(R.id.tv4timervalue);

        if (timer.equals("on")) {
            timerCode = (timerOnHour.length() == 1 ? "0" + timerOnHour : timerOnHour) + ":"
                    + (timerOnMinute.length() == 1 ? "0" + timerOnMinute : timerOnMinute) + "-"
                    + (timerOffHour.length() == 1 ? "0" + timerOffHour : timerOffHour) + ":"
                    + (timerOffMinute.length() == 1 ? "0" + timerOffMinute : timerOffMinute);
            timerValue.setText(getString(R.string.on) + ": " + timerOnHour + "h:" + timerOnMinute + "m\n" +
                    getString(R.string.off) + ": " + timerOffHour + "h:" + timerOffMinute + "m");
        } else {
            timerValue.setText(R.string.off);
            timerCode = "OFF";
        }

        // The whole timer row is the click target. It gets a listener object that holds this
        // activity.
        findViewById(R.id.tb4rowtimer).setOnClickListener(new Sifar4Gcontrol$48(this));

        timer2Value = (TextView) findViewById(R.id.tv4timer2value);

        // Second timer, in the same format as the first, stored in timer2Code.
        if (timer2.equals("on")) {
            timer2Code = (timer2OnHour.length() == 1 ? "0" + timer2OnHour : timer2OnHour) + ":"
                    + (timer2OnMinute.length() == 1 ? "0" + timer2OnMinute : timer2OnMinute) + "-"
                    + (timer2OffHour.length() == 1 ? "0" + timer2OffHour : timer2OffHour) + ":"
                    + (timer2OffMinute.length() == 1 ? "0" + timer2OffMinute : timer2OffMinute);
            timer2Value.setText(getString(R.string.on) + ": " + timer2OnHour + "h:" + timer2OnMinute + "m\n" +
                    getString(R.string.off) + ": " + timer2OffHour + "h:" + timer2OffMinute + "m");
        } else {
            timer2Value.setText(R.string.off);
            timer2Code = "OFF";
        }

        findViewById(R.id.tb4rowtimer2).setOnClickListener(new Sifar4Gcontrol$49(this));

        // The camera-switch dialog reuses the cycle layout and its radio group, with child 0 on
        // and child 1 off. Its codes run the other way from cycle: on is "0" and off is "1".
        camSwitchDialog = new Dialog(Sifar4Gcontrol.this, R.style.DialogRoundedCornersWithTitle);
        camSwitchDialog.setContentView(R.layout.sif3g_setcycle);

        camSwitchValue = (TextView) findViewById(R.id.tv4camswitchvalue);

        TextView camSwitchTV = findViewById(R.id.tv4camswitch);

        final RadioGroup camSwitchRG = camSwitchDialog.findViewById(R.id.rgroup_cycle);

        // A stored value other than "on" or "off" opens as on, coded "0".
        camSwitchValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                switch (camSwitch) {
                    case "on":
                        ((RadioButton) camSwitchRG.getChildAt(0)).setChecked(true);
                        camSwitchCode = "0";
                        break;
                    case "off":
                        ((RadioButton) camSwitchRG.getChildAt(1)).setChecked(true);
                        camSwitchCode = "1";
                        break;
                    default:
                        ((RadioButton) camSwitchRG.getChildAt(0)).setChecked(true);
                        camSwitchCode = "0";
                        break;
                }
                camSwitchDialog.show();
            }
        });

        camSwitchTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                switch (camSwitch) {
                    case "on":
                        ((RadioButton) camSwitchRG.getChildAt(0)).setChecked(true);
                        camSwitchCode = "0";
                        break;
                    case "off":
                        ((RadioButton) camSwitchRG.getChildAt(1)).setChecked(true);
                        camSwitchCode = "1";
                        break;
                    default:
                        ((RadioButton) camSwitchRG.getChildAt(0)).setChecked(true);
                        camSwitchCode = "0";
                        break;
                }
                camSwitchDialog.show();
            }
        });

        // Anything but "off" counts as on. A null camSwitch would throw NullPointerException,
        // which is caught and printed, leaving the label and the code unchanged.
        try {
            if (camSwitch.equals("off")) {
                camSwitchValue.setText(R.string.off);
                camSwitchCode = "1";
            } else {
                camSwitchValue.setText(R.string.on);
                camSwitchCode = "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        layoutParams.copyFrom(camSwitchDialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        camSwitchDialog.getWindow().setAttributes(layoutParams);

        camSwitchDialog.setTitle(R.string.pirswitch);

        final Button switchOK = camSwitchDialog.findViewById(R.id.btnSendMode);
        final Button switchCancel = camSwitchDialog.findViewById(R.id.btnModeCancel);

        // Off is accepted only while smsControl is "alltime"; otherwise a toast is shown and
        // camSwitch keeps its value. The text then follows camSwitch. The SMS control dialog on
        // the send screen enforces the same rule from the other side.
        switchOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                RadioButton mRadioButton = camSwitchRG.findViewById(camSwitchRG.getCheckedRadioButtonId());
                int checkedPosition = camSwitchRG.indexOfChild(mRadioButton);
                switch (checkedPosition) {
                    case 0:
                        camSwitch = "on";
                        camSwitchCode = "0";
                        break;
                    case 1:
                        if (smsControl.equals("alltime")) {
                            camSwitch = "off";
                            camSwitchCode = "1";
                        } else
                            Toast.makeText(Sifar4Gcontrol.this,
                                    getString(R.string.camswitchsmscontrol), Toast.LENGTH_LONG).show();
                        break;
                }
                if (camSwitch.equals("on")) {
                    camSwitchValue.setText(R.string.on);
                } else
                    camSwitchValue.setText(R.string.off);
                camSwitchDialog.dismiss();
            }
        });

        switchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                camSwitchDialog.dismiss();
            }
        });

        // "full" gives code "0". Any other value is shown as half and gives "1".
        if (flashPower.equals("full")) {
            ((TextView) findViewById(R.id.tv4flashpowervalue)).setText(R.string.full);
            flashPowerCode = "0";
        } else {
            ((TextView) findViewById(R.id.tv4flashpowervalue)).setText(R.string.half);
            flashPowerCode = "1";
        }

        // The flash power row gets its own listener object that holds this activity.
        findViewById(R.id.tb4rowflashpower).setOnClickListener(new Sifar4Gcontrol$54(this));

        // Shows the main status frame with the spinner, then opens the confirm dialog with the
        // command "control".
        findViewById(R.id.btnsend).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                findViewById(R.id.smsstatus).setVisibility(View.VISIBLE);
                findViewById(R.id.smsstatusPB).setVisibility(View.VISIBLE);
                findViewById(R.id.smsstatusSent).setVisibility(View.INVISIBLE);
                findViewById(R.id.smsstatusDeliv).setVisibility(View.INVISIBLE);
                findViewById(R.id.smsstatusNotSent2).setVisibility(View.INVISIBLE);

                showConfirmDialog(Sifar4Gcontrol.this, "control");
            }
        });
        // Sets a solid background color while pressed and restores the drawable on release.
        // Returning false lets the click still fire.
        findViewById(R.id.btnsend).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(final View view, final MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        findViewById(R.id.btnsend).setBackgroundColor(0xFFFF8B00);
                        break;
                    case MotionEvent.ACTION_UP:
                        findViewById(R.id.btnsend).setBackgroundResource(R.drawable.haki5);
                        break;
                }

                return false;
            }
        });
        // On the main screen no sub-screen flag is set, so onBackPressed leaves the activity.
        findViewById(R.id.btncancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btncancel).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(final View view, final MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        findViewById(R.id.btncancel).setBackgroundColor(0xFFFF8B00);
                        break;
                    case MotionEvent.ACTION_UP:
                        findViewById(R.id.btncancel).setBackgroundResource(R.drawable.haki5);
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Switches to the send-parameter screen. It clears the main container, sets the new layout and
     * sets the flag that makes back return to the main screen. It then builds this screen's
     * dialogs from the fields, as setupControls does for the main screen.
     */
    public void setSendParams(View view) {
        ((RelativeLayout) findViewById(R.id.rlmain)).removeAllViews();

        setContentView(R.layout.activity_sifar4g_control_send);
        sendParamsOpen = true;

        ((TextView) findViewById(R.id.textView6)).setText(targetName + "\n" + phone);

        // Shows the status of the last send-parameter command.
        updateStatus("smsstatusSend");

        // sendSizeCode is taken from sendSize unchanged. "0" shows 640x480, "1" shows 1920x1440,
        // and anything else shows full size.
        sendSizeCode = sendSize;
        if (sendSizeCode.equals("0")) {
            ((TextView) findViewById(R.id.tv4sendsizevalue)).setText("640x480");
        } else if (sendSize.equals("1")) {
            ((TextView) findViewById(R.id.tv4sendsizevalue)).setText("1920x1440");
        } else {
            ((TextView) findViewById(R.id.tv4sendsizevalue)).setText(R.string.fullsize);
        }

        // The send-size row gets its own listener object that holds this activity.
        findViewById(R.id.tb4rowsendsize).setOnClickListener(new Sifar4Gcontrol$60(this));

        // Daily report time dialog, with hours from 0 to 23 and minutes from 0 to 59.
        reportDialog = new Dialog(Sifar4Gcontrol.this, R.style.DialogRoundedCornersWithTitle);
        reportDialog.setContentView(R.layout.sif3g_setreport);

        layoutParams.copyFrom(reportDialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        reportDialog.getWindow().setAttributes(layoutParams);

        reportDialog.setTitle(R.string.dailyreport);

        reportValue = (TextView) findViewById(R.id.tv4reportvalue);

        // Only "off" means off. Otherwise reportCode is a padded "HH:MM", so "7" and "5" give
        // "07:05" while the screen shows "7 : 5".
        if (reportEnabled.equals("off")) {
            reportValue.setText(R.string.off);
            reportCode = "OFF";
        } else {
            reportValue.setText(reportHour + " : " + reportMinute);
            String reportHourTemp, reportMinuteTemp;
            if (reportHour.length() == 1)
                reportHourTemp = "0" + reportHour;
            else
                reportHourTemp = reportHour;
            if (reportMinute.length() == 1)
                reportMinuteTemp = "0" + reportMinute;
            else
                reportMinuteTemp = reportMinute;
            reportCode = reportHourTemp + ":" + reportMinuteTemp;
        }

        // The listener reads the picker fields assigned just below. It runs only on later taps or
        // setChecked calls, by which time both fields are set.
        final Switch switchHM_2 = reportDialog.findViewById(R.id.switchreport);
        switchHM_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
                if (isChecked) {
                    reportHourPicker.setEnabled(true);
                    reportMinutePicker.setEnabled(true);
                } else {
                    reportHourPicker.setEnabled(false);
                    reportMinutePicker.setEnabled(false);
                }
            }
        });

        reportHourPicker = (NumberPicker) reportDialog.findViewById(R.id.npreportHH);
        reportHourPicker.setMaxValue(23);
        reportHourPicker.setMinValue(0);
        reportHourPicker.setWrapSelectorWheel(false);

        reportMinutePicker = (NumberPicker) reportDialog.findViewById(R.id.npreportMM);
        reportMinutePicker.setMaxValue(59);
        reportMinutePicker.setMinValue(0);
        reportMinutePicker.setWrapSelectorWheel(false);

        TextView reportTV = findViewById(R.id.tv4reportname);

        // Sets the switch from the stored state and the pickers from the stored time, even when
        // off, so the stored hour and minute must be numeric.
        reportTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                if (reportEnabled.equals("on")) {
                    switchHM_2.setChecked(true);
                    reportHourPicker.setEnabled(true);
                    reportMinutePicker.setEnabled(true);
                } else {
                    switchHM_2.setChecked(false);
                    reportHourPicker.setEnabled(false);
                    reportMinutePicker.setEnabled(false);
                }
                reportHourPicker.setValue(Integer.valueOf(reportHour));
                reportMinutePicker.setValue(Integer.valueOf(reportMinute));

                reportDialog.show();
            }
        });

        reportValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                if (reportEnabled.equals("on")) {
                    switchHM_2.setChecked(true);
                    reportHourPicker.setEnabled(true);
                    reportMinutePicker.setEnabled(true);
                } else {
                    switchHM_2.setChecked(false);
                    reportHourPicker.setEnabled(false);
                    reportMinutePicker.setEnabled(false);
                }
                reportHourPicker.setValue(Integer.valueOf(reportHour));
                reportMinutePicker.setValue(Integer.valueOf(reportMinute));

                reportDialog.show();
            }
        });

        final Button reportOK = reportDialog.findViewById(R.id.btnSendMode);
        final Button reportCancel = reportDialog.findViewById(R.id.btnModeCancel);

        // With the switch on, the picker time and its padded code are stored; 9 and 0 give "09:00"
        // and the text "9h:0m". With the switch off the code is "OFF".
        reportOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                if (switchHM_2.isChecked()) {
                    reportEnabled = "on";

                    reportHour = String.valueOf(reportHourPicker.getValue());
                    reportMinute = String.valueOf(reportMinutePicker.getValue());

                    String reportHourTemp, reportMinuteTemp;
                    if (reportHour.length() == 1)
                        reportHourTemp = "0" + reportHour;
                    else
                        reportHourTemp = reportHour;
                    if (reportMinute.length() == 1)
                        reportMinuteTemp = "0" + reportMinute;
                    else
                        reportMinuteTemp = reportMinute;
                    reportCode = reportHourTemp + ":" + reportMinuteTemp;
                    reportValue.setText(reportHour + "h:" + reportMinute + "m");
                } else {
                    reportEnabled = "off";
                    reportCode = "OFF";
                    reportValue.setText(R.string.off);
                }
                reportDialog.dismiss();
            }
        });

        reportCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                reportDialog.dismiss();
            }
        });

        // MMS limit. "0" means no limit; otherwise it is a count from 1 to 99.
        mmsLimitDialog = new Dialog(Sifar4Gcontrol.this, R.style.DialogRoundedCornersWithTitle);
        mmsLimitDialog.setContentView(R.layout.sif_setmmslimit);

        layoutParams.copyFrom(mmsLimitDialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mmsLimitDialog.getWindow().setAttributes(layoutParams);

        mmsLimitDialog.setTitle(R.string.mmslimit);

        mmsLimitValue = (TextView) findViewById(R.id.tv4mmslimitvalue);

        if (mmsLimit.equals("0")) {
            mmsLimitValue.setText(R.string.nolimit);
        } else {
            mmsLimitValue.setText(mmsLimit);
        }

        mmsLimitPicker = (NumberPicker) mmsLimitDialog.findViewById(R.id.numberPicker2);
        mmsLimitPicker.setMaxValue(99);
        mmsLimitPicker.setMinValue(1);
        mmsLimitPicker.setWrapSelectorWheel(false);

        mmsLimitSwitch = (Switch) mmsLimitDialog.findViewById(R.id.switch4);
        mmsLimitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
                if (isChecked) {
                    mmsLimitPicker.setEnabled(true);
                } else {
                    mmsLimitPicker.setEnabled(false);
                }
            }
        });

        // With no limit, the picker keeps its last value but is disabled.
        mmsLimitValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                if (mmsLimit.equals("0")) {
                    mmsLimitSwitch.setChecked(false);
                    mmsLimitPicker.setEnabled(false);
                } else {
                    mmsLimitSwitch.setChecked(true);
                    mmsLimitPicker.setEnabled(true);
                    mmsLimitPicker.setValue(Integer.valueOf(mmsLimit));
                }

                mmsLimitDialog.show();
            }
        });

        TextView mmsLimitTV = findViewById(R.id.tv4mmslimit);

        mmsLimitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                if (mmsLimit.equals("0")) {
                    mmsLimitSwitch.setChecked(false);
                    mmsLimitPicker.setEnabled(false);
                } else {
                    mmsLimitSwitch.setChecked(true);
                    mmsLimitPicker.setEnabled(true);
                    mmsLimitPicker.setValue(Integer.valueOf(mmsLimit));
                }

                mmsLimitDialog.show();
            }
        });

        final Button mmsLimitOK = mmsLimitDialog.findViewById(R.id.btnSendMode);
        final Button mmsLimitCancel = mmsLimitDialog.findViewById(R.id.btnModeCancel);

        mmsLimitOK.setText("OK");
        // With the switch on, the picker value is stored, for example "15". With it off, "0" is
        // stored and no limit is shown.
        mmsLimitOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                if (mmsLimitSwitch.isChecked()) {
                    mmsLimit = String.valueOf(mmsLimitPicker.getValue());
                    mmsLimitValue.setText(mmsLimit);
                } else {
                    mmsLimit = "0";
                    mmsLimitValue.setText(R.string.nolimit);
                }
                mmsLimitDialog.dismiss();
            }
        });

        mmsLimitCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                mmsLimitDialog.dismiss();
            }
        });

        // SMS control. "upontrigger" gives code "0" and child 0. Any other value is shown as
        // always, with code "1" and child 1.
        smsControlDialog = new Dialog(Sifar4Gcontrol.this, R.style.DialogRoundedCornersWithTitle);
        smsControlDialog.setContentView(R.layout.sif_smscontrol);

        smsControlValue = (TextView) findViewById(R.id.tv4smscntrlvalue);

        final RadioGroup smsControlGroup = smsControlDialog.findViewById(R.id.rgsmscontrol);

        // The radio is set only here, not when the dialog opens. After Cancel it shows the last
        // choice until the screen is built again.
        if (smsControl.equals("upontrigger")) {
            smsControlValue.setText(R.string.bytrigger);
            smsControlCode = "0";

            ((RadioButton) smsControlGroup.getChildAt(0)).setChecked(true);
        } else {
            smsControlValue.setText(R.string.always);
            smsControlCode = "1";

            ((RadioButton) smsControlGroup.getChildAt(1)).setChecked(true);
        }

        layoutParams.copyFrom(smsControlDialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        smsControlDialog.getWindow().setAttributes(layoutParams);

        smsControlDialog.setTitle(R.string.smscntrl);

        smsControlValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                smsControlDialog.show();
            }
        });

        TextView mmsControlTV = findViewById(R.id.tv4smscntrl);

        mmsControlTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                smsControlDialog.show();
            }
        });

        final Button smsControlOK = smsControlDialog.findViewById(R.id.btnSendMode);
        final Button smsControlCancel = smsControlDialog.findViewById(R.id.btnModeCancel);

        smsControlOK.setText("OK");
        // Choosing upon trigger turns camSwitch back on, because off is allowed only with
        // "alltime", as the camera-switch OK requires; a toast reports the change.
        smsControlOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                switch (smsControlGroup.getCheckedRadioButtonId()) {
                    case R.id.smscntrl1:
                        smsControl = "upontrigger";

                        smsControlValue.setText(R.string.bytrigger);
                        smsControlCode = "0";
                        if (camSwitch.equals("off")) {
                            camSwitch = "on";
                            camSwitchCode = "0";
                            camSwitchValue.setText(R.string.on);
                            Toast.makeText(Sifar4Gcontrol.this,
                                    getString(R.string.camswitchtoast), Toast.LENGTH_LONG).show();
                        }

                        break;
                    case R.id.smscntrl2:
                        smsControl = "alltime";
                        smsControlCode = "1";
                        smsControlValue.setText(R.string.always);
                        break;
                }

                smsControlDialog.dismiss();
            }
        });

        smsControlCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                smsControlDialog.dismiss();
            }
        });

        // MMS, SMTP and FTP share the sif3g_ftp layout. Each Dialog holds its own copy, so the
        // shared ids rbftpon and rbftpoff don't clash between them. Child 0 is on and child 1 off,
        // with codes "1" and "0".
        mmsDialog = new Dialog(Sifar4Gcontrol.this, R.style.DialogRoundedCornersWithTitle);
        mmsDialog.setContentView(R.layout.sif3g_ftp);

        final TextView mmsTV = findViewById(R.id.tv4mmsvalue);

        final RadioGroup mmsRG = mmsDialog.findViewById(R.id.rg_ftp);

        if (mmsEnabled.equals("on")) {
            mmsTV.setText(R.string.on);
            mmsCode = "1";

            ((RadioButton) mmsRG.getChildAt(0)).setChecked(true);
        } else {
            mmsTV.setText(R.string.off);
            mmsCode = "0";

            ((RadioButton) mmsRG.getChildAt(1)).setChecked(true);
        }

        layoutParams.copyFrom(mmsDialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mmsDialog.getWindow().setAttributes(layoutParams);

        mmsDialog.setTitle("MMS");

        mmsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                mmsDialog.show();
            }
        });

        TextView mmsTV2 = findViewById(R.id.tv4mms);

        mmsTV2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                mmsDialog.show();
            }
        });

        final Button mmsOK = mmsDialog.findViewById(R.id.btnSendMode);
        final Button mmsCancel = mmsDialog.findViewById(R.id.btnModeCancel);

        // Branches on the checked id. With nothing checked, the value stays as it was.
        mmsOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                switch (mmsRG.getCheckedRadioButtonId()) {
                    case R.id.rbftpoff:
                        mmsEnabled = "off";
                        mmsCode = "0";
                        mmsTV.setText(R.string.off);
                        break;
                    case R.id.rbftpon:
                        mmsEnabled = "on";
                        mmsCode = "1";
                        mmsTV.setText(R.string.on);
                        break;
                }

                mmsDialog.dismiss();
            }
        });

        mmsCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                mmsDialog.dismiss();
            }
        });

        // The SMTP switch is built the same way as the MMS one.
        smtpDialog = new Dialog(Sifar4Gcontrol.this, R.style.DialogRoundedCornersWithTitle);
        smtpDialog.setContentView(R.layout.sif3g_ftp);

        final TextView smtpTV = findViewById(R.id.tv4smtpvalue);

        final RadioGroup smtpRG = smtpDialog.findViewById(R.id.rg_ftp);

        if (smtpEnabled.equals("on")) {
            smtpTV.setText(R.string.on);
            smtpCode = "1";

            ((RadioButton) smtpRG.getChildAt(0)).setChecked(true);
        } else {
            smtpTV.setText(R.string.off);
            smtpCode = "0";

            ((RadioButton) smtpRG.getChildAt(1)).setChecked(true);
        }

        layoutParams.copyFrom(smtpDialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        smtpDialog.getWindow().setAttributes(layoutParams);

        smtpDialog.setTitle("SMTP");

        smtpTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                smtpDialog.show();
            }
        });

        TextView smtpTV2 = findViewById(R.id.tv4smtp);

        smtpTV2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                smtpDialog.show();
            }
        });

        final Button smtpOK = smtpDialog.findViewById(R.id.btnSendMode);
        final Button smtpCancel = smtpDialog.findViewById(R.id.btnModeCancel);

        smtpOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                switch (smtpRG.getCheckedRadioButtonId()) {
                    case R.id.rbftpoff:
                        smtpEnabled = "off";
                        smtpCode = "0";
                        smtpTV.setText(R.string.off);
                        break;
                    case R.id.rbftpon:
                        smtpEnabled = "on";
                        smtpCode = "1";
                        smtpTV.setText(R.string.on);
                        break;
                }

                smtpDialog.dismiss();
            }
        });

        smtpCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                smtpDialog.dismiss();
            }
        });

        // The FTP switch is built the same way as the MMS one.
        ftpDialog = new Dialog(Sifar4Gcontrol.this, R.style.DialogRoundedCornersWithTitle);
        ftpDialog.setContentView(R.layout.sif3g_ftp);

        final TextView ftpTV = findViewById(R.id.tv4ftpvalue);

        final RadioGroup ftpRG = ftpDialog.findViewById(R.id.rg_ftp);

        if (ftpEnabled.equals("on")) {
            ftpTV.setText(R.string.on);
            ftpCode = "1";

            ((RadioButton) ftpRG.getChildAt(0)).setChecked(true);
        } else {
            ftpTV.setText(R.string.off);
            ftpCode = "0";

            ((RadioButton) ftpRG.getChildAt(1)).setChecked(true);
        }

        layoutParams.copyFrom(ftpDialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ftpDialog.getWindow().setAttributes(layoutParams);

        ftpDialog.setTitle("FTP");

        ftpTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                ftpDialog.show();
            }
        });

        TextView ftpTV2 = findViewById(R.id.tv4ftp);

        ftpTV2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                ftpDialog.show();
            }
        });

        final Button ftpOK = ftpDialog.findViewById(R.id.btnSendMode);
        final Button ftpCancel = ftpDialog.findViewById(R.id.btnModeCancel);

        ftpOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                switch (ftpRG.getCheckedRadioButtonId()) {
                    case R.id.rbftpoff:
                        ftpEnabled = "off";
                        ftpCode = "0";
                        ftpTV.setText(R.string.off);
                        break;
                    case R.id.rbftpon:
                        ftpEnabled = "on";
                        ftpCode = "1";
                        ftpTV.setText(R.string.on);
                        break;
                }

                ftpDialog.dismiss();
            }
        });

        ftpCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                ftpDialog.dismiss();
            }
        });

        // Shows the send-screen status frame and the spinner, then confirms with the command
        // "send".
        findViewById(R.id.btnsend).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                findViewById(R.id.smsstatusPB).setVisibility(View.VISIBLE);
                findViewById(R.id.smsstatusSend).setVisibility(View.VISIBLE);
                findViewById(R.id.smsstatusSent).setVisibility(View.INVISIBLE);
                findViewById(R.id.smsstatusDeliv).setVisibility(View.INVISIBLE);
                findViewById(R.id.smsstatusNotSent2).setVisibility(View.INVISIBLE);

                showConfirmDialog(Sifar4Gcontrol.this, "send");
            }
        });
        findViewById(R.id.btncancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Switches to the phone-number screen and fills the four boxes from the stored numbers.
     */
    public void setPhones(View view) {
        ((RelativeLayout) findViewById(R.id.rlmain)).removeAllViews();
        setContentView(R.layout.activity_sifar4g_control_phones);
        phonesOpen = true;

        ((TextView) findViewById(R.id.textView6)).setText(targetName + "\n" + phone);

        // Shows the status of the last phone-number command.
        updateStatus("smsstatusPhones");

        ((EditText) findViewById(R.id.edtxtphone1)).setText(phone1);
        ((EditText) findViewById(R.id.edtxtphone2)).setText(phone2);
        ((EditText) findViewById(R.id.edtxtphone3)).setText(phone3);
        ((EditText) findViewById(R.id.edtxtphone4)).setText(phone4);

        final Button btnconfircall = ((Button) findViewById(R.id.btnsend));

        final Sifar4Gcontrol self = this;
        // Reads the boxes into the phone fields before confirming with "phones". The receiver
        // saves these fields when the command is reported as sent.
        btnconfircall.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                phone1 = ((EditText) findViewById(R.id.edtxtphone1)).getText().toString();
                phone2 = ((EditText) findViewById(R.id.edtxtphone2)).getText().toString();
                phone3 = ((EditText) findViewById(R.id.edtxtphone3)).getText().toString();
                phone4 = ((EditText) findViewById(R.id.edtxtphone4)).getText().toString();

                findViewById(R.id.smsstatusPB).setVisibility(View.VISIBLE);
                findViewById(R.id.smsstatusPhones).setVisibility(View.VISIBLE);
                findViewById(R.id.smsstatusSent).setVisibility(View.INVISIBLE);
                findViewById(R.id.smsstatusDeliv).setVisibility(View.INVISIBLE);
                findViewById(R.id.smsstatusNotSent2).setVisibility(View.INVISIBLE);

                showConfirmDialog(self, "phones");
            }
        });

        final Button btnConfurmC = ((Button) findViewById(R.id.btncancel));
        btnConfurmC.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Switches to the e-mail screen and fills the four boxes from the stored addresses.
     */
    public void setEmails(View view) {
        ((RelativeLayout) findViewById(R.id.rlmain)).removeAllViews();
        setContentView(R.layout.activity_sifar4g_control_emails);
        emailsOpen = true;

        ((TextView) findViewById(R.id.textView6)).setText(targetName + "\n" + phone);

        updateStatus("smsstatusEmails");

        ((EditText) findViewById(R.id.edtxtemail1)).setText(email1);
        ((EditText) findViewById(R.id.edtxtemail2)).setText(email2);
        ((EditText) findViewById(R.id.edtxtemail3)).setText(email3);
        ((EditText) findViewById(R.id.edtxtemail4)).setText(email4);

        final Sifar4Gcontrol self = this;
        final Button btnconfircall = ((Button) findViewById(R.id.btnsend));
        // Reads the four boxes into email1 to email4 and their *Param copies, using "" as the
        // fallback. It then confirms with "emails".
        btnconfircall.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                email1 = ((EditText) findViewById(R.id.edtxtemail1)).getText().toString();
                if (email1 != null) {
                    email1Param = email1;
                } else {
                    email1Param = "";
                }

                email2 = ((EditText) findViewById(R.id.edtxtemail2)).getText().toString();
                if (email2 != null) {
                    email2Param = email2;
                } else {
                    email2Param = "";
                }

                email3 = ((EditText) findViewById(R.id.edtxtemail3)).getText().toString();
                if (email3 != null) {
                    email3Param = email3;
                } else {
                    email3Param = "";
                }

                email4 = ((EditText) findViewById(R.id.edtxtemail4)).getText().toString();
                if (email4 != null) {
                    email4Param = email4;
                } else {
                    email4Param = "";
                }

                findViewById(R.id.smsstatusPB).setVisibility(View.VISIBLE);
                findViewById(R.id.smsstatusEmails).setVisibility(View.VISIBLE);
                findViewById(R.id.smsstatusSent).setVisibility(View.INVISIBLE);
                findViewById(R.id.smsstatusDeliv).setVisibility(View.INVISIBLE);
                findViewById(R.id.smsstatusNotSent2).setVisibility(View.INVISIBLE);

                showConfirmDialog(self, "emails");
            }
        });

        final Button btnConfurmC = ((Button) findViewById(R.id.btncancel));
        btnConfurmC.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Removes the receiver registered in onCreate, so it stops getting broadcasts once the
     * activity ends.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(smsReceiver);
    }

    /**
     * On a sub-screen, back rebuilds the main screen from the fields instead of leaving; changes
     * made on the sub-screen stay in the fields. On the main screen it leaves as usual.
     */
    @Override
    public void onBackPressed() {
        if (!sendParamsOpen && !phonesOpen && !emailsOpen) {
            super.onBackPressed();
        } else {
            ((RelativeLayout) findViewById(R.id.rlmain)).removeAllViews();
            setContentView(R.layout.activity_sifar4g_control);
            // Creates fresh main-screen dialogs tied to the new views, because the earlier ones
            // refer to views that were removed.
            setupControls();

            emailsOpen = false;
            phonesOpen = false;
            sendParamsOpen = false;
            // Refreshes the main status once the flags are cleared.
            updateStatus("smsstatus");
        }
    }

    /**
     * Sets the status indicators for one screen from its status column. It first hides the four
     * frames. Each hide sits in try/catch because the current layout may hold only some of them,
     * and a missing one gives null. Then "&5000&6000" shows the delivered mark, while
     * "&5000&unknown" or "&5000" shows the sent mark. In either case the frame for the given
     * status is shown, and one part or fewer shows nothing.
     */
    final void updateStatus(String status) {
        try {
            findViewById(R.id.smsstatus).setVisibility(View.INVISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            findViewById(R.id.smsstatusEmails).setVisibility(View.INVISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            findViewById(R.id.smsstatusPhones).setVisibility(View.INVISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            findViewById(R.id.smsstatusSend).setVisibility(View.INVISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // These two views are looked up without a guard, so every layout that reaches this point
        // must contain them.
        findViewById(R.id.smsstatusNotSent2).setVisibility(View.INVISIBLE);
        findViewById(R.id.smsstatusPB).setVisibility(View.INVISIBLE);

        SQLiteDatabase database = databaseHelper.getReadableDatabase();
        // status is used as a column name. It must be one of smsstatus, smsstatusSend,
        // smsstatusPhones or smsstatusEmails, matching the frame ids switched on below.
        Cursor cursor = database.query("sifar4g", new String[] {status}, "pphone=?", new String[] {phone}, null, null, null);
        if (cursor.moveToFirst()) {
            // stored as "&<sent time>&<delivery time or unknown>"
            statusParts = cursor.getString(cursor.getColumnIndex(status)).split("&");

            if (statusParts.length > 1) {
                if (statusParts.length > 2 && !statusParts[2].equals("unknown")) {
                    findViewById(R.id.smsstatusDeliv).setVisibility(View.VISIBLE);
                    switch (status) {
                        case "smsstatus":
                            findViewById(R.id.smsstatus).setVisibility(View.VISIBLE);
                            break;
                        case "smsstatusEmails":
                            findViewById(R.id.smsstatusEmails).setVisibility(View.VISIBLE);
                            break;
                        case "smsstatusPhones":
                            findViewById(R.id.smsstatusPhones).setVisibility(View.VISIBLE);
                            break;
                        case "smsstatusSend":
                            findViewById(R.id.smsstatusSend).setVisibility(View.VISIBLE);
                            break;
                    }
                } else if (statusParts.length > 1) {
                    findViewById(R.id.smsstatusSent).setVisibility(View.VISIBLE);
                    switch (status) {
                        case "smsstatus":
                            findViewById(R.id.smsstatus).setVisibility(View.VISIBLE);
                            break;
                        case "smsstatusEmails":
                            findViewById(R.id.smsstatusEmails).setVisibility(View.VISIBLE);
                            break;
                        case "smsstatusPhones":
                            findViewById(R.id.smsstatusPhones).setVisibility(View.VISIBLE);
                            break;
                        case "smsstatusSend":
                            findViewById(R.id.smsstatusSend).setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        }
        // Closed on both paths, whether or not a row matched.
        cursor.close();
        database.close();
    }

    /**
     * Builds the yes/no confirm dialog for a command; the screens here pass "control", "send",
     * "phones" or "emails". OK and Cancel get listener objects that hold the activity, the command
     * and the dialog. It uses the activity's shared layoutParams, so setupControls must have run
     * first.
     */
    static void showConfirmDialog(Sifar4Gcontrol gcontrol, String command) {
        final Dialog dialog = new Dialog(gcontrol, R.style.DialogRoundedCornersWithTitle);
        dialog.setContentView(R.layout.confdialog);

        gcontrol.layoutParams.copyFrom(dialog.getWindow().getAttributes());
        gcontrol.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        gcontrol.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(gcontrol.layoutParams);

        dialog.setTitle(R.string.warningtitle);

        final Button OK = dialog.findViewById(R.id.btnSendMode);
        final Button Cancel = dialog.findViewById(R.id.btnModeCancel);

        OK.setOnClickListener(new Sifar4Gcontrol$96(gcontrol, command, dialog));
        Cancel.setOnClickListener(new Sifar4Gcontrol$97(gcontrol, command, dialog));

        // Uses the same version split as sendSms, negated, so the dismiss listener is added only
        // when SEND_SMS isn't granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M &&
                PackageManager.PERMISSION_GRANTED != PermissionChecker.checkPermission(
                        gcontrol, Manifest.permission.SEND_SMS, android.os.Process.myPid(), android.os.Process.myUid(), gcontrol.getPackageName()) ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        gcontrol.checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED)
            dialog.setOnDismissListener(new Sifar4Gcontrol$98(gcontrol));

        // The cancel listener is set whatever the permission state.
        dialog.setOnCancelListener(new Sifar4Gcontrol$99(gcontrol));

        dialog.show();
    }
}
