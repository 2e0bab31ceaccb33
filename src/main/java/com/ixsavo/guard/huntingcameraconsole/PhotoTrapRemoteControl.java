/*
 * Runs the settings screen of a remote "phototrap" camera. onCreate binds the rows' value views,
 * then loadSettings reads the camera's row of table "phototrap": it shows each stored value with
 * its Sent or Deliv mark and copies each column's bare value into a field. When the "cloud"
 * preference is on, onCreate also reuses an existing sign-in or signs in with the saved
 * credentials. A tap on a row reaches openSetting, which builds that row's dialog from the helpers
 * dialog, choice, values, picker, onSwitch and numberField, fills it from those fields and
 * attaches its OK listener. The SMS status receiver marks rows by each broadcast's "param" and can
 * write a sent value back with its time. onDestroy undoes the receiver and listener registrations.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.remoteguard.huntingcameraconsole.R;

import java.io.Serializable;

/**
 * Remote control of a "phototrap" camera (extras phone and tname). Each row opens its dialog, whose
 * OK listener sends the command by SMS, or through the cloud to users/<command>/messages once
 * signed in, and the phototrap row keeps each setting as "value&sent time[&delivery time]".
 */
public class PhotoTrapRemoteControl extends AppCompatActivity implements OnResultListener {
    /**
     * The camera's number from the "phone" extra. Every query and update of table "phototrap"
     * selects the row whose pphone equals it.
     */
    String phoneNumber;
    /**
     * A database is opened from it for each read or write and closed right after that query or
     * update.
     */
    PhotogalleryView.DatabaseHelper databaseHelper;
    /** The text of the command being sent, e.g. "$*Sound*on". */
    String cachedText = "";
    /** The cloud key: the signed-in user's id. */
    String command = "";
    /**
     * True once onResult gets a non-empty user id. While it is false the Remotecloud row opens the
     * sign-in dialog instead of its setting; while it is true the menu's sign-in item carries the
     * cloud icon.
     */
    boolean cloudMode;
    /** Whether the SMS status receiver is registered. */
    boolean cloudReady;
    /** The camera slot (0 or 1) that the slot settings (delay1, photores1, zoom1 ...) go to. */
    int nightModeIndex;
    /**
     * openSetting sets it to "switchcam" for the Currentcam row, or to the part of a Mode row's id
     * name after "Mode", e.g. "photo" for Modephoto.
     */
    String mode = "";
    /**
     * Created only for the automatic sign-in in onCreate and handed to its completion listener.
     */
    FirebaseHelper accountManager;
    /**
     * Null until onCreateOptionsMenu runs, so onResult checks it before touching the sign-in item.
     */
    Menu optionsMenu;
    /**
     * The AlertDialog built by showSignIn.
     */
    Dialog signInDialog;
    /**
     * Taken from signInDialog after show(), because an AlertDialog creates its buttons only when
     * it is shown.
     */
    View signInButton;
    /**
     * Created by registerSmsReceiver. onDestroy unregisters it only when cloudReady says it was
     * registered.
     */
    private BroadcastReceiver smsReceiver;

    /**
     * The last dialog opened for each row. Several rows share one field: modeDialog serves
     * Currentcam, the Mode rows, Motion and both focus rows, and archiveResDialog serves
     * Archiveres and Videores. Each of these fields therefore holds only the latest of its
     * dialogs.
     */
    Dialog alarmSoundDialog, archiveAudioDialog, archiveResDialog, audioDialog, baseDialog, cloudDialog, confSmsDialog,
            delayDialog, emailDialog, externalDialog, flashDialog, gdriveDialog, intervalDialog, lapseDialog, mmsDialog,
            modeDialog, nightModeDialog, powerDialog, prerecordDialog, remoteSmsDialog, sendDialog, sendPictureDialog,
            sendSmsDialog, settingsDialog, timerDialog, videoFlashDialog, videoLengthDialog, videoModeDialog;
    /**
     * Replaced by choice with the group of each new choice dialog. openSetting passes it to some
     * OK listeners right after choice, so those listeners hold their own dialog's group even if a
     * later choice dialog replaces the field.
     */
    RadioGroup modeRadioGroup;

    /**
     * The rows' value views, bound in onCreate to ids made of "tv" plus the row name. focusText is
     * set later by openSetting to the photo or the video focus view.
     */
    TextView alarmSoundText, archiveAudioText, archiveGdriveText, archiveSizeText, audioText, cloudRemoteText, confSmsText,
            flashStatusView, flashText, focusText, gdriveText, infoView2, intervalText, lapseText, messageView, modeText,
            motionLabel, nightModeText, pirStatusText, usbStatusText, powerSummaryText, prerecordText, remoteSmsText,
            sendEmailText, sendMmsText, sendPictureText, sendPreviewText, sendSmsText, statusText, videoResText, zoomLabel,
            zoomLabelAlt;

    /**
     * Each is set by onSwitch from the dialog last opened for its row, so it refers to that
     * dialog's control.
     */
    CompoundButton emailSwitch, gdriveSwitch, lapseSwitch, mmsSwitch, sensorSwitch, smsSwitch, smsSwitch2;
    CheckBox gdriveNotifCheckBox;
    /**
     * The mail fields are set by openEmail. messageEditText is the ptField of the last Remotesms,
     * Sendsms or Sendmms dialog.
     */
    EditText mailToField, mailFromField, smtpPasswordField, smtpHostField, smtpPortField, messageEditText;
    /**
     * Set when their dialogs open and given ranges by picker: e.g. delay 0 to 99, video length 0
     * to 300, lapse hours 0 to 23.
     */
    NumberPicker delayPicker, intervalHourPicker, intervalMinutePicker, lapseHourPicker, lapseMinutePicker,
            lapseSecondPicker, lengthSlider;

    /**
     * The motion dialog's mask container and grid, set by openMotion.
     */
    View containerView;
    GridView gridView;
    MotionItemAdapter gridAdapter;
    /**
     * The grid listener in openMotion derives columnCount and rowCount from scale and vertical.
     * Scale 16 upright gives 12 columns by 16 rows, scale 16 flat gives 16 by 12, and scale 8 flat
     * gives 8 by 6. orientation is read once in onCreate.
     */
    int columnCount, rowCount, orientation;
    /**
     * vertical is not read from the table, so the upright switch starts off in each newly created
     * screen. openMotion sets dialogOpen to true.
     */
    boolean vertical, dialogOpen, recording;
    /**
     * Read from the motion columns. openMotion treats any scale other than "16" as 8, and rewrites
     * motionState and senseLevel as the user changes their controls.
     */
    String scale, mask8, mask16, senseLevel, motionMode, motionState;

    /**
     * Bare column values: the text before the first "&", or "" when the row or column is missing.
     * loadSettings sets smtpPort to "" and usbTrigger to "connect" without reading the table.
     */
    String alarmSound, archiveAudioState, archiveGdriveState, archiveMailEnabled, archiveResolution, archiveSize,
            cloudRemoteEnabled, confSmsEnabled, defaultMailTo, senderEmail, smtpPassword, smtpHost, smtpPort, sendMode,
            notifyOption, emailAlertState, testEmail, delayState, delayFallback, flashState, flashFallback, focusPhotoMode,
            focusVideoMode, gdriveEnabled, gdriveNotifState, intervalValue, lapseEnabled, lapseHours, lapseMinutes,
            lapseSeconds, mmsEnabled, mmsNumber, nightModeState, nightModeFallback, photoResState, photoResFallback,
            pirState, usbSensorState, usbTrigger, powerSettings, prerecordValue, remoteSmsEnabled, remoteSmsNumber,
            sendPictureMode, sendPreviewMode, smsEnabled, smsNumber, videoAudioValue, videoFlashValue, videoFlash1Value,
            videoLengthValue, videoModeValue, videoResMode, videoRes1Mode, zoom0Value, zoom1Value, sendType,
            currentCamValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phototrap);
        phoneNumber = getIntent().getStringExtra("phone");
        String name = getIntent().getStringExtra("tname");
        // Underscores in the name are shown as spaces, e.g. "camera_2" becomes "camera 2". Without
        // the extra the subtitle is left unset.
        if (name != null) {
            getSupportActionBar().setSubtitle(name.replace("_", " "));
        }
        databaseHelper = new PhotogalleryView.DatabaseHelper(this);
        // Read once here; nothing shown updates it later.
        orientation = getResources().getConfiguration().orientation;
        alarmSoundText = findViewById(R.id.tvAlertsound);
        archiveAudioText = findViewById(R.id.tvArchiveaudio);
        archiveGdriveText = findViewById(R.id.tvArchivegdrive);
        archiveSizeText = findViewById(R.id.tvVideolength);
        audioText = findViewById(R.id.tvVideoaudio);
        cloudRemoteText = findViewById(R.id.tvRemotecloud);
        confSmsText = findViewById(R.id.tvConfsms);
        flashStatusView = findViewById(R.id.tvVideoflash);
        flashText = findViewById(R.id.tvPhotoflash);
        gdriveText = findViewById(R.id.tvSendgdrive);
        infoView2 = findViewById(R.id.tvVideomode);
        intervalText = findViewById(R.id.tvInterval);
        lapseText = findViewById(R.id.tvLapse);
        messageView = findViewById(R.id.tvDelay);
        modeText = findViewById(R.id.tvSendvideomode);
        motionLabel = findViewById(R.id.tvMotion);
        nightModeText = findViewById(R.id.tvForcednightmode);
        pirStatusText = findViewById(R.id.tvSensor);
        usbStatusText = findViewById(R.id.tvSensorusb);
        powerSummaryText = findViewById(R.id.tvPowerctrl);
        prerecordText = findViewById(R.id.tvVideoprerecording);
        remoteSmsText = findViewById(R.id.tvRemotesms);
        sendEmailText = findViewById(R.id.tvSendemail);
        sendMmsText = findViewById(R.id.tvSendmms);
        sendPictureText = findViewById(R.id.tvSendpicture);
        sendPreviewText = findViewById(R.id.tvSendpreview);
        sendSmsText = findViewById(R.id.tvSendsms);
        statusText = findViewById(R.id.tvPhotores);
        videoResText = findViewById(R.id.tvVideores);
        zoomLabel = findViewById(R.id.tvZoom);
        zoomLabelAlt = findViewById(R.id.tvZoom1);
        ((RadioGroup) findViewById(R.id.rgcamslot)).setOnCheckedChangeListener((group, id) -> nightModeIndex = id == R.id.camslot1 ? 1 : 0);
        // Runs after the rgcamslot listener is set, so the slot starts at 0 until the user picks
        // one. Fields are loaded only here; writes that the receiver makes to the table do not
        // refresh them.
        loadSettings();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // With the "cloud" preference off, no sign-in is attempted and cloudMode stays false.
        if (prefs.getBoolean("cloud", false)) {
            // onDestroy clears this registration only if it still points to this screen.
            FirebaseHelper.statusListener = this;
            // A non-null usersReference is taken as signed in, so onResult runs at once with
            // FirebaseHelper.userId instead of signing in again.
            if (FirebaseHelper.usersReference != null) {
                onResult("isAuthenticated", FirebaseHelper.userId);
            } else if (prefs.getString("autoauth", "off").equals("on")) {
                accountManager = new FirebaseHelper(this);
                FirebaseHelper.firebaseAuth.signInWithEmailAndPassword(prefs.getString("username", ""), prefs.getString("password", ""))
                        .addOnCompleteListener(new FirebaseHelper.SignInCompleteListener(accountManager));
            }
        }
    }

    /** Reads the camera's stored settings into the fields and shows each on its row. */
    private void loadSettings() {
        // The readable database is closed at the end together with the cursor.
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor c = db.query("phototrap", null, "pphone=?", new String[]{phoneNumber}, null, null, null);
        // False when the camera has no row. The loop then does nothing, and saved returns "" for
        // every field.
        boolean found = c.moveToFirst();
        // Walks every column of the row in cursor order. Because rowOf drops a trailing 0 or 1,
        // "delay" and "delay1" both land on row Delay, and the later column's value is the one
        // shown.
        for (int i = 0; found && i < c.getColumnCount(); i++) {
            String stored = c.getString(i);
            // The row view's id is looked up from the column name through rowOf, e.g. "photores1"
            // gives "Photores". The lookup gives 0 when no view has that name.
            int row = getResources().getIdentifier(rowOf(c.getColumnName(i)), "id", getPackageName());
            // Columns that are null, have no time part after "&", or have no row on screen are
            // skipped, so their rows keep their layout state.
            if (stored == null || !stored.contains("&") || row == 0) {
                continue;
            }
            // "off&123&456" splits into three parts, and the third part (the delivery time) makes
            // the row show Deliv; "off&123" has two parts and shows Sent.
            String[] parts = stored.split("&");
            // The value view "tv" plus the row name may be missing from the layout; findViewById
            // then gives null, and only the status views are updated.
            TextView value = findViewById(getResources().getIdentifier("tv" + rowOf(c.getColumnName(i)), "id", getPackageName()));
            if (value != null) {
                value.setText(parts[0]);
            }
            showStatus(rowOf(c.getColumnName(i)), parts.length > 2 ? "Deliv" : "Sent");
        }
        // From here each field is read by its own column name, independent of the loop above.
        alarmSound = saved(c, found, "alertsound");
        archiveAudioState = saved(c, found, "archiveaudio");
        archiveGdriveState = saved(c, found, "archivegdrive");
        archiveMailEnabled = saved(c, found, "archivemail");
        archiveResolution = saved(c, found, "archiveres");
        archiveSize = saved(c, found, "archivesize");
        cloudRemoteEnabled = saved(c, found, "remotecloud");
        confSmsEnabled = saved(c, found, "confsms");
        defaultMailTo = saved(c, found, "emailto");
        senderEmail = saved(c, found, "emailfrom");
        smtpPassword = saved(c, found, "emailfrompwd");
        smtpHost = saved(c, found, "emailsmtp");
        smtpPort = "";
        sendMode = saved(c, found, "sendemailvia");
        notifyOption = saved(c, found, "disablewifi");
        emailAlertState = saved(c, found, "sendemail");
        testEmail = saved(c, found, "testemail");
        delayState = saved(c, found, "delay");
        delayFallback = saved(c, found, "delay1");
        flashState = saved(c, found, "photoflash");
        flashFallback = saved(c, found, "photoflash1");
        focusPhotoMode = saved(c, found, "focusmodephoto");
        focusVideoMode = saved(c, found, "focusmodevideo");
        gdriveEnabled = saved(c, found, "sendgdrive");
        gdriveNotifState = saved(c, found, "gdrivenotif");
        intervalValue = saved(c, found, "interval");
        lapseEnabled = saved(c, found, "lapse");
        lapseHours = saved(c, found, "lapseHH");
        lapseMinutes = saved(c, found, "lapseMM");
        lapseSeconds = saved(c, found, "lapseSS");
        mmsEnabled = saved(c, found, "sendmms");
        mmsNumber = saved(c, found, "mmsphone");
        nightModeState = saved(c, found, "forcednightmode0");
        nightModeFallback = saved(c, found, "forcednightmode1");
        photoResState = saved(c, found, "photores");
        photoResFallback = saved(c, found, "photores1");
        pirState = saved(c, found, "sensor");
        usbSensorState = saved(c, found, "sensorusb");
        usbTrigger = "connect";
        powerSettings = saved(c, found, "powerctrl");
        prerecordValue = saved(c, found, "videoprerecording");
        remoteSmsEnabled = saved(c, found, "remotesms");
        remoteSmsNumber = saved(c, found, "ctrlnumber");
        sendPictureMode = saved(c, found, "sendpicture");
        sendPreviewMode = saved(c, found, "sendpreview");
        smsEnabled = saved(c, found, "sendsms");
        smsNumber = saved(c, found, "smsphone");
        videoAudioValue = saved(c, found, "videoaudio");
        videoFlashValue = saved(c, found, "videoflash");
        videoFlash1Value = saved(c, found, "videoflash1");
        videoLengthValue = saved(c, found, "videolength");
        videoModeValue = saved(c, found, "videomode");
        videoResMode = saved(c, found, "videores");
        videoRes1Mode = saved(c, found, "videores1");
        zoom0Value = saved(c, found, "zoom0");
        zoom1Value = saved(c, found, "zoom1");
        sendType = saved(c, found, "sendvideomode");
        currentCamValue = saved(c, found, "currentcam");
        motionState = saved(c, found, "motion");
        motionMode = saved(c, found, "motionmode");
        senseLevel = saved(c, found, "sense");
        scale = saved(c, found, "scale");
        mask8 = saved(c, found, "mask8");
        mask16 = saved(c, found, "mask16");
        // The cursor and database are closed only after every saved call, because each of those
        // reads from the open cursor.
        c.close();
        db.close();
    }

    /** The stored value of a column without its times, or "" when there is none. */
    private static String saved(Cursor c, boolean found, String column) {
        // getColumnIndex returns -1 for a column the table lacks, which leads to "" instead of an
        // exception.
        int index = c.getColumnIndex(column);
        String stored = found && index >= 0 ? c.getString(index) : null;
        // Only the value before the first "&" is kept, e.g. "on&123" gives "on". A stored "" also
        // gives "".
        return stored == null ? "" : stored.split("&")[0];
    }

    /** The row of a setting: "forcednightmode1" is on row Forcednightmode, a photo request on Motion. */
    static String rowOf(String param) {
        // photoreq has no row of its own; its status is shown on the Motion row.
        if (param.equals("photoreq")) {
            return "Motion";
        }
        // Capitalises the first letter and strips one trailing 0 or 1: "zoom0" gives "Zoom",
        // "lapseHH" gives "LapseHH", "x01" gives "X0". An empty name throws from charAt(0).
        return Character.toUpperCase(param.charAt(0)) + param.substring(1).replaceAll("[01]$", "");
    }

    /** Shows one of a row's PB, Sent and Deliv views and hides the other two. */
    private void showStatus(String row, String shown) {
        // The views are found by id name: for row Delay they are DelayPB, DelaySent and
        // DelayDeliv.
        for (String part : new String[]{"PB", "Sent", "Deliv"}) {
            View view = findViewById(getResources().getIdentifier(row + part, "id", getPackageName()));
            if (view != null) {
                // Passing "" matches none of the three, so all of them are hidden. The receiver
                // does this on "sms_notsent".
                view.setVisibility(part.equals(shown) ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /** Listens for the local "sms_sent", "sms_notsent" and "sms_delivered" of this screen's commands. */
    void registerSmsReceiver() {
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts without a "param" extra are ignored, because the row cannot be found
                // without one.
                String param = intent.getStringExtra("param");
                if (param == null) {
                    return;
                }
                // The filter below admits only these three actions, so no other case can arrive.
                switch (intent.getAction()) {
                    case "sms_sent":
                        showStatus(rowOf(param), "Sent");
                        // A value comes with the cloud completions that leave the row to this receiver.
                        String value = intent.getStringExtra("value");
                        if (value != null) {
                            SQLiteDatabase db = databaseHelper.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            // Params that begin with "mode" share the column "mode"; any other
                            // param names its own column. The stored text is the value plus "&"
                            // and the current time in milliseconds, the format loadSettings reads
                            // back as Sent. Any delivery time stored earlier is overwritten.
                            values.put(param.startsWith("mode") ? "mode" : param, value + "&" + System.currentTimeMillis());
                            // update changes only an existing row. If the camera has no row,
                            // nothing is stored.
                            db.update("phototrap", values, "pphone=?", new String[]{phoneNumber});
                            db.close();
                        }
                        break;
                    case "sms_notsent":
                        showStatus(rowOf(param), "");
                        break;
                    case "sms_delivered":
                        showStatus(rowOf(param), "Deliv");
                        break;
                }
            }
        };
        IntentFilter filter = new IntentFilter("sms_sent");
        filter.addAction("sms_notsent");
        filter.addAction("sms_delivered");
        LocalBroadcastManager.getInstance(this).registerReceiver(smsReceiver, filter);
        // Marks the receiver as registered for onDestroy.
        cloudReady = true;
    }

    /** Sends by the SMSsender service, or without the SMS permission hands the text to the SMS app. */
    void sendSms(String number, String text, String param, String value) {
        // This is Activity.checkSelfPermission, the runtime permission check of API 23 and later.
        if (checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
            // param and value go to SMSsender with the text, so status broadcasts for this command
            // can name its row and its value.
            startService(new Intent(this, SMSsender.class).putExtra("number", number).putExtra("text", text)
                    .putExtra("camtype", "phototrap").putExtra("param", param).putExtra("value", value));
        } else {
            // Without the permission no service runs to report the send, so this method itself
            // broadcasts "sms_sent" before opening the SMS app. The row is marked Sent and the
            // value stored with the current time as soon as the app is opened.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("sms_sent").putExtra("param", param).putExtra("value", value));
            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number)).putExtra("sms_body", text));
        }
    }

    @Override
    public void onResult(String key, Serializable data) {
        // Only "isAuthenticated" results are handled; other keys are ignored.
        if (!key.equals("isAuthenticated")) {
            return;
        }
        // An empty id means the sign-in failed. data must not be null here, because equals is
        // called on it.
        cloudMode = !data.equals("");
        if (cloudMode) {
            // In cloud mode the id is kept in command, the cloud key.
            command = (String) data;
        } else {
            Toast.makeText(this, R.string.authfailed, Toast.LENGTH_LONG).show();
        }
        if (optionsMenu != null) {
            // The title is set to the sign-in text in both cases. The cloud icon is only added on
            // success and is not removed here after a failure.
            MenuItem item = optionsMenu.findItem(R.id.signin).setTitle(R.string.ptrc_signin);
            if (cloudMode) {
                item.setIcon(R.drawable.baseline_cloud_white_18dp);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // If onResult has already switched cloudMode on, the icon is applied here, since onResult
        // could not reach the menu before it existed.
        getMenuInflater().inflate(R.menu.menu_phototrap, menu);
        optionsMenu = menu;
        if (cloudMode) {
            menu.findItem(R.id.signin).setIcon(R.drawable.baseline_cloud_white_18dp);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.signin) {
            // Returns true so the sign-in item is not passed on to the default handling.
            showSignIn();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The cloud login: sign in, create an account, or sign out. */
    void showSignIn() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        // A fresh view and dialog are built on every call. The editor is shared by the buttons and
        // the cancel listener.
        View view = LayoutInflater.from(this).inflate(R.layout.adddialog, null);
        EditText user = view.findViewById(R.id.editText4);
        EditText password = view.findViewById(R.id.etPassword);
        signInDialog = new AlertDialog.Builder(this).setTitle(R.string.cloudtitle).setView(view)
                .setPositiveButton(R.string.ptrc_signin, new SignInClickListener(this, user, password, editor, view, "in"))
                .setNeutralButton(R.string.ptrc_signup, new SignInClickListener(this, user, password, editor, view, "up"))
                .setNegativeButton(R.string.ptrc_signout, new SignOutClickListener(this, editor))
                .setOnCancelListener(new PhotoTrapRemoteControl$3(this, editor)).show();
        // Read only after show(); before that AlertDialog has no buttons.
        signInButton = ((AlertDialog) signInDialog).getButton(DialogInterface.BUTTON_POSITIVE);
        // Each field's watcher is given the other field, so each one can see both values.
        user.addTextChangedListener(new EmailTextWatcher(this, password));
        password.addTextChangedListener(new PasswordTextWatcher(this, user));
        // The password is filled before the username. When the username's text change fires its
        // watcher, the password field it was given already holds the saved password.
        password.setText(prefs.getString("password", ""));
        user.setText(prefs.getString("username", ""));
    }

    private Dialog dialog(int layout, int title) {
        // Every dialog built here is shown at once. Callers look up and fill its views after it is
        // shown.
        Dialog dialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        dialog.setContentView(layout);
        dialog.setTitle(title);
        dialog.show();
        return dialog;
    }

    /** A single-choice dialog whose options are the children 0, 1, 2 of modeRadioGroup; 0 hides one. */
    private Dialog choice(int title, int... options) {
        Dialog dialog = dialog(R.layout.ptrc_choice, title);
        modeRadioGroup = dialog.findViewById(R.id.radiogroup);
        // Every radio button of the layout is visited, including those beyond the options given.
        for (int i = 0; i < modeRadioGroup.getChildCount(); i++) {
            RadioButton button = (RadioButton) modeRadioGroup.getChildAt(i);
            // A missing option or a 0 hides that button. choice(title, on, 0, off) hides the
            // second button and leaves the third as "off", the layout used by the sensor rows.
            if (i < options.length && options[i] != 0) {
                button.setText(options[i]);
            } else {
                button.setVisibility(View.GONE);
            }
        }
        // The same button is checked in every choice dialog, whatever the stored setting is.
        modeRadioGroup.check(R.id.radioPIRon);
        return dialog;
    }

    /** A dialog of ptrc_values showing the given views. */
    private Dialog values(int title, int... shown) {
        Dialog dialog = dialog(R.layout.ptrc_values, title);
        for (int id : shown) {
            // The ptrc_values layout keeps the optional views hidden; only the ids passed here
            // become visible.
            dialog.findViewById(id).setVisibility(View.VISIBLE);
        }
        return dialog;
    }

    private static NumberPicker picker(Dialog dialog, int id, int max, String value) {
        NumberPicker picker = dialog.findViewById(id);
        // The range is set before the value, since NumberPicker keeps its value inside min and max
        // and both start at 0.
        picker.setMinValue(0);
        picker.setMaxValue(max);
        // Only plain digits are parsed: "07" gives 7, while "", "off" or "-3" give 0.
        picker.setValue(value.matches("\\d+") ? Integer.parseInt(value) : 0);
        return picker;
    }

    private static void ok(Dialog dialog, View.OnClickListener listener) {
        // Every layout passed to dialog, choice or values has its confirm button under R.id.ok.
        dialog.findViewById(R.id.ok).setOnClickListener(listener);
    }

    private CompoundButton onSwitch(Dialog dialog, int id, String state) {
        CompoundButton button = dialog.findViewById(id);
        // Only exactly "on" checks the control; "", "off" or any other text leaves it unchecked.
        button.setChecked(state.equals("on"));
        return button;
    }

    private EditText numberField(Dialog dialog, String number) {
        // Also stores the field in messageEditText, so that field tracks the latest of the three
        // number dialogs.
        messageEditText = dialog.findViewById(R.id.ptField);
        messageEditText.setText(number);
        return messageEditText;
    }

    /** The rows' onClick: opens the setting's dialog with its OK listener. */
    public void openSetting(View row) {
        // The row views call this through their onClick. The chain compares view ids, and an
        // unknown id does nothing.
        int id = row.getId();
        if (id == R.id.Alertsound) {
            alarmSoundDialog = choice(R.string.ptrc_alertsound, R.string.on, R.string.off);
            ok(alarmSoundDialog, new PhotoTrapRemoteControl$2(this, modeRadioGroup));
        } else if (id == R.id.Remotesms) {
            remoteSmsDialog = values(R.string.ptrc_remotesms, R.id.ptSwitch, R.id.ptField);
            smsSwitch2 = onSwitch(remoteSmsDialog, R.id.ptSwitch, remoteSmsEnabled);
            numberField(remoteSmsDialog, remoteSmsNumber);
            ok(remoteSmsDialog, new PhotoTrapRemoteControl$8(this));
        } else if (id == R.id.Archiveres) {
            archiveResDialog = choice(R.string.ptrc_archiveres, R.string.photoresmax, R.string.photoresmiddle);
            ok(archiveResDialog, new PhotoTrapRemoteControl$24(this));
        } else if (id == R.id.Archiveaudio) {
            archiveAudioDialog = choice(R.string.ptrc_archiveaudio, R.string.on, R.string.off);
            ok(archiveAudioDialog, new PhotoTrapRemoteControl$26(this));
        } else if (id == R.id.Archivesize) {
            Dialog dialog = values(R.string.ptrc_archivesize, R.id.picker1, R.id.picker2);
            // archiveSize holds "type;count". The type picks days, unlimited or hours; e.g. "2;12"
            // gives hours and 12.
            NumberPicker type = picker(dialog, R.id.picker1, 2, archiveSize.split(";")[0]);
            type.setDisplayedValues(new String[]{getString(R.string.days), getString(R.string.unlimited), getString(R.string.hours)});
            // replaceAll(".*;", "") is greedy, so the count is the text after the last ';'. With
            // no ';' both pickers read the whole value, and a non-number gives 0.
            ok(dialog, new PhotoTrapRemoteControl$29(this, type, picker(dialog, R.id.picker2, 99, archiveSize.replaceAll(".*;", "")), dialog));
        } else if (id == R.id.Archivegdrive) {
            Dialog dialog = choice(R.string.ptrc_archivegdrive, R.string.on, R.string.off);
            ok(dialog, new PhotoTrapRemoteControl$32(this, modeRadioGroup, dialog));
        } else if (id == R.id.Sendgdrive) {
            gdriveDialog = values(R.string.ptrc_sendgdrive, R.id.ptSwitch, R.id.ptCheck);
            gdriveSwitch = onSwitch(gdriveDialog, R.id.ptSwitch, gdriveEnabled);
            // The cast holds because ptCheck is a CheckBox and onSwitch returns it as its
            // CompoundButton supertype.
            gdriveNotifCheckBox = (CheckBox) onSwitch(gdriveDialog, R.id.ptCheck, gdriveNotifState);
            ok(gdriveDialog, new PhotoTrapRemoteControl$35(this));
        } else if (id == R.id.Forcednightmode) {
            nightModeDialog = choice(R.string.ptrc_forcednightmode, R.string.on, R.string.off);
            ok(nightModeDialog, new NightModeClickListener(this));
        } else if (id == R.id.Videoflash) {
            videoFlashDialog = choice(R.string.ptrc_videoflash, R.string.flashforced, R.string.flashauto, R.string.off);
            ok(videoFlashDialog, new PhotoTrapRemoteControl$61(this));
        } else if (id == R.id.Currentcam) {
            // mode is set before the dialog opens, which tells this case apart from the Mode rows
            // that use the same OK listener class.
            mode = "switchcam";
            modeDialog = values(R.string.ptrc_currentcam, R.id.ok2);
            ((TextView) modeDialog.findViewById(R.id.ok)).setText(R.string.ptrc_camback);
            ((TextView) modeDialog.findViewById(R.id.ok2)).setText(R.string.ptrc_camfront);
            ok(modeDialog, new PhotoTrapRemoteControl$63(this));
            modeDialog.findViewById(R.id.ok2).setOnClickListener(new CurrentCamListener(this));
        } else if (id == R.id.Modephoto || id == R.id.Modevideo || id == R.id.Modestop || id == R.id.Modearchive) {
            // The id name without its first four letters: "Modephoto" gives "photo", then
            // cachedText "$*Mode*photo" and the button label ptrc_modephoto.
            mode = getResources().getResourceEntryName(id).substring(4);
            cachedText = "$*Mode*" + mode;
            modeDialog = values(R.string.ptrc_mode);
            ((TextView) modeDialog.findViewById(R.id.ok)).setText(getResources().getIdentifier("ptrc_mode" + mode, "string", getPackageName()));
            ok(modeDialog, new PhotoTrapRemoteControl$63(this));
        } else if (id == R.id.Videomode) {
            videoModeDialog = choice(R.string.ptrc_videomode, R.string.whilemotion, R.string.definedlength);
            ok(videoModeDialog, new PhotoTrapRemoteControl$64(this));
        } else if (id == R.id.Videolength) {
            videoLengthDialog = values(R.string.ptrc_videolength, R.id.picker1);
            lengthSlider = picker(videoLengthDialog, R.id.picker1, 300, videoLengthValue);
            ok(videoLengthDialog, new PhotoTrapRemoteControl$66(this));
        } else if (id == R.id.Sendvideomode) {
            sendDialog = choice(R.string.ptrc_sendvideomode, R.string.wholevideo, R.string.frame);
            ok(sendDialog, new PhotoTrapRemoteControl$68(this));
        } else if (id == R.id.Motion) {
            openMotion();
        } else if (id == R.id.Interval) {
            intervalDialog = values(R.string.ptrc_interval, R.id.picker1, R.id.picker2);
            // The stored interval is a number of seconds: 125 gives 2 and 5 on the two pickers,
            // and a non-number gives 0 and 0.
            int seconds = intervalValue.matches("\\d+") ? Integer.parseInt(intervalValue) : 0;
            intervalHourPicker = picker(intervalDialog, R.id.picker1, 59, String.valueOf(seconds / 60));
            intervalMinutePicker = picker(intervalDialog, R.id.picker2, 59, String.valueOf(seconds % 60));
            ok(intervalDialog, new PhotoTrapRemoteControl$83(this));
        } else if (id == R.id.Dutytimer) {
            timerDialog = values(R.string.ptrc_dutytimer, R.id.ptSwitch, R.id.picker1, R.id.picker2, R.id.picker3, R.id.picker4);
            // The four pickers start at 0 because "" is not digits, and the switch is passed on as
            // the layout left it. No stored timer value is read.
            ok(timerDialog, new PhotoTrapRemoteControl$87(this, timerDialog.findViewById(R.id.ptSwitch), picker(timerDialog, R.id.picker1, 23, ""),
                    picker(timerDialog, R.id.picker2, 59, ""), picker(timerDialog, R.id.picker3, 23, ""), picker(timerDialog, R.id.picker4, 59, "")));
        } else if (id == R.id.Lapse) {
            lapseDialog = values(R.string.ptrc_lapse, R.id.ptSwitch, R.id.picker1, R.id.picker2, R.id.picker3);
            lapseSwitch = onSwitch(lapseDialog, R.id.ptSwitch, lapseEnabled);
            lapseHourPicker = picker(lapseDialog, R.id.picker1, 23, lapseHours);
            lapseMinutePicker = picker(lapseDialog, R.id.picker2, 59, lapseMinutes);
            lapseSecondPicker = picker(lapseDialog, R.id.picker3, 59, lapseSeconds);
            ok(lapseDialog, new PhotoTrapRemoteControl$92(this));
        } else if (id == R.id.Sendsms) {
            sendSmsDialog = values(R.string.ptrc_sendsms, R.id.ptSwitch, R.id.ptField);
            smsSwitch = onSwitch(sendSmsDialog, R.id.ptSwitch, smsEnabled);
            numberField(sendSmsDialog, smsNumber);
            ok(sendSmsDialog, new PhotoTrapRemoteControl$95(this));
        } else if (id == R.id.Sensor || id == R.id.Sensorusb) {
            boolean usb = id == R.id.Sensorusb;
            // The 0 hides the middle button. The USB trigger group is shown only for the USB
            // sensor row.
            externalDialog = choice(usb ? R.string.ptrc_sensorusb : R.string.ptrc_sensor, R.string.on, 0, R.string.off);
            externalDialog.findViewById(R.id.rgusbtrigger).setVisibility(usb ? View.VISIBLE : View.GONE);
            ok(externalDialog, new PhotoTrapRemoteControl$96(this, modeRadioGroup, usb));
        } else if (id == R.id.Sendmms) {
            mmsDialog = values(R.string.ptrc_sendmms, R.id.ptSwitch, R.id.ptField);
            mmsSwitch = onSwitch(mmsDialog, R.id.ptSwitch, mmsEnabled);
            numberField(mmsDialog, mmsNumber);
            ok(mmsDialog, new PhotoTrapRemoteControl$99(this));
        } else if (id == R.id.Confsms) {
            confSmsDialog = choice(R.string.ptrc_confsms, R.string.on, R.string.off);
            ok(confSmsDialog, new ConfSmsClickListener(this));
        } else if (id == R.id.Delay) {
            delayDialog = values(R.string.ptrc_delay, R.id.picker1);
            // Slot 0 edits "delay" and slot 1 edits "delay1", following the slot chosen in
            // rgcamslot.
            delayPicker = picker(delayDialog, R.id.picker1, 99, nightModeIndex == 0 ? delayState : delayFallback);
            ok(delayDialog, new DelayClickListener(this));
        } else if (id == R.id.Sendemail || id == R.id.Archivemail) {
            openEmail(false, id == R.id.Archivemail);
        } else if (id == R.id.Focusmodephoto || id == R.id.Focusmodevideo) {
            boolean video = id == R.id.Focusmodevideo;
            // focusText points at the matching value view, so the listener receives only the video
            // flag.
            focusText = findViewById(video ? R.id.tvFocusmodevideo : R.id.tvFocusmodephoto);
            modeDialog = choice(video ? R.string.ptrc_focusmodevideo : R.string.ptrc_focusmodephoto, R.string.focusinfinity, R.string.focusauto);
            ok(modeDialog, new FocusModeClickListener(this, video));
        } else if (id == R.id.Photoflash) {
            flashDialog = choice(R.string.ptrc_photoflash, R.string.flashforced, R.string.flashauto, R.string.off);
            ok(flashDialog, new PhotoFlashClickListener(this));
        } else if (id == R.id.Photores) {
            settingsDialog = choice(R.string.ptrc_photores, R.string.photoresmax, R.string.photoresmiddle, R.string.photoreslow);
            ok(settingsDialog, new PhotoResClickListener(this));
        } else if (id == R.id.Powerctrl) {
            powerDialog = dialog(R.layout.ptrc_power, R.string.ptrc_powerctrl);
            // Appending ";;" and splitting with limit -1 gives at least three parts: "on" becomes
            // "on", "", "" and "on;Email" becomes "on", "Email", "". The length check therefore
            // always passes.
            String[] power = (powerSettings + ";;").split(";", -1);
            ((CheckBox) powerDialog.findViewById(R.id.checkBox11)).setChecked(power[0].equals("on"));
            ((CheckBox) powerDialog.findViewById(R.id.checkBox13)).setChecked(power.length > 1 && power[1].startsWith("Email"));
            ((CheckBox) powerDialog.findViewById(R.id.checkBox13)).setOnCheckedChangeListener((box, checked) -> {
                if (checked) {
                    openEmail(true, false);
                }
            });
            ok(powerDialog, new PowerSaveClickListener(this));
        } else if (id == R.id.Zoom) {
            Dialog dialog = values(R.string.ptrc_zoom, R.id.picker1);
            // Slot 0 edits zoom0 and slot 1 edits zoom1, over 0 to 10. The boolean tells the
            // listener which slot was used.
            ok(dialog, new ZoomClickListener(this, picker(dialog, R.id.picker1, 10, nightModeIndex == 0 ? zoom0Value : zoom1Value), nightModeIndex == 0, dialog));
        } else if (id == R.id.Videoprerecording) {
            prerecordDialog = choice(R.string.ptrc_videoprerecording, R.string.on, R.string.off);
            ok(prerecordDialog, new PrerecordListener(this));
        } else if (id == R.id.Remotecloud) {
            // Without a cloud sign-in the row opens the login instead, and the setting dialog
            // appears only on a later tap.
            if (!cloudMode) {
                showSignIn();
                return;
            }
            cloudDialog = choice(R.string.ptrc_remotecloud, R.string.on, R.string.off);
            ok(cloudDialog, new RemoteCloudListener(this, modeRadioGroup));
        } else if (id == R.id.Sendpicture) {
            sendPictureDialog = choice(R.string.ptrc_sendpicture, R.string.on, R.string.off);
            ok(sendPictureDialog, new SendPictureListener(this));
        } else if (id == R.id.Sendpreview) {
            baseDialog = choice(R.string.ptrc_sendpreview, R.string.on, R.string.off);
            ok(baseDialog, new SendPreviewListener(this));
        } else if (id == R.id.Videoaudio) {
            audioDialog = choice(R.string.ptrc_videoaudio, R.string.on, R.string.off);
            ok(audioDialog, new VideoAudioListener(this));
        } else if (id == R.id.Videores) {
            // Video resolution reuses archiveResDialog, which replaces any archive resolution
            // dialog held there.
            archiveResDialog = choice(R.string.ptrc_videores, R.string.photoresmax, R.string.photoresmiddle, R.string.photoreslow);
            ok(archiveResDialog, new VideoResListener(this));
        }
    }

    /** The e-mail dialog for alerts, the archive, or the power control's e-mail (fromPowerDialog). */
    private void openEmail(boolean fromPowerDialog, boolean archive) {
        emailDialog = dialog(R.layout.ptrc_email, archive ? R.string.ptrc_archivemail : R.string.ptrc_sendemail);
        // When opened from the power dialog the switch starts on; otherwise it follows the archive
        // or alert state.
        emailSwitch = onSwitch(emailDialog, R.id.emailswitch, fromPowerDialog ? "on" : archive ? archiveMailEnabled : emailAlertState);
        mailToField = emailDialog.findViewById(R.id.emailto);
        mailToField.setText(defaultMailTo);
        mailFromField = emailDialog.findViewById(R.id.emailfrom);
        mailFromField.setText(senderEmail);
        smtpPasswordField = emailDialog.findViewById(R.id.emailfrompwd);
        smtpPasswordField.setText(smtpPassword);
        smtpHostField = emailDialog.findViewById(R.id.emailsmtp);
        smtpHostField.setText(smtpHost);
        smtpPortField = emailDialog.findViewById(R.id.emailport);
        // smtpPort is "" after loadSettings, so the port field starts empty unless something sets
        // the field in between.
        smtpPortField.setText(smtpPort);
        // The listener receives the rgemailvia group and both flags, so one class serves all three
        // uses of this dialog.
        ok(emailDialog, new EmailSaveClickListener(this, emailDialog.findViewById(R.id.rgemailvia), fromPowerDialog, archive));
    }

    /** The motion dialog: detection on/off, outdoor with the mask of the grid, sensitivity. */
    private void openMotion() {
        modeDialog = dialog(R.layout.ptrc_motion, R.string.ptrc_motion);
        // Set when the motion dialog opens; nothing shown resets it.
        dialogOpen = true;
        CompoundButton motionSwitch = onSwitch(modeDialog, R.id.motionswitch, motionState);
        // The listener is attached first, and motionState is then normalised to "on" or "off" from
        // the switch, so a stored "" becomes "off".
        motionSwitch.setOnCheckedChangeListener((button, on) -> motionState = on ? "on" : "off");
        motionState = motionSwitch.isChecked() ? "on" : "off";
        sensorSwitch = onSwitch(modeDialog, R.id.outdoorswitch, motionMode.equals("outdoor") ? "on" : "off");
        // Sensitivity runs 0 to 10. A non-numeric stored value starts at 0, and the next line
        // writes that back into senseLevel.
        NumberPicker sense = picker(modeDialog, R.id.picker1, 10, senseLevel);
        sense.setOnValueChangedListener((picker, old, value) -> senseLevel = String.valueOf(value));
        senseLevel = String.valueOf(sense.getValue());
        containerView = modeDialog.findViewById(R.id.motioncontainer);
        gridView = modeDialog.findViewById(R.id.motiongrid);
        CompoundButton fine = onSwitch(modeDialog, R.id.finescale, scale.equals("16") ? "on" : "off");
        CompoundButton upright = onSwitch(modeDialog, R.id.verticalgrid, vertical ? "on" : "off");
        // One listener serves both switches and recomputes the grid from both, whichever one
        // changed.
        CompoundButton.OnCheckedChangeListener grid = (button, on) -> {
            scale = fine.isChecked() ? "16" : "8";
            vertical = upright.isChecked();
            columnCount = vertical ? Integer.parseInt(scale) * 3 / 4 : Integer.parseInt(scale);
            rowCount = vertical ? Integer.parseInt(scale) : Integer.parseInt(scale) * 3 / 4;
            // Posted to the container, so it runs later on the UI thread, after the current pass,
            // with the fresh row count.
            containerView.post(new PhotoTrapRemoteControl$79(this, rowCount, 1, 1));
        };
        fine.setOnCheckedChangeListener(grid);
        upright.setOnCheckedChangeListener(grid);
        // Called once by hand, so the grid is sized for the stored scale before the user touches
        // either switch.
        grid.onCheckedChanged(fine, fine.isChecked());
        modeDialog.findViewById(R.id.ok2).setOnClickListener(new PhotoTrapRemoteControl$78(this));
        ok(modeDialog, new PhotoTrapRemoteControl$75(this));
    }

    @Override
    protected void onDestroy() {
        // Unregisters only what registerSmsReceiver registered. A receiver that was never created
        // is never passed to LocalBroadcastManager.
        if (cloudReady) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(smsReceiver);
        }
        // Cleared only if the listener still points at this screen, so a newer screen that took it
        // keeps it.
        if (FirebaseHelper.statusListener == this) {
            FirebaseHelper.statusListener = null;
        }
        super.onDestroy();
    }
}
