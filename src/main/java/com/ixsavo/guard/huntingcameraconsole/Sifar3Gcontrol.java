/*
 * Loads one camera's settings from the "sifar3g" table, finding the row by the phone number passed
 * in the launching intent, and shows each setting in a pair of text views (a title and a value).
 * Clicking either view opens a dialog for that setting. Pressing OK in a dialog changes only the
 * in-memory string fields, a derived code or text field, and the on-screen label. The Send button
 * opens a confirmation dialog. The activity then listens for local "sms_sent", "sms_notsent" and
 * "sms_delivered" broadcasts, updates the status icons, and on "sms_sent" writes the in-memory
 * settings back to the same row. The row must be read before any dialog is built, because every
 * dialog setup step reads those fields. The receiver registered at the end of onCreate is
 * unregistered in onDestroy.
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
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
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
 * Each setting is held twice: once as the raw string stored in its database column, and once as a
 * derived code or text form. Dialog OK handlers keep the two forms in step with each other.
 */
public class Sifar3Gcontrol extends Activity {
    /**
     * Helper shared by onCreate, the status receiver, updateSmsStatusViews and smsinfo. Each of
     * them opens its own database from it and closes that database when done.
     */
    PhotogalleryView.DatabaseHelper dbHelper;
    /**
     * deviceTag is "a" followed by the phone number minus its first character, so "+15550001111"
     * gives "a15550001111". deviceName is shown above the number in the header.
     */
    private String deviceName, deviceTag;
    private ContentValues values;
    /**
     * One params object is reused for every dialog window. Each dialog copies its own window
     * attributes into it first and then overrides only width and height, so values from the
     * previous dialog do not leak into the next one.
     */
    private WindowManager.LayoutParams dialogParams;
    /**
     * Raw values exactly as stored in the row's columns. Switch-like settings use lowercase "on"
     * and "off". Hour, minute and second parts are decimal strings, and the OK handlers write them
     * unpadded (5 becomes "5").
     */
    String mode, fotoSize, videoSize, fotoNumber, videoLength, delay, delayHour, delayMinute, delaySecond, sense, lapse, lapseHour, lapseMinute, lapseSecond, mmsLimit, timer, timerOnHour, timerOnMinute, timerOffHour, timerOffMinute, smsControl, phone1, phone2, email1, email2, phone, nightMode, mms, smtp, ftp, cycle, report, reportHour, reportMinute, camSwitch;
    TextView modeValue, videoLengthValue, delayValue, lapseValue, mmsLimitValue, timerValue, reportValue, smsControlValue;
    Dialog modeDialog, fotoSizeDialog, videoSizeDialog, fotoNumberDialog, senseDialog, videoLengthDialog, smtpDialog, ftpDialog, delayDialog, lapseDialog, mmsLimitDialog, nightModeDialog, timerDialog, reportDialog, cycleDialog, smsControlDialog, mmsDialog, camSwitchDialog;
    TextView cycleValue, nightModeValue, camSwitchValue;
    Switch lapseSwitch, mmsLimitSwitch, timerSwitch, delaySwitch;
    /**
     * Every hour picker is limited to 0–23 and every minute or second picker to 0–59, both without
     * wrap. The MMS limit picker runs 1–99, video length 5–60 and photo number 1–5.
     */
    NumberPicker videoLengthPicker, lapseHourPicker, lapseMinutePicker, lapseSecondPicker, mmsLimitPicker, timerOnHourPicker, timerOnMinutePicker, timerOffHourPicker, timerOffMinutePicker, delayHourPicker, delayMinutePicker, delaySecondPicker, reportHourPicker, reportMinutePicker, fotoNumberPicker;
    SQLiteDatabase database;
    RadioGroup senseGroup;
    private int numberMax = 10;
    private int numberMin = 0;
    private int numberStep = 1;
    private int numberFlag = 0;
    /**
     * camSwitchFlag is inverted relative to camSwitch: it is "0" when the camera switch is "on"
     * and "1" when it is "off".
     */
    String camSwitchFlag = "1";
    /**
     * modeCode is "1" for the photo modes and "3" for photo plus video. It stays "0" only when the
     * stored mode matches none of the handled strings.
     */
    String modeCode = "0";
    String fotoSizeCode = "1";
    String videoSizeCode = "2";
    private String defaultDelayText = "10";
    private String defaultStepText = "1";
    String senseCode = "0";
    /**
     * These text fields hold either a two-digit "HH:MM:SS" or "HH:MM" form, or "OFF". They are set
     * at startup and on every dialog OK, alongside the raw fields.
     */
    String delayText = "OFF";
    String lapseText = "OFF";
    String timerText = "OFF";
    String reportText = "OFF";
    String cycleText = "OFF";
    String mmsText = "OFF";
    String smtpText = "OFF";
    String ftpText = "OFF";
    /**
     * nightModeCode is "1" for max-dist, "2" for balanced and "3" for blur. senseCode is "0" for
     * high, "1" for mid and "2" for low. smsControlCode is "0" for upon-trigger and "1" for
     * always.
     */
    String nightModeCode = "1";
    private String defaultOffText = "OFF";
    String smsControlCode = "1";
    /**
     * Created and registered at the end of onCreate. It must stay non-null for the unregister call
     * in onDestroy.
     */
    private BroadcastReceiver smsStatusReceiver;
    /**
     * The "smsstatus" column split on "&". Index 1 is read as a millisecond timestamp of sending.
     * Index 2 is either "unknown" or a millisecond timestamp of receipt.
     */
    private String[] smsStatusParts;
    /**
     * Read from the row at startup but not part of the values the status receiver writes back, so
     * it is never changed here.
     */
    private String serial;
    /** Scratch values of the send: the phones and e-mails or "null", then the command. */
    String spareText1, spareText2, spareText3, spareText4, spareText5;

    /**
     * Runs in a fixed order: read the intent, refresh the status icons, load the row, build each
     * setting dialog with its listeners, fill the contact fields, wire the Send and Cancel
     * buttons, then register the status receiver. The "phone" extra must hold at least one
     * character, or substring(1) throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sifar3g_control);

        Intent intentMain = getIntent();
        phone = intentMain.getStringExtra("phone");
        // Requires a non-null phone extra. An empty string also throws here, because substring(1)
        // needs at least one character.
        deviceTag = "a" + phone.substring(1);
        deviceName = intentMain.getStringExtra("tname");
        ((TextView) findViewById(R.id.textView6)).setText(deviceName + "\n" + phone);

        // The helper must exist before updateSmsStatusViews runs on the next line, because that
        // method opens its own readable database through it.
        dbHelper = new PhotogalleryView.DatabaseHelper(this);
        updateSmsStatusViews();

        // create object for Data Base
        values = new ContentValues();
        // This writable handle is used only for the read below and is closed right after it. The
        // receiver later opens a fresh one for its update.
        database = dbHelper.getWritableDatabase();

        String table = "sifar3g";
        String columns[] = null;
        String selection = "pphone=?";
        String[] selectionArgs = new String[]{phone};
        String groupBy = null;
        String having = null;
        String orderBy = null;
        // Passing null columns selects every column of the rows whose pphone equals the phone
        // number. Only the first matching row is used.
        Cursor cursor = database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);

        // No field is null-checked after this point. The dialogs below call equals, switch and
        // Integer.valueOf on these strings, so every column read here must hold a value, and
        // numeric columns must hold digits.
        if (cursor.moveToFirst()) {
            mode = cursor.getString(cursor.getColumnIndex("mode"));
            fotoSize = cursor.getString(cursor.getColumnIndex("fotosize"));
            videoSize = cursor.getString(cursor.getColumnIndex("videosize"));
            fotoNumber = cursor.getString(cursor.getColumnIndex("fotonumber"));
            videoLength = cursor.getString(cursor.getColumnIndex("videolength"));
            delay = cursor.getString(cursor.getColumnIndex("delay"));
            delayHour = cursor.getString(cursor.getColumnIndex("delayH"));
            delayMinute = cursor.getString(cursor.getColumnIndex("delayMin"));
            delaySecond = cursor.getString(cursor.getColumnIndex("delaySec"));
            serial = cursor.getString(cursor.getColumnIndex("serial"));
            sense = cursor.getString(cursor.getColumnIndex("sense"));
            lapse = cursor.getString(cursor.getColumnIndex("lapse"));
            lapseHour = cursor.getString(cursor.getColumnIndex("lapseHH"));
            lapseMinute = cursor.getString(cursor.getColumnIndex("lapseMM"));
            lapseSecond = cursor.getString(cursor.getColumnIndex("lapseSS"));
            mmsLimit = cursor.getString(cursor.getColumnIndex("MMSlimit"));
            timer = cursor.getString(cursor.getColumnIndex("timer"));
            timerOnHour = cursor.getString(cursor.getColumnIndex("timeronHH"));
            timerOnMinute = cursor.getString(cursor.getColumnIndex("timeronMin"));
            timerOffHour = cursor.getString(cursor.getColumnIndex("timeroffHH"));
            timerOffMinute = cursor.getString(cursor.getColumnIndex("timeroffMin"));
            smsControl = cursor.getString(cursor.getColumnIndex("SMScontrol"));
            phone1 = cursor.getString(cursor.getColumnIndex("phone1"));
            phone2 = cursor.getString(cursor.getColumnIndex("phone2"));
            email1 = cursor.getString(cursor.getColumnIndex("email1"));
            email2 = cursor.getString(cursor.getColumnIndex("email2"));
            cycle = cursor.getString(cursor.getColumnIndex("cycle"));
            nightMode = cursor.getString(cursor.getColumnIndex("nightmode"));
            mms = cursor.getString(cursor.getColumnIndex("mms_"));
            smtp = cursor.getString(cursor.getColumnIndex("smtp_"));
            ftp = cursor.getString(cursor.getColumnIndex("ftp_"));
            camSwitch = cursor.getString(cursor.getColumnIndex("camswitch"));
            report = cursor.getString(cursor.getColumnIndex("report"));
            reportHour = cursor.getString(cursor.getColumnIndex("reportHH"));
            reportMinute = cursor.getString(cursor.getColumnIndex("reportMM"));
        } else {
            // With no matching row the activity closes both handles, opens DbErrorDialog and
            // finishes. The return skips every dialog, listener and receiver registration below.
            cursor.close();
            database.close();
            Intent intentDBError = new Intent(this, DbErrorDialog.class);
            startActivity(intentDBError);
            finish();
            return;
        }
        // Both handles are closed only after all columns have been copied into fields, because the
        // cursor's values are no longer readable once it is closed.
        cursor.close();
        database.close();

        dialogParams = new WindowManager.LayoutParams();

        // Each dialog uses the rounded-corner titled style and is sized to wrap its content. It is
        // built once here and then shown and dismissed repeatedly.
        modeDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        modeDialog.setContentView(R.layout.sif_setmode);
        dialogParams.copyFrom(modeDialog.getWindow().getAttributes());
        dialogParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        modeDialog.getWindow().setAttributes(dialogParams);
        modeDialog.setTitle(R.string.mode);

        TextView modeText = findViewById(R.id.tv4mode);
        modeValue = (TextView) findViewById(R.id.tv4modevalue);
        final RadioGroup modeGroup = modeDialog.findViewById(R.id.sif_radiogroup);

        // Sets both the radio selection and the label from the stored mode. "Camera" and "camera"
        // both map to the first radio button and code "1". "Cam+Video" maps to the second button
        // and code "3". Any other string leaves the label at its layout text and modeCode at "0".
        switch (mode) {
            case "Camera":
                modeGroup.check(modeGroup.getChildAt(0).getId());
                modeValue.setText(R.string.photomode);
                modeCode = "1";
                break;
            case "camera":
                modeGroup.check(modeGroup.getChildAt(0).getId());
                modeValue.setText(R.string.photomode);
                modeCode = "1";
                break;
            case "Cam+Video":
                modeGroup.check(modeGroup.getChildAt(1).getId());
                modeValue.setText(R.string.photovideo);
                modeCode = "3";
                break;
        }

        // Re-selects the radio button for the saved mode each time the dialog opens. This discards
        // any choice left from a previous visit that ended with Cancel.
        modeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mode) {
                    case "Camera":
                        modeGroup.check(modeGroup.getChildAt(0).getId());
                        modeCode = "1";
                        break;
                    case "camera":
                        modeGroup.check(modeGroup.getChildAt(0).getId());
                        modeCode = "1";
                        break;
                    case "Cam+Video":
                        modeGroup.check(modeGroup.getChildAt(1).getId());
                        modeCode = "3";
                        break;
                }
                modeDialog.show();
            }
        });
        // The value label opens the same dialog with the same re-sync as the title label.
        modeValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mode) {
                    case "Camera":
                        modeGroup.check(modeGroup.getChildAt(0).getId());
                        modeCode = "1";
                        break;
                    case "camera":
                        modeGroup.check(modeGroup.getChildAt(0).getId());
                        modeCode = "1";
                        break;
                    case "Cam+Video":
                        modeGroup.check(modeGroup.getChildAt(1).getId());
                        modeCode = "3";
                        break;
                }
                modeDialog.show();
            }
        });

        final Button sendMode = modeDialog.findViewById(R.id.btnSendMode);
        Button cancelMode = modeDialog.findViewById(R.id.btnModeCancel);
        sendMode.setText("OK");

        sendMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Converts the checked button id into a child index so the case labels follow the
                // layout order. With nothing checked the id is -1, the lookup finds no view and
                // the index is -1, so no case runs and the mode stays unchanged.
                RadioButton rb_m = modeGroup.findViewById(modeGroup.getCheckedRadioButtonId());
                switch (modeGroup.indexOfChild(rb_m)) {
                    case 0:
                        // The OK handler always stores the capitalised "Camera", even if the row
                        // held "camera".
                        mode = "Camera";
                        modeValue.setText(R.string.photomode);
                        modeCode = "1";
                        break;
                    case 1:
                        mode = "Cam+Video";
                        modeValue.setText(R.string.photovideo);
                        modeCode = "3";
                        break;
                }
                // OK only updates memory and the label. Nothing reaches the camera or the database
                // until the Send flow runs.
                modeDialog.dismiss();
            }
        });
        cancelMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modeDialog.dismiss();
            }
        });


        // Диалог задания cycle on/off *********************************************************************
        cycleDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        // The camera-switch dialog further down inflates this same layout. Child 0 of rgroup_cycle
        // means on and child 1 means off in both dialogs.
        cycleDialog.setContentView(R.layout.sif3g_setcycle);
        cycleValue = (TextView) findViewById(R.id.tv4sdcyclevalue);
        TextView cycleTitle = findViewById(R.id.tv4sdcycle);
        final RadioGroup cycleGroup = cycleDialog.findViewById(R.id.rgroup_cycle);

        cycleTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "on" and "off" are handled. Any other stored value opens the dialog with
                // the radio state unchanged and cycleText as it was.
                switch (cycle) {
                    case "on":
                        RadioButton rb_on = (RadioButton) cycleGroup.getChildAt(0);
                        rb_on.setChecked(true);
                        cycleText = "ON";
                        break;
                    case "off":
                        RadioButton rb_off = (RadioButton) cycleGroup.getChildAt(1);
                        rb_off.setChecked(true);
                        cycleText = "OFF";
                        break;
                }
                cycleDialog.show();
            }
        });
        cycleValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (cycle) {
                    case "on":
                        RadioButton rb_on = (RadioButton) cycleGroup.getChildAt(0);
                        rb_on.setChecked(true);
                        cycleText = "ON";
                        break;
                    case "off":
                        RadioButton rb_off = (RadioButton) cycleGroup.getChildAt(1);
                        rb_off.setChecked(true);
                        cycleText = "OFF";
                        break;
                }
                cycleDialog.show();
            }
        });

        // cycleText starts as "OFF", so only the "on" branch has to set it. Any value other than
        // "on" shows the off label.
        if (cycle.equals("on")) {
            cycleValue.setText(R.string.on);
            cycleText = "ON";
        } else {
            cycleValue.setText(R.string.off);
        }
        dialogParams.copyFrom(cycleDialog.getWindow().getAttributes());
        dialogParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        cycleDialog.getWindow().setAttributes(dialogParams);
        cycleDialog.setTitle(R.string.sdcycle);
        final Button sendCycle = cycleDialog.findViewById(R.id.btnSendMode);
        Button cancelCycle = cycleDialog.findViewById(R.id.btnModeCancel);

        sendCycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Child 0 stores "on" with "ON", and child 1 stores "off" with "OFF". The label
                // below is redrawn from cycle even when no case matched.
                RadioButton rb_cycle = cycleGroup.findViewById(cycleGroup.getCheckedRadioButtonId());
                switch (cycleGroup.indexOfChild(rb_cycle)) {
                    case 0:
                        cycle = "on";
                        cycleText = "ON";
                        break;
                    case 1:
                        cycle = "off";
                        cycleText = "OFF";
                        break;
                }

                if (cycle.equals("on")) {
                    cycleValue.setText(R.string.on);
                } else {
                    cycleValue.setText(R.string.off);
                }

                cycleDialog.dismiss();
            }
        });
        cancelCycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cycleDialog.dismiss();
            }
        });


        // Диалог задания Night mode *********************************************************************
        nightModeDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        nightModeDialog.setContentView(R.layout.sif3g_setnightmode);
        nightModeValue = (TextView) findViewById(R.id.tv4nightmodevalue);
        dialogParams.copyFrom(nightModeDialog.getWindow().getAttributes());
        dialogParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        nightModeDialog.getWindow().setAttributes(dialogParams);
        nightModeDialog.setTitle(R.string.nightmode);
        TextView nightModeText = findViewById(R.id.tv4nightmode);
        final RadioGroup nightModeGroup = nightModeDialog.findViewById(R.id.rgroup_nightmode);

        // Sets only the label and the code from the stored night mode. The radio buttons are set
        // each time the dialog is opened, in the click handlers below.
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

        nightModeValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In this layout the radio order is max-dist at child 0, blur at child 1 and
                // balanced at child 2. So the code numbers do not follow the child index: balanced
                // (code "2") is child 2 and blur (code "3") is child 1.
                switch (nightMode) {

                    case "max-dist":
                        RadioButton rb_maxdist = (RadioButton) nightModeGroup.getChildAt(0);
                        rb_maxdist.setChecked(true);
                        nightModeCode = "1";
                        break;
                    case "balanced":
                        RadioButton rb_balanced = (RadioButton) nightModeGroup.getChildAt(2);
                        rb_balanced.setChecked(true);
                        nightModeCode = "2";
                        break;
                    case "blur":
                        RadioButton rb_minblur = (RadioButton) nightModeGroup.getChildAt(1);
                        rb_minblur.setChecked(true);
                        nightModeCode = "3";
                        break;
                }
                nightModeDialog.show();
            }
        });
        nightModeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (nightMode) {

                    case "max-dist":
                        RadioButton rb_maxdist = (RadioButton) nightModeGroup.getChildAt(0);
                        rb_maxdist.setChecked(true);
                        nightModeCode = "1";
                        break;
                    case "balanced":
                        RadioButton rb_balanced = (RadioButton) nightModeGroup.getChildAt(2);
                        rb_balanced.setChecked(true);
                        nightModeCode = "2";
                        break;
                    case "blur":
                        RadioButton rb_minblur = (RadioButton) nightModeGroup.getChildAt(1);
                        rb_minblur.setChecked(true);
                        nightModeCode = "3";
                        break;
                }
                nightModeDialog.show();
            }
        });
        final Button sendNightMode = nightModeDialog.findViewById(R.id.btnSendMode);
        Button cancelNightMode = nightModeDialog.findViewById(R.id.btnModeCancel);

        sendNightMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton rb_nightmode = nightModeGroup.findViewById(nightModeGroup.getCheckedRadioButtonId());
                // The inverse of the opening mapping: child 1 gives "blur" with code "3", and
                // child 2 gives "balanced" with code "2".
                switch (nightModeGroup.indexOfChild(rb_nightmode)) {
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
        cancelNightMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nightModeDialog.dismiss();
            }
        });


        //        TimeLapse Диалог настройки ***************************************************************************************
        lapseDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        lapseDialog.setContentView(R.layout.setinterval);
        dialogParams.copyFrom(lapseDialog.getWindow().getAttributes());
        dialogParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lapseDialog.getWindow().setAttributes(dialogParams);

        lapseDialog.setTitle(R.string.timelapse);
        // The lapse switch decides on or off. The three pickers give hours, minutes and seconds
        // and are enabled only while the switch is checked.
        lapseSwitch = (Switch) lapseDialog.findViewById(R.id.switch2);
        lapseHourPicker = (NumberPicker) lapseDialog.findViewById(R.id.numberPicker1);
        lapseHourPicker.setMaxValue(23);
        lapseHourPicker.setMinValue(0);
        lapseHourPicker.setWrapSelectorWheel(false);
        lapseMinutePicker = (NumberPicker) lapseDialog.findViewById(R.id.numberPicker2);
        lapseMinutePicker.setMaxValue(59);
        lapseMinutePicker.setMinValue(0);
        lapseMinutePicker.setWrapSelectorWheel(false);
        lapseSecondPicker = (NumberPicker) lapseDialog.findViewById(R.id.numberPicker3);
        lapseSecondPicker.setMaxValue(59);
        lapseSecondPicker.setMinValue(0);
        lapseSecondPicker.setWrapSelectorWheel(false);

        // Enabling follows the switch state, so setChecked calls made elsewhere also toggle the
        // pickers whenever the checked state actually changes.
        lapseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
        // Only the exact string "off" counts as disabled. Any other value is treated as on and
        // formatted from the three time parts.
        if (lapse.equals("off")) {
            lapseValue.setText(R.string.off);
            lapseText = defaultOffText;
        } else {
            // The eight blocks pad each part to two digits according to its length. Hour "1",
            // minute "5" and second "30" give "01:05:30". If any part is empty or longer than two
            // characters, no block matches and lapseText keeps its earlier value ("OFF" at
            // startup).
            if (lapseHour.length() == 1 && lapseMinute.length() == 1 && lapseSecond.length() == 1) {
                lapseText = "0" + lapseHour + ":" + "0" + lapseMinute + ":" + "0" + lapseSecond;
            }
            if (lapseHour.length() == 1 && lapseMinute.length() == 1 && lapseSecond.length() == 2) {
                lapseText = "0" + lapseHour + ":" + "0" + lapseMinute + ":" + lapseSecond;
            }
            if (lapseHour.length() == 1 && lapseMinute.length() == 2 && lapseSecond.length() == 1) {
                lapseText = "0" + lapseHour + ":" + lapseMinute + ":" + "0" + lapseSecond;
            }
            if (lapseHour.length() == 1 && lapseMinute.length() == 2 && lapseSecond.length() == 2) {
                lapseText = "0" + lapseHour + ":" + lapseMinute + ":" + lapseSecond;
            }
            if (lapseHour.length() == 2 && lapseMinute.length() == 1 && lapseSecond.length() == 1) {
                lapseText = lapseHour + ":" + "0" + lapseMinute + ":" + "0" + lapseSecond;
            }
            if (lapseHour.length() == 2 && lapseMinute.length() == 1 && lapseSecond.length() == 2) {
                lapseText = lapseHour + ":" + "0" + lapseMinute + ":" + lapseSecond;
            }
            if (lapseHour.length() == 2 && lapseMinute.length() == 2 && lapseSecond.length() == 1) {
                lapseText = lapseHour + ":" + lapseMinute + ":" + "0" + lapseSecond;
            }
            if (lapseHour.length() == 2 && lapseMinute.length() == 2 && lapseSecond.length() == 2) {
                lapseText = lapseHour + ":" + lapseMinute + ":" + lapseSecond;
            }
            // The label uses unpadded parts and a trailing separator, so the same values show as
            // "1h: 5m: 30s: ", unlike the "HH:MM:SS" command text.
            lapseValue.setText(lapseHour + "h" + ": " + lapseMinute + "m" + ": " + lapseSecond + "s" + ": ");
        }

        // The pickers are loaded from the stored parts even when lapse is off, so switching it on
        // shows the last saved time. Each part must parse as an integer or Integer.valueOf throws.
        lapseValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lapse.equals("off")) {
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
                lapseDialog.show();
            }
        });
        TextView lapseTitle = findViewById(R.id.tv4lapse);
        lapseTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lapse.equals("off")) {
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
                lapseDialog.show();
            }
        });

        final Button sendLapse = lapseDialog.findViewById(R.id.btnSendMode);
        final Button cancelLapse = lapseDialog.findViewById(R.id.btnModeCancel);
        sendLapse.setText("OK");
        sendLapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // String.valueOf stores the picker values unpadded (7 becomes "7"). The padding
                // blocks below then build the two-digit command text from them.
                if (lapseSwitch.isChecked()) {
                    lapse = "on";
                    lapseHour = String.valueOf(lapseHourPicker.getValue());
                    lapseMinute = String.valueOf(lapseMinutePicker.getValue());
                    lapseSecond = String.valueOf(lapseSecondPicker.getValue());
                    if (lapseHour.length() == 1 && lapseMinute.length() == 1 && lapseSecond.length() == 1) {
                        lapseText = "0" + lapseHour + ":" + "0" + lapseMinute + ":" + "0" + lapseSecond;
                    }
                    if (lapseHour.length() == 1 && lapseMinute.length() == 1 && lapseSecond.length() == 2) {
                        lapseText = "0" + lapseHour + ":" + "0" + lapseMinute + ":" + lapseSecond;
                    }
                    if (lapseHour.length() == 1 && lapseMinute.length() == 2 && lapseSecond.length() == 1) {
                        lapseText = "0" + lapseHour + ":" + lapseMinute + ":" + "0" + lapseSecond;
                    }
                    if (lapseHour.length() == 1 && lapseMinute.length() == 2 && lapseSecond.length() == 2) {
                        lapseText = "0" + lapseHour + ":" + lapseMinute + ":" + lapseSecond;
                    }
                    if (lapseHour.length() == 2 && lapseMinute.length() == 1 && lapseSecond.length() == 1) {
                        lapseText = lapseHour + ":" + "0" + lapseMinute + ":" + "0" + lapseSecond;
                    }
                    if (lapseHour.length() == 2 && lapseMinute.length() == 1 && lapseSecond.length() == 2) {
                        lapseText = lapseHour + ":" + "0" + lapseMinute + ":" + lapseSecond;
                    }
                    if (lapseHour.length() == 2 && lapseMinute.length() == 2 && lapseSecond.length() == 1) {
                        lapseText = lapseHour + ":" + lapseMinute + ":" + "0" + lapseSecond;
                    }
                    if (lapseHour.length() == 2 && lapseMinute.length() == 2 && lapseSecond.length() == 2) {
                        lapseText = lapseHour + ":" + lapseMinute + ":" + lapseSecond;
                    }
                    // After OK the label has no spaces ("1h:5m:30s"), unlike the startup format
                    // above.
                    lapseValue.setText(lapseHour + "h" + ":" + lapseMinute + "m" + ":" + lapseSecond + "s");
                } else {
                    // Switching off keeps the last hour, minute and second values in their fields,
                    // so they are still saved and reloaded into the pickers next time.
                    lapse = "off";
                    lapseText = defaultOffText;
                    lapseValue.setText(R.string.off);
                }

                lapseDialog.dismiss();
            }
        });
        cancelLapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lapseDialog.dismiss();
            }
        });

        // Диалог задания MMS Limit *********************************************************************
        mmsLimitDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        mmsLimitDialog.setContentView(R.layout.sif_setmmslimit);
        dialogParams.copyFrom(mmsLimitDialog.getWindow().getAttributes());
        dialogParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mmsLimitDialog.getWindow().setAttributes(dialogParams);
        mmsLimitDialog.setTitle(R.string.mmslimit);
        mmsLimitValue = (TextView) findViewById(R.id.tv4mmslimitvalue);
        // "0" is the stored marker for no limit. Any other string is shown as it is.
        if (mmsLimit.equals("0")) {
            mmsLimitValue.setText(R.string.nolimit);
        } else {
            mmsLimitValue.setText(mmsLimit);
        }
        mmsLimitPicker = (NumberPicker) mmsLimitDialog.findViewById(R.id.numberPicker2);
        // The picker starts at 1, so the value "0" can only come from turning the switch off.
        mmsLimitPicker.setMaxValue(99);
        mmsLimitPicker.setMinValue(1);
        mmsLimitPicker.setWrapSelectorWheel(false);
        mmsLimitSwitch = (Switch) mmsLimitDialog.findViewById(R.id.switch4);
        mmsLimitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mmsLimitPicker.setEnabled(true);
                } else {
                    mmsLimitPicker.setEnabled(false);
                }
            }
        });

        mmsLimitValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no limit the picker keeps whatever value it last had. With a limit it is
                // set from the stored number, which must parse as an integer.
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
        TextView mmsLimitText = findViewById(R.id.tv4mmslimit);
        mmsLimitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        final Button sendMMSLimit = mmsLimitDialog.findViewById(R.id.btnSendMode);
        Button cancelMMSLimit = mmsLimitDialog.findViewById(R.id.btnModeCancel);
        sendMMSLimit.setText("OK");
        sendMMSLimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked switch stores the picker value as a string, for example "15". An
                // unchecked switch stores "0" and shows the no-limit label.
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
        cancelMMSLimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mmsLimitDialog.dismiss();
            }
        });

        // Диалог Timer *********************************************************************
        timerValue = (TextView) findViewById(R.id.tv4timervalue);
        // Builds "HH:MM-HH:MM" from the four stored parts, padding single digits. On at 7:0 and
        // off at 19:30 gives "07:00-19:30".
        if (timer.equals("on")) {
            timerText = (timerOnHour.length() == 1 ? "0" + timerOnHour : timerOnHour) + ":"
                    + (timerOnMinute.length() == 1 ? "0" + timerOnMinute : timerOnMinute) + "-"
                    + (timerOffHour.length() == 1 ? "0" + timerOffHour : timerOffHour) + ":"
                    + (timerOffMinute.length() == 1 ? "0" + timerOffMinute : timerOffMinute);
            // The label shows two unpadded lines, for example "…: 7h:0m" followed by "…: 19h:30m",
            // using the localized on and off strings.
            timerValue.setText(getString(R.string.on) + ": " + timerOnHour + "h:" + timerOnMinute + "m\n"
                    + getString(R.string.off) + ": " + timerOffHour + "h:" + timerOffMinute + "m");
        } else {
            timerValue.setText(R.string.off);
            timerText = defaultOffText;
        }

        timerDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        timerDialog.setContentView(R.layout.settimer);
        dialogParams.copyFrom(timerDialog.getWindow().getAttributes());
        dialogParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        timerDialog.getWindow().setAttributes(dialogParams);
        timerDialog.setTitle(R.string.timer);
        timerSwitch = (Switch) timerDialog.findViewById(R.id.switch2);
        timerOnHourPicker = (NumberPicker) timerDialog.findViewById(R.id.numberPicker11);
        timerOnHourPicker.setMaxValue(23);
        timerOnHourPicker.setMinValue(0);
        timerOnHourPicker.setWrapSelectorWheel(false);
        timerOnMinutePicker = (NumberPicker) timerDialog.findViewById(R.id.numberPicker12);
        timerOnMinutePicker.setMaxValue(59);
        timerOnMinutePicker.setMinValue(0);
        timerOnMinutePicker.setWrapSelectorWheel(false);
        timerOffHourPicker = (NumberPicker) timerDialog.findViewById(R.id.numberPicker13);
        timerOffHourPicker.setMaxValue(23);
        timerOffHourPicker.setMinValue(0);
        timerOffHourPicker.setWrapSelectorWheel(false);
        timerOffMinutePicker = (NumberPicker) timerDialog.findViewById(R.id.numberPicker14);
        timerOffMinutePicker.setMaxValue(59);
        timerOffMinutePicker.setMinValue(0);
        timerOffMinutePicker.setWrapSelectorWheel(false);

        // All four pickers follow the switch, so they are editable only while the timer is turned
        // on.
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

        timerValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on branch does not call setEnabled itself. It relies on the switch's change
                // listener, which runs only when the checked state actually flips. The off branch
                // disables the pickers explicitly.
                if (timer.equals("on")) {
                    timerSwitch.setChecked(true);
                    timerOnHourPicker.setValue(Integer.valueOf(timerOnHour));
                    timerOnMinutePicker.setValue(Integer.valueOf(timerOnMinute));
                    timerOffHourPicker.setValue(Integer.valueOf(timerOffHour));
                    timerOffMinutePicker.setValue(Integer.valueOf(timerOffMinute));
                } else {
                    // The pickers are filled from the stored parts even when the timer is off, so
                    // turning it on starts from the last saved times.
                    timerSwitch.setChecked(false);
                    timerOnHourPicker.setEnabled(false);
                    timerOnHourPicker.setValue(Integer.valueOf(timerOnHour));
                    timerOnMinutePicker.setEnabled(false);
                    timerOnMinutePicker.setValue(Integer.valueOf(timerOnMinute));
                    timerOffHourPicker.setEnabled(false);
                    timerOffHourPicker.setValue(Integer.valueOf(timerOffHour));
                    timerOffMinutePicker.setEnabled(false);
                    timerOffMinutePicker.setValue(Integer.valueOf(timerOffMinute));
                }
                timerDialog.show();
            }
        });
        TextView timerTitle = findViewById(R.id.tv4timer);
        timerTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timer.equals("on")) {
                    timerSwitch.setChecked(true);
                    timerOnHourPicker.setValue(Integer.valueOf(timerOnHour));
                    timerOnMinutePicker.setValue(Integer.valueOf(timerOnMinute));
                    timerOffHourPicker.setValue(Integer.valueOf(timerOffHour));
                    timerOffMinutePicker.setValue(Integer.valueOf(timerOffMinute));
                } else {
                    timerSwitch.setChecked(false);
                    timerOnHourPicker.setEnabled(false);
                    timerOnHourPicker.setValue(Integer.valueOf(timerOnHour));
                    timerOnMinutePicker.setEnabled(false);
                    timerOnMinutePicker.setValue(Integer.valueOf(timerOnMinute));
                    timerOffHourPicker.setEnabled(false);
                    timerOffHourPicker.setValue(Integer.valueOf(timerOffHour));
                    timerOffMinutePicker.setEnabled(false);
                    timerOffMinutePicker.setValue(Integer.valueOf(timerOffMinute));
                }
                timerDialog.show();
            }
        });

        Button sendTimer = timerDialog.findViewById(R.id.btnSendMode);
        Button cancelTimer = timerDialog.findViewById(R.id.btnModeCancel);
        sendTimer.setText("OK");
        sendTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each picker value is stored unpadded in its field and padded into a local string
                // for timerText. For example, pickers 6, 5, 22, 0 give "06:05-22:00".
                if (timerSwitch.isChecked()) {
                    timer = "on";
                    timerOnHour = String.valueOf(timerOnHourPicker.getValue());
                    String onH = timerOnHour.length() == 1 ? "0" + timerOnHour : timerOnHour;
                    timerOnMinute = String.valueOf(timerOnMinutePicker.getValue());
                    String onM = timerOnMinute.length() == 1 ? "0" + timerOnMinute : timerOnMinute;
                    timerOffHour = String.valueOf(timerOffHourPicker.getValue());
                    String offH = timerOffHour.length() == 1 ? "0" + timerOffHour : timerOffHour;
                    timerOffMinute = String.valueOf(timerOffMinutePicker.getValue());
                    String offM = timerOffMinute.length() == 1 ? "0" + timerOffMinute : timerOffMinute;
                    timerText = onH + ":" + onM + "-" + offH + ":" + offM;
                    timerValue.setText(getString(R.string.on) + ": " + timerOnHour + "h:" + timerOnMinute + "m\n"
                            + getString(R.string.off) + ": " + timerOffHour + "h:" + timerOffMinute + "m");
                } else {
                    // Turning the timer off leaves the four time fields as they were, and they are
                    // still written back on send.
                    timer = "off";
                    timerText = defaultOffText;
                    timerValue.setText(R.string.off);
                }
                timerDialog.dismiss();
            }
        });
        cancelTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timerDialog.dismiss();
            }
        });

        // Диалог Video Length
        videoLengthDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        videoLengthDialog.setContentView(R.layout.setvideolength);
        dialogParams.copyFrom(videoLengthDialog.getWindow().getAttributes());
        dialogParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        videoLengthDialog.getWindow().setAttributes(dialogParams);
        videoLengthDialog.setTitle(R.string.videolength);
        videoLengthValue = (TextView) findViewById(R.id.tv4videolengthvalue);
        // The stored length is shown as it is. Unlike the time settings, it has no on/off state
        // and no derived code field.
        videoLengthValue.setText(videoLength);

        videoLengthValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoLengthDialog.show();
            }
        });
        TextView videoLengthText = findViewById(R.id.tv4videolength);
        videoLengthText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoLengthDialog.show();
            }
        });
        videoLengthPicker = (NumberPicker) videoLengthDialog.findViewById(R.id.numberPicker2);
        videoLengthPicker.setMaxValue(60);
        videoLengthPicker.setMinValue(5);
        // The picker is set from the stored value only once, here. Reopening the dialog does not
        // reset it, so after a Cancel it shows the last scrolled value. The stored string must
        // parse as an integer.
        videoLengthPicker.setValue(Integer.valueOf(videoLength));
        videoLengthPicker.setWrapSelectorWheel(false);

        final Button sendVlength = videoLengthDialog.findViewById(R.id.btnSendMode);
        final Button cancelVlength = videoLengthDialog.findViewById(R.id.btnModeCancel);
        sendVlength.setText("OK");
        sendVlength.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker range 5–60 limits the saved length to that range.
                videoLength = String.valueOf(videoLengthPicker.getValue());
                videoLengthValue.setText(videoLength);
                videoLengthDialog.dismiss();
            }
        });
        cancelVlength.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoLengthDialog.dismiss();
            }
        });

//        Delay Диалог настройки
        delayValue = (TextView) findViewById(R.id.tv4delayvalue);
        // Only "off" counts as disabled. Otherwise the same eight padding cases as for the lapse
        // build "HH:MM:SS", listed here in a different order but covering every mix of one and two
        // digit parts.
        if (delay.equals("off")) {
            delayValue.setText(R.string.off);
            delayText = defaultOffText;
        } else {
            if (delayHour.length() == 1 && delayMinute.length() == 1 && delaySecond.length() == 1) {
                delayText = "0" + delayHour + ":" + "0" + delayMinute + ":" + "0" + delaySecond;
            }
            if (delayHour.length() == 1 && delayMinute.length() == 2 && delaySecond.length() == 1) {
                delayText = "0" + delayHour + ":" + delayMinute + ":" + "0" + delaySecond;
            }
            if (delayHour.length() == 1 && delayMinute.length() == 2 && delaySecond.length() == 2) {
                delayText = "0" + delayHour + ":" + delayMinute + ":" + delaySecond;
            }
            if (delayHour.length() == 1 && delayMinute.length() == 1 && delaySecond.length() == 2) {
                delayText = "0" + delayHour + ":" + "0" + delayMinute + ":" + delaySecond;
            }
            if (delayHour.length() == 2 && delayMinute.length() == 1 && delaySecond.length() == 1) {
                delayText = delayHour + ":" + "0" + delayMinute + ":" + "0" + delaySecond;
            }
            if (delayHour.length() == 2 && delayMinute.length() == 2 && delaySecond.length() == 1) {
                delayText = delayHour + ":" + delayMinute + ":" + "0" + delaySecond;
            }
            if (delayHour.length() == 2 && delayMinute.length() == 1 && delaySecond.length() == 2) {
                delayText = delayHour + ":" + "0" + delayMinute + ":" + delaySecond;
            }
            if (delayHour.length() == 2 && delayMinute.length() == 2 && delaySecond.length() == 2) {
                delayText = delayHour + ":" + delayMinute + ":" + delaySecond;
            }
            // The startup label format is "1h: 5m:30s". The OK handler below writes "1h: 5m: 30s",
            // with an extra space before the seconds.
            delayValue.setText(delayHour + "h: " + delayMinute + "m:" + delaySecond + "s");
        }

        delayDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        delayDialog.setContentView(R.layout.sif_setdelay);
        dialogParams.copyFrom(delayDialog.getWindow().getAttributes());
        dialogParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        delayDialog.getWindow().setAttributes(dialogParams);
        delayDialog.setTitle(R.string.delay);
        delayHourPicker = (NumberPicker) delayDialog.findViewById(R.id.numberPicker1);
        delayHourPicker.setMaxValue(23);
        delayHourPicker.setMinValue(0);
        delayHourPicker.setWrapSelectorWheel(false);
        // The delay pickers are loaded here at creation, so the stored hour, minute and second
        // must be numeric even when the delay is off.
        delayHourPicker.setValue(Integer.valueOf(delayHour));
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
        delaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    delayHourPicker.setEnabled(true);
                    delayMinutePicker.setEnabled(true);
                    delaySecondPicker.setEnabled(true);

                } else {
                    delayHourPicker.setEnabled(false);
                    delayMinutePicker.setEnabled(false);
                    delaySecondPicker.setEnabled(false);

                }
            }
        });
        // This startup block sets the switch and only the hour and minute pickers. Both click
        // handlers below set all three pickers each time the dialog opens.
        if (delay.equals("on")) {
            delaySwitch.setChecked(true);
            delayHourPicker.setEnabled(true);
            delayMinutePicker.setEnabled(true);
        } else {
            delaySwitch.setChecked(false);
            delayHourPicker.setEnabled(false);
            delayMinutePicker.setEnabled(false);
        }

        delayValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When off, the picker values are left untouched, so they keep either their
                // creation values or whatever was last scrolled.
                if (delay.equals("off")) {
                    delaySwitch.setChecked(false);
                    delayHourPicker.setEnabled(false);
                    delayMinutePicker.setEnabled(false);
                    delaySecondPicker.setEnabled(false);
                } else {
                    delaySwitch.setChecked(true);
                    delayHourPicker.setEnabled(true);
                    delayHourPicker.setValue(Integer.valueOf(delayHour));
                    delayMinutePicker.setEnabled(true);
                    delayMinutePicker.setValue(Integer.valueOf(delayMinute));
                    delaySecondPicker.setEnabled(true);
                    delaySecondPicker.setValue(Integer.valueOf(delaySecond));
                }
                delayDialog.show();
            }
        });
        TextView delayTitle = findViewById(R.id.tv4delay);
        delayTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delay.equals("off")) {
                    delaySwitch.setChecked(false);
                    delayHourPicker.setEnabled(false);
                    delayMinutePicker.setEnabled(false);
                    delaySecondPicker.setEnabled(false);
                } else {
                    delaySwitch.setChecked(true);
                    delayHourPicker.setEnabled(true);
                    delayHourPicker.setValue(Integer.valueOf(delayHour));
                    delayMinutePicker.setEnabled(true);
                    delayMinutePicker.setValue(Integer.valueOf(delayMinute));
                    delaySecondPicker.setEnabled(true);
                    delaySecondPicker.setValue(Integer.valueOf(delaySecond));
                }
                delayDialog.show();
            }
        });

        Button sendDelay = delayDialog.findViewById(R.id.btnSendMode);
        Button cancelDelay = delayDialog.findViewById(R.id.btnModeCancel);
        sendDelay.setText("OK");
        sendDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same unpadded storage and padded command text as the lapse dialog. For
                // example, pickers 0, 0, 45 give delayText "00:00:45".
                if (delaySwitch.isChecked()) {
                    delay = "on";
                    delayHour = String.valueOf(delayHourPicker.getValue());
                    delayMinute = String.valueOf(delayMinutePicker.getValue());
                    delaySecond = String.valueOf(delaySecondPicker.getValue());
                    if (delayHour.length() == 1 && delayMinute.length() == 1 && delaySecond.length() == 1) {
                        delayText = "0" + delayHour + ":" + "0" + delayMinute + ":" + "0" + delaySecond;
                    }
                    if (delayHour.length() == 1 && delayMinute.length() == 2 && delaySecond.length() == 1) {
                        delayText = "0" + delayHour + ":" + delayMinute + ":" + "0" + delaySecond;
                    }
                    if (delayHour.length() == 1 && delayMinute.length() == 2 && delaySecond.length() == 2) {
                        delayText = "0" + delayHour + ":" + delayMinute + ":" + delaySecond;
                    }
                    if (delayHour.length() == 1 && delayMinute.length() == 1 && delaySecond.length() == 2) {
                        delayText = "0" + delayHour + ":" + "0" + delayMinute + ":" + delaySecond;
                    }
                    if (delayHour.length() == 2 && delayMinute.length() == 1 && delaySecond.length() == 1) {
                        delayText = delayHour + ":" + "0" + delayMinute + ":" + "0" + delaySecond;
                    }
                    if (delayHour.length() == 2 && delayMinute.length() == 2 && delaySecond.length() == 1) {
                        delayText = delayHour + ":" + delayMinute + ":" + "0" + delaySecond;
                    }
                    if (delayHour.length() == 2 && delayMinute.length() == 1 && delaySecond.length() == 2) {
                        delayText = delayHour + ":" + "0" + delayMinute + ":" + delaySecond;
                    }
                    if (delayHour.length() == 2 && delayMinute.length() == 2 && delaySecond.length() == 2) {
                        delayText = delayHour + ":" + delayMinute + ":" + delaySecond;
                    }
                    delayValue.setText(delayHour + "h: " + delayMinute + "m: " + delaySecond + "s");
                } else {
                    // The off branch keeps the previous hour, minute and second fields, which are
                    // still saved with the row.
                    delay = "off";
                    delayText = defaultOffText;
                    delayValue.setText(R.string.off);

                }
                delayDialog.dismiss();
            }
        });
        cancelDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delayDialog.dismiss();
            }
        });


        // Диалог задания camera switch      *********************************************************************
        camSwitchDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        // This reuses the cycle layout and its rgroup_cycle group, so child 0 is on and child 1 is
        // off here too.
        camSwitchDialog.setContentView(R.layout.sif3g_setcycle);
        camSwitchValue = (TextView) findViewById(R.id.tv4camswitchvalue);
        TextView camSwitchText = findViewById(R.id.tv4camswitch);
        final RadioGroup camSwitchGroup = camSwitchDialog.findViewById(R.id.rgroup_cycle);
        camSwitchValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value other than "off" opens with the on button selected and flag "0". The
                // switch statement needs camSwitch to be non-null, or it throws.
                switch (camSwitch) {
                    case "off":
                        RadioButton rb_off = (RadioButton) camSwitchGroup.getChildAt(1);
                        rb_off.setChecked(true);
                        camSwitchFlag = "1";
                        break;
                    case "on":
                        RadioButton rb_on = (RadioButton) camSwitchGroup.getChildAt(0);
                        rb_on.setChecked(true);
                        camSwitchFlag = "0";
                        break;
                    default:
                        RadioButton rb_on2 = (RadioButton) camSwitchGroup.getChildAt(0);
                        rb_on2.setChecked(true);
                        camSwitchFlag = "0";
                        break;
                }
                camSwitchDialog.show();
            }
        });
        camSwitchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (camSwitch) {
                    case "off":
                        RadioButton rb_off = (RadioButton) camSwitchGroup.getChildAt(1);
                        rb_off.setChecked(true);
                        camSwitchFlag = "1";
                        break;
                    case "on":
                        RadioButton rb_on = (RadioButton) camSwitchGroup.getChildAt(0);
                        rb_on.setChecked(true);
                        camSwitchFlag = "0";
                        break;
                    default:
                        RadioButton rb_on2 = (RadioButton) camSwitchGroup.getChildAt(0);
                        rb_on2.setChecked(true);
                        camSwitchFlag = "0";
                        break;
                }

                camSwitchDialog.show();
            }
        });

        // If camSwitch is null, equals throws and the catch prints the trace. The label then keeps
        // its layout text and camSwitchFlag stays at its initial "1".
        try {
            if (camSwitch.equals("off")) {
                camSwitchValue.setText(R.string.off);
                camSwitchFlag = "1";
            } else {
                camSwitchValue.setText(R.string.on);
                camSwitchFlag = "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialogParams.copyFrom(camSwitchDialog.getWindow().getAttributes());
        dialogParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        camSwitchDialog.getWindow().setAttributes(dialogParams);
        camSwitchDialog.setTitle(R.string.camswitch);
        final Button camSwitchOK = camSwitchDialog.findViewById(R.id.btnSendMode);
        final Button camSwitchCancel = camSwitchDialog.findViewById(R.id.btnModeCancel);

        // If off is refused, the toast appears and camSwitch is left unchanged, so the label code
        // below redraws the previous state.
        camSwitchOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton rb_camSwitch = camSwitchGroup.findViewById(camSwitchGroup.getCheckedRadioButtonId());
                switch (camSwitchGroup.indexOfChild(rb_camSwitch)) {
                    case 0:
                        camSwitch = "on";
                        camSwitchFlag = "0";
                        break;
                    case 1:
                        // the camera can only be switched off while SMS control is always on
                        if (smsControl.equals("alltime")) {
                            camSwitch = "off";
                            camSwitchFlag = "1";
                        } else {
                            Toast.makeText(Sifar3Gcontrol.this, getString(R.string.camswitchsmscontrol), Toast.LENGTH_LONG).show();
                        }
                        break;
                }
                if (camSwitch.equals("on")) {
                    camSwitchValue.setText(R.string.on);
                } else {
                    camSwitchValue.setText(R.string.off);
                }
                camSwitchDialog.dismiss();
            }
        });
        camSwitchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                camSwitchDialog.dismiss();
            }
        });

        // Диалог MMS *********************************************************************
        mmsDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        // The MMS, SMTP and FTP dialogs all inflate sif3g_ftp. They are separate Dialog objects,
        // so each has its own rg_ftp group and rbftpon/rbftpoff buttons.
        mmsDialog.setContentView(R.layout.sif3g_ftp);
        TextView mmsSet = findViewById(R.id.tv4mmsvalue);
        final RadioGroup mmsGroup = mmsDialog.findViewById(R.id.rg_ftp);

        // The radio buttons are set only once here from the stored value. Opening the dialog later
        // does not re-sync them, so a selection left after Cancel stays visible next time.
        if (mms.equals("on")) {
            mmsSet.setText(R.string.on);
            mmsText = "ON";
            RadioButton rb_mmson = (RadioButton) mmsGroup.getChildAt(0);
            rb_mmson.setChecked(true);
        } else {
            mmsSet.setText(R.string.off);
            mmsText = "OFF";
            RadioButton rb_mmsoff = (RadioButton) mmsGroup.getChildAt(1);
            rb_mmsoff.setChecked(true);
        }
        dialogParams.copyFrom(mmsDialog.getWindow().getAttributes());
        dialogParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mmsDialog.getWindow().setAttributes(dialogParams);
        mmsDialog.setTitle("MMS:");

        mmsSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mmsDialog.show();
            }
        });
        TextView mmstitle = findViewById(R.id.tv4mms);
        mmstitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mmsDialog.show();
            }
        });

        final Button sendMMS = mmsDialog.findViewById(R.id.btnSendMode);
        final Button cancelMMS = mmsDialog.findViewById(R.id.btnModeCancel);
        sendMMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matches on the button ids from the shared layout. With nothing checked the id
                // matches neither case, and mms stays unchanged.
                switch (mmsGroup.getCheckedRadioButtonId()) {
                    case R.id.rbftpon:
                        mms = "on";
                        mmsText = "ON";
                        mmsSet.setText(R.string.on);
                        break;
                    case R.id.rbftpoff:
                        mms = "off";
                        mmsText = "OFF";
                        mmsSet.setText(R.string.off);
                        break;
                }
                mmsDialog.dismiss();
            }
        });
        cancelMMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mmsDialog.dismiss();
            }
        });


        // Диалог smtp *********************************************************************
        smtpDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        smtpDialog.setContentView(R.layout.sif3g_ftp);
        TextView smtpSet = findViewById(R.id.tv4smtpvalue);
        final RadioGroup smtpGroup = smtpDialog.findViewById(R.id.rg_ftp);

        // Same single startup sync as MMS: only "on" selects child 0, and every other value
        // selects child 1 with "OFF".
        if (smtp.equals("on")) {
            smtpSet.setText(R.string.on);
            smtpText = "ON";
            RadioButton rb_on = (RadioButton) smtpGroup.getChildAt(0);
            rb_on.setChecked(true);
        } else {
            smtpSet.setText(R.string.off);
            smtpText = "OFF";
            RadioButton rb_off = (RadioButton) smtpGroup.getChildAt(1);
            rb_off.setChecked(true);
        }
        dialogParams.copyFrom(smtpDialog.getWindow().getAttributes());
        dialogParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        smtpDialog.getWindow().setAttributes(dialogParams);
        smtpDialog.setTitle("SMTP:");

        smtpSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smtpDialog.show();
            }
        });
        TextView smtpTitle = findViewById(R.id.tv4smtp);
        smtpTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smtpDialog.show();
            }
        });

        final Button sendSMTP = smtpDialog.findViewById(R.id.btnSendMode);
        final Button cancelSMTP = smtpDialog.findViewById(R.id.btnModeCancel);
        sendSMTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rbftpon stores "on" and "ON", rbftpoff stores "off" and "OFF". Any other id
                // leaves smtp unchanged.
                switch (smtpGroup.getCheckedRadioButtonId()) {
                    case R.id.rbftpon:
                        smtp = "on";
                        smtpText = "ON";
                        smtpSet.setText(R.string.on);
                        break;
                    case R.id.rbftpoff:
                        smtp = "off";
                        smtpText = "OFF";
                        smtpSet.setText(R.string.off);
                        break;
                }
                smtpDialog.dismiss();
            }
        });
        cancelSMTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smtpDialog.dismiss();
            }
        });


        // Диалог ftp *********************************************************************
        ftpDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        ftpDialog.setContentView(R.layout.sif3g_ftp);
        TextView ftpSet = findViewById(R.id.tv4ftpvalue);
        final RadioGroup ftpGroup = ftpDialog.findViewById(R.id.rg_ftp);

        // FTP follows the same startup pattern, with the first child meaning on and the second
        // meaning off.
        if (ftp.equals("on")) {
            ftpSet.setText(R.string.on);
            ftpText = "ON";
            RadioButton rb_on = (RadioButton) ftpGroup.getChildAt(0);
            rb_on.setChecked(true);
        } else {
            ftpSet.setText(R.string.off);
            ftpText = "OFF";
            RadioButton rb_off = (RadioButton) ftpGroup.getChildAt(1);
            rb_off.setChecked(true);
        }
        dialogParams.copyFrom(ftpDialog.getWindow().getAttributes());
        dialogParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ftpDialog.getWindow().setAttributes(dialogParams);
        ftpDialog.setTitle("FTP");

        ftpSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ftpDialog.show();
            }
        });
        TextView ftpTitle = findViewById(R.id.tv4ftp);
        ftpTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ftpDialog.show();
            }
        });

        final Button sendFTP = ftpDialog.findViewById(R.id.btnSendMode);
        final Button cancelFTP = ftpDialog.findViewById(R.id.btnModeCancel);
        sendFTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same id-based mapping as the MMS and SMTP handlers, using this dialog's own
                // copies of the buttons.
                switch (ftpGroup.getCheckedRadioButtonId()) {
                    case R.id.rbftpon:
                        ftp = "on";
                        ftpText = "ON";
                        ftpSet.setText(R.string.on);
                        break;
                    case R.id.rbftpoff:
                        ftp = "off";
                        ftpText = "OFF";
                        ftpSet.setText(R.string.off);
                        break;
                }
                ftpDialog.dismiss();
            }
        });
        cancelFTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ftpDialog.dismiss();
            }
        });


        // Диалог для PIR sense *****************************************************
        senseDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        senseDialog.setContentView(R.layout.sif_setsense);
        dialogParams.copyFrom(senseDialog.getWindow().getAttributes());
        dialogParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        senseDialog.getWindow().setAttributes(dialogParams);
        senseDialog.setTitle(R.string.pirsens);
        TextView senseText = findViewById(R.id.tv4pir);
        final TextView senseValue = findViewById(R.id.tv4pirvalue);

        // "high" only sets the label, because senseCode already starts at "0". "mid" sets "1" and
        // "low" sets "2".
        switch (sense) {
            case "high":
                senseValue.setText(R.string.high);
                break;
            case "mid":
                senseValue.setText(R.string.middle);
                senseCode = "1";
                break;
            case "low":
                senseValue.setText(R.string.low);
                senseCode = "2";
                break;
        }

        // Stored in a field rather than a local variable. The click handlers read it when they
        // run, after this assignment.
        senseGroup = (RadioGroup) senseDialog.findViewById(R.id.rgroup_sense);
        senseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The radio order is high, mid, low at children 0, 1, 2, so here the code equals
                // the child index.
                switch (sense) {
                    case "high":
                        senseGroup.check(senseGroup.getChildAt(0).getId());
                        senseCode = "0";
                        break;
                    case "mid":
                        senseGroup.check(senseGroup.getChildAt(1).getId());
                        senseCode = "1";
                        break;
                    case "low":
                        senseGroup.check(senseGroup.getChildAt(2).getId());
                        senseCode = "2";
                        break;
                }
                senseDialog.show();
            }
        });
        senseValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (sense) {
                    case "high":
                        senseGroup.check(senseGroup.getChildAt(0).getId());
                        senseCode = "0";
                        break;
                    case "mid":
                        senseGroup.check(senseGroup.getChildAt(1).getId());
                        senseCode = "1";
                        break;
                    case "low":
                        senseGroup.check(senseGroup.getChildAt(2).getId());
                        senseCode = "2";
                        break;
                }
                senseDialog.show();
            }
        });

        final Button btnSendSense = senseDialog.findViewById(R.id.btnSendMode);
        final Button btnCancelSense = senseDialog.findViewById(R.id.btnModeCancel);
        btnSendSense.setText("OK");
        btnSendSense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The child index maps directly to the code: 0 is "high", 1 is "mid" and 2 is
                // "low". With nothing checked the index is -1 and nothing changes.
                RadioButton rb_s = senseGroup.findViewById(senseGroup.getCheckedRadioButtonId());
                switch (senseGroup.indexOfChild(rb_s)) {
                    case 0:
                        sense = "high";
                        senseValue.setText(R.string.high);
                        senseCode = "0";
                        break;
                    case 1:
                        sense = "mid";
                        senseValue.setText(R.string.normal);
                        senseCode = "1";
                        break;
                    case 2:
                        sense = "low";
                        senseValue.setText(R.string.low);
                        senseCode = "2";
                        break;
                }
                senseDialog.dismiss();
            }
        });
        btnCancelSense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                senseDialog.dismiss();
            }
        });

        // Report диалог
        reportDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        reportDialog.setContentView(R.layout.sif3g_setreport);
        dialogParams.copyFrom(reportDialog.getWindow().getAttributes());
        dialogParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        reportDialog.getWindow().setAttributes(dialogParams);
        reportDialog.setTitle(R.string.dailyreport);
        reportValue = (TextView) findViewById(R.id.tv4reportvalue);
        // Only "off" hides the time. Otherwise the label shows the raw parts ("8 : 5"), and
        // reportText gets the padded "08:05".
        if (report.equals("off")) {
            reportValue.setText(R.string.off);
            reportText = defaultOffText;
        } else {
            reportValue.setText(reportHour + " : " + reportMinute);
            String h, m;
            if (reportHour.length() == 1) {
                h = "0" + reportHour;
            } else {
                h = reportHour;
            }
            if (reportMinute.length() == 1) {
                m = "0" + reportMinute;
            } else {
                m = reportMinute;
            }
            reportText = h + ":" + m;
        }

        final Switch reportSwitch = reportDialog.findViewById(R.id.switchreport);
        // This listener is registered before the report pickers are looked up below. That order
        // works because the callback reads the fields only when the switch changes, which happens
        // later in the click handlers.
        reportSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
        TextView reportTitle = findViewById(R.id.tv4reportname);

        reportTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the lapse and delay dialogs, this test checks for "on". Any other stored
                // value opens the dialog as off.
                if (report.equals("on")) {
                    reportSwitch.setChecked(true);
                    reportHourPicker.setEnabled(true);
                    reportMinutePicker.setEnabled(true);
                } else {
                    reportSwitch.setChecked(false);
                    reportHourPicker.setEnabled(false);
                    reportMinutePicker.setEnabled(false);
                }
                // Both pickers are reloaded from the stored hour and minute on every open, so the
                // stored strings must parse as integers.
                reportHourPicker.setValue(Integer.valueOf(reportHour));
                reportMinutePicker.setValue(Integer.valueOf(reportMinute));
                reportDialog.show();
            }
        });
        reportValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (report.equals("on")) {
                    reportSwitch.setChecked(true);
                    reportHourPicker.setEnabled(true);
                    reportMinutePicker.setEnabled(true);
                } else {
                    reportSwitch.setChecked(false);
                    reportHourPicker.setEnabled(false);
                    reportMinutePicker.setEnabled(false);
                }
                reportHourPicker.setValue(Integer.valueOf(reportHour));
                reportMinutePicker.setValue(Integer.valueOf(reportMinute));
                reportDialog.show();
            }
        });

        Button sendReport = reportDialog.findViewById(R.id.btnSendMode);
        Button cancelReport = reportDialog.findViewById(R.id.btnModeCancel);
        sendReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored parts are unpadded and reportText is padded. For example, 21 and 5
                // give "21:05". The label becomes "21h:5m".
                if (reportSwitch.isChecked()) {
                    report = "on";
                    reportHour = String.valueOf(reportHourPicker.getValue());
                    reportMinute = String.valueOf(reportMinutePicker.getValue());
                    String h, m;
                    if (reportHour.length() == 1) {
                        h = "0" + reportHour;
                    } else {
                        h = reportHour;
                    }
                    if (reportMinute.length() == 1) {
                        m = "0" + reportMinute;
                    } else {
                        m = reportMinute;
                    }
                    reportText = h + ":" + m;
                    reportValue.setText(reportHour + "h" + ":" + reportMinute + "m");
                } else {
                    // Turning the report off keeps the last hour and minute, which are still saved
                    // and reloaded into the pickers.
                    report = "off";
                    reportText = defaultOffText;
                    reportValue.setText(R.string.off);
                }
                reportDialog.dismiss();
            }
        });
        cancelReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
            }
        });

        // Диалог Camera Number ***************************************************************************************
        fotoNumberDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        fotoNumberDialog.setContentView(R.layout.sif_setphotonumber);
        fotoNumberPicker = (NumberPicker) fotoNumberDialog.findViewById(R.id.numberPicker2);
        fotoNumberPicker.setMaxValue(5);
        fotoNumberPicker.setMinValue(1);
        // Set only once at creation from the stored count. The 1–5 range clamps what OK can store.
        fotoNumberPicker.setValue(Integer.valueOf(fotoNumber));
        fotoNumberPicker.setWrapSelectorWheel(false);
        dialogParams.copyFrom(fotoNumberDialog.getWindow().getAttributes());
        dialogParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        fotoNumberDialog.getWindow().setAttributes(dialogParams);
        fotoNumberDialog.setTitle(R.string.photonumber);
        TextView fotoNumberText = findViewById(R.id.tv4multishot);
        final TextView fotoNumberValue = findViewById(R.id.tv4multishotvalue);
        // The count is shown as stored, and OK replaces it with the picker value as a string.
        fotoNumberValue.setText(fotoNumber);
        fotoNumberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fotoNumberDialog.show();
            }
        });
        fotoNumberValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fotoNumberDialog.show();
            }
        });

        final Button btnSendPhotoNumber = fotoNumberDialog.findViewById(R.id.btnSendMode);
        Button btnCancelPhotoNumber = fotoNumberDialog.findViewById(R.id.btnModeCancel);
        btnSendPhotoNumber.setText("OK");
        btnSendPhotoNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fotoNumber = String.valueOf(fotoNumberPicker.getValue());
                fotoNumberValue.setText(fotoNumber);
                fotoNumberDialog.dismiss();
            }
        });
        btnCancelPhotoNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fotoNumberDialog.dismiss();
            }
        });


        // Диалог Photo Size *******************************************************************************************
        fotoSizeDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        fotoSizeDialog.setContentView(R.layout.sif_photosize);
        dialogParams.copyFrom(fotoSizeDialog.getWindow().getAttributes());
        dialogParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        fotoSizeDialog.getWindow().setAttributes(dialogParams);
        fotoSizeDialog.setTitle(R.string.fotosize);
        TextView fotoSizeText = findViewById(R.id.tv4fotosize);
        final TextView fotoSizeValue = findViewById(R.id.tv4fotosizevalue);
        final RadioGroup fotoSizeGroup = fotoSizeDialog.findViewById(R.id.radiogroup);
        fotoSizeValue.setText(fotoSize);
        // The command carries the stored size even when the dialog is never opened.
        fotoSizeCode = fotoSize.equals("8MP") ? "2" : fotoSize.equals("5MP") ? "3" : "1";
        fotoSizeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-selects the radio button for the stored size on each open. 12MP, 8MP and 5MP
                // are children 0, 1 and 2, with codes "1", "2" and "3".
                switch (fotoSize) {
                    case "12MP":
                        fotoSizeGroup.check(fotoSizeGroup.getChildAt(0).getId());
                        fotoSizeCode = "1";
                        break;
                    case "8MP":
                        fotoSizeGroup.check(fotoSizeGroup.getChildAt(1).getId());
                        fotoSizeCode = "2";
                        break;
                    case "5MP":
                        fotoSizeGroup.check(fotoSizeGroup.getChildAt(2).getId());
                        fotoSizeCode = "3";
                        break;
                }
                fotoSizeDialog.show();
            }
        });
        fotoSizeValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (fotoSize) {
                    case "12MP":
                        fotoSizeGroup.check(fotoSizeGroup.getChildAt(0).getId());
                        fotoSizeCode = "1";
                        break;
                    case "8MP":
                        fotoSizeGroup.check(fotoSizeGroup.getChildAt(1).getId());
                        fotoSizeCode = "2";
                        break;
                    case "5MP":
                        fotoSizeGroup.check(fotoSizeGroup.getChildAt(2).getId());
                        fotoSizeCode = "3";
                        break;
                }
                fotoSizeDialog.show();
            }
        });

        final Button btnSendFotoSize = fotoSizeDialog.findViewById(R.id.btnSendMode);
        Button btnCancelFotoSize = fotoSizeDialog.findViewById(R.id.btnModeCancel);
        btnSendFotoSize.setText("OK");
        btnSendFotoSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the checked child back to the size string and its code. The label is then
                // redrawn from fotoSize, whether or not a case matched.
                RadioButton rb_f = fotoSizeGroup.findViewById(fotoSizeGroup.getCheckedRadioButtonId());
                switch (fotoSizeGroup.indexOfChild(rb_f)) {
                    case 0:
                        fotoSize = "12MP";
                        fotoSizeCode = "1";
                        break;
                    case 1:
                        fotoSize = "8MP";
                        fotoSizeCode = "2";
                        break;
                    case 2:
                        fotoSize = "5MP";
                        fotoSizeCode = "3";
                        break;
                }
                fotoSizeValue.setText(fotoSize);
                fotoSizeDialog.dismiss();
            }
        });
        btnCancelFotoSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fotoSizeDialog.dismiss();
            }
        });

        // Диалог Video Size ***************************************************************************************
        videoSizeDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        videoSizeDialog.setContentView(R.layout.setvideosize_sifar);
        dialogParams.copyFrom(videoSizeDialog.getWindow().getAttributes());
        dialogParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        videoSizeDialog.getWindow().setAttributes(dialogParams);
        videoSizeDialog.setTitle(R.string.videosize);
        TextView videoSizeText = findViewById(R.id.tv4videosize);
        final TextView videoSizeValue = findViewById(R.id.tv4videosizevalue);
        final RadioGroup videoSizeGroup = videoSizeDialog.findViewById(R.id.radiogroup);
        videoSizeValue.setText(videoSize);
        // Sets the code from the stored size so sending works without opening the dialog.
        // "HD1080p" gives "1", "VGA" gives "3", and any other value, including "HD720p", gives
        // "2".
        videoSizeCode = videoSize.equals("HD1080p") ? "1" : videoSize.equals("VGA") ? "3" : "2";
        videoSizeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The radio order is HD1080p, HD720p, VGA at children 0, 1, 2, so the code is the
                // child index plus one.
                switch (videoSize) {
                    case "HD1080p":
                        videoSizeGroup.check(videoSizeGroup.getChildAt(0).getId());
                        videoSizeCode = "1";
                        break;
                    case "HD720p":
                        videoSizeGroup.check(videoSizeGroup.getChildAt(1).getId());
                        videoSizeCode = "2";
                        break;
                    case "VGA":
                        videoSizeGroup.check(videoSizeGroup.getChildAt(2).getId());
                        videoSizeCode = "3";
                        break;
                }
                videoSizeDialog.show();
            }
        });
        videoSizeValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (videoSize) {
                    case "HD1080p":
                        videoSizeGroup.check(videoSizeGroup.getChildAt(0).getId());
                        videoSizeCode = "1";
                        break;
                    case "HD720p":
                        videoSizeGroup.check(videoSizeGroup.getChildAt(1).getId());
                        videoSizeCode = "2";
                        break;
                    case "VGA":
                        videoSizeGroup.check(videoSizeGroup.getChildAt(2).getId());
                        videoSizeCode = "3";
                        break;
                }
                videoSizeDialog.show();
            }
        });

        final Button btnSendVideoSize = videoSizeDialog.findViewById(R.id.btnSendMode);
        Button btnCancelVideoSize = videoSizeDialog.findViewById(R.id.btnModeCancel);
        btnSendVideoSize.setText("OK");
        btnSendVideoSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the size and code for the checked child. With nothing checked the values
                // stay as they were, and the label is redrawn from videoSize.
                RadioButton rb_v = videoSizeGroup.findViewById(videoSizeGroup.getCheckedRadioButtonId());
                switch (videoSizeGroup.indexOfChild(rb_v)) {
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
                videoSizeValue.setText(videoSize);
                videoSizeDialog.dismiss();
            }
        });
        btnCancelVideoSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoSizeDialog.dismiss();
            }
        });


        // Диалог для SMS Control режима ***************************************************************************
        smsControlDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        smsControlDialog.setContentView(R.layout.sif_smscontrol);
        smsControlValue = (TextView) findViewById(R.id.tv4smscntrlvalue);
        final RadioGroup smsControlGroup = smsControlDialog.findViewById(R.id.rgsmscontrol);

        // Only "upontrigger" selects child 0 with code "0". Every other stored value is shown as
        // always, with child 1 and code "1".
        if (smsControl.equals("upontrigger")) {
            smsControlValue.setText(R.string.bytrigger);
            smsControlCode = "0";
            RadioButton rb_t = (RadioButton) smsControlGroup.getChildAt(0);
            rb_t.setChecked(true);
        } else {
            smsControlValue.setText(R.string.always);
            smsControlCode = "1";
            RadioButton rb_a = (RadioButton) smsControlGroup.getChildAt(1);
            rb_a.setChecked(true);
        }
        dialogParams.copyFrom(smsControlDialog.getWindow().getAttributes());
        dialogParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        smsControlDialog.getWindow().setAttributes(dialogParams);
        smsControlDialog.setTitle(R.string.smscntrl);
        smsControlValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smsControlDialog.show();
            }
        });
        TextView smsControlText = findViewById(R.id.tv4smscntrl);
        smsControlText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smsControlDialog.show();
            }
        });

        Button smsControlOK = smsControlDialog.findViewById(R.id.btnSendMode);
        Button smsControlCancel = smsControlDialog.findViewById(R.id.btnModeCancel);
        smsControlOK.setText("OK");
        smsControlOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing upon-trigger turns a stored camera-off back on and shows a toast, so
                // the pairing rule enforced in the camera-switch OK handler also holds from this
                // side. Choosing always leaves camSwitch as it is.
                switch (smsControlGroup.getCheckedRadioButtonId()) {
                    case R.id.smscntrl1:
                        smsControl = "upontrigger";
                        smsControlValue.setText(R.string.bytrigger);
                        smsControlCode = "0";
                        if (camSwitch.equals("off")){
                            camSwitch = "on";
                            camSwitchFlag = "0";
                            camSwitchValue.setText(R.string.on);
                            Toast.makeText(Sifar3Gcontrol.this, getString(R.string.camswitchtoast), Toast.LENGTH_LONG).show();
                        }
                        break;

                    case R.id.smscntrl2:
                        smsControl = "alltime";
                        smsControlValue.setText(R.string.always);
                        smsControlCode = "1";
                        break;
                }
                smsControlDialog.dismiss();
            }
        });
        smsControlCancel.setOnClickListener(new View.OnClickListener() {                   // Отмена
            @Override
            public void onClick(View v) {
                smsControlDialog.dismiss();
            }
        });

        // Установка данных в окошки
        final EditText p1 = findViewById(R.id.edtxtphone1);
        final EditText p2 = findViewById(R.id.edtxtphone2);
        final EditText mail1 = findViewById(R.id.edtxtemail1);
        final EditText mail2 = findViewById(R.id.edtxtemail2);
        // The four contact fields are filled from the stored row. The values are whatever strings
        // the columns held.
        p1.setText(phone1);
        p2.setText(phone2);
        mail1.setText(email1);
        mail2.setText(email2);

        // Send button click handler
        TextView sendSetup = findViewById(R.id.btnsend);
        // Shows the status area with the progress bar and hides the sent, delivered and not-sent
        // icons. It then opens a confirmation dialog whose OK button sends the settings.
        sendSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resets the status area to show only the progress bar. The receiver below later
                // swaps it for the sent, not-sent or delivered icon.
                findViewById(R.id.smsstatus).setVisibility(View.VISIBLE);
                findViewById(R.id.smsstatusPB).setVisibility(View.VISIBLE);
                findViewById(R.id.smsstatusSent).setVisibility(View.INVISIBLE);
                findViewById(R.id.smsstatusDeliv).setVisibility(View.INVISIBLE);
                findViewById(R.id.smsstatusNotSent2).setVisibility(View.INVISIBLE);
                final Dialog dialog = new Dialog(Sifar3Gcontrol.this, R.style.DialogRoundedCornersWithTitle);
                dialog.setContentView(R.layout.confdialog);
                // The confirmation window takes its attributes from the SMTP dialog's window, with
                // only width and height overridden.
                dialogParams.copyFrom(smtpDialog.getWindow().getAttributes());
                dialogParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                dialogParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(dialogParams);
                dialog.setTitle(R.string.warningtitle);
                Button btnOK = dialog.findViewById(R.id.btnSendMode);
                Button btnCancel = dialog.findViewById(R.id.btnModeCancel);
                // OK and Cancel each get a listener object built from this activity and the
                // confirmation dialog.
                btnOK.setOnClickListener(new Sifar3Gcontrol$88(Sifar3Gcontrol.this, dialog));
                btnCancel.setOnClickListener(new Sifar3Gcontrol$90(Sifar3Gcontrol.this, dialog));

                // the dismiss handler is only needed while SMS sending is not permitted
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && PermissionChecker.checkPermission(Sifar3Gcontrol.this, Manifest.permission.SEND_SMS,
                        android.os.Process.myPid(), android.os.Process.myUid(), getPackageName()) != PackageManager.PERMISSION_GRANTED
                        || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                    // Because && binds tighter than ||, this reads as (below M and not granted by
                    // PermissionChecker) or (M or later and not granted by checkSelfPermission).
                    dialog.setOnDismissListener(new Sifar3Gcontrol$91(Sifar3Gcontrol.this));
                }

                // The cancel listener is attached in every case, unlike the dismiss listener
                // above.
                dialog.setOnCancelListener(new Sifar3Gcontrol$92(Sifar3Gcontrol.this));
                dialog.show();
            }
        });

        // Фичи для кнопки "Send"
        findViewById(R.id.btnsend).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        findViewById(R.id.btnsend).setBackgroundColor(0xFFFF8B00); // Оранжевый
                       break;
                    case MotionEvent.ACTION_UP:
                        findViewById(R.id.btnsend).setBackgroundResource(R.drawable.haki5);
                        break;
                }
                return false;
            }
        });

        // Cancel button listener
        TextView cancelSetup = findViewById(R.id.btncancel);
        cancelSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Cancel simply takes the back path, so any edits still in memory are discarded
               // with the activity.
               onBackPressed();
            }
        });

        // Фичи для кнопки "Cancel"
        findViewById(R.id.btncancel).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                       case MotionEvent.ACTION_DOWN:
                            findViewById(R.id.btncancel).setBackgroundColor(0xFFFF8B00); // Оранжевый
                            break;
                        case MotionEvent.ACTION_UP:
                                findViewById(R.id.btncancel).setBackgroundResource(R.drawable.haki5);
                            break;
                    }
                return false;
            }
        });

        smsStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                switch (action) {
                    case "sms_sent":
                        // Sending succeeded: the progress bar is replaced by the sent icon before
                        // the settings are saved.
                        findViewById(R.id.smsstatusPB).setVisibility(View.INVISIBLE);
                        findViewById(R.id.smsstatusSent).setVisibility(View.VISIBLE);

                        // the settings are not saved for a foreign package that holds the SMS permission
                        if (!getPackageName().contains("remoteguard") && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ||
                                PermissionChecker.checkPermission(Sifar3Gcontrol.this, Manifest.permission.SEND_SMS,
                                        android.os.Process.myPid(), android.os.Process.myUid(), getPackageName()) == PackageManager.PERMISSION_GRANTED) &&
                                (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED)) {

                            return;
                        }

                        // save the sent settings to the database
                        ContentValues values = new ContentValues();
                        values.put("mode", mode);
                        values.put("fotosize", fotoSize);
                        values.put("videosize", videoSize);
                        values.put("videolength", videoLength);
                        values.put("fotonumber", fotoNumber);
                        values.put("nightmode", nightMode);
                        values.put("cycle", cycle);
                        values.put("sense", sense);
                        values.put("camswitch", camSwitch);
                        values.put("delay", delay);
                        values.put("delayH", delayHour);
                        values.put("delayMin", delayMinute);
                        values.put("delaySec", delaySecond);
                        values.put("timer", timer);
                        values.put("timeronHH", timerOnHour);
                        values.put("timeronMin", timerOnMinute);
                        values.put("timeroffHH", timerOffHour);
                        values.put("timeroffMin", timerOffMinute);
                        values.put("lapse", lapse);
                        values.put("lapseHH", lapseHour);
                        values.put("lapseMM", lapseMinute);
                        values.put("lapseSS", lapseSecond);
                        values.put("MMSlimit", mmsLimit);
                        values.put("SMScontrol", smsControl);
                        values.put("phone1", phone1);
                        values.put("phone2", phone2);
                        values.put("email1", email1);
                        values.put("email2", email2);
                        values.put("mms_", mms);
                        values.put("smtp_", smtp);
                        values.put("ftp_", ftp);
                        values.put("report", report);
                        values.put("reportHH", reportHour);
                        values.put("reportMM", reportMinute);


                        // onCreate closed its handle, so a fresh writable one is opened. The
                        // update targets the row with the same pphone key that was read at
                        // startup.
                        database = dbHelper.getWritableDatabase();
                        database.update("sifar3g", values, "pphone=?", new String[]{phone});
                        database.close();
                        break;
                    // A failed send hides the progress bar and shows the not-sent icon. Nothing is
                    // saved in this case.
                    case "sms_notsent":
                        findViewById(R.id.smsstatusPB).setVisibility(View.INVISIBLE);
                        findViewById(R.id.smsstatusNotSent2).setVisibility(View.VISIBLE);
                        break;
                    // Delivery replaces the sent icon with the delivered icon. The save already
                    // happened on "sms_sent".
                    case "sms_delivered":
                        findViewById(R.id.smsstatusSent).setVisibility(View.INVISIBLE);
                        findViewById(R.id.smsstatusDeliv).setVisibility(View.VISIBLE);
                        break;
                }
            }
        };
        // The filter lists the three status actions the switch above handles.
        IntentFilter intentFilter = new IntentFilter("sms_sent");
        intentFilter.addAction("sms_notsent");
        intentFilter.addAction("sms_delivered");
        // Registered with LocalBroadcastManager, so only broadcasts sent through that manager in
        // this process reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(smsStatusReceiver, intentFilter);


    }

    /**
     * Only delegates to the default back handling. The Cancel button routes through here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Hides the status container, the not-sent icon and the progress bar, then re-shows the
     * container based on the stored status. "s&123&456" shows the delivered icon, "s&123&unknown"
     * or "s&123" shows the sent icon, and "s" leaves everything hidden.
     */
    final void updateSmsStatusViews() {
        findViewById(R.id.smsstatus).setVisibility(View.INVISIBLE);
        findViewById(R.id.smsstatusNotSent2).setVisibility(View.INVISIBLE);
        findViewById(R.id.smsstatusPB).setVisibility(View.INVISIBLE);
        SQLiteDatabase smsstatusdb = dbHelper.getReadableDatabase();
        String table = "sifar3g";
        String[] columns = new String[]{"smsstatus"};
        String selection = "pphone=?";
        String[] selectionArgs = new String[]{phone};
        String groupBy = null;
        String having = null;
        String orderBy = null;
        Cursor cur = smsstatusdb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        if (cur.moveToFirst()) {
            // The column value must be non-null for split. Only parts 1 and 2 are inspected here,
            // never part 0.
            smsStatusParts = cur.getString(cur.getColumnIndex("smsstatus")).split("&");
            if (smsStatusParts.length > 2 && !smsStatusParts[2].equals("unknown")) {
                findViewById(R.id.smsstatus).setVisibility(View.VISIBLE);
                findViewById(R.id.smsstatusDeliv).setVisibility(View.VISIBLE);
            } else {
                if (smsStatusParts.length > 1) {
                    findViewById(R.id.smsstatus).setVisibility(View.VISIBLE);
                    findViewById(R.id.smsstatusSent).setVisibility(View.VISIBLE);
                }
            }
        }
        cur.close();
        smsstatusdb.close();
    }

    /**
     * Reads the stored status again and, when it holds at least a send time, shows an alert with
     * the send time and, if known, the receipt time.
     */
    public void smsinfo(View view) {

        SQLiteDatabase smsstatusdb = dbHelper.getReadableDatabase();
        String table = "sifar3g";
        String[] columns = new String[]{"smsstatus"};
        String selection = "pphone=?";
        String[] selectionArgs = new String[]{phone};
        String groupBy = null;
        String having = null;
        String orderBy = null;
        Cursor cur = smsstatusdb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        if (cur.moveToFirst()) {
            // The field keeps any split from an earlier call or from updateSmsStatusViews if no
            // row is found now.
            smsStatusParts = cur.getString(cur.getColumnIndex("smsstatus")).split("&");
        }
        cur.close();
        smsstatusdb.close();
            // Part 1 is parsed as epoch milliseconds for the send time, so it must be a whole
            // number.
            if (smsStatusParts.length > 1) {
                String message;
                DateFormat df;
                // An "unknown" third part means only the send line is shown.
                if (smsStatusParts.length > 2 && smsStatusParts[2].equals("unknown")) {
                    // The Russian locale uses the fixed pattern "HH:mm:ss   dd-MM-yyyy". Every
                    // other locale uses the default date-time format of the default locale.
                    if(Locale.getDefault().getLanguage().equals("ru")) {
                        df = new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy");
                    } else {
                        df = DateFormat.getDateTimeInstance();
                    }
                    message = getResources().getString(R.string.comsent)+" " + df.format(new Date(Long.valueOf(smsStatusParts[1])));
                } else {
                    if(Locale.getDefault().getLanguage().equals("ru")) {
                        df = new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy");
                    } else {
                        df = DateFormat.getDateTimeInstance();
                    }
                    // Adds a receipt line. A third part is parsed as milliseconds, and with only
                    // two parts the localized "no" string is shown instead.
                    message = getResources().getString(R.string.comsent) + " " + df.format(new Date(Long.valueOf(smsStatusParts[1]))) + "\n" + getString(R.string.comrec) + " "
                            + ((smsStatusParts.length > 2) ?df.format(new Date(Long.valueOf(smsStatusParts[2]))) : getString(R.string.no));
                }
                // The positive button does nothing itself. Pressing it just closes the alert.
                AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setTitle(getResources().getString(R.string.comstatus))
                        .setMessage(message)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }})
                        .show();
                    ((TextView) alertDialog.findViewById(android.R.id.message)).setTextSize(16);
                    ((TextView) alertDialog.findViewById(android.R.id.message)).setLineSpacing(10, 1);
            }
    }

    /**
     * Unregistering stops status broadcasts from reaching a receiver whose views belong to a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(smsStatusReceiver);
    }
}
