/*
 * Lets the user view and change the settings of one remote camera by sending it text-message
 * commands; the camera is identified by the phone number in the launching intent. onCreate reads
 * that camera's row from the bolyguard table, where most columns hold
 * "value&sentTime&deliveredTime". It shows each value in a text view and marks which settings were
 * last sent or delivered. Each set dialog preselects the current value; on confirm its listener
 * updates the field and view, builds a "#...#" command, hides the old marks, shows a progress bar,
 * registers the receiver on first use and calls sendSms. sendSms either starts the sending service
 * or opens an SMS app. Local broadcasts sms_sent, sms_delivered and sms_notsent, each carrying a
 * column name, toggle the views whose ids are that name plus PB, Sent or Deliv.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

/**
 * The public methods that take a View are entry points for the screen's controls; only smsinfo
 * reads the View, and it uses only the view's id. Each set method builds a fresh Dialog every time
 * it runs, so nothing typed in an earlier dialog survives. A reopened dialog is preset purely from
 * the current String fields.
 */
public class BolyguardControl extends Activity {

    /**
     * One dialog per editable setting. Each field is reassigned whenever its set method runs, and
     * the confirm and cancel listeners reach the dialog through the field to dismiss it.
     */
    Dialog modeDialog;
    Dialog fotoSizeDialog;
    Dialog videoSizeDialog;
    Dialog fotoNumberDialog;
    Dialog senseDialog;
    Dialog attSizeDialog;
    Dialog mmsParamsDialog;
    Dialog sendModeDialog;
    /**
     * Pickers kept as fields so the send listeners, created in the same set method, can read the
     * chosen index after the user closes the wheel.
     */
    NumberPicker videoLengthPicker;
    Dialog videoLengthDialog;
    NumberPicker delayPicker;
    Dialog delayDialog;
    Dialog sendToDialog;
    Dialog lapseDialog;
    NumberPicker lapsePicker;
    Dialog timerDialog;
    /**
     * The four timer pickers and the switch are fields so the switch listener can enable or
     * disable all four together and the send listener can read them.
     */
    NumberPicker timerOnHourPicker;
    NumberPicker timerOnMinutePicker;
    NumberPicker timerOffHourPicker;
    NumberPicker timerOffMinutePicker;
    Switch timerSwitch;
    Dialog positionDialog;
    Dialog phonesDialog;
    Dialog emailsDialog;
    Dialog sendingEmailDialog;
    /**
     * Edit boxes of the phones and emails dialogs, kept as fields so the send listeners read the
     * typed text at confirm time rather than when the dialog was built.
     */
    EditText phoneEdit1;
    EditText phoneEdit2;
    EditText phoneEdit3;
    EditText emailEdit1;
    EditText emailEdit2;
    EditText emailEdit3;
    EditText emailEdit4;

    /**
     * Current setting of the camera. onCreate fills each field from the part of its column before
     * the first &, and the matching send listener overwrites it before building the command. Most
     * hold short codes such as "cp" or "s5" that the command embeds unchanged.
     */
    String mode;
    String fotoSize;
    String videoSize;
    String fotoNumber;
    String videoLength;
    String delay;
    String delayMin;
    String delaySec;
    String sense;
    String lapse;
    String sendTo;
    String sendMode;
    /**
     * Limit part of an instant send mode: sendMode "ei25" gives "25". setsendmode sets it to
     * "100", shown as unlimited, whenever the stored mode is not instant, and the instant choice
     * appends it to "ei".
     */
    String sendLimit;
    String attSize;
    String mmsParam;
    String emailParam;
    String position;
    String timer;
    String timerOnHour;
    String timerOnMinute;
    String timerOffHour;
    String timerOffMinute;
    String phone1;
    String phone2;
    String phone3;
    String email1;
    String email2;
    String email3;
    String email4;

    /**
     * Number of the camera, from the launching intent. It is both the SMS destination and the
     * pphone key used in every query and update of the bolyguard table.
     */
    String phone;
    /**
     * Text of the last command built by a send listener. format, status and help pass literal
     * commands instead and leave this field as it was.
     */
    String command;

    TextView modeView;
    TextView fotoSizeView;
    TextView videoSizeView;
    TextView fotoNumberView;
    TextView attSizeView;
    TextView senseView;
    TextView mmsParamView;
    TextView videoLengthView;
    TextView delayView;
    TextView lapseView;
    TextView sendModeView;
    TextView timerView;
    TextView positionView;
    TextView phonesView;
    TextView emailsView;
    private TextView emailFromView;

    /**
     * Radio group of whichever dialog was opened last. setmode, setfotosize, setvideosize,
     * setsense and setattsize each reassign it, and their send listeners read it at click time.
     */
    RadioGroup radioGroup;

    /**
     * False until registerSmsReceiver runs. Each set dialog's send listener checks it, so the
     * receiver is registered once, on the first command that shows a progress bar.
     */
    Boolean receiverRegistered;
    /**
     * Database helper. onCreate assigns it twice; the second instance serves every later read and
     * write, including those in the send listeners and sendSms.
     */
    private PhotogalleryView.DatabaseHelper dbHelper;
    SQLiteDatabase database;
    /**
     * Shared by setdelay and settimer. Keys put by one stay in the object, so a later update by
     * the other rewrites those columns too, with the values last put.
     */
    ContentValues values;

    /**
     * One LayoutParams object reused by each set dialog. Each open copies the new window's
     * attributes into it, overrides width and height, then applies it to that window.
     */
    private WindowManager.LayoutParams windowParams;
    private String lapseHour;
    private String lapseMinute;
    /**
     * Created by registerSmsReceiver and unregistered in onDestroy. As an anonymous inner class it
     * refers to this activity, which its findViewById calls rely on.
     */
    private BroadcastReceiver smsReceiver;
    private String targetName;
    private String phoneId;
    private int retryLimit = 10;
    private TextView sendToView;
    private int idleState = 0;
    private int activeState = 1;
    private int initialState = idleState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requires a "phone" extra that is not null, because substring is called on it. phoneId
        // drops the number's first character and prefixes "a", so "+123" becomes "a123".
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bolyguard_control);
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        phoneId = "a" + phone.substring(1);
        targetName = intent.getStringExtra("tname");
        receiverRegistered = false;
        // Columns whose values carry send and delivery times. Each name is also the prefix of view
        // ids in the layout (name + "Sent", name + "Deliv"), so every entry needs both views or
        // the lookup below fails.
        String dbFields[] = {"mode", "fotosize", "videosize", "fotonumber", "videolength", "lapse", "sense", "delay", "MMSparam", "sendto", "sendmode", "gamecall", "position", "timer", "phone1", "email1", "attsize", "Emailparam"};
        dbHelper = new PhotogalleryView.DatabaseHelper(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query("bolyguard", dbFields, "pphone=?", new String[]{phone}, null, null, null);
        if (c.moveToFirst()) {
            // stored values look like "value&sentTime&deliveredTime"; show the matching status mark
            for (int z = 0; z < dbFields.length; z++) {
                String key = dbFields[z];
                // Worked cases: "cp&111&222" splits into three parts with a third that is not
                // "unknown", so the Deliv mark is shown. "cp&111&unknown" and "cp&111" show the
                // Sent mark. A plain "cp", never sent, shows neither.
                String[] splitValues = c.getString(c.getColumnIndex(key)).split("&");
                if (splitValues.length > 1) {
                    if (splitValues.length != 2 && !splitValues[2].equals("unknown")) {
                        ImageView checkDeliv0 = findViewById(getResources().getIdentifier(key + "Deliv", "id", getPackageName()));
                        checkDeliv0.setVisibility(View.VISIBLE);
                    } else {
                        ImageView checkSent0 = findViewById(getResources().getIdentifier(key + "Sent", "id", getPackageName()));
                        checkSent0.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // The read cursor and database are closed before a writable handle is opened on a fresh
        // helper for the full-row query below.
        c.close();
        db.close();
        values = new ContentValues();
        dbHelper = new PhotogalleryView.DatabaseHelper(this);
        db = dbHelper.getWritableDatabase();
        String Fields[] = {"pphone", "name", "mode", "fotosize", "videosize", "fotonumber", "videolength", "lapse", "lapseHH", "lapseMM", "sense", "delay", "delayMin", "delaySec", "sendto", "sendmode", "gamecall", "position", "timer", "timeronHH", "timeronMin", "timeroffHH", "timeroffMin", "phone1", "phone2", "phone3", "email1", "email2", "email3", "email4", "MMSparam", "Emailparam", "attsize"};
        // A null column list returns every column, so the extra delayMin, lapseHH and timer-time
        // columns read below are available.
        c = db.query("bolyguard", null, "pphone=?", new String[]{phone}, null, null, null);
        if (c.moveToFirst()) {
            // Only the value before the first & is kept; the send and delivery times stay in the
            // table for the marks above and for smsinfo.
            mode = c.getString(c.getColumnIndex("mode")).split("&")[0];
            fotoSize = c.getString(c.getColumnIndex("fotosize")).split("&")[0];
            videoSize = c.getString(c.getColumnIndex("videosize")).split("&")[0];
            fotoNumber = c.getString(c.getColumnIndex("fotonumber")).split("&")[0];
            videoLength = c.getString(c.getColumnIndex("videolength")).split("&")[0];
            delay = c.getString(c.getColumnIndex("delay")).split("&")[0];
            delayMin = c.getString(c.getColumnIndex("delayMin")).split("&")[0];
            // delaySec, lapseHH, lapseMM and the four timer-time columns are read whole, without
            // splitting, since their values are stored without times.
            delaySec = c.getString(c.getColumnIndex("delaySec"));
            sense = c.getString(c.getColumnIndex("sense")).split("&")[0];
            lapse = c.getString(c.getColumnIndex("lapse")).split("&")[0];
            lapseHour = c.getString(c.getColumnIndex("lapseHH"));
            lapseMinute = c.getString(c.getColumnIndex("lapseMM"));
            sendTo = c.getString(c.getColumnIndex("sendto")).split("&")[0];
            sendMode = c.getString(c.getColumnIndex("sendmode")).split("&")[0];
            mmsParam = c.getString(c.getColumnIndex("MMSparam")).split("&")[0];
            emailParam = c.getString(c.getColumnIndex("Emailparam")).split("&")[0];
            position = c.getString(c.getColumnIndex("position")).split("&")[0];
            timer = c.getString(c.getColumnIndex("timer")).split("&")[0];
            timerOnHour = c.getString(c.getColumnIndex("timeronHH"));
            timerOnMinute = c.getString(c.getColumnIndex("timeronMin"));
            timerOffHour = c.getString(c.getColumnIndex("timeroffHH"));
            timerOffMinute = c.getString(c.getColumnIndex("timeroffMin"));
            attSize = c.getString(c.getColumnIndex("attsize")).split("&")[0];
            phone1 = c.getString(c.getColumnIndex("phone1")).split("&")[0];
            phone2 = c.getString(c.getColumnIndex("phone2")).split("&")[0];
            phone3 = c.getString(c.getColumnIndex("phone3")).split("&")[0];
            email1 = c.getString(c.getColumnIndex("email1")).split("&")[0];
            email2 = c.getString(c.getColumnIndex("email2")).split("&")[0];
            email3 = c.getString(c.getColumnIndex("email3")).split("&")[0];
            email4 = c.getString(c.getColumnIndex("email4")).split("&")[0];
            c.close();
            db.close();
        } else {
            c.close();
            db.close();
            startActivity(new Intent(BolyguardControl.this, DbErrorDialog.class));
            finish();
            return;
        }

        TextView targetNameView = findViewById(R.id.textView13);
        // Shows the target's name from the "tname" extra above its number.
        targetNameView.setText(targetName + "\n" + phone);

        windowParams = new WindowManager.LayoutParams();

        modeView = findViewById(R.id.txtmode);
        // Codes not matched here, and in the similar switches below, leave whatever text the
        // layout gives the view.
        switch (mode) {
            case "cp": {
                modeView.setText(R.string.cameramode);
                break;
            }
            case "cv": {
                modeView.setText(R.string.videomode);
                break;
            }
            case "ct": {
                modeView.setText(R.string.photovideo);
                break;
            }
        }

        fotoSizeView = findViewById(R.id.txtfotosize);
        // "s5" and "s10" are the only photo-size codes shown; setfotosize writes only these two
        // back.
        switch (fotoSize) {
            case "s5": {
                fotoSizeView.setText("5MP");
                break;
            }
            case "s10": {
                fotoSizeView.setText("10MP");
                break;
            }
        }

        fotoNumberView = findViewById(R.id.txtfotonumber);
        fotoNumberView.setText(fotoNumber);

        videoSizeView = findViewById(R.id.txtvideosize);
        switch (videoSize) {
            case "fh": {
                videoSizeView.setText("1280 x 720");
                break;
            }
            case "fl": {
                videoSizeView.setText("640 x 480");
                break;
            }
        }

        videoLengthView = findViewById(R.id.textView23);
        // The stored value is a number of seconds; setvideolength stores multiples of ten, or 5.
        videoLengthView.setText(videoLength + " " + getString(R.string.sec));

        delayView = findViewById(R.id.textView25);
        // delay is "<n>s" or "<n>m", and the count comes from delaySec or delayMin, not from delay
        // itself. For example, delay "2m" with delayMin "2" shows "2" plus the minutes label. A
        // value with neither letter shows not set.
        if (delay.contains("m")) {
            delayView.setText(delayMin + " " + getString(R.string.min));
        } else if (delay.contains("s")) {
            delayView.setText(delaySec + " " + getString(R.string.sec));
        } else delayView.setText(R.string.notset);

        sendToView = findViewById(R.id.txtsendto);
        // Only "me", "mp" and "mc" have labels; anything else, including an empty value, shows not
        // set.
        switch (sendTo) {
            case "me": {
                sendToView.setText(R.string.email);
                break;
            }
            case "mp": {
                sendToView.setText(R.string.phone1);
                break;
            }
            case "mc": {
                sendToView.setText(R.string.call);
                break;
            }
            default: {
                sendToView.setText(R.string.notset);
            }
        }

        senseView = findViewById(R.id.txtsense);
        switch (sense) {
            case "ph": {
                senseView.setText(R.string.high);
                break;
            }
            case "pl": {
                senseView.setText(R.string.low);
                break;
            }
            case "pn": {
                senseView.setText(R.string.normal);
                break;
            }
            case "po": {
                senseView.setText(R.string.off);
                break;
            }
        }

        lapseView = findViewById(R.id.textView33);
        // lapse is "l<n>m", "l<n>h" or "l0". The digits sit between the leading letter and the
        // unit: "l15m" shows "15" with the minutes label and "l2h" shows "2" with the hours label.
        // "l0" contains neither unit and falls to the equalsIgnoreCase test, which accepts both
        // "l0" and "L0".
        if (lapse.contains("h")) {
            lapseView.setText(lapse.substring(1, lapse.indexOf("h")) + " " + getString(R.string.hours));
        } else if (lapse.contains("m")) {
            lapseView.setText(lapse.substring(1, lapse.indexOf("m")) + " " + getString(R.string.min));
        } else if (lapse.equalsIgnoreCase("L0")) {
            lapseView.setText(R.string.off);
        } else lapseView.setText(R.string.notset);

        attSizeView = findViewById(R.id.txtattsize);
        switch (attSize) {
            case "H": {
                attSizeView.setText(R.string.high2);
                break;
            }
            case "L": {
                attSizeView.setText(R.string.low2);
                break;
            }
            case "N": {
                attSizeView.setText(R.string.normal2);
                break;
            }
        }

        mmsParamView = findViewById(R.id.txtmmspar);
        // mmsParam holds six #-joined fields from setmmsparams and is shown verbatim; an empty
        // column shows not set.
        if (mmsParam.isEmpty()) {
            mmsParamView.setText(R.string.notset);
        } else mmsParamView.setText(mmsParam);

        sendModeView = findViewById(R.id.tv38);
        // Tested with contains so an instant mode with a limit, such as "ei25", still shows the
        // instant label.
        if (sendMode.contains("ed")) {
            sendModeView.setText(R.string.daily);
        } else if (sendMode.contains("ei")) {
            sendModeView.setText(R.string.instant);
        } else if (sendMode.contains("eo")) {
            sendModeView.setText(R.string.off);
        }

        timerView = findViewById(R.id.textView39);
        // Any value other than "hoff" counts as on, and the times come from the four separate
        // columns, not from the timer string.
        if (timer.equals("hoff")) {
            timerView.setText(R.string.off);
        } else {
            String text = "ON: " + timerOnHour + "h:" + timerOnMinute + "m\nOFF: " +
                    timerOffHour + "h:" + timerOffMinute + "m";
            timerView.setText(text);
        }

        positionView = findViewById(R.id.textView149);
        // Positions are stored as "o" plus a letter, so "oC" shows "C"; "ooff" shows the off
        // label.
        if (position.equals("ooff")) {
            positionView.setText(R.string.off);
        } else {
            positionView.setText(position.substring(1));
        }

        phonesView = findViewById(R.id.txtviewphones);
        // Each non-empty number is appended on its own line. Only when all three are empty is not
        // set shown.
        if (phone1.isEmpty() && phone2.isEmpty() && phone3.isEmpty()) {
            phonesView.setText(R.string.notset);
        } else {
            if (!phone1.isEmpty()) phonesView.append(phone1 + "\n");
            if (!phone2.isEmpty()) phonesView.append(phone2 + "\n");
            if (!phone3.isEmpty()) phonesView.append(phone3);
        }

        emailsView = findViewById(R.id.txtemails);
        if (email1.isEmpty() && email2.isEmpty() && email3.isEmpty() && email4.isEmpty()) {
            emailsView.setText(R.string.notset);
        } else {
            if (!email1.isEmpty()) emailsView.append(email1 + "\n");
            if (!email2.isEmpty()) emailsView.append(email2 + "\n");
            if (!email3.isEmpty()) emailsView.append(email3 + "\n");
            if (!email4.isEmpty()) emailsView.append(email4);
        }

        emailFromView = findViewById(R.id.txtsendingemail);
        if (!emailParam.isEmpty()) {
            // The -1 limit keeps trailing empty fields, so the field count matches what
            // setsendingemailparams wrote. Only the first field, the sender address, is shown
            // here.
            String[] values = emailParam.split("#", -1);
            emailFromView.setText(values[0]);
        } else
            emailFromView.setText(R.string.notset);
    }

    public final void registerSmsReceiver() {
        // The receiver turns a broadcast's "param" extra into view ids by appending PB, Sent or
        // Deliv. sms_sent hides the progress bar and shows the Sent mark. sms_delivered swaps the
        // Sent mark for the Deliv mark. sms_notsent only hides the progress bar.
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final ImageView checkSent;
                final ImageView checkDeliv;
                final ProgressBar pb;
                final String sms = intent.getStringExtra("param");
                // format, status and help send with a null param, and sendSms broadcasts that null
                // too. Their broadcasts therefore stop here, since no views belong to them.
                if (sms == null) return;
                switch (intent.getAction()) {
                    case "sms_sent":
                        pb = findViewById(context.getResources().getIdentifier(sms + "PB", "id", context.getPackageName()));
                        pb.setVisibility(View.INVISIBLE);
                        checkSent = findViewById(context.getResources().getIdentifier(sms + "Sent", "id", context.getPackageName()));
                        checkSent.setVisibility(View.VISIBLE);
                        break;
                    case "sms_delivered":
                        checkSent = findViewById(context.getResources().getIdentifier(sms + "Sent", "id", context.getPackageName()));
                        checkSent.setVisibility(View.INVISIBLE);
                        checkDeliv = findViewById(context.getResources().getIdentifier(sms + "Deliv", "id", context.getPackageName()));
                        checkDeliv.setVisibility(View.VISIBLE);
                        break;
                    case "sms_notsent":
                        pb = findViewById(context.getResources().getIdentifier(sms + "PB", "id", context.getPackageName()));
                        pb.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        };
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app through
        // it arrive; sendSms sends them that way.
        IntentFilter filter = new IntentFilter("sms_sent");
        filter.addAction("sms_notsent");
        filter.addAction("sms_delivered");
        LocalBroadcastManager.getInstance(this).registerReceiver(smsReceiver, filter);
        // Set after registration so the send listeners never register a second receiver on the
        // same manager.
        receiverRegistered = true;
    }

    /*-----------------------------change single parameter---------------------------------------*/

    public void setmode(View view) {
        // Every set method repeats this setup: a new dialog, the shared windowParams sized to wrap
        // the content, then a title.
        modeDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        modeDialog.setContentView(R.layout.setmode);
        windowParams.copyFrom(modeDialog.getWindow().getAttributes());
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        modeDialog.getWindow().setAttributes(windowParams);
        modeDialog.setTitle(R.string.mode);
        radioGroup = modeDialog.findViewById(R.id.radiogroup);
        // If mode matches no case, no button is checked. At send time getCheckedRadioButtonId then
        // returns -1, findViewById finds nothing, indexOfChild returns -1, no case matches, and
        // the unchanged mode is sent again.
        switch (mode) {
            case "cp": {
                radioGroup.check(R.id.radioModeCamera);
                break;
            }
            case "cv": {
                radioGroup.check(R.id.radioModeVideo);
                break;
            }
            case "ct": {
                radioGroup.check(R.id.radioModeCamVideo);
                break;
            }
        }
        Button sendButton = modeDialog.findViewById(R.id.btnSendMode);
        sendButton.setText(R.string.sendsms);
        Button cancelButton = modeDialog.findViewById(R.id.btnModeCancel);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code depends on the button's position inside the group, not its id: child 0
                // is "cp", 1 is "cv", 2 is "ct". Reordering the layout changes which code is sent.
                final RadioButton rb = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                switch (radioGroup.indexOfChild(rb)) {
                    case 0:
                        mode = "cp";
                        modeView.setText(R.string.photomode);
                        break;
                    case 1:
                        mode = "cv";
                        modeView.setText(R.string.videomode);
                        break;
                    case 2:
                        mode = "ct";
                        modeView.setText(R.string.photovideo);
                }
                // Example: choosing the second button gives "#e#cv#".
                command = "#e#" + mode + "#";
                // The old marks are hidden before sending, so only the new command's broadcasts
                // can show them again.
                ImageView checkSent = findViewById(R.id.modeSent);
                checkSent.setVisibility(View.INVISIBLE);
                ImageView checkDeliv = findViewById(R.id.modeDeliv);
                checkDeliv.setVisibility(View.INVISIBLE);
                modeDialog.dismiss();
                // The receiver is registered and the progress bar shown before sendSms, because
                // sendSms can broadcast sms_sent before it returns. That broadcast must find the
                // receiver and a visible bar.
                if (!receiverRegistered) registerSmsReceiver();
                ProgressBar pb = findViewById(R.id.modePB);
                pb.setVisibility(View.VISIBLE);
                // "mode" is both the database column that sendSms updates and the view-id prefix
                // the receiver uses for this row.
                sendSms(phone, command, "mode", mode);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modeDialog.dismiss();
            }
        });
        modeDialog.show();
    }

    public void setfotosize(View view) {
        fotoSizeDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        fotoSizeDialog.setContentView(R.layout.setfotosize);
        windowParams.copyFrom(fotoSizeDialog.getWindow().getAttributes());
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        fotoSizeDialog.getWindow().setAttributes(windowParams);
        fotoSizeDialog.setTitle(R.string.photosize);
        // The layout offers more sizes than this camera uses. One button is hidden and the 12MP
        // button is relabelled 10MP, which is why "s10" checks radio12MP.
        fotoSizeDialog.findViewById(R.id.radio2MP).setVisibility(View.GONE);
        RadioButton rb5mp = fotoSizeDialog.findViewById(R.id.radio12MP);
        rb5mp.setText("10MP");
        Button sendButton = fotoSizeDialog.findViewById(R.id.btnSendMode);
        sendButton.setText(R.string.sendsms);
        Button cancelButton = fotoSizeDialog.findViewById(R.id.btnModeCancel);
        radioGroup = fotoSizeDialog.findViewById(R.id.radiogroup);
        switch (fotoSize) {
            case "s5": {
                radioGroup.check(R.id.radio5MP);
                break;
            }
            case "s10": {
                radioGroup.check(R.id.radio12MP);
                break;
            }
        }
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RadioButton rb = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                // indexOfChild counts the hidden button too, so these positions follow the layout
                // order. Position 0 stores "s10" and 1 stores "s5"; any other position leaves
                // fotoSize unchanged.
                switch (radioGroup.indexOfChild(rb)) {
                    case 0:
                        fotoSize = "s10";
                        fotoSizeView.setText("10MP");
                        break;
                    case 1:
                        fotoSize = "s5";
                        fotoSizeView.setText("5MP");
                        break;
                }
                // Example: "s10" gives "#e#s10#".
                command = "#e#" + fotoSize + "#";
                fotoSizeDialog.dismiss();
                ImageView checkSent = findViewById(R.id.fotosizeSent);
                checkSent.setVisibility(View.INVISIBLE);
                ImageView checkDeliv = findViewById(R.id.fotosizeDeliv);
                checkDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) registerSmsReceiver();
                ProgressBar pb = findViewById(R.id.fotosizePB);
                pb.setVisibility(View.VISIBLE);
                sendSms(phone, command, "fotosize", fotoSize);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fotoSizeDialog.dismiss();
            }
        });
        fotoSizeDialog.show();
    }

    public void setvideosize(View view) {
        videoSizeDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        videoSizeDialog.setContentView(R.layout.setvideosize);
        windowParams.copyFrom(videoSizeDialog.getWindow().getAttributes());
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        videoSizeDialog.getWindow().setAttributes(windowParams);
        videoSizeDialog.setTitle(R.string.videosize);
        // The full-HD button is hidden, so "fh" is preselected on radioHalfHD.
        videoSizeDialog.findViewById(R.id.radioFullHD).setVisibility(View.GONE);
        Button sendButton = videoSizeDialog.findViewById(R.id.btnSendMode);
        sendButton.setText(R.string.sendsms);
        Button cancelButton = videoSizeDialog.findViewById(R.id.btnModeCancel);
        radioGroup = videoSizeDialog.findViewById(R.id.radiogroup);
        switch (videoSize) {
            case "fh": {
                radioGroup.check(R.id.radioHalfHD);
                break;
            }
            case "fl": {
                radioGroup.check(R.id.radioVGA);
                break;
            }
        }
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RadioButton rb = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                // Only positions 1 and 2 change videoSize. Any other position, such as no
                // selection, leaves the previous code, which is still sent.
                switch (radioGroup.indexOfChild(rb)) {
                    case 1:
                        videoSize = "fh";
                        videoSizeView.setText("1280 x 720");
                        break;
                    case 2:
                        videoSize = "fl";
                        videoSizeView.setText("640 x 480");
                        break;
                }
                command = "#e#" + videoSize + "#";
                videoSizeDialog.dismiss();
                ImageView checkSent = findViewById(R.id.videosizeSent);
                checkSent.setVisibility(View.INVISIBLE);
                ImageView checkDeliv = findViewById(R.id.videosizeDeliv);
                checkDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) registerSmsReceiver();
                ProgressBar pb = findViewById(R.id.videosizePB);
                pb.setVisibility(View.VISIBLE);
                sendSms(phone, command, "videosize", videoSize);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoSizeDialog.dismiss();
            }
        });
        videoSizeDialog.show();
    }

    public void setfotonumber(View view) {
        fotoNumberDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        fotoNumberDialog.setContentView(R.layout.sif_setphotonumber);
        windowParams.copyFrom(fotoNumberDialog.getWindow().getAttributes());
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        fotoNumberDialog.getWindow().setAttributes(windowParams);
        fotoNumberDialog.setTitle(R.string.photonumber);
        Button sendButton = fotoNumberDialog.findViewById(R.id.btnSendMode);
        sendButton.setText(R.string.sendsms);
        Button cancelButton = fotoNumberDialog.findViewById(R.id.btnModeCancel);
        final NumberPicker picker = fotoNumberDialog.findViewById(R.id.numberPicker2);
        // One to six photos per trigger. fotoNumber must parse as an integer for the preset below,
        // or Integer.valueOf throws.
        picker.setMaxValue(6);
        picker.setMinValue(1);
        picker.setValue(Integer.valueOf(fotoNumber));
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fotoNumber = String.valueOf(picker.getValue());
                // Example: picking 3 gives "#e#b3#".
                command = "#e#b" + fotoNumber + "#";
                fotoNumberView.setText(fotoNumber);
                fotoNumberDialog.dismiss();
                ImageView checkSent = findViewById(R.id.fotonumberSent);
                checkSent.setVisibility(View.INVISIBLE);
                ImageView checkDeliv = findViewById(R.id.fotonumberDeliv);
                checkDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) registerSmsReceiver();
                ProgressBar pb = findViewById(R.id.fotonumberPB);
                pb.setVisibility(View.VISIBLE);
                sendSms(phone, command, "fotonumber", fotoNumber);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fotoNumberDialog.dismiss();
            }
        });
        fotoNumberDialog.show();
    }

    public void setvideolength(View view) {
        videoLengthDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        videoLengthDialog.setContentView(R.layout.setvideolength);
        windowParams.copyFrom(videoLengthDialog.getWindow().getAttributes());
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        videoLengthDialog.getWindow().setAttributes(windowParams);
        videoLengthDialog.setTitle(R.string.videolength);
        videoLengthPicker = videoLengthDialog.findViewById(R.id.numberPicker2);
        // Nineteen labels for indexes 0 to 18. Index 0 means 5 seconds and index n above 0 means n
        // times ten seconds.
        String[] minutes = {"5", "10", "20", "30", "40", "50", "60", "70", "80", "90", "100", "110", "120", "130", "140", "150", "160", "170", "180"};
        videoLengthPicker.setMaxValue(18);
        videoLengthPicker.setMinValue(0);
        videoLengthPicker.setDisplayedValues(minutes);
        // Inverse of the mapping above: 30 seconds gives index 3, and 5 seconds gives 5 / 10 = 0,
        // the "5" label.
        videoLengthPicker.setValue(Integer.valueOf(videoLength) / 10);
        videoLengthPicker.setWrapSelectorWheel(false);
        Button sendButton = videoLengthDialog.findViewById(R.id.btnSendMode);
        sendButton.setText(R.string.sendsms);
        Button cancelButton = videoLengthDialog.findViewById(R.id.btnModeCancel);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 7 gives "70" and the command "#e#v70#". Index 0 would give "0", which the
                // next line replaces with the 5 seconds that label shows.
                videoLength = String.valueOf(videoLengthPicker.getValue() * 10);
                if (videoLength.equals("0")) videoLength = "5";
                videoLengthView.setText(videoLength);
                command = "#e#v" + videoLength + "#";
                videoLengthDialog.dismiss();
                ImageView checkSent = findViewById(R.id.videolengthSent);
                checkSent.setVisibility(View.INVISIBLE);
                ImageView checkDeliv = findViewById(R.id.videolengthDeliv);
                checkDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) registerSmsReceiver();
                ProgressBar pb = findViewById(R.id.videolengthPB);
                pb.setVisibility(View.VISIBLE);
                sendSms(phone, command, "videolength", videoLength);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoLengthDialog.dismiss();
            }
        });
        videoLengthDialog.show();
    }

    public void setdelay(View view) {
        delayDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        delayDialog.setContentView(R.layout.sif_setphotonumber);
        windowParams.copyFrom(delayDialog.getWindow().getAttributes());
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        delayDialog.getWindow().setAttributes(windowParams);
        delayDialog.setTitle(R.string.delay);
        delayPicker = delayDialog.findViewById(R.id.numberPicker2);
        // Twenty-eight labels: indexes 0 to 11 are 0 to 55 seconds in steps of five, 12 to 16 are
        // 1 to 5 minutes, and 17 to 27 are 10 to 60 minutes in steps of five.
        String[] delayValues = {"0s", "5s", "10s", "15s", "20s", "25s", "30s", "35s", "40s", "45s", "50s", "55s", "1m", "2m", "3m", "4m", "5m", "10m", "15m", "20m", "25m", "30m", "35m", "40m", "45m", "50m", "55m", "60m"};
        delayPicker.setMaxValue(27);
        delayPicker.setMinValue(0);
        delayPicker.setDisplayedValues(delayValues);
        delayPicker.setWrapSelectorWheel(false);
        // Preset from the stored counts. "15s" gives 15 / 5 = 3. "3m" gives 3 + 11 = 14. "10m" and
        // above use n / 5 + 15, so 10 maps to 17 and 60 to 27.
        if (delay.contains("s")) {
            delayPicker.setValue(Integer.valueOf(delaySec) / 5);
        } else if (delay.contains("m")) {
            if (Integer.valueOf(delayMin) < 10) {
                delayPicker.setValue(Integer.valueOf(delayMin) + 11);
            } else {
                delayPicker.setValue(Integer.valueOf(delayMin) / 5 + 15);
            }
        }
        Button sendButton = delayDialog.findViewById(R.id.btnSendMode);
        sendButton.setText(R.string.sendsms);
        Button cancelButton = delayDialog.findViewById(R.id.btnModeCancel);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inverse of the preset: index 4 gives delaySec "20" and "20s". Index 14 gives
                // delayMin "3" and "3m". Index 20 gives 5 + (20 - 16) * 5 = 25, so "25m".
                if (delayPicker.getValue() < 12) {
                    delaySec = String.valueOf(delayPicker.getValue() * 5);
                    delay = delaySec + "s";
                } else if (delayPicker.getValue() < 17) {
                    delayMin = String.valueOf(delayPicker.getValue() - 11);
                    delay = delayMin + "m";
                } else {
                    delayMin = String.valueOf(5 + (delayPicker.getValue() - 16) * 5);
                    delay = delayMin + "m";
                }
                // Example: "#e#i25m#".
                command = "#e#i" + delay + "#";
                delayView.setText(delay);
                delayDialog.dismiss();
                // delayMin and delaySec are written here because sendSms writes only the "delay"
                // column. Only the branch taken changes one of them; the other column keeps its
                // previous value.
                database = dbHelper.getWritableDatabase();
                String[] args = {phone};
                values.put("delayMin", delayMin);
                values.put("delaySec", delaySec);
                database.update("bolyguard", values, "pphone=?", args);
                database.close();
                ImageView checkSent = findViewById(R.id.delaySent);
                checkSent.setVisibility(View.INVISIBLE);
                ImageView checkDeliv = findViewById(R.id.delayDeliv);
                checkDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) registerSmsReceiver();
                ProgressBar pb = findViewById(R.id.delayPB);
                pb.setVisibility(View.VISIBLE);
                sendSms(phone, command, "delay", delay);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delayDialog.dismiss();
            }
        });
        delayDialog.show();
    }

    public void setsendto(View view) {
        sendToDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        sendToDialog.setContentView(R.layout.setsendto);
        windowParams.copyFrom(sendToDialog.getWindow().getAttributes());
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        sendToDialog.getWindow().setAttributes(windowParams);
        sendToDialog.setTitle(R.string.sendto);
        // The layout's third option is relabelled as call and stands for the "mc" code.
        RadioButton rbCall = sendToDialog.findViewById(R.id.radioModeBoth);
        rbCall.setText(R.string.call);
        // This is the same view as sendToView, so the preset below also refreshes the main
        // screen's text when the dialog opens.
        final TextView sendToText = findViewById(R.id.txtsendto);
        Button sendButton = sendToDialog.findViewById(R.id.btnSendMode);
        sendButton.setText(R.string.sendsms);
        Button cancelButton = sendToDialog.findViewById(R.id.btnModeCancel);
        final RadioGroup group = sendToDialog.findViewById(R.id.radiogroup);
        switch (sendTo) {
            case "mc":
                sendToText.setText(R.string.call);
                group.check(R.id.radioModeBoth);
                break;
            case "me":
                sendToText.setText(R.string.email);
                group.check(R.id.radioModeEmail);
                break;
            case "mp":
                sendToText.setText(R.string.phone1);
                group.check(R.id.radioModePhone);
                break;
        }
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the choice is mapped by button id, not by position. No checked button
                // matches no case and resends the current sendTo.
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.radioModeBoth:
                        sendToText.setText(R.string.call);
                        sendTo = "mc";
                        break;
                    case R.id.radioModeEmail:
                        sendToText.setText(R.string.email);
                        sendTo = "me";
                        break;
                    case R.id.radioModePhone:
                        sendToText.setText(R.string.phone1);
                        sendTo = "mp";
                        break;
                }
                command = "#e#" + sendTo + "#";
                sendToDialog.dismiss();
                ImageView checkSent = findViewById(R.id.sendtoSent);
                checkSent.setVisibility(View.INVISIBLE);
                ImageView checkDeliv = findViewById(R.id.sendtoDeliv);
                checkDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) registerSmsReceiver();
                ProgressBar pb = findViewById(R.id.sendtoPB);
                pb.setVisibility(View.VISIBLE);
                sendSms(phone, command, "sendto", sendTo);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(cancelButton.getWindowToken(), 0);
                sendToDialog.dismiss();
            }
        });
        sendToDialog.show();
    }

    public void setsense(View view) {
        senseDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        senseDialog.setContentView(R.layout.setsense);
        windowParams.copyFrom(senseDialog.getWindow().getAttributes());
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        senseDialog.getWindow().setAttributes(windowParams);
        senseDialog.setTitle(R.string.sense);
        Button sendButton = senseDialog.findViewById(R.id.btnSendMode);
        sendButton.setText(R.string.sendsms);
        Button cancelButton = senseDialog.findViewById(R.id.btnModeCancel);
        // Positions map to codes in this order: 0 "ph", 1 "pn", 2 "pl", 3 "po".
        radioGroup = senseDialog.findViewById(R.id.radiogroup);
        switch (sense) {
            case "po": {
                radioGroup.check(R.id.radiosenseoff);
                break;
            }
            case "ph": {
                radioGroup.check(R.id.radiosensehigh);
                break;
            }
            case "pn": {
                radioGroup.check(R.id.radiosensenormal);
                break;
            }
            case "pl": {
                radioGroup.check(R.id.radiosenselow);
                break;
            }
        }
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RadioButton rb = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                switch (radioGroup.indexOfChild(rb)) {
                    case 0:
                        sense = "ph";
                        senseView.setText(R.string.high);
                        break;
                    case 1:
                        sense = "pn";
                        senseView.setText(R.string.normal);
                        break;
                    case 2:
                        sense = "pl";
                        senseView.setText(R.string.low);
                        break;
                    case 3:
                        sense = "po";
                        senseView.setText(R.string.off);
                        break;
                }
                command = "#e#" + sense + "#";
                senseDialog.dismiss();
                ImageView checkSent = findViewById(R.id.senseSent);
                checkSent.setVisibility(View.INVISIBLE);
                ImageView checkDeliv = findViewById(R.id.senseDeliv);
                checkDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) registerSmsReceiver();
                ProgressBar pb = findViewById(R.id.sensePB);
                pb.setVisibility(View.VISIBLE);
                sendSms(phone, command, "sense", sense);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                senseDialog.dismiss();
            }
        });
        senseDialog.show();
    }

    public void setattsize(View view) {
        attSizeDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        attSizeDialog.setContentView(R.layout.setgprssize);
        windowParams.copyFrom(attSizeDialog.getWindow().getAttributes());
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attSizeDialog.getWindow().setAttributes(windowParams);
        attSizeDialog.setTitle(R.string.attsize);
        Button sendButton = attSizeDialog.findViewById(R.id.btnSendMode);
        sendButton.setText(R.string.sendsms);
        Button cancelButton = attSizeDialog.findViewById(R.id.btnModeCancel);
        radioGroup = attSizeDialog.findViewById(R.id.radiogroup);
        switch (attSize) {
            case "N": {
                radioGroup.check(R.id.radioGprsBig);
                break;
            }
            case "H": {
                radioGroup.check(R.id.radioGprsMax);
                break;
            }
            case "L": {
                radioGroup.check(R.id.radioGprsLow);
                break;
            }
        }
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final RadioButton rb = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                // Attachment size uses its own "#Q#" command instead of the "#e#" form. Position 0
                // sends "#Q#L#", 1 sends "#Q#N#" and 2 sends "#Q#H#", and the stored value is the
                // bare letter.
                switch (radioGroup.indexOfChild(rb)) {
                    case 0:
                        attSize = "L";
                        attSizeView.setText(R.string.low2);
                        command = "#Q#L#";
                        break;
                    case 1:
                        attSize = "N";
                        attSizeView.setText(R.string.normal2);
                        command = "#Q#N#";
                        break;
                    case 2:
                        attSize = "H";
                        attSizeView.setText(R.string.high2);
                        command = "#Q#H#";
                        break;
                }
                attSizeDialog.dismiss();
                ImageView checkSent = findViewById(R.id.attsizeSent);
                checkSent.setVisibility(View.INVISIBLE);
                ImageView checkDeliv = findViewById(R.id.attsizeDeliv);
                checkDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) registerSmsReceiver();
                ProgressBar pb = findViewById(R.id.attsizePB);
                pb.setVisibility(View.VISIBLE);
                sendSms(phone, command, "attsize", attSize);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attSizeDialog.dismiss();
            }
        });
        attSizeDialog.show();
    }

    public void setLapse(View view) {
        lapseDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        lapseDialog.setContentView(R.layout.sif_setphotonumber);
        windowParams.copyFrom(lapseDialog.getWindow().getAttributes());
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lapseDialog.getWindow().setAttributes(windowParams);
        lapseDialog.setTitle(R.string.timelapse);
        lapsePicker = lapseDialog.findViewById(R.id.numberPicker2);
        // Twenty labels: index 0 is off, indexes 1 to 11 are 5 to 55 minutes, and indexes 12 to 19
        // are 1 to 8 hours.
        String[] viewsList = {"Off", "5m", "10m", "15m", "20m", "25m", "30m", "35m", "40m", "45m", "50m", "55m", "1h", "2h", "3h", "4h", "5h", "6h", "7h", "8h"};
        lapsePicker.setMaxValue(19);
        lapsePicker.setMinValue(0);
        lapsePicker.setDisplayedValues(viewsList);
        lapsePicker.setWrapSelectorWheel(false);
        if (lapse.equalsIgnoreCase("L0")) {
            lapsePicker.setValue(0);
            lapseView.setText(R.string.off);
        } else {
            // Preset from the stored code: "l15m" gives 15 / 5 = 3 and "l2h" gives 2 + 11 = 13.
            // Opening the dialog also rewrites lapseView, here without the unit label onCreate
            // adds.
            if (lapse.contains("m")) {
                lapsePicker.setValue(Integer.valueOf(lapse.substring(1, lapse.indexOf("m"))) / 5);
            } else if (lapse.contains("h")) {
                lapsePicker.setValue(Integer.valueOf(lapse.substring(1, lapse.indexOf("h"))) + 11);
            }
            lapseView.setText(lapse.substring(1));
        }
        Button sendButton = lapseDialog.findViewById(R.id.btnSendMode);
        sendButton.setText(R.string.sendsms);
        Button cancelButton = lapseDialog.findViewById(R.id.btnModeCancel);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inverse mapping: index 0 stores "l0", index 6 stores "l30m" and index 14 stores
                // "l3h". The command is then "#e#" plus that code, for example "#e#l3h#".
                if (lapsePicker.getValue() == 0) {
                    lapse = "l0";
                    lapseView.setText(R.string.off);
                } else {
                    if (lapsePicker.getValue() < 12) {
                        lapse = "l" + lapsePicker.getValue() * 5 + "m";
                    } else {
                        lapse = "l" + (lapsePicker.getValue() - 11) + "h";
                    }
                    lapseView.setText(lapse.substring(1));
                }
                lapseDialog.dismiss();
                command = "#e#" + lapse + "#";
                ImageView checkSent = findViewById(R.id.lapseSent);
                checkSent.setVisibility(View.INVISIBLE);
                ImageView checkDeliv = findViewById(R.id.lapseDeliv);
                checkDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) registerSmsReceiver();
                ProgressBar pb = findViewById(R.id.lapsePB);
                pb.setVisibility(View.VISIBLE);
                sendSms(phone, command, "lapse", lapse);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lapseDialog.dismiss();
            }
        });
        lapseDialog.show();
    }

    public void setmmsparams(View view) {
        mmsParamsDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        mmsParamsDialog.setContentView(R.layout.setmmsparams);
        windowParams.copyFrom(mmsParamsDialog.getWindow().getAttributes());
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mmsParamsDialog.getWindow().setAttributes(windowParams);
        mmsParamsDialog.setTitle(R.string.mmstype);
        try {
            // Without a limit, split drops trailing empty fields. An empty or short mmsParam then
            // throws ArrayIndexOutOfBoundsException part-way; the catch keeps the boxes already
            // filled and leaves the rest blank.
            String[] values = mmsParam.split("#");
            EditText editText = mmsParamsDialog.findViewById(R.id.url);
            editText.setText(values[0]);
            editText = mmsParamsDialog.findViewById(R.id.ip);
            editText.setText(values[1]);
            editText = mmsParamsDialog.findViewById(R.id.port);
            editText.setText(values[2]);
            editText = mmsParamsDialog.findViewById(R.id.apn);
            editText.setText(values[3]);
            editText = mmsParamsDialog.findViewById(R.id.apnuser);
            editText.setText(values[4]);
            editText = mmsParamsDialog.findViewById(R.id.apnpwd);
            editText.setText(values[5]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Button sendButton = mmsParamsDialog.findViewById(R.id.btnSendMode);
        sendButton.setText(R.string.sendsms);
        Button cancelButton = mmsParamsDialog.findViewById(R.id.btnModeCancel);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The six boxes are joined with #, empty ones included, so the positions read back
                // by the split above stay aligned.
                mmsParam = ((EditText) mmsParamsDialog.findViewById(R.id.url)).getText().toString() + "#" +
                        ((EditText) mmsParamsDialog.findViewById(R.id.ip)).getText().toString() + "#" +
                        ((EditText) mmsParamsDialog.findViewById(R.id.port)).getText().toString() + "#" +
                        ((EditText) mmsParamsDialog.findViewById(R.id.apn)).getText().toString() + "#" +
                        ((EditText) mmsParamsDialog.findViewById(R.id.apnuser)).getText().toString() + "#" +
                        ((EditText) mmsParamsDialog.findViewById(R.id.apnpwd)).getText().toString();
                mmsParamView.setText(mmsParam);
                // Example: url, ip and four empty boxes give "#m#url#ip#####".
                command = "#m#" + mmsParam + "#";
                mmsParamsDialog.dismiss();
                ImageView checkSent = findViewById(R.id.MMSparamSent);
                checkSent.setVisibility(View.INVISIBLE);
                ImageView checkDeliv = findViewById(R.id.MMSparamDeliv);
                checkDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) registerSmsReceiver();
                ProgressBar pb = findViewById(R.id.MMSparamPB);
                pb.setVisibility(View.VISIBLE);
                sendSms(phone, command, "MMSparam", mmsParam);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mmsParamsDialog.dismiss();
            }
        });
        mmsParamsDialog.show();
    }

    public void setsendmode(View view) {
        sendModeDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        sendModeDialog.setContentView(R.layout.setsendmode);
        windowParams.copyFrom(sendModeDialog.getWindow().getAttributes());
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        sendModeDialog.getWindow().setAttributes(windowParams);
        sendModeDialog.setTitle(R.string.sendmode);
        final TextView limitView = sendModeDialog.findViewById(R.id.txtlimit);
        // An instant mode carries its limit after the two-letter code: "ei25" gives sendLimit "25"
        // and the mmslimit2 text, while "ei100" shows unlimited. Daily and off reset the limit to
        // "100".
        if (sendMode.contains("ei")) {
            sendLimit = sendMode.substring(2);
            if (sendLimit.equals("100"))
                limitView.setText(getString(R.string.unlimited));
            else
                limitView.setText(String.format(getResources().getString(R.string.mmslimit2), sendLimit));
            RadioButton rb = sendModeDialog.findViewById(R.id.radioModeInstant);
            rb.setChecked(true);
        } else {
            sendLimit = "100";
            limitView.setText(R.string.unlimited);
            if (sendMode.contains("ed")) {
                RadioButton rb = sendModeDialog.findViewById(R.id.radioModeDaily);
                rb.setChecked(true);
            } else {
                RadioButton rb = sendModeDialog.findViewById(R.id.radioModeOff);
                rb.setChecked(true);
            }
        }
        Button sendButton = sendModeDialog.findViewById(R.id.btnSendMode);
        sendButton.setText(R.string.sendsms);
        Button cancelButton = sendModeDialog.findViewById(R.id.btnModeCancel);
        final RadioButton RB = sendModeDialog.findViewById(R.id.radioModeInstant);
        // Tapping the instant option runs a listener that receives this activity and the limit
        // text view. The send listener later appends whatever sendLimit holds.
        RB.setOnClickListener(new BolyguardControl$17(this, limitView));
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioGroup modeGroup = sendModeDialog.findViewById(R.id.radiogroup);
                switch (modeGroup.getCheckedRadioButtonId()) {
                    case R.id.radioModeOff:
                        sendMode = "eo";
                        sendModeView.setText(R.string.off);
                        break;
                    case R.id.radioModeDaily:
                        sendMode = "ed";
                        sendModeView.setText(R.string.daily);
                        break;
                    case R.id.radioModeInstant:
                        // Example: with sendLimit "100", instant sends "#e#ei100#".
                        sendMode = "ei" + sendLimit;
                        sendModeView.setText(R.string.instant);
                        break;
                }
                command = "#e#" + sendMode + "#";
                sendModeDialog.dismiss();
                ImageView checkSent = findViewById(R.id.sendmodeSent);
                checkSent.setVisibility(View.INVISIBLE);
                ImageView checkDeliv = findViewById(R.id.sendmodeDeliv);
                checkDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) registerSmsReceiver();
                ProgressBar pb = findViewById(R.id.sendmodePB);
                pb.setVisibility(View.VISIBLE);
                sendSms(phone, command, "sendmode", sendMode);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendModeDialog.dismiss();
            }
        });
        sendModeDialog.show();
    }

    public void settimer(View view) {
        timerDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        timerDialog.setContentView(R.layout.settimer);
        windowParams.copyFrom(timerDialog.getWindow().getAttributes());
        // Full width, unlike the other dialogs, to fit the four pickers side by side.
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        timerDialog.getWindow().setAttributes(windowParams);
        timerDialog.setTitle(R.string.timer);
        timerSwitch = timerDialog.findViewById(R.id.switch2);
        timerOnHourPicker = timerDialog.findViewById(R.id.numberPicker11);
        timerOnHourPicker.setMaxValue(23);
        timerOnHourPicker.setMinValue(0);
        timerOnHourPicker.setWrapSelectorWheel(false);
        timerOnMinutePicker = timerDialog.findViewById(R.id.numberPicker12);
        timerOnMinutePicker.setMaxValue(59);
        timerOnMinutePicker.setMinValue(0);
        timerOnMinutePicker.setWrapSelectorWheel(false);
        timerOffHourPicker = timerDialog.findViewById(R.id.numberPicker13);
        timerOffHourPicker.setMaxValue(23);
        timerOffHourPicker.setMinValue(0);
        timerOffHourPicker.setWrapSelectorWheel(false);
        timerOffMinutePicker = timerDialog.findViewById(R.id.numberPicker14);
        timerOffMinutePicker.setMaxValue(59);
        timerOffMinutePicker.setMinValue(0);
        timerOffMinutePicker.setWrapSelectorWheel(false);
        // The stored times are loaded even when the timer is off, but the pickers are disabled
        // until the switch is turned on. Each stored time must parse as an integer.
        if (timer.equals("hoff")) {
            timerSwitch.setChecked(false);
            timerOnHourPicker.setEnabled(false);
            timerOnHourPicker.setValue(Integer.valueOf(timerOnHour));
            timerOnMinutePicker.setEnabled(false);
            timerOnMinutePicker.setValue(Integer.valueOf(timerOnMinute));
            timerOffHourPicker.setEnabled(false);
            timerOffHourPicker.setValue(Integer.valueOf(timerOffHour));
            timerOffMinutePicker.setEnabled(false);
            timerOffMinutePicker.setValue(Integer.valueOf(timerOffMinute));
        } else {
            timerSwitch.setChecked(true);
            timerOnHourPicker.setValue(Integer.valueOf(timerOnHour));
            timerOnMinutePicker.setValue(Integer.valueOf(timerOnMinute));
            timerOffHourPicker.setValue(Integer.valueOf(timerOffHour));
            timerOffMinutePicker.setValue(Integer.valueOf(timerOffMinute));
        }
        Button sendButton = timerDialog.findViewById(R.id.btnSendMode);
        sendButton.setText(R.string.sendsms);
        Button cancelButton = timerDialog.findViewById(R.id.btnModeCancel);
        timerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    timerOnHourPicker.setEnabled(true);
                    timerOnMinutePicker.setEnabled(true);
                    timerOffHourPicker.setEnabled(true);
                    timerOffMinutePicker.setEnabled(true);
                } else {
                    timerOnHourPicker.setEnabled(false);
                    timerOnMinutePicker.setEnabled(false);
                    timerOffHourPicker.setEnabled(false);
                    timerOffMinutePicker.setEnabled(false);
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timerSwitch.isChecked()) {
                    timerOnHour = String.valueOf(timerOnHourPicker.getValue());
                    timerOnMinute = String.valueOf(timerOnMinutePicker.getValue());
                    timerOffHour = String.valueOf(timerOffHourPicker.getValue());
                    timerOffMinute = String.valueOf(timerOffMinutePicker.getValue());
                    // Times are not zero-padded: on at 6:30 and off at 18:00 give "hon6:30-18:0"
                    // and the command "#e#hon6:30-18:0#".
                    timer = "hon" + timerOnHour + ":" + timerOnMinute + "-" + timerOffHour + ":" + timerOffMinute;
                    String Text = "ON: " + timerOnHour + "h:" + timerOnMinute + "m\nOFF: " +
                            timerOffHour + "h:" + timerOffMinute + "m";
                    timerView.setText(Text);
                } else {
                    timer = "hoff";
                    timerView.setText(R.string.off);
                }
                command = "#e#" + timer + "#";
                timerDialog.dismiss();
                // The four time columns are written here because sendSms updates only "timer".
                // When the switch is off the fields keep their earlier values, which are still
                // written.
                database = dbHelper.getWritableDatabase();
                String[] args = {phone};
                values.put("timeronHH", timerOnHour);
                values.put("timeronMin", timerOnMinute);
                values.put("timeroffHH", timerOffHour);
                values.put("timeroffMin", timerOffMinute);
                database.update("bolyguard", values, "pphone=?", args);
                database.close();
                ImageView checkSent = findViewById(R.id.timerSent);
                checkSent.setVisibility(View.INVISIBLE);
                ImageView checkDeliv = findViewById(R.id.timerDeliv);
                checkDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) registerSmsReceiver();
                ProgressBar pb = findViewById(R.id.timerPB);
                pb.setVisibility(View.VISIBLE);
                sendSms(phone, command, "timer", timer);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timerDialog.dismiss();
            }
        });
        timerDialog.show();
    }

    public void setposition(View view) {

        positionDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        positionDialog.setContentView(R.layout.sif_setphotonumber);
        windowParams.copyFrom(positionDialog.getWindow().getAttributes());
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        positionDialog.getWindow().setAttributes(windowParams);
        positionDialog.setTitle(R.string.position);
        Button sendButton = positionDialog.findViewById(R.id.btnSendMode);
        sendButton.setText(R.string.sendsms);
        Button cancelButton = positionDialog.findViewById(R.id.btnModeCancel);
        EditText positionEdit = positionDialog.findViewById(R.id.editText55);
        // Twenty-seven labels: the off text at index 0, then the letters A to Z at indexes 1 to
        // 26.
        final String[] viewsList = {getString(R.string.off), "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        final NumberPicker picker = positionDialog.findViewById(R.id.numberPicker2);
        picker.setDisplayedValues(viewsList);
        picker.setMinValue(0);
        picker.setMaxValue(26);
        if (!position.equals("ooff")) {
            // Finds the index whose letter equals the stored code minus its leading "o". A code
            // that matches no letter leaves the picker's value as it is.
            for (int i = 1; i < 27; i++) {
                if (position.substring(1).equals(viewsList[i])) {
                    picker.setValue(i);
                    break;
                }
            }
        } else picker.setValue(0);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(picker.getValue() == 0){
                    position = "ooff";
                    positionView.setText(R.string.off);
                }else {
                    // Example: index 3 stores "oC" and sends "#e#oC#".
                    position = "o" + viewsList[picker.getValue()];
                    positionView.setText(viewsList[picker.getValue()]);
                }
                command = "#e#" + position + "#";
                ImageView checkSent = findViewById(R.id.positionSent);
                checkSent.setVisibility(View.INVISIBLE);
                ImageView checkDeliv = findViewById(R.id.positionDeliv);
                checkDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) registerSmsReceiver();
                ProgressBar pb = findViewById(R.id.positionPB);
                pb.setVisibility(View.VISIBLE);
                sendSms(phone, command, "position", position);
                // Unlike the other dialogs, this one is dismissed after sendSms rather than before
                // it.
                positionDialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positionDialog.dismiss();
            }
        });
        positionDialog.show();
    }

    public void setphones(View view) {
        phonesDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        phonesDialog.setContentView(R.layout.setphones);
        windowParams.copyFrom(phonesDialog.getWindow().getAttributes());
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        phonesDialog.getWindow().setAttributes(windowParams);
        phonesDialog.setTitle(R.string.phone11);
        phoneEdit1 = phonesDialog.findViewById(R.id.edphone1);
        phoneEdit1.setText(phone1);
        phoneEdit2 = phonesDialog.findViewById(R.id.edphone2);
        phoneEdit2.setText(phone2);
        phoneEdit3 = phonesDialog.findViewById(R.id.edphone3);
        phoneEdit3.setText(phone3);
        Button sendButton = phonesDialog.findViewById(R.id.btnSendMode);
        sendButton.setText(R.string.sendsms);
        Button cancelButton = phonesDialog.findViewById(R.id.btnModeCancel);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(sendButton.getWindowToken(), 0);
                phone1 = phoneEdit1.getText().toString();
                phone2 = phoneEdit2.getText().toString();
                phone3 = phoneEdit3.getText().toString();
                phonesView.setText("");
                if (!phone1.isEmpty()) phonesView.append(phone1 + "\n");
                if (!phone2.isEmpty()) phonesView.append(phone2 + "\n");
                if (!phone3.isEmpty()) phonesView.append(phone3);
                // Empty numbers still keep their slots: only phone1 "123" gives "#n#123###", so
                // the three positions stay fixed.
                command = "#n#" + phone1 + "#" + phone2 + "#" + phone3 + "#";
                phonesDialog.dismiss();
                ImageView checkSent = findViewById(R.id.phone1Sent);
                checkSent.setVisibility(View.INVISIBLE);
                ImageView checkDeliv = findViewById(R.id.phone1Deliv);
                checkDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) registerSmsReceiver();
                ProgressBar pb = findViewById(R.id.phone1PB);
                pb.setVisibility(View.VISIBLE);
                // The combined value goes to the service. In the SMS-app path, sendSms writes
                // phone1 with its times and phone2 and phone3 as plain values instead.
                sendSms(phone, command, "phone1", phone1 + "&" + phone2 + "&" + phone3 + "& ");
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(cancelButton.getWindowToken(), 0);
                phonesDialog.dismiss();
            }
        });
        phonesDialog.show();
    }

    public void setemails(View view) {
        emailsDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        emailsDialog.setContentView(R.layout.setmails);
        windowParams.copyFrom(emailsDialog.getWindow().getAttributes());
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        emailsDialog.getWindow().setAttributes(windowParams);
        emailsDialog.setTitle(R.string.email1);
        emailEdit1 = emailsDialog.findViewById(R.id.edtxtemail1);
        emailEdit1.setText(email1);
        emailEdit2 = emailsDialog.findViewById(R.id.edtxtemail2);
        emailEdit2.setText(email2);
        emailEdit3 = emailsDialog.findViewById(R.id.edtxtemail3);
        emailEdit3.setText(email3);
        emailEdit4 = emailsDialog.findViewById(R.id.edtxtemail4);
        emailEdit4.setText(email4);
        Button sendButton = emailsDialog.findViewById(R.id.btnSendMode);
        sendButton.setText(R.string.sendsms);
        Button cancelButton = emailsDialog.findViewById(R.id.btnModeCancel);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(sendButton.getWindowToken(), 0);
                email1 = emailEdit1.getText().toString();
                email2 = emailEdit2.getText().toString();
                email3 = emailEdit3.getText().toString();
                email4 = emailEdit4.getText().toString();
                emailsView.setText("");
                if (!email1.isEmpty()) emailsView.append(email1 + "\n");
                if (!email2.isEmpty()) emailsView.append(email2 + "\n");
                if (!email3.isEmpty()) emailsView.append(email3 + "\n");
                if (!email4.isEmpty()) emailsView.append(email4);
                // Four slots always, empty ones included, so for example "#r#a#b###".
                command = "#r#" + email1 + "#" + email2 + "#" + email3 + "#" + email4 + "#";
                emailsDialog.dismiss();
                ImageView checkSent = findViewById(R.id.email1Sent);
                checkSent.setVisibility(View.INVISIBLE);
                ImageView checkDeliv = findViewById(R.id.email1Deliv);
                checkDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) registerSmsReceiver();
                ProgressBar pb = findViewById(R.id.email1PB);
                pb.setVisibility(View.VISIBLE);
                sendSms(phone, command, "email1", email1 + "&" + email2 + "&" + email3 + "&" + email4 + "& ");
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(cancelButton.getWindowToken(), 0);
                emailsDialog.dismiss();
            }
        });
        emailsDialog.show();
    }

    public void setsendingemailparams(View view) {
        sendingEmailDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        sendingEmailDialog.setContentView(R.layout.setsendingemail);
        windowParams.copyFrom(sendingEmailDialog.getWindow().getAttributes());
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        sendingEmailDialog.getWindow().setAttributes(windowParams);
        sendingEmailDialog.setTitle(R.string.sendingemailparams);
        if (!emailParam.isEmpty()) {
            // Seven #-separated fields, split with -1 so that empty trailing fields still count.
            // Each field goes to the box at the same position in the join below.
            String[] params = emailParam.split("#", -1);
            EditText txtView = sendingEmailDialog.findViewById(R.id.mailfrom);
            txtView.setText(params[0]);
            txtView = sendingEmailDialog.findViewById(R.id.etSmtpToPwd);
            txtView.setText(params[1]);
            txtView = sendingEmailDialog.findViewById(R.id.port);
            txtView.setText(params[2]);
            txtView = sendingEmailDialog.findViewById(R.id.apn);
            txtView.setText(params[3]);
            txtView = sendingEmailDialog.findViewById(R.id.smtp);
            txtView.setText(params[4]);
            txtView = sendingEmailDialog.findViewById(R.id.apnuser);
            txtView.setText(params[5]);
            txtView = sendingEmailDialog.findViewById(R.id.apnpwd);
            txtView.setText(params[6]);
        }
        Button sendButton = sendingEmailDialog.findViewById(R.id.btnSendMode);
        sendButton.setText(R.string.sendsms);
        Button cancelButton = sendingEmailDialog.findViewById(R.id.btnModeCancel);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(sendButton.getWindowToken(), 0);
                emailParam = ((EditText) sendingEmailDialog.findViewById(R.id.mailfrom)).getText().toString() + "#" +
                        ((EditText) sendingEmailDialog.findViewById(R.id.etSmtpToPwd)).getText().toString() + "#" +
                        ((EditText) sendingEmailDialog.findViewById(R.id.port)).getText().toString() + "#" +
                        ((EditText) sendingEmailDialog.findViewById(R.id.apn)).getText().toString() + "#" +
                        ((EditText) sendingEmailDialog.findViewById(R.id.smtp)).getText().toString() + "#" +
                        ((EditText) sendingEmailDialog.findViewById(R.id.apnuser)).getText().toString() + "#" +
                        ((EditText) sendingEmailDialog.findViewById(R.id.apnpwd)).getText().toString();
                // The seven fields are followed by a fixed "SSL" field, so the command has nine
                // #-separated parts between the outer # signs.
                command = "#s#" + emailParam + "#SSL#";
                emailFromView.setText(((EditText) sendingEmailDialog.findViewById(R.id.mailfrom)).getText().toString());
                sendingEmailDialog.dismiss();
                ImageView checkSent = findViewById(R.id.EmailparamSent);
                checkSent.setVisibility(View.INVISIBLE);
                ImageView checkDeliv = findViewById(R.id.EmailparamDeliv);
                checkDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) registerSmsReceiver();
                ProgressBar pb = findViewById(R.id.EmailparamPB);
                pb.setVisibility(View.VISIBLE);
                sendSms(phone, command, "Emailparam", emailParam);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(cancelButton.getWindowToken(), 0);
                sendingEmailDialog.dismiss();
            }
        });
        sendingEmailDialog.show();
    }

    /*-------------------------formatting-----------------------------------------------*/

    public void format(View view) {
        // Asks for confirmation before sending "#F#", and passes no column because no setting row
        // tracks this command.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.warningtitle);
        builder.setMessage(R.string.formatwarning)
                .setPositiveButton(R.string.sendsms, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendSms(phone, "#F#", null, null);
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Sends "#L#" after confirmation. The null column means no database write and no progress-bar
     * or mark changes.
     */
    public void status(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.requestsettings)
                .setPositiveButton(R.string.sendsms, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendSms(phone, "#L#", null, null);
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Sends "#H#" after confirmation, with no column and no status tracking.
     */
    public void help(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.requesthelp)
                .setPositiveButton(R.string.sendsms, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendSms(phone, "#H#", null, null);
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /*------------------------send sms---------------------------------------------------*/

    public void smsinfo(View view) {
        // The tapped view's id name is used as the column name, so each info control must be named
        // exactly like a bolyguard column, such as "mode".
        String param = getResources().getResourceEntryName(view.getId());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query("bolyguard", new String[]{param}, "pphone=?", new String[]{phone}, null, null,
                null);
        if (c.moveToFirst()) {
            // Worked cases: "cp&111&unknown" or "cp&111&" show only the sent time. "cp&111&222"
            // shows sent and received times. "cp&111" shows the sent time with the "no" text for
            // received. A plain "cp" shows nothing.
            String[] values = c.getString(c.getColumnIndex(param)).split("&");
            if (values.length > 1) {
                String s1;
                // The times are epoch milliseconds, formatted with a fixed pattern for Russian and
                // the locale's default date-time format otherwise.
                if (values.length > 2 && (values[2].equals("unknown") || values[2].equals("")))
                    s1 = getResources().getString(R.string.comsent) + " " + (Locale.getDefault().getLanguage().equals("ru") ? new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy") : DateFormat.getDateTimeInstance()).format(new Date(Long.valueOf(values[1])));
                else
                    s1 = getResources().getString(R.string.comsent) + " " + (Locale.getDefault().getLanguage().equals("ru") ? new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy") : DateFormat.getDateTimeInstance()).format(new Date(Long.valueOf(values[1]))) +
                            "\n" + getString(R.string.comrec) + " " + (values.length > 2 ? (Locale.getDefault().getLanguage().equals("ru") ? new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy") : DateFormat.getDateTimeInstance()).format(new Date(Long.valueOf(values[2]))) : getString(R.string.no));

                AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setTitle(getString(R.string.comstatus))
                        .setMessage(s1)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        })
                        .show();
                ((TextView) dialog.findViewById(android.R.id.message)).setTextSize(16);
                ((TextView) dialog.findViewById(android.R.id.message)).setLineSpacing(10, 1);
            }
        }
        c.close();
        db.close();
    }

    protected final void sendSms(final String number, final String text, final String param, final String value) {
        // with the SMS permission the service sends directly, otherwise the default SMS app is opened
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M && (PermissionChecker.checkPermission(this, Manifest.permission.SEND_SMS, Process.myPid(), Process.myUid(), getPackageName()) == PackageManager.PERMISSION_GRANTED)) ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
            // Column and value go to the service with the number and text, so it can record the
            // send for this setting.
            Intent sender = new Intent(BolyguardControl.this, SMSsender.class);
            sender.putExtra("number", number);
            sender.putExtra("text", text);
            sender.putExtra("camtype", "bolyguard");
            sender.putExtra("param", param);
            sender.putExtra("value", value);
            startService(sender);
        } else {
            // Fallback path: the default SMS app is opened with the command pre-filled for the
            // user to send.
            String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(this);
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setType("text/plain");
            sendIntent.setData(Uri.parse("smsto:" + number));
            sendIntent.putExtra("sms_body", text);
            // The two flags are separate bits, so adding them gives the same result as OR-ing
            // them.
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
            // Without a default SMS package the intent stays implicit and the system resolves the
            // app.
            if (defaultSmsPackage != null)
                sendIntent.setPackage(defaultSmsPackage);
            // Once the user has ticked "don't show again", the app is opened straight away without
            // the warning dialog.
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("smsdontshowagain", false)) {
                try {
                    startActivity(sendIntent);
                    // The setting is marked as sent as soon as the SMS app opens, because this
                    // path never learns whether the user actually sends it.
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("sms_sent").putExtra("param", param));
                    if (param != null) {
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        String[] args = {number};
                        ContentValues values = new ContentValues();
                        // The "unknown" delivery part makes onCreate show the Sent mark rather
                        // than the Deliv mark, and makes smsinfo show only the sent time.
                        values.put(param, value + "&" + System.currentTimeMillis() + "&" + "unknown");
                        // For phones and emails only the first column carries the times. The other
                        // columns get plain values, matching how onCreate reads them.
                        if (param.equals("phone1")) {
                            values.put("phone1", phone1 + "&" + System.currentTimeMillis() + "&" + "unknown");
                            values.put("phone2", phone2);
                            values.put("phone3", phone3);
                        } else if (param.equals("email1")) {
                            values.put("email1", email1 + "&" + System.currentTimeMillis() + "&" + "unknown");
                            values.put("email2", email2);
                            values.put("email3", email3);
                            values.put("email4", email4);
                        }
                        db.update("bolyguard", values, "pphone=?", args);
                        db.close();
                    }
                } catch (Exception e) {
                    // A failed launch hides the progress bar through sms_notsent and writes
                    // nothing.
                    e.printStackTrace();
                    Toast.makeText(BolyguardControl.this, "Error", Toast.LENGTH_LONG).show();
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("sms_notsent").putExtra("param", param));
                }
            } else {
                AlertDialog.Builder msgDialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog);
                msgDialog.setTitle(R.string.warningtitle);
                View viewSMS = View.inflate(this, R.layout.sendsms, null);
                msgDialog.setView(viewSMS);
                // The package name decides the warning text and, below, whether the second button
                // opens the permission screen or the help screen.
                if (getPackageName().contains("remote.guard"))
                    ((TextView) viewSMS.findViewById(R.id.textView126)).setText(R.string.warningnosendsmspermission);
                ((CheckBox) viewSMS.findViewById(R.id.checkBox27)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The checkbox saves the preference immediately, so later sends skip this
                        // dialog even if the user then cancels.
                        if (isChecked) {
                            PreferenceManager.getDefaultSharedPreferences(BolyguardControl.this).edit().putBoolean("smsdontshowagain", true).apply();
                        } else {
                            PreferenceManager.getDefaultSharedPreferences(BolyguardControl.this).edit().putBoolean("smsdontshowagain", false).apply();
                        }
                    }
                });
                msgDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Same launch and database write as the "don't show again" path above,
                            // run when the user confirms the warning.
                            BolyguardControl.this.startActivity(sendIntent);
                            LocalBroadcastManager.getInstance(BolyguardControl.this).sendBroadcast(new Intent("sms_sent").putExtra("param", param));
                            if (param != null) {
                                SQLiteDatabase db = dbHelper.getWritableDatabase();
                                String[] args = {number};
                                ContentValues values = new ContentValues();
                                values.put(param, value + "&" + System.currentTimeMillis() + "&" + "unknown");
                                if (param.equals("phone1")) {
                                    values.put("phone1", phone1 + "&" + System.currentTimeMillis() + "&" + "unknown");
                                    values.put("phone2", phone2);
                                    values.put("phone3", phone3);
                                } else if (param.equals("email1")) {
                                    values.put("email1", email1 + "&" + System.currentTimeMillis() + "&" + "unknown");
                                    values.put("email2", email2);
                                    values.put("email3", email3);
                                    values.put("email4", email4);
                                }
                                db.update("bolyguard", values, "pphone=?", args);
                                db.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(BolyguardControl.this, "Error", Toast.LENGTH_LONG).show();
                            LocalBroadcastManager.getInstance(BolyguardControl.this).sendBroadcast(new Intent("sms_notsent").putExtra("param", param));
                        }
                    }
                });
                if (getPackageName().contains("remote.guard")) {
                    msgDialog.setNegativeButton(R.string.grantpermission, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startActivity(new Intent(BolyguardControl.this, PermissionDialog.class).putExtra("permission", "sms"));
                        }
                    });
                } else {
                    msgDialog.setNegativeButton(R.string.help, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Choosing help means nothing is sent, so sms_notsent hides the
                            // progress bar.
                            startActivity(new Intent(BolyguardControl.this, HelpDialog.class));
                            LocalBroadcastManager.getInstance(BolyguardControl.this).sendBroadcast(new Intent("sms_notsent").putExtra("param", param));
                        }
                    });
                }
                msgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Dismissing the warning without a button also broadcasts sms_notsent, so
                        // the progress bar does not stay visible.
                        LocalBroadcastManager.getInstance(BolyguardControl.this).sendBroadcast(new Intent("sms_notsent").putExtra("param", param));
                    }
                });
                msgDialog.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered here because the receiver was registered with the app-wide
        // LocalBroadcastManager instance, which would otherwise keep delivering to this finished
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(smsReceiver);
    }

}
