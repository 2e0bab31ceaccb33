/*
 * Lets the user edit the settings of one camera, identified by the phone number in the starting
 * intent, and send them by SMS. onCreate reads that number's row from the sifar35g table into
 * string fields, then builds one dialog per setting. Tapping a setting's name or value opens its
 * dialog; OK copies the choice into the raw field, a short code field and the on-screen label,
 * while Cancel only closes it. The send button shows the SMS status area and opens a confirmation
 * through showSendConfirmDialog, which relies on layoutParams and smtpDialog set up by onCreate.
 * Local broadcasts sms_sent, sms_notsent and sms_delivered update the status views, and on
 * sms_sent the edited fields may be written back to the same row. The receiver is registered at
 * the end of onCreate and removed in onDestroy, and smsinfo and setSmsStatusVisibility read the
 * smsstatus column, split on "&", to show the last send state.
 */
package com.ixsavo.guard.huntingcameraconsole;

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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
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
 * Every setting is held in up to three forms that the handlers keep in step: the raw string stored
 * in the database row, a short code string in a ...Value or ...Text field, and the text of its
 * value label. A change to one handler that skips one of these leaves the screen and the stored
 * row disagreeing.
 */
public class Sifar35Gcontrol extends Activity {

    /**
     * One dialog per setting, each built once in onCreate and reused for every opening. Because
     * the same views are shown again, radio and picker state carries over from one opening to the
     * next unless the opening handler resets it from the raw field.
     */
    Dialog modeDialog, photoResDialog, videoResDialog, photoNumberDialog, smsControlDialog, senseDialog,
            delayDialog, videoLengthDialog, lapseDialog, mmsLimitDialog, timerDialog, nightDialog,
            cycleDialog, reportDialog, camSwitchDialog, mmsDialog, smtpDialog, ftpDialog;

    /**
     * Pickers are fields because switch listeners and opening handlers reach them after onCreate
     * returns. Ranges set in onCreate are hours 0 to 23, minutes and seconds 0 to 59, photo count
     * 1 to 5, video length 5 to 60 and MMS limit 1 to 99.
     */
    NumberPicker photoNumberPicker, videoLengthPicker, delayPicker, delayMinutePicker, delaySecondPicker,
            lapseHHPicker, lapseMMPicker, lapseSSPicker, mmsLimitPicker,
            timerOnHHPicker, timerOnMMPicker, timerOffHHPicker, timerOffMMPicker,
            reportHHPicker, reportMMPicker;

    /**
     * Value labels kept as fields so handlers of other settings can redraw them; the SMS control
     * OK handler, for one, rewrites camSwitchLabel when it forces the camera switch on.
     */
    TextView modeLabel, delayLabel, videoLengthLabel, lapseLabel, mmsLimitLabel, timerLabel, smsControlLabel,
            cycleLabel, nightLabel, reportLabel, camSwitchLabel;

    RadioGroup senseGroup;

    /**
     * Each switch enables or disables its dialog's pickers through a checked-change listener, and
     * the matching OK handler reads isChecked to choose between "on" with the picker values and
     * "off".
     */
    Switch delaySwitch, lapseSwitch, mmsLimitSwitch, timerSwitch;

    /**
     * accountName is derived from phone in onCreate and serial is read from the row; the update
     * made on sms_sent writes neither of them back.
     */
    private String accountName, targetName, serial;
    /**
     * Raw setting strings exactly as stored in the sifar35g row. Switch-like settings hold "on" or
     * "off" beside separate hour, minute and second strings; the OK handlers fill those with
     * String.valueOf, so 7 becomes "7" with no leading zero. mmsLimit uses "0" for no limit. The
     * sms_sent branch of the receiver writes all of these back in one update.
     */
    String phone, pendingText, mode, altern, photoSize, videoSize, photoNumber, videoLength, delay, delayHour, delayMinute, delaySecond,
            sense, lapse, lapseHH, lapseMM, lapseSS, mmsLimit, timer, timerOnHH, timerOnMin, timerOffHH, timerOffMin, smsControl, remoteSmsInput, confSmsInput,
            email1, email2, cycle, nightMode, ftpEnabled, mmsEnabled, smtpEnabled, camSwitch, report, reportHH, reportMM;

    /**
     * Pieces of the smsstatus column split on "&". Part 1 is parsed as a send time in epoch
     * milliseconds and part 2 is either "unknown" or a delivery time in the same unit. smsinfo
     * keeps using the last split when its own query finds no row.
     */
    private String[] statusParts;


    String sendEmail, mmsPhone, smsPhone, statusText;

    private ContentValues contentValues;

    /**
     * Opened for each access and closed again; after onCreate finishes it stays closed until the
     * sms_sent branch opens a new writable handle.
     */
    SQLiteDatabase database;
    /**
     * Source of every database handle in this class; it must be created before
     * setSmsStatusVisibility or any query runs.
     */
    PhotogalleryView.DatabaseHelper databaseHelper;

    /**
     * One parameter object reused for every dialog window. copyFrom overwrites it with the
     * dialog's own attributes, so width and height must be set after each copy and before
     * setAttributes; showSendConfirmDialog reuses it the same way.
     */
    private WindowManager.LayoutParams layoutParams;

    private int retryLimit = 10;
    private int retryCount = 0;
    private int attempt = 1;
    private int state = 0;

    /**
     * Code strings derived from the raw fields. Each default stands until onCreate recomputes it
     * from the loaded row, and some only change for one value, e.g. cycleText leaves "OFF" only
     * when cycle is "on". They are package-visible, and this class never writes them to the
     * database; only the raw fields are stored.
     */
    String modeValue = "0", photoSizeValue = "1", videoSizeValue = "2", delayText = "OFF", lapseText = "OFF", timerText = "OFF",
            reportText = "OFF", cycleText = "OFF", smsControlValue = "1", camSwitchValue = "1",
            nightValue = "1", senseValue = "0", mmsText = "OFF", smtpText = "OFF", ftpText = "OFF";

    private String sensorStatus = "OFF";

    private String pollInterval = "10";
    private String pollMode = "1";

    /**
     * Created and registered at the end of onCreate, and unregistered from the same
     * LocalBroadcastManager in onDestroy.
     */
    private BroadcastReceiver receiver;


    /**
     * Builds the whole screen in a fixed order: load the row, then each setting's label, dialog
     * and handlers, then the edit boxes and buttons, and last the broadcast receiver. Several
     * handlers refer to fields assigned further down, such as camSwitchLabel, which works because
     * handlers only run after onCreate has returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sifar3g_control);

        ImageView img = findViewById(R.id.imageView3);
        img.setImageResource(R.drawable.willfine35shortcut);

        Intent intent = getIntent();
        // The phone extra must be present; a missing extra leaves phone null and the substring
        // call below throws.
        phone = intent.getStringExtra("phone");
        // substring(1) drops the first character, so a number such as "+15550100" gives
        // accountName "a15550100".
        accountName = "a" + phone.substring(1);

        targetName = intent.getStringExtra("tname");
        TextView hello = findViewById(R.id.textView6);
        hello.setText(targetName + "\n" + phone);

        // The helper must exist and phone must already be set, because setSmsStatusVisibility
        // queries the status row by phone.
        databaseHelper = new PhotogalleryView.DatabaseHelper(this);
        setSmsStatusVisibility();

        contentValues = new ContentValues();
        database = databaseHelper.getWritableDatabase();

        // Selects the settings row whose pphone equals the phone extra; if several rows match,
        // only the first is read.
        Cursor cursor = database.query("sifar35g", null, "pphone=?", new String[]{phone}, null, null, null);
        if (cursor.moveToFirst()) {

            // The fields keep the stored strings as they are; later code compares them against
            // literals such as "on", "off" or "Camera" by calling equals or switch on them, so a
            // null column value makes those steps throw.
            mode = cursor.getString(cursor.getColumnIndex("mode"));
            altern = cursor.getString(cursor.getColumnIndex("altern"));
            photoSize = cursor.getString(cursor.getColumnIndex("fotosize"));
            videoSize = cursor.getString(cursor.getColumnIndex("videosize"));
            photoNumber = cursor.getString(cursor.getColumnIndex("fotonumber"));
            videoLength = cursor.getString(cursor.getColumnIndex("videolength"));
            delay = cursor.getString(cursor.getColumnIndex("delay"));
            delayHour = cursor.getString(cursor.getColumnIndex("delayH"));
            delayMinute = cursor.getString(cursor.getColumnIndex("delayMin"));
            delaySecond = cursor.getString(cursor.getColumnIndex("delaySec"));
            serial = cursor.getString(cursor.getColumnIndex("serial"));
            sense = cursor.getString(cursor.getColumnIndex("sense"));
            lapse = cursor.getString(cursor.getColumnIndex("lapse"));
            lapseHH = cursor.getString(cursor.getColumnIndex("lapseHH"));
            lapseMM = cursor.getString(cursor.getColumnIndex("lapseMM"));
            lapseSS = cursor.getString(cursor.getColumnIndex("lapseSS"));
            mmsLimit = cursor.getString(cursor.getColumnIndex("MMSlimit"));
            timer = cursor.getString(cursor.getColumnIndex("timer"));
            timerOnHH = cursor.getString(cursor.getColumnIndex("timeronHH"));
            timerOnMin = cursor.getString(cursor.getColumnIndex("timeronMin"));
            timerOffHH = cursor.getString(cursor.getColumnIndex("timeroffHH"));
            timerOffMin = cursor.getString(cursor.getColumnIndex("timeroffMin"));
            smsControl = cursor.getString(cursor.getColumnIndex("SMScontrol"));
            remoteSmsInput = cursor.getString(cursor.getColumnIndex("phone1"));
            confSmsInput = cursor.getString(cursor.getColumnIndex("phone2"));
            email1 = cursor.getString(cursor.getColumnIndex("email1"));
            email2 = cursor.getString(cursor.getColumnIndex("email2"));
            cycle = cursor.getString(cursor.getColumnIndex("cycle"));
            nightMode = cursor.getString(cursor.getColumnIndex("nightmode"));
            mmsEnabled = cursor.getString(cursor.getColumnIndex("mms_"));
            smtpEnabled = cursor.getString(cursor.getColumnIndex("smtp_"));
            ftpEnabled = cursor.getString(cursor.getColumnIndex("ftp_"));
            camSwitch = cursor.getString(cursor.getColumnIndex("camswitch"));
            report = cursor.getString(cursor.getColumnIndex("report"));
            reportHH = cursor.getString(cursor.getColumnIndex("reportHH"));
            reportMM = cursor.getString(cursor.getColumnIndex("reportMM"));

        } else {
            // With no row for this phone both handles are closed, an error screen is started and
            // this activity finishes; the return keeps the rest of onCreate from running with
            // unset fields.
            cursor.close();
            database.close();
            startActivity(new Intent(Sifar35Gcontrol.this, DbErrorDialog.class));
            finish();
            return;
        }
        // Closed as soon as the fields are filled; nothing below reads the database until the
        // receiver opens a new handle.
        cursor.close();
        database.close();

        // Created once and shared by every dialog built below and by showSendConfirmDialog.
        layoutParams = new WindowManager.LayoutParams();

        modeDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        modeDialog.setContentView(R.layout.sif35_setmode);
        // The dialog's current attributes are copied first and only width and height replaced, so
        // the other window settings of the style survive. The same three steps repeat for every
        // dialog below.
        layoutParams.copyFrom(modeDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        modeDialog.getWindow().setAttributes(layoutParams);
        modeDialog.setTitle(R.string.mode);
        // t5 is the mode's name text; both it and modeLabel open the same dialog.
        TextView t5 = findViewById(R.id.tv4mode);
        modeLabel = (TextView) findViewById(R.id.tv4modevalue);

        // Only the exact value "on" shows the rbtnvideo radio and textView133; any other value
        // hides them. INVISIBLE keeps their space in the layout, so the other radios do not move.
        if (altern.equals("on")) {

            modeDialog.findViewById(R.id.textView133).setVisibility(View.VISIBLE);
            modeDialog.findViewById(R.id.rbtnvideo).setVisibility(View.VISIBLE);
        } else {
            modeDialog.findViewById(R.id.textView133).setVisibility(View.INVISIBLE);
            modeDialog.findViewById(R.id.rbtnvideo).setVisibility(View.INVISIBLE);
        }

        ImageView imageView13 = modeDialog.findViewById(R.id.imageView13);
        imageView13.setOnClickListener(new AlternClickListener(Sifar35Gcontrol.this));


        // Captured by the anonymous handlers below, so it must stay final.
        final RadioGroup modeGroup = modeDialog.findViewById(R.id.sif_radiogroup);
        // Maps the stored mode to a radio, a label and modeValue: camera or Camera is child 0 and
        // "1", Cam+Video child 1 and "3" when altern is "off" or "2" otherwise, Video child 2 and
        // "3". An unknown mode leaves the label empty, no radio checked and modeValue at its
        // default "0".
        switch (mode) {
            case "camera":
            case "Camera":
                modeGroup.check(modeGroup.getChildAt(0).getId());
                modeLabel.setText(R.string.photomode);
                modeValue = "1";
                break;
            case "Cam+Video":
                modeGroup.check(modeGroup.getChildAt(1).getId());
                modeLabel.setText(R.string.photovideo);
                if (altern.equals("off")) modeValue = "3";
                else modeValue = "2";
                break;
            case "Video":
                modeGroup.check(modeGroup.getChildAt(2).getId());
                modeLabel.setText(R.string.videomode);
                modeValue = "3";
                break;
        }

        // Each opening rechecks the radio for the saved mode and recomputes modeValue, so a choice
        // the user cancelled earlier is discarded before the dialog shows.
        t5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mode) {
                    case "camera":
                    case "Camera":
                        modeGroup.check(modeGroup.getChildAt(0).getId());
                        modeValue = "1";
                        break;
                    case "Cam+Video":
                        modeGroup.check(modeGroup.getChildAt(1).getId());
                        if (altern.equals("off")) modeValue = "3";
                        else modeValue = "2";
                        break;
                    case "Video":
                        modeGroup.check(modeGroup.getChildAt(2).getId());
                        modeValue = "3";
                        break;
                }
                modeDialog.show();
            }
        });
        // Same behaviour as the name text above, so tapping either view gives the same dialog
        // state.
        modeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mode) {
                    case "camera":
                    case "Camera":
                        modeGroup.check(modeGroup.getChildAt(0).getId());
                        modeValue = "1";
                        break;
                    case "Cam+Video":
                        modeGroup.check(modeGroup.getChildAt(1).getId());
                        if (altern.equals("off")) modeValue = "3";
                        else modeValue = "2";
                        break;
                    case "Video":
                        modeGroup.check(modeGroup.getChildAt(2).getId());
                        modeValue = "3";
                        break;
                }
                modeDialog.show();
            }
        });

        Button setModeBtn = modeDialog.findViewById(R.id.btnSendMode);
        Button modeCancelBtn = modeDialog.findViewById(R.id.btnModeCancel);
        setModeBtn.setText("OK");
        setModeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked radio's position decides the new mode. With nothing checked the id
                // is -1, the lookup yields null, indexOfChild returns -1, no case runs and the
                // dialog just closes with mode unchanged.
                RadioButton select = modeGroup.findViewById(modeGroup.getCheckedRadioButtonId());
                switch (modeGroup.indexOfChild(select)) {
                    case 0:
                        mode = "Camera";
                        modeLabel.setText(R.string.photomode);
                        modeValue = "1";
                        break;
                    case 1:
                        mode = "Cam+Video";
                        modeLabel.setText(R.string.photovideo);
                        if (altern.equals("off")) modeValue = "3";
                        else modeValue = "2";
                        break;
                    case 2:
                        mode = "Video";
                        modeLabel.setText(R.string.videomode);
                        modeValue = "3";
                        break;
                }
                modeDialog.dismiss();
            }
        });
        // Cancel only closes; mode, modeValue and the label keep their values, and the next
        // opening resets the radio from mode.
        modeCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modeDialog.dismiss();
            }
        });

        photoResDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        photoResDialog.setContentView(R.layout.sif_photosize);
        layoutParams.copyFrom(photoResDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        photoResDialog.getWindow().setAttributes(layoutParams);
        photoResDialog.setTitle(R.string.fotosize);
        TextView t7 = findViewById(R.id.tv4fotosize);
        TextView photoSizeLabel = findViewById(R.id.tv4fotosizevalue);
        RadioGroup radioGroup = photoResDialog.findViewById(R.id.radiogroup);
        photoSizeLabel.setText(photoSize);
        // The label shows the stored text as is, while the code is "2" for 8MP, "3" for 5MP and
        // "1" for anything else, 12MP included.
        photoSizeValue = photoSize.equals("8MP") ? "2" : photoSize.equals("5MP") ? "3" : "1";
        t7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the three known sizes preset a radio; any other stored text opens the
                // dialog with whichever radio was checked last and leaves photoSizeValue as it
                // was.
                switch (photoSize) {
                    case "12MP":
                        radioGroup.check(radioGroup.getChildAt(0).getId());
                        photoSizeValue = "1";
                        break;
                    case "8MP":
                        radioGroup.check(radioGroup.getChildAt(1).getId());
                        photoSizeValue = "2";
                        break;
                    case "5MP":
                        radioGroup.check(radioGroup.getChildAt(2).getId());
                        photoSizeValue = "3";
                        break;
                }
                photoResDialog.show();
            }
        });
        photoSizeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (photoSize) {
                    case "12MP":
                        radioGroup.check(radioGroup.getChildAt(0).getId());
                        photoSizeValue = "1";
                        break;
                    case "8MP":
                        radioGroup.check(radioGroup.getChildAt(1).getId());
                        photoSizeValue = "2";
                        break;
                    case "5MP":
                        radioGroup.check(radioGroup.getChildAt(2).getId());
                        photoSizeValue = "3";
                        break;
                }
                photoResDialog.show();
            }
        });
        Button setSizeBtn = photoResDialog.findViewById(R.id.btnSendMode);
        Button cancelBtn = photoResDialog.findViewById(R.id.btnModeCancel);
        setSizeBtn.setText("OK");
        setSizeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Child 0, 1 and 2 map to 12MP with "1", 8MP with "2" and 5MP with "3". The label
                // is redrawn from photoSize afterwards, so with nothing checked it just restates
                // the old size.
                RadioButton select = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                switch (radioGroup.indexOfChild(select)) {
                    case 0:
                        photoSize = "12MP";
                        photoSizeValue = "1";
                        break;
                    case 1:
                        photoSize = "8MP";
                        photoSizeValue = "2";
                        break;
                    case 2:
                        photoSize = "5MP";
                        photoSizeValue = "3";
                        break;
                }
                photoSizeLabel.setText(photoSize);
                photoResDialog.dismiss();
            }
        });
        // Closing discards the radio choice; the next opening presets it again from photoSize.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoResDialog.dismiss();
            }
        });

        videoResDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        videoResDialog.setContentView(R.layout.setvideosize_sifar);
        layoutParams.copyFrom(videoResDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        videoResDialog.getWindow().setAttributes(layoutParams);
        videoResDialog.setTitle(R.string.videosize);
        TextView videoSizeTextView = findViewById(R.id.tv4videosize);
        TextView videoSizeLabel = findViewById(R.id.tv4videosizevalue);
        RadioGroup videoSizeRadioGroup = videoResDialog.findViewById(R.id.radiogroup);
        videoSizeLabel.setText(videoSize);
        // HD1080p gives "1", VGA gives "3", and any other text, HD720p included, gives "2".
        videoSizeValue = videoSize.equals("HD1080p") ? "1" : videoSize.equals("VGA") ? "3" : "2";
        videoSizeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the three known sizes preset a radio and code; other text leaves both as
                // they were.
                switch (videoSize) {
                    case "HD1080p":
                        videoSizeRadioGroup.check(videoSizeRadioGroup.getChildAt(0).getId());
                        videoSizeValue = "1";
                        break;
                    case "HD720p":
                        videoSizeRadioGroup.check(videoSizeRadioGroup.getChildAt(1).getId());
                        videoSizeValue = "2";
                        break;
                    case "VGA":
                        videoSizeRadioGroup.check(videoSizeRadioGroup.getChildAt(2).getId());
                        videoSizeValue = "3";
                        break;
                }
                videoResDialog.show();
            }
        });
        videoSizeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (videoSize) {
                    case "HD1080p":
                        videoSizeRadioGroup.check(videoSizeRadioGroup.getChildAt(0).getId());
                        videoSizeValue = "1";
                        break;
                    case "HD720p":
                        videoSizeRadioGroup.check(videoSizeRadioGroup.getChildAt(1).getId());
                        videoSizeValue = "2";
                        break;
                    case "VGA":
                        videoSizeRadioGroup.check(videoSizeRadioGroup.getChildAt(2).getId());
                        videoSizeValue = "3";
                        break;
                }
                videoResDialog.show();
            }
        });

        Button setVideoSizeBtn = videoResDialog.findViewById(R.id.btnSendMode);
        Button videoSizeCancelBtn = videoResDialog.findViewById(R.id.btnModeCancel);
        setVideoSizeBtn.setText("OK");
        setVideoSizeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton select = videoSizeRadioGroup.findViewById(videoSizeRadioGroup.getCheckedRadioButtonId());
                // Same child order as the opening handlers: 0 is HD1080p, 1 is HD720p, 2 is VGA.
                switch (videoSizeRadioGroup.indexOfChild(select)) {
                    case 0:
                        videoSize = "HD1080p";
                        videoSizeValue = "1";
                        break;
                    case 1:
                        videoSize = "HD720p";
                        videoSizeValue = "2";
                        break;
                    case 2:
                        videoSize = "VGA";
                        videoSizeValue = "3";
                        break;
                }
                videoSizeLabel.setText(videoSize);
                videoResDialog.dismiss();
            }
        });
        // Closing discards the radio choice; the next opening presets it again from videoSize.
        videoSizeCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoResDialog.dismiss();
            }
        });

        photoNumberDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        photoNumberDialog.setContentView(R.layout.sif_setphotonumber);
        // The shot count may range from 1 to 5.
        photoNumberPicker = (NumberPicker) photoNumberDialog.findViewById(R.id.numberPicker2);
        photoNumberPicker.setMaxValue(5);
        photoNumberPicker.setMinValue(1);
        // The stored count is parsed with Integer.valueOf, which throws NumberFormatException for
        // anything that is not a decimal integer and stops onCreate at this point.
        photoNumberPicker.setValue(Integer.valueOf(photoNumber));
        photoNumberPicker.setWrapSelectorWheel(false);
        layoutParams.copyFrom(photoNumberDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        photoNumberDialog.getWindow().setAttributes(layoutParams);
        photoNumberDialog.setTitle(R.string.photonumber);
        TextView t11 = findViewById(R.id.tv4multishot);
        TextView mTextView = findViewById(R.id.tv4multishotvalue);
        mTextView.setText(photoNumber);
        // The opening handlers only show the dialog; they do not reload the picker from
        // photoNumber.
        t11.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                photoNumberDialog.show();
            }
        });
        mTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                photoNumberDialog.show();
            }
        });
        Button ok = photoNumberDialog.findViewById(R.id.btnSendMode);
        Button canc = photoNumberDialog.findViewById(R.id.btnModeCancel);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker value becomes a plain decimal string with no padding, e.g. "3", which
                // is what the receiver later stores.
                photoNumber = String.valueOf(photoNumberPicker.getValue());
                mTextView.setText(photoNumber);
                photoNumberDialog.dismiss();
            }
        });
        // Cancel leaves photoNumber and the label alone.
        canc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                photoNumberDialog.dismiss();
            }
        });

        senseDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        senseDialog.setContentView(R.layout.sif_setsense);
        layoutParams.copyFrom(senseDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        senseDialog.getWindow().setAttributes(layoutParams);
        senseDialog.setTitle(R.string.pirsens);
        TextView t13 = findViewById(R.id.tv4pir);
        TextView senseLabel = findViewById(R.id.tv4pirvalue);
        // An unrecognised sense value leaves the label blank and senseValue at "0".
        switch (sense) {
            case "high":
                senseLabel.setText(R.string.high);
                break;
            case "mid":
                senseLabel.setText(R.string.middle);
                senseValue = "1";
                break;
            case "low":
                senseLabel.setText(R.string.low);
                senseValue = "2";
                break;
        }
        // Assigned to a field before any handler can run; the opening and OK handlers reach it
        // through that field.
        senseGroup = (RadioGroup) senseDialog.findViewById(R.id.rgroup_sense);
        t13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presets the radio and senseValue from the stored level: high is child 0 and "0",
                // mid child 1 and "1", low child 2 and "2". Other values leave both as they were.
                switch (sense) {
                    case "high":
                        senseGroup.check(senseGroup.getChildAt(0).getId());
                        senseValue = "0";
                        break;
                    case "mid":
                        senseGroup.check(senseGroup.getChildAt(1).getId());
                        senseValue = "1";
                        break;
                    case "low":
                        senseGroup.check(senseGroup.getChildAt(2).getId());
                        senseValue = "2";
                        break;
                }
                senseDialog.show();
            }
        });
        senseLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (sense) {
                    case "high":
                        senseGroup.check(senseGroup.getChildAt(0).getId());
                        senseValue = "0";
                        break;
                    case "mid":
                        senseGroup.check(senseGroup.getChildAt(1).getId());
                        senseValue = "1";
                        break;
                    case "low":
                        senseGroup.check(senseGroup.getChildAt(2).getId());
                        senseValue = "2";
                        break;
                }
                senseDialog.show();
            }
        });
        Button sOk = senseDialog.findViewById(R.id.btnSendMode);
        Button sCanc = senseDialog.findViewById(R.id.btnModeCancel);
        sOk.setText("OK");
        sOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Writes the chosen level into sense, senseValue and the label; with nothing
                // checked none of them change.
                RadioButton select = senseGroup.findViewById(senseGroup.getCheckedRadioButtonId());
                switch (senseGroup.indexOfChild(select)) {
                    case 0:
                        sense = "high";
                        senseLabel.setText(R.string.high);
                        senseValue = "0";
                        break;
                    case 1:
                        sense = "mid";
                        senseLabel.setText(R.string.normal);
                        senseValue = "1";
                        break;
                    case 2:
                        sense = "low";
                        senseLabel.setText(R.string.low);
                        senseValue = "2";
                        break;
                }
                senseDialog.dismiss();
            }
        });
        // Cancel discards the radio choice; the next opening resets it from sense.
        sCanc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                senseDialog.dismiss();
            }
        });

        reportDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        reportDialog.setContentView(R.layout.sif3g_setreport);
        layoutParams.copyFrom(reportDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        reportDialog.getWindow().setAttributes(layoutParams);
        reportDialog.setTitle(R.string.dailyreport);
        reportLabel = (TextView) findViewById(R.id.tv4reportvalue);
        // Only "off" counts as off here. Any other value shows the stored time and builds
        // reportText with each part padded to two digits, e.g. reportHH "7" and reportMM "5" give
        // "07:05".
        if (report.equals("off")) {
            reportLabel.setText(R.string.off);
            reportText = "OFF";
        } else {
            reportLabel.setText(reportHH + " : " + reportMM);
            String rpHH, rpMM;
            if (reportHH.length() == 1) rpHH = "0" + reportHH;
            else rpHH = reportHH;
            if (reportMM.length() == 1) rpMM = "0" + reportMM;
            else rpMM = reportMM;
            reportText = rpHH + ":" + rpMM;
        }
        // Found before the opening handlers, which check or uncheck it to match report.
        Switch reportSwitch = reportDialog.findViewById(R.id.switchreport);
        // The listener uses reportHHPicker and reportMMPicker, which are assigned just below. This
        // works only because it fires on later checked changes, so no setChecked call on this
        // switch may move above those assignments.
        reportSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    reportHHPicker.setEnabled(true);
                    reportMMPicker.setEnabled(true);
                } else {
                    reportHHPicker.setEnabled(false);
                    reportMMPicker.setEnabled(false);
                }
            }
        });
        // Hours 0 to 23 and minutes 0 to 59; with wrapping off, scrolling stops at each end
        // instead of rolling over.
        reportHHPicker = (NumberPicker) reportDialog.findViewById(R.id.npreportHH);
        reportHHPicker.setMaxValue(23);
        reportHHPicker.setMinValue(0);
        reportHHPicker.setWrapSelectorWheel(false);
        reportMMPicker = (NumberPicker) reportDialog.findViewById(R.id.npreportMM);
        reportMMPicker.setMaxValue(59);
        reportMMPicker.setMinValue(0);
        reportMMPicker.setWrapSelectorWheel(false);
        TextView reportName = findViewById(R.id.tv4reportname);
        reportName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "on" opens the dialog switched on. The stored hour and minute are loaded
                // into the pickers in both cases, so both must parse as integers even while the
                // report is off.
                if (report.equals("on")) {
                    reportSwitch.setChecked(true);
                    reportHHPicker.setEnabled(true);
                    reportMMPicker.setEnabled(true);
                } else {
                    reportSwitch.setChecked(false);
                    reportHHPicker.setEnabled(false);
                    reportMMPicker.setEnabled(false);
                }
                reportHHPicker.setValue(Integer.valueOf(reportHH));
                reportMMPicker.setValue(Integer.valueOf(reportMM));
                reportDialog.show();
            }
        });
        reportLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (report.equals("on")) {
                    reportSwitch.setChecked(true);
                    reportHHPicker.setEnabled(true);
                    reportMMPicker.setEnabled(true);
                } else {
                    reportSwitch.setChecked(false);
                    reportHHPicker.setEnabled(false);
                    reportMMPicker.setEnabled(false);
                }
                reportHHPicker.setValue(Integer.valueOf(reportHH));
                reportMMPicker.setValue(Integer.valueOf(reportMM));
                reportDialog.show();
            }
        });
        Button reportOk = reportDialog.findViewById(R.id.btnSendMode);
        Button reportCancel = reportDialog.findViewById(R.id.btnModeCancel);
        reportOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the switch on, report becomes "on" and takes the picker values, reportText
                // gets the padded form, e.g. 8 and 30 give "08:30", and the label shows "8h:30m".
                // With it off, report and reportText become off and the stored hour and minute
                // stay for the next opening.
                if (reportSwitch.isChecked()) {
                    report = "on";
                    reportHH = String.valueOf(reportHHPicker.getValue());
                    reportMM = String.valueOf(reportMMPicker.getValue());
                    String rpHH, rpMM;
                    if (reportHH.length() == 1) rpHH = "0" + reportHH;
                    else rpHH = reportHH;
                    if (reportMM.length() == 1) rpMM = "0" + reportMM;
                    else rpMM = reportMM;
                    reportText = rpHH + ":" + rpMM;
                    reportLabel.setText(reportHH + "h:" + reportMM + "m");
                } else {
                    report = "off";
                    reportText = "OFF";
                    reportLabel.setText(R.string.off);
                }
                reportDialog.dismiss();
            }
        });
        // Cancel leaves report, its time and the label untouched.
        reportCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
            }
        });

        // The label shows the stored length exactly as read.
        videoLengthLabel = findViewById(R.id.tv4videolengthvalue);
        videoLengthLabel.setText(videoLength);

        videoLengthDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        videoLengthDialog.setContentView(R.layout.setvideolength);
        layoutParams.copyFrom(videoLengthDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        videoLengthDialog.getWindow().setAttributes(layoutParams);
        videoLengthDialog.setTitle(R.string.videolength);
        videoLengthLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                videoLengthDialog.show();
            }
        });
        TextView tv4videoLength = findViewById(R.id.tv4videolength);
        tv4videoLength.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoLengthDialog.show();
            }
        });
        videoLengthPicker = (NumberPicker) videoLengthDialog.findViewById(R.id.numberPicker2);
        videoLengthPicker.setMaxValue(60);
        videoLengthPicker.setMinValue(5);
        // The stored length must parse as an integer; the picker offers 5 to 60.
        videoLengthPicker.setValue(Integer.valueOf(videoLength));
        videoLengthPicker.setWrapSelectorWheel(false);
        Button lenOk = videoLengthDialog.findViewById(R.id.btnSendMode);
        Button lenCancel = videoLengthDialog.findViewById(R.id.btnModeCancel);
        lenOk.setText("OK");
        lenOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // OK stores the picker value as an unpadded string and redraws the label.
                videoLength = String.valueOf(videoLengthPicker.getValue());
                videoLengthLabel.setText(videoLength);
                videoLengthDialog.dismiss();
            }
        });
        // Cancel leaves videoLength as it was, though the picker keeps the value scrolled to.
        lenCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                videoLengthDialog.dismiss();
            }
        });

        delayLabel = (TextView) findViewById(R.id.tv4delayvalue);
        // Any delay other than "off" is treated as on here, so its three parts are formatted.
        if (!delay.equals("off")) {
            // The eight blocks pad each part of delayText to two digits according to its length:
            // "0", "15" and "7" give "00:15:07". A part whose length is neither 1 nor 2 matches no
            // block, which leaves delayText at its default "OFF".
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

            // The label shows the unpadded parts, e.g. "0h: 15m:7s".
            delayLabel.setText(delayHour + "h: " + delayMinute + "m:" + delaySecond + "s");
        } else {
            delayLabel.setText(R.string.off);
            delayText = "OFF";
        }
        delayDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        delayDialog.setContentView(R.layout.sif_setdelay);
        layoutParams.copyFrom(delayDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        delayDialog.getWindow().setAttributes(layoutParams);
        delayDialog.setTitle(R.string.delay);
        delayPicker = (NumberPicker) delayDialog.findViewById(R.id.numberPicker1);
        delayPicker.setMaxValue(23);
        delayPicker.setMinValue(0);
        delayPicker.setWrapSelectorWheel(false);
        // The stored parts are parsed even when delay is off, so they must always hold integers.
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
        // The switch listener enables or disables all three pickers together.
        delaySwitch = (Switch) delayDialog.findViewById(R.id.switch2);
        delaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
        // A Switch calls its listener only when the checked state actually changes, so the
        // explicit setEnabled calls here and in the handlers below cover the case where setChecked
        // leaves the state as it was.
        if (delay.equals("on")) {
            delaySwitch.setChecked(true);
            delayPicker.setEnabled(true);
            delayMinutePicker.setEnabled(true);
        } else {
            delaySwitch.setChecked(false);
            delayPicker.setEnabled(false);
            delayMinutePicker.setEnabled(false);
        }
        delayLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Off disables all three pickers and leaves their values alone; on enables them
                // and reloads the stored hour, minute and second.
                if (delay.equals("off")) {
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
        TextView tv4delay = findViewById(R.id.tv4delay);
        tv4delay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delay.equals("off")) {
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
        Button delayDialogOkBtn = delayDialog.findViewById(R.id.btnSendMode);
        Button delayDialogCancelBtn = delayDialog.findViewById(R.id.btnModeCancel);
        delayDialogOkBtn.setText("OK");
        delayDialogOkBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // OK turns the picker values into delay, the three parts and a padded delayText,
                // as at load: 1, 5 and 30 give "01:05:30". Switched off, only delay and delayText
                // change, and the stored parts stay for the next opening.
                if (delaySwitch.isChecked()) {
                    delay = "on";
                    delayHour = String.valueOf(delayPicker.getValue());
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
                    // With the same example the label reads "1h: 5m: 30s".
                    delayLabel.setText(delayHour + "h: " + delayMinute + "m: " + delaySecond + "s");
                } else {
                    delay = "off";
                    delayText = "OFF";
                    delayLabel.setText(R.string.off);
                }
                delayDialog.dismiss();
            }
        });
        // Cancel leaves delay, its parts, delayText and the label untouched.
        delayDialogCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delayDialog.dismiss();
            }
        });

        cycleDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        cycleDialog.setContentView(R.layout.sif3g_setcycle);
        cycleLabel = (TextView) findViewById(R.id.tv4sdcyclevalue);
        TextView cycleTextView = findViewById(R.id.tv4sdcycle);
        // Child 0 of this group means on and child 1 means off, for both the opening and OK
        // handlers.
        RadioGroup cycleRadioGroup = cycleDialog.findViewById(R.id.rgroup_cycle);
        cycleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the stored values "on" and "off" preset a radio. Any other value opens the
                // dialog with the previous selection.
                switch (cycle) {
                    // Only the stored values "on" and "off" map to a radio; the matching cycleText
                    // is set at the same time.
                    case "on":
                        ((RadioButton) cycleRadioGroup.getChildAt(0)).setChecked(true);
                        cycleText = "ON";
                        break;
                    case "off":
                        ((RadioButton) cycleRadioGroup.getChildAt(1)).setChecked(true);
                        cycleText = "OFF";
                        break;
                }
                cycleDialog.show();
            }
        });
        cycleLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (cycle) {
                    case "on":
                        ((RadioButton) cycleRadioGroup.getChildAt(0)).setChecked(true);
                        cycleText = "ON";
                        break;
                    case "off":
                        ((RadioButton) cycleRadioGroup.getChildAt(1)).setChecked(true);
                        cycleText = "OFF";
                        break;
                }
                cycleDialog.show();
            }
        });
        // Only "on" shows on and sets cycleText to "ON"; any other value shows off and keeps
        // cycleText at its default "OFF".
        if (cycle.equals("on")) {
            cycleLabel.setText(R.string.on);
            cycleText = "ON";
        } else {
            cycleLabel.setText(R.string.off);
        }
        layoutParams.copyFrom(cycleDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        cycleDialog.getWindow().setAttributes(layoutParams);
        cycleDialog.setTitle(R.string.sdcycle);
        Button setCycleBtn = cycleDialog.findViewById(R.id.btnSendMode);
        Button cancelCycle = cycleDialog.findViewById(R.id.btnModeCancel);
        setCycleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Child 0 sets on and child 1 off; the label is then redrawn from cycle, so with
                // nothing checked it restates the old value.
                RadioButton select = cycleRadioGroup.findViewById(cycleRadioGroup.getCheckedRadioButtonId());
                switch (cycleRadioGroup.indexOfChild(select)) {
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
                    cycleLabel.setText(R.string.on);
                } else {
                    cycleLabel.setText(R.string.off);
                }
                cycleDialog.dismiss();
            }
        });
        // Cancel leaves cycle and cycleText unchanged.
        cancelCycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cycleDialog.dismiss();
            }
        });

        nightDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        nightDialog.setContentView(R.layout.sif3g_setnightmode);
        nightLabel = findViewById(R.id.tv4nightmodevalue);
        layoutParams.copyFrom(nightDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        nightDialog.getWindow().setAttributes(layoutParams);
        nightDialog.setTitle(R.string.nightmode);
        final RadioGroup nightGroup = nightDialog.findViewById(R.id.rgroup_nightmode);
        // Night mode codes are max-dist "1", balanced "2" and blur "3". An unrecognised stored
        // value leaves the label unset and nightValue at its default "1".
        switch (nightMode) {
            case "max-dist":
                nightLabel.setText(R.string.maxdist);
                nightValue = "1";
                break;
            case "balanced":
                nightLabel.setText(R.string.balanced);
                nightValue = "2";
                break;
            case "blur":
                nightLabel.setText(R.string.minblur);
                nightValue = "3";
                break;
        }
        nightLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's radios are ordered max-dist, blur, balanced, which differs from the
                // code order: balanced, code "2", is child 2, and blur, code "3", is child 1.
                switch (nightMode) {
                    case "max-dist":
                        ((RadioButton) nightGroup.getChildAt(0)).setChecked(true);
                        nightValue = "1";
                        break;
                    case "balanced":
                        ((RadioButton) nightGroup.getChildAt(2)).setChecked(true);
                        nightValue = "2";
                        break;
                    case "blur":
                        ((RadioButton) nightGroup.getChildAt(1)).setChecked(true);
                        nightValue = "3";
                        break;
                }
                nightDialog.show();
            }
        });
        // Same presetting as the value label's handler, so both views open the dialog in the same
        // state.
        TextView tv4nightMode = findViewById(R.id.tv4nightmode);
        tv4nightMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (nightMode) {
                    case "max-dist":
                        ((RadioButton) nightGroup.getChildAt(0)).setChecked(true);
                        nightValue = "1";
                        break;
                    case "balanced":
                        ((RadioButton) nightGroup.getChildAt(2)).setChecked(true);
                        nightValue = "2";
                        break;
                    case "blur":
                        ((RadioButton) nightGroup.getChildAt(1)).setChecked(true);
                        nightValue = "3";
                        break;
                }
                nightDialog.show();
            }
        });
        Button setNightMode = nightDialog.findViewById(R.id.btnSendMode);
        Button cancelNightMode = nightDialog.findViewById(R.id.btnModeCancel);
        setNightMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton select = nightGroup.findViewById(nightGroup.getCheckedRadioButtonId());
                // Uses the same child order as the opening handlers: child 1 becomes blur with
                // code "3" and child 2 becomes balanced with code "2".
                switch (nightGroup.indexOfChild(select)) {
                    case 0:
                        nightMode = "max-dist";
                        nightValue = "1";
                        nightLabel.setText(R.string.maxdist);
                        break;
                    case 1:
                        nightMode = "blur";
                        nightValue = "3";
                        nightLabel.setText(R.string.minblur);
                        break;
                    case 2:
                        nightMode = "balanced";
                        nightValue = "2";
                        nightLabel.setText(R.string.balanced);
                        break;
                }
                nightDialog.dismiss();
            }
        });
        // Cancel discards the radio choice; the next opening presets it from nightMode.
        cancelNightMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nightDialog.dismiss();
            }
        });

        lapseDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        lapseDialog.setContentView(R.layout.setinterval);
        layoutParams.copyFrom(lapseDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lapseDialog.getWindow().setAttributes(layoutParams);
        lapseDialog.setTitle(R.string.timelapse);

        // Here the pickers are assigned before the switch listener is attached, so the listener
        // may fire at any point after this.
        lapseSwitch = (Switch) lapseDialog.findViewById(R.id.switch2);
        lapseHHPicker = (NumberPicker) lapseDialog.findViewById(R.id.numberPicker1);
        lapseHHPicker.setMaxValue(23);
        lapseHHPicker.setMinValue(0);
        lapseHHPicker.setWrapSelectorWheel(false);
        lapseMMPicker = (NumberPicker) lapseDialog.findViewById(R.id.numberPicker2);
        lapseMMPicker.setMaxValue(59);
        lapseMMPicker.setMinValue(0);
        lapseMMPicker.setWrapSelectorWheel(false);
        lapseSSPicker = (NumberPicker) lapseDialog.findViewById(R.id.numberPicker3);
        lapseSSPicker.setMaxValue(59);
        lapseSSPicker.setMinValue(0);
        lapseSSPicker.setWrapSelectorWheel(false);
        // Enables or disables all three lapse pickers together.
        lapseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    lapseHHPicker.setEnabled(true);
                    lapseMMPicker.setEnabled(true);
                    lapseSSPicker.setEnabled(true);
                } else {
                    lapseHHPicker.setEnabled(false);
                    lapseMMPicker.setEnabled(false);
                    lapseSSPicker.setEnabled(false);
                }
            }
        });
        lapseLabel = (TextView) findViewById(R.id.tv4lapsevalue);
        // Only "off" counts as off. Otherwise lapseText is the padded time from the eight blocks,
        // e.g. "1", "0" and "45" give "01:00:45"; a part that is not one or two characters long
        // leaves lapseText at its default "OFF".
        if (lapse.equals("off")) {
            lapseLabel.setText(R.string.off);
            lapseText = "OFF";
        } else {
            if (lapseHH.length() == 1 && lapseMM.length() == 1 && lapseSS.length() == 1) {
                lapseText = "0" + lapseHH + ":" + "0" + lapseMM + ":" + "0" + lapseSS;
            }
            if (lapseHH.length() == 1 && lapseMM.length() == 1 && lapseSS.length() == 2) {
                lapseText = "0" + lapseHH + ":" + "0" + lapseMM + ":" + lapseSS;
            }
            if (lapseHH.length() == 1 && lapseMM.length() == 2 && lapseSS.length() == 1) {
                lapseText = "0" + lapseHH + ":" + lapseMM + ":" + "0" + lapseSS;
            }
            if (lapseHH.length() == 1 && lapseMM.length() == 2 && lapseSS.length() == 2) {
                lapseText = "0" + lapseHH + ":" + lapseMM + ":" + lapseSS;
            }
            if (lapseHH.length() == 2 && lapseMM.length() == 1 && lapseSS.length() == 1) {
                lapseText = lapseHH + ":" + "0" + lapseMM + ":" + "0" + lapseSS;
            }
            if (lapseHH.length() == 2 && lapseMM.length() == 1 && lapseSS.length() == 2) {
                lapseText = lapseHH + ":" + "0" + lapseMM + ":" + lapseSS;
            }
            if (lapseHH.length() == 2 && lapseMM.length() == 2 && lapseSS.length() == 1) {
                lapseText = lapseHH + ":" + lapseMM + ":" + "0" + lapseSS;
            }
            if (lapseHH.length() == 2 && lapseMM.length() == 2 && lapseSS.length() == 2) {
                lapseText = lapseHH + ":" + lapseMM + ":" + lapseSS;
            }

            // With the same example the label reads "1h: 0m: 45s: ".
            lapseLabel.setText(lapseHH + "h: " + lapseMM + "m: " + lapseSS + "s: ");
        }
        lapseLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both branches load the stored lapse parts into the pickers, so they must parse
                // as integers whether lapse is on or off; only the switch and enabled state
                // differ.
                if (lapse.equals("off")) {
                    lapseSwitch.setChecked(false);
                    lapseHHPicker.setEnabled(false);
                    lapseHHPicker.setValue(Integer.valueOf(lapseHH));
                    lapseMMPicker.setEnabled(false);
                    lapseMMPicker.setValue(Integer.valueOf(lapseMM));
                    lapseSSPicker.setEnabled(false);
                    lapseSSPicker.setValue(Integer.valueOf(lapseSS));
                } else {
                    lapseSwitch.setChecked(true);
                    lapseHHPicker.setEnabled(true);
                    lapseHHPicker.setValue(Integer.valueOf(lapseHH));
                    lapseMMPicker.setEnabled(true);
                    lapseMMPicker.setValue(Integer.valueOf(lapseMM));
                    lapseSSPicker.setEnabled(true);
                    lapseSSPicker.setValue(Integer.valueOf(lapseSS));
                }
                lapseDialog.show();
            }
        });
        TextView textView = findViewById(R.id.tv4lapse);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lapse.equals("off")) {
                    lapseSwitch.setChecked(false);
                    lapseHHPicker.setEnabled(false);
                    lapseHHPicker.setValue(Integer.valueOf(lapseHH));
                    lapseMMPicker.setEnabled(false);
                    lapseMMPicker.setValue(Integer.valueOf(lapseMM));
                    lapseSSPicker.setEnabled(false);
                    lapseSSPicker.setValue(Integer.valueOf(lapseSS));
                } else {
                    lapseSwitch.setChecked(true);
                    lapseHHPicker.setEnabled(true);
                    lapseHHPicker.setValue(Integer.valueOf(lapseHH));
                    lapseMMPicker.setEnabled(true);
                    lapseMMPicker.setValue(Integer.valueOf(lapseMM));
                    lapseSSPicker.setEnabled(true);
                    lapseSSPicker.setValue(Integer.valueOf(lapseSS));
                }
                lapseDialog.show();
            }
        });
        Button lapseDialogOkBtn = lapseDialog.findViewById(R.id.btnSendMode);
        Button lapseDialogCancelBtn = lapseDialog.findViewById(R.id.btnModeCancel);
        lapseDialogOkBtn.setText("OK");
        lapseDialogOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On OK with the switch on, lapse becomes "on", takes the picker values and the
                // padded lapseText; switched off, only lapse and lapseText change and the stored
                // parts stay.
                if (lapseSwitch.isChecked()) {
                    lapse = "on";
                    lapseHH = String.valueOf(lapseHHPicker.getValue());
                    lapseMM = String.valueOf(lapseMMPicker.getValue());
                    lapseSS = String.valueOf(lapseSSPicker.getValue());
                    if (lapseHH.length() == 1 && lapseMM.length() == 1 && lapseSS.length() == 1) {
                        lapseText = "0" + lapseHH + ":" + "0" + lapseMM + ":" + "0" + lapseSS;
                    }
                    if (lapseHH.length() == 1 && lapseMM.length() == 1 && lapseSS.length() == 2) {
                        lapseText = "0" + lapseHH + ":" + "0" + lapseMM + ":" + lapseSS;
                    }
                    if (lapseHH.length() == 1 && lapseMM.length() == 2 && lapseSS.length() == 1) {
                        lapseText = "0" + lapseHH + ":" + lapseMM + ":" + "0" + lapseSS;
                    }
                    if (lapseHH.length() == 1 && lapseMM.length() == 2 && lapseSS.length() == 2) {
                        lapseText = "0" + lapseHH + ":" + lapseMM + ":" + lapseSS;
                    }
                    if (lapseHH.length() == 2 && lapseMM.length() == 1 && lapseSS.length() == 1) {
                        lapseText = lapseHH + ":" + "0" + lapseMM + ":" + "0" + lapseSS;
                    }
                    if (lapseHH.length() == 2 && lapseMM.length() == 1 && lapseSS.length() == 2) {
                        lapseText = lapseHH + ":" + "0" + lapseMM + ":" + lapseSS;
                    }
                    if (lapseHH.length() == 2 && lapseMM.length() == 2 && lapseSS.length() == 1) {
                        lapseText = lapseHH + ":" + lapseMM + ":" + "0" + lapseSS;
                    }
                    if (lapseHH.length() == 2 && lapseMM.length() == 2 && lapseSS.length() == 2) {
                        lapseText = lapseHH + ":" + lapseMM + ":" + lapseSS;
                    }
                    // With the earlier example the label reads "1h:0m:45s".
                    lapseLabel.setText(lapseHH + "h:" + lapseMM + "m:" + lapseSS + "s");
                } else {
                    lapse = "off";
                    lapseText = "OFF";
                    lapseLabel.setText(R.string.off);
                }
                lapseDialog.dismiss();
            }
        });
        // Cancel leaves lapse, its parts and the label untouched.
        lapseDialogCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lapseDialog.dismiss();
            }
        });

        mmsLimitDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        mmsLimitDialog.setContentView(R.layout.sif_setmmslimit);
        layoutParams.copyFrom(mmsLimitDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mmsLimitDialog.getWindow().setAttributes(layoutParams);
        mmsLimitDialog.setTitle(R.string.mmslimit);
        mmsLimitLabel = (TextView) findViewById(R.id.tv4mmslimitvalue);
        // A stored "0" means no limit and shows the nolimit text; any other value is shown as is.
        if (mmsLimit.equals("0")) {
            mmsLimitLabel.setText(R.string.nolimit);
        } else mmsLimitLabel.setText(mmsLimit);
        mmsLimitPicker = (NumberPicker) mmsLimitDialog.findViewById(R.id.numberPicker2);
        mmsLimitPicker.setMaxValue(99);
        // The picker starts at 1, so no limit can be chosen only through the switch, which makes
        // OK store "0".
        mmsLimitPicker.setMinValue(1);
        mmsLimitPicker.setWrapSelectorWheel(false);
        mmsLimitSwitch = (Switch) mmsLimitDialog.findViewById(R.id.switch4);
        mmsLimitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    mmsLimitPicker.setEnabled(true);
                else {
                    mmsLimitPicker.setEnabled(false);
                }
            }
        });
        mmsLimitLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With a limit set, the stored number is parsed into the picker; with "0" the
                // picker is disabled and keeps its last value.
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
        TextView textView2 = findViewById(R.id.tv4mmslimit);
        textView2.setOnClickListener(new View.OnClickListener() {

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
        Button mmsOk = mmsLimitDialog.findViewById(R.id.btnSendMode);
        Button mmsCanc = mmsLimitDialog.findViewById(R.id.btnModeCancel);
        mmsOk.setText("OK");
        mmsOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switch on stores the picker value, e.g. 25 becomes "25"; switch off stores "0".
                if (mmsLimitSwitch.isChecked()) {
                    mmsLimit = String.valueOf(mmsLimitPicker.getValue());
                    mmsLimitLabel.setText(mmsLimit);
                } else {
                    mmsLimit = "0";
                    mmsLimitLabel.setText(R.string.nolimit);
                }
                mmsLimitDialog.dismiss();
            }
        });
        // Cancel leaves mmsLimit and the label unchanged.
        mmsCanc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mmsLimitDialog.dismiss();
            }
        });

        timerLabel = (TextView) findViewById(R.id.tv4timervalue);
        // Only "on" builds timerText, padding each of the four parts: on at 6:0 and off at 18:30
        // give "06:00-18:30". The label shows the unpadded parts on two lines, on first and off
        // second.
        if (timer.equals("on")) {
            timerText = (timerOnHH.length() == 1 ? "0" + timerOnHH : timerOnHH) + ":" + (timerOnMin.length() == 1 ? "0" + timerOnMin : timerOnMin) + "-"
                    + (timerOffHH.length() == 1 ? "0" + timerOffHH : timerOffHH) + ":" + (timerOffMin.length() == 1 ? "0" + timerOffMin : timerOffMin);
            timerLabel.setText(getString(R.string.on) + ": " + timerOnHH + "h:" + timerOnMin + "m" + "\n" + getString(R.string.off) + ": " + timerOffHH + "h:" + timerOffMin + "m");
        } else {
            timerLabel.setText(R.string.off);
            timerText = "OFF";
        }
        timerDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        timerDialog.setContentView(R.layout.settimer);
        layoutParams.copyFrom(timerDialog.getWindow().getAttributes());
        // This dialog is set to the parent's width while every other one wraps its content; the
        // next copyFrom replaces the value in layoutParams before any other dialog uses it.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        timerDialog.getWindow().setAttributes(layoutParams);
        timerDialog.setTitle(R.string.timer);
        timerSwitch = (Switch) timerDialog.findViewById(R.id.switch2);
        timerOnHHPicker = (NumberPicker) timerDialog.findViewById(R.id.numberPicker11);
        timerOnHHPicker.setMaxValue(23);
        timerOnHHPicker.setMinValue(0);
        timerOnHHPicker.setWrapSelectorWheel(false);
        timerOnMMPicker = (NumberPicker) timerDialog.findViewById(R.id.numberPicker12);
        timerOnMMPicker.setMaxValue(59);
        timerOnMMPicker.setMinValue(0);
        timerOnMMPicker.setWrapSelectorWheel(false);
        timerOffHHPicker = (NumberPicker) timerDialog.findViewById(R.id.numberPicker13);
        timerOffHHPicker.setMaxValue(23);
        timerOffHHPicker.setMinValue(0);
        timerOffHHPicker.setWrapSelectorWheel(false);
        timerOffMMPicker = (NumberPicker) timerDialog.findViewById(R.id.numberPicker14);
        timerOffMMPicker.setMaxValue(59);
        timerOffMMPicker.setMinValue(0);
        timerOffMMPicker.setWrapSelectorWheel(false);
        // Enables or disables all four timer pickers together.
        timerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    timerOnHHPicker.setEnabled(true);
                    timerOnMMPicker.setEnabled(true);
                    timerOffHHPicker.setEnabled(true);
                    timerOffMMPicker.setEnabled(true);
                } else {
                    timerOnHHPicker.setEnabled(false);
                    timerOnMMPicker.setEnabled(false);
                    timerOffHHPicker.setEnabled(false);
                    timerOffMMPicker.setEnabled(false);
                }
            }
        });
        timerLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When on, the switch is checked and the four stored parts loaded into the
                // pickers. When off, the pickers are disabled explicitly and still loaded, so all
                // four parts must parse as integers in both cases.
                if (timer.equals("on")) {
                    timerSwitch.setChecked(true);
                    timerOnHHPicker.setValue(Integer.valueOf(timerOnHH));
                    timerOnMMPicker.setValue(Integer.valueOf(timerOnMin));
                    timerOffHHPicker.setValue(Integer.valueOf(timerOffHH));
                    timerOffMMPicker.setValue(Integer.valueOf(timerOffMin));
                } else {
                    timerSwitch.setChecked(false);
                    timerOnHHPicker.setEnabled(false);
                    timerOnHHPicker.setValue(Integer.valueOf(timerOnHH));
                    timerOnMMPicker.setEnabled(false);
                    timerOnMMPicker.setValue(Integer.valueOf(timerOnMin));
                    timerOffHHPicker.setEnabled(false);
                    timerOffHHPicker.setValue(Integer.valueOf(timerOffHH));
                    timerOffMMPicker.setEnabled(false);
                    timerOffMMPicker.setValue(Integer.valueOf(timerOffMin));
                }
                timerDialog.show();
            }
        });
        TextView textView3 = findViewById(R.id.tv4timer);
        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timer.equals("on")) {
                    timerSwitch.setChecked(true);
                    timerOnHHPicker.setValue(Integer.valueOf(timerOnHH));
                    timerOnMMPicker.setValue(Integer.valueOf(timerOnMin));
                    timerOffHHPicker.setValue(Integer.valueOf(timerOffHH));
                    timerOffMMPicker.setValue(Integer.valueOf(timerOffMin));
                } else {
                    timerSwitch.setChecked(false);
                    timerOnHHPicker.setEnabled(false);
                    timerOnHHPicker.setValue(Integer.valueOf(timerOnHH));
                    timerOnMMPicker.setEnabled(false);
                    timerOnMMPicker.setValue(Integer.valueOf(timerOnMin));
                    timerOffHHPicker.setEnabled(false);
                    timerOffHHPicker.setValue(Integer.valueOf(timerOffHH));
                    timerOffMMPicker.setEnabled(false);
                    timerOffMMPicker.setValue(Integer.valueOf(timerOffMin));
                }
                timerDialog.show();
            }
        });
        Button timerOkBtn = timerDialog.findViewById(R.id.btnSendMode);
        Button timerCancelBtn = timerDialog.findViewById(R.id.btnModeCancel);
        timerOkBtn.setText("OK");
        timerOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK with the switch on stores the four unpadded parts and builds the padded
                // timerText, e.g. 22, 5, 6 and 0 give "22:05-06:00". Switched off, only timer and
                // timerText change.
                if (timerSwitch.isChecked()) {
                    timer = "on";
                    timerOnHH = String.valueOf(timerOnHHPicker.getValue());
                    String onHH = timerOnHH.length() == 1 ? "0" + timerOnHH : timerOnHH;
                    timerOnMin = String.valueOf(timerOnMMPicker.getValue());
                    String onMin = timerOnMin.length() == 1 ? "0" + timerOnMin : timerOnMin;
                    timerOffHH = String.valueOf(timerOffHHPicker.getValue());
                    String offHH = timerOffHH.length() == 1 ? "0" + timerOffHH : timerOffHH;
                    timerOffMin = String.valueOf(timerOffMMPicker.getValue());
                    String offMin = timerOffMin.length() == 1 ? "0" + timerOffMin : timerOffMin;
                    timerText = onHH + ":" + onMin + "-" + offHH + ":" + offMin;
                    timerLabel.setText(getString(R.string.on) + ": " + timerOnHH + "h:" + timerOnMin + "m" + "\n" + getString(R.string.off) + ": " + timerOffHH + "h:" + timerOffMin + "m");
                } else {
                    timer = "off";
                    timerText = "OFF";
                    timerLabel.setText(R.string.off);
                }
                timerDialog.dismiss();
            }
        });
        // Cancel leaves timer, its parts, timerText and the label unchanged.
        timerCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                timerDialog.dismiss();
            }
        });

        smsControlDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        smsControlDialog.setContentView(R.layout.sif_smscontrol);
        smsControlLabel = (TextView) findViewById(R.id.tv4smscntrlvalue);
        RadioGroup radioGroup1 = smsControlDialog.findViewById(R.id.rgsmscontrol);
        // Only "upontrigger" maps to code "0" and the first radio; every other value, "alltime"
        // included, maps to "1" and the second radio. The radio is set only here, not on each
        // opening.
        if (smsControl.equals("upontrigger")) {
            smsControlLabel.setText(R.string.bytrigger);
            smsControlValue = "0";
            ((RadioButton) radioGroup1.getChildAt(0)).setChecked(true);
        } else {
            smsControlLabel.setText(R.string.always);
            smsControlValue = "1";
            ((RadioButton) radioGroup1.getChildAt(1)).setChecked(true);
        }
        layoutParams.copyFrom(smsControlDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        smsControlDialog.getWindow().setAttributes(layoutParams);
        smsControlDialog.setTitle(R.string.smscntrl);
        // Opening does not reset the radios, so they show whichever choice was last made in this
        // dialog.
        smsControlLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                smsControlDialog.show();
            }
        });
        TextView textView4 = findViewById(R.id.tv4smscntrl);
        textView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                smsControlDialog.show();
            }
        });
        Button smsControlOkBtn = smsControlDialog.findViewById(R.id.btnSendMode);
        Button smsControlCancelBtn = smsControlDialog.findViewById(R.id.btnModeCancel);
        smsControlOkBtn.setText("OK");
        smsControlOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is read by radio id rather than position. Choosing upontrigger forces
                // the camera switch on, code "0", when it is off and tells the user with a toast;
                // the camera switch dialog keeps the other half of this rule by refusing off
                // unless SMS control is "alltime".
                switch (radioGroup1.getCheckedRadioButtonId()) {
                    case R.id.smscntrl1:
                        smsControl = "upontrigger";
                        smsControlLabel.setText(R.string.bytrigger);
                        smsControlValue = "0";
                        if (camSwitch.equals("off")) {
                            camSwitch = "on";
                            camSwitchValue = "0";
                            camSwitchLabel.setText(R.string.on);
                            Toast.makeText(Sifar35Gcontrol.this, getString(R.string.camswitchtoast), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.smscntrl2:
                        smsControl = "alltime";
                        smsControlValue = "1";
                        smsControlLabel.setText(R.string.always);
                        break;
                }
                smsControlDialog.dismiss();
            }
        });

        // Cancel leaves smsControl, its code and the label unchanged.
        smsControlCancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                smsControlDialog.dismiss();
            }
        });

        mmsDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        // The MMS, SMTP and FTP dialogs all inflate the same layout, so their radios share the ids
        // rbftpon and rbftpoff; each Dialog has its own view tree, so the lookups do not mix.
        mmsDialog.setContentView(R.layout.sif3g_ftp);
        final TextView mmsLabel = findViewById(R.id.tv4mmsvalue);
        RadioGroup mmsRadioGroup = mmsDialog.findViewById(R.id.rg_ftp);
        // Only "on" selects the first radio and code "ON"; anything else selects off.
        if (mmsEnabled.equals("on")) {
            mmsLabel.setText(R.string.on);
            mmsText = "ON";
            ((RadioButton) mmsRadioGroup.getChildAt(0)).setChecked(true);
        } else {
            mmsLabel.setText(R.string.off);
            mmsText = "OFF";
            ((RadioButton) mmsRadioGroup.getChildAt(1)).setChecked(true);
        }
        layoutParams.copyFrom(mmsDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mmsDialog.getWindow().setAttributes(layoutParams);
        mmsDialog.setTitle("MMS:");
        // Opening does not reset the radios, which keep the last choice made in this dialog.
        mmsLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mmsDialog.show();
            }
        });
        TextView ft4mms = findViewById(R.id.tv4mms);
        ft4mms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mmsDialog.show();
            }
        });
        Button ftpOk = mmsDialog.findViewById(R.id.btnSendMode);
        Button ftpCanc = mmsDialog.findViewById(R.id.btnModeCancel);
        ftpOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With neither radio checked the id matches no case, so mmsEnabled stays as it
                // was.
                switch (mmsRadioGroup.getCheckedRadioButtonId()) {
                    case R.id.rbftpon:
                        mmsEnabled = "on";
                        mmsText = "ON";
                        mmsLabel.setText(R.string.on);
                        break;
                    case R.id.rbftpoff:
                        mmsEnabled = "off";
                        mmsText = "OFF";
                        mmsLabel.setText(R.string.off);
                        break;
                }
                mmsDialog.dismiss();
            }
        });
        // Cancel leaves mmsEnabled, mmsText and the label unchanged.
        ftpCanc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mmsDialog.dismiss();
            }
        });



        smtpDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        smtpDialog.setContentView(R.layout.sif3g_ftp);
        final TextView ftpLabel2 = findViewById(R.id.tv4smtpvalue);
        RadioGroup ftpRadioGroup2 = smtpDialog.findViewById(R.id.rg_ftp);
        // Same rule as MMS: only "on" selects the first radio and "ON".
        if (smtpEnabled.equals("on")) {
            ftpLabel2.setText(R.string.on);
            smtpText = "ON";
            ((RadioButton) ftpRadioGroup2.getChildAt(0)).setChecked(true);
        } else {
            ftpLabel2.setText(R.string.off);
            smtpText = "OFF";
            ((RadioButton) ftpRadioGroup2.getChildAt(1)).setChecked(true);
        }
        layoutParams.copyFrom(smtpDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        smtpDialog.getWindow().setAttributes(layoutParams);
        smtpDialog.setTitle("SMTP:");
        ftpLabel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smtpDialog.show();
            }
        });
        TextView ft4smtp = findViewById(R.id.tv4smtp);
        ft4smtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smtpDialog.show();
            }
        });
        Button ftpOk2 = smtpDialog.findViewById(R.id.btnSendMode);
        Button ftpCanc2 = smtpDialog.findViewById(R.id.btnModeCancel);
        ftpOk2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ids resolve inside this dialog's own copy of the shared layout.
                switch (ftpRadioGroup2.getCheckedRadioButtonId()) {
                    case R.id.rbftpon:
                        smtpEnabled = "on";
                        smtpText = "ON";
                        ftpLabel2.setText(R.string.on);
                        break;
                    case R.id.rbftpoff:
                        smtpEnabled = "off";
                        smtpText = "OFF";
                        ftpLabel2.setText(R.string.off);
                        break;
                }
                smtpDialog.dismiss();
            }
        });
        // Cancel leaves smtpEnabled unchanged.
        ftpCanc2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smtpDialog.dismiss();
            }
        });


        ftpDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        ftpDialog.setContentView(R.layout.sif3g_ftp);
        final TextView ftpLabel = findViewById(R.id.tv4ftpvalue);
        RadioGroup ftpRadioGroup = ftpDialog.findViewById(R.id.rg_ftp);
        // Same rule as MMS and SMTP: only "on" selects the first radio and "ON".
        if (ftpEnabled.equals("on")) {
            ftpLabel.setText(R.string.on);
            ftpText = "ON";
            ((RadioButton) ftpRadioGroup.getChildAt(0)).setChecked(true);
        } else {
            ftpLabel.setText(R.string.off);
            ftpText = "OFF";
            ((RadioButton) ftpRadioGroup.getChildAt(1)).setChecked(true);
        }
        layoutParams.copyFrom(ftpDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        ftpDialog.getWindow().setAttributes(layoutParams);
        ftpDialog.setTitle("FTP");
        ftpLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ftpDialog.show();
            }
        });
        TextView ft4ftp = findViewById(R.id.tv4ftp);
        ft4ftp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ftpDialog.show();
            }
        });
        Button ftpOk3 = ftpDialog.findViewById(R.id.btnSendMode);
        Button ftpCanc3 = ftpDialog.findViewById(R.id.btnModeCancel);
        ftpOk3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With neither radio checked, ftpEnabled stays as it was.
                switch (ftpRadioGroup.getCheckedRadioButtonId()) {
                    case R.id.rbftpon:
                        ftpEnabled = "on";
                        ftpText = "ON";
                        ftpLabel.setText(R.string.on);
                        break;
                    case R.id.rbftpoff:
                        ftpEnabled = "off";
                        ftpText = "OFF";
                        ftpLabel.setText(R.string.off);
                        break;
                }
                ftpDialog.dismiss();
            }
        });
        // Cancel leaves ftpEnabled unchanged.
        ftpCanc3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ftpDialog.dismiss();
            }
        });

        camSwitchDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        // Reuses the cycle layout, so its on and off radios are found under the cycle group id.
        camSwitchDialog.setContentView(R.layout.sif3g_setcycle);
        camSwitchLabel = findViewById(R.id.tv4camswitchvalue);
        TextView camSwitchTextView = findViewById(R.id.tv4camswitch);
        RadioGroup camSwitchRadioGroup = camSwitchDialog.findViewById(R.id.rgroup_cycle);
        camSwitchLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera switch codes run opposite to the text: "on" is code "0" and "off" is "1".
                // Any other value is treated as on.
                switch (camSwitch) {
                    case "on":
                        ((RadioButton) camSwitchRadioGroup.getChildAt(0)).setChecked(true);
                        camSwitchValue = "0";
                        break;
                    case "off":
                        ((RadioButton) camSwitchRadioGroup.getChildAt(1)).setChecked(true);
                        camSwitchValue = "1";
                        break;
                    default:
                        ((RadioButton) camSwitchRadioGroup.getChildAt(0)).setChecked(true);
                        camSwitchValue = "0";
                        break;
                }
                camSwitchDialog.show();
            }
        });
        camSwitchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (camSwitch) {
                    case "on":
                        ((RadioButton) camSwitchRadioGroup.getChildAt(0)).setChecked(true);
                        camSwitchValue = "0";
                        break;
                    case "off":
                        ((RadioButton) camSwitchRadioGroup.getChildAt(1)).setChecked(true);
                        camSwitchValue = "1";
                        break;
                    default:
                        ((RadioButton) camSwitchRadioGroup.getChildAt(0)).setChecked(true);
                        camSwitchValue = "0";
                        break;

                }
                camSwitchDialog.show();
            }
        });
        // A null camSwitch makes the String switch throw NullPointerException; the catch prints it
        // and leaves the label unset and camSwitchValue at its default "1".
        try {
            switch (camSwitch) {
                case "on":
                    camSwitchLabel.setText(R.string.on);
                    camSwitchValue = "0";
                    break;
                case "off":
                    camSwitchLabel.setText(R.string.off);
                    camSwitchValue = "1";
                    break;
                default:
                    camSwitchLabel.setText(R.string.on);
                    camSwitchValue = "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        layoutParams.copyFrom(camSwitchDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        camSwitchDialog.getWindow().setAttributes(layoutParams);
        camSwitchDialog.setTitle(R.string.camswitch);
        Button camSwOkBtn = camSwitchDialog.findViewById(R.id.btnSendMode);
        Button camSwCanc = camSwitchDialog.findViewById(R.id.btnModeCancel);
        camSwOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton select = camSwitchRadioGroup.findViewById(camSwitchRadioGroup.getCheckedRadioButtonId());
                // Child 0 sets on. Child 1 sets off only while smsControl is "alltime"; otherwise
                // a toast explains and camSwitch keeps its value, which the label then shows.
                switch (camSwitchRadioGroup.indexOfChild(select)) {
                    case 0:
                        camSwitch = "on";
                        camSwitchValue = "0";
                        break;
                    case 1:
                        if (smsControl.equals("alltime")) {
                            camSwitch = "off";
                            camSwitchValue = "1";
                        } else
                            Toast.makeText(Sifar35Gcontrol.this, getString(R.string.camswitchsmscontrol), Toast.LENGTH_LONG).show();
                        break;
                }
                if (camSwitch.equals("on")) {
                    camSwitchLabel.setText(R.string.on);
                } else {
                    camSwitchLabel.setText(R.string.off);
                }
                camSwitchDialog.dismiss();
            }
        });
        // Cancel leaves camSwitch and its code unchanged.
        camSwCanc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                camSwitchDialog.dismiss();
            }
        });


        EditText remoteSmsnumber, confSmsNumber, currentemail1, currentemail2;
        TextView btncancel;
        // The edit boxes are filled from the stored phone1, phone2, email1 and email2 columns.
        remoteSmsnumber = (EditText) findViewById(R.id.edtxtphone1);
        remoteSmsnumber.setText(remoteSmsInput);
        confSmsNumber = (EditText) findViewById(R.id.edtxtphone2);
        confSmsNumber.setText(confSmsInput);
        currentemail1 = (EditText) findViewById(R.id.edtxtemail1);
        currentemail1.setText(email1);
        currentemail2 = (EditText) findViewById(R.id.edtxtemail2);
        currentemail2.setText(email2);
        // The send button is a TextView with a click handler and a press-colour handler.
        TextView btnSendOnClick = findViewById(R.id.btnsend);
        btnSendOnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The status area and progress bar are shown and the three result icons hidden
                // before the confirmation opens; the broadcasts later swap these icons.
                findViewById(R.id.smsstatus).setVisibility(View.VISIBLE);
                findViewById(R.id.smsstatusPB).setVisibility(View.VISIBLE);
                findViewById(R.id.smsstatusSent).setVisibility(View.INVISIBLE);
                findViewById(R.id.smsstatusDeliv).setVisibility(View.INVISIBLE);
                findViewById(R.id.smsstatusNotSent2).setVisibility(View.INVISIBLE);
                Sifar35Gcontrol.showSendConfirmDialog(Sifar35Gcontrol.this);
            }
        });

        // Pressing paints the button a flat orange and lifting restores its drawable background.
        btnSendOnClick.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        findViewById(R.id.btnsend).setBackgroundColor(0xFFFF8B00);
                        break;
                    case MotionEvent.ACTION_UP:
                        findViewById(R.id.btnsend).setBackgroundResource(R.drawable.haki5);
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener still fires.
                return false;
            }
        });

        btncancel = (TextView) findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel behaves like the back key.
                onBackPressed();
            }
        });
        // Same press feedback as the send button.
        findViewById(R.id.btncancel).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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

        // Switches the status icons for each SMS result broadcast.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // sms_notsent stops the progress bar and shows the not-sent icon; sms_delivered
                // replaces the sent icon with the delivered one.
                switch (intent.getAction()) {
                    case "sms_notsent":
                        findViewById(R.id.smsstatusPB).setVisibility(View.INVISIBLE);
                        findViewById(R.id.smsstatusNotSent2).setVisibility(View.VISIBLE);
                        break;
                    case "sms_delivered":
                        findViewById(R.id.smsstatusSent).setVisibility(View.INVISIBLE);
                        findViewById(R.id.smsstatusDeliv).setVisibility(View.VISIBLE);
                        break;
                    case "sms_sent": {
                        // A sent result stops the progress bar and shows the sent icon before
                        // deciding whether to store the settings.
                        findViewById(R.id.smsstatusPB).setVisibility(View.INVISIBLE);
                        findViewById(R.id.smsstatusSent).setVisibility(View.VISIBLE);
                        // settings are stored here unless this is another build that holds the SMS permission
                        if (!getPackageName().contains("remoteguard")
                                && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || PermissionChecker.checkPermission(Sifar35Gcontrol.this, "android.permission.SEND_SMS", android.os.Process.myPid(), android.os.Process.myUid(), getPackageName()) == PackageManager.PERMISSION_GRANTED)
                                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission("android.permission.SEND_SMS") == PackageManager.PERMISSION_GRANTED))
                            break;
                        // Builds one update from the raw fields, not the code strings; altern,
                        // serial and the smsstatus column are left out. Edits therefore reach the
                        // database only when this branch runs.
                        ContentValues values = new ContentValues();
                        values.put("mode", mode);
                        values.put("fotosize", photoSize);
                        values.put("videosize", videoSize);
                        values.put("fotonumber", photoNumber);
                        values.put("videolength", videoLength);
                        values.put("delay", delay);
                        values.put("delayH", delayHour);
                        values.put("delayMin", delayMinute);
                        values.put("delaySec", delaySecond);
                        values.put("sense", sense);
                        values.put("lapse", lapse);
                        values.put("lapseHH", lapseHH);
                        values.put("lapseMM", lapseMM);
                        values.put("lapseSS", lapseSS);
                        values.put("MMSlimit", mmsLimit);
                        values.put("timer", timer);
                        values.put("timeronHH", timerOnHH);
                        values.put("timeronMin", timerOnMin);
                        values.put("timeroffHH", timerOffHH);
                        values.put("timeroffMin", timerOffMin);
                        values.put("SMScontrol", smsControl);
                        values.put("phone1", remoteSmsInput);
                        values.put("phone2", confSmsInput);
                        values.put("email1", email1);
                        values.put("email2", email2);
                        values.put("cycle", cycle);
                        values.put("nightmode", nightMode);
                        values.put("mms_", mmsEnabled);
                        values.put("smtp_", smtpEnabled);
                        values.put("ftp_", ftpEnabled);
                        values.put("report", report);
                        values.put("reportHH", reportHH);
                        values.put("reportMM", reportMM);
                        values.put("camswitch", camSwitch);
                        // The database was closed after loading, so a new writable handle is
                        // opened for this update and closed right after. The row is matched by
                        // pphone, as at load.
                        database = databaseHelper.getWritableDatabase();
                        database.update("sifar35g", values, "pphone=?", new String[]{phone});
                        database.close();
                        break;
                    }
                }
            }

        };
        // Registered with LocalBroadcastManager, so only broadcasts sent through the same manager
        // inside this app process reach the receiver.
        IntentFilter filter = new IntentFilter("sms_sent");
        filter.addAction("sms_notsent");
        filter.addAction("sms_delivered");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    /**
     * Its signature fits a layout onClick attribute. Re-reads smsstatus, then builds and shows a
     * status message from its parts.
     */
    public void smsinfo(View view) {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.query("sifar35g", new String[]{"smsstatus"}, "pphone=?", new String[]{phone}, null, null, null);
        if (cursor.moveToFirst()) {
            String statusText = cursor.getString(cursor.getColumnIndex("smsstatus"));
            // String.split drops trailing empty parts, so a value ending in "&" yields fewer
            // parts.
            statusParts = statusText.split("&");
        }
        cursor.close();
        db.close();

        String infoMsg = "";
        // With fewer than two parts there is no send time, and no dialog appears.
        if (statusParts.length > 1) {

            // A third part of "unknown" means no delivery time, so only the send time from part 1
            // is shown.
            if (statusParts.length > 2 && statusParts[2].equals("unknown")) {


                DateFormat sf;
                // The Russian locale uses a fixed time then day-month-year pattern; other locales
                // use the default date-time format. Long.valueOf needs part 1 to be a decimal
                // count of epoch milliseconds.
                if (Locale.getDefault().getLanguage().equals("ru"))
                    sf = new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy");
                else sf = DateFormat.getDateTimeInstance();
                String comsentDate = sf.format(new Date(Long.valueOf(statusParts[1])));
                infoMsg = getResources().getString(R.string.comsent) + " " + comsentDate;

            } else {

                DateFormat sf;
                if (Locale.getDefault().getLanguage().equals("ru"))
                    sf = new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy");
                else sf = DateFormat.getDateTimeInstance();

                String comsentDate = sf.format(new Date(Long.valueOf(statusParts[1])));
                // Otherwise the message has two lines: the send time and, after the received
                // caption, either the time in part 2 or the no string when there is no part 2.
                infoMsg = getResources().getString(R.string.comsent) + " " + comsentDate + "\n" + getString(R.string.comrec) + " ";
                if (statusParts.length > 2) {
                    DateFormat sf1;
                    if (Locale.getDefault().getLanguage().equals("ru"))
                        sf1 = new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy");
                    else sf1 = DateFormat.getDateTimeInstance();
                    String pendingCheckDate = sf1.format(new Date(Long.valueOf(statusParts[2])));
                    infoMsg = infoMsg + pendingCheckDate;
                } else infoMsg = infoMsg + getString(R.string.no);

            }


            // The message view exists only after show(), so its text size and line spacing are
            // changed afterwards. The OK listener does nothing; AlertDialog closes itself on a
            // button press.
            AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setTitle(getResources().getString(R.string.comstatus))
                    .setMessage(infoMsg)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
            ((TextView) alertDialog.findViewById(android.R.id.message)).setTextSize(16);
            ((TextView) alertDialog.findViewById(android.R.id.message)).setLineSpacing(10, 1);

        }
    }

    /**
     * Removes the receiver registered in onCreate so broadcasts no longer reach this activity
     * after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Defers to the default behaviour, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Hides the status area, then shows it again with the delivered icon when part 2 exists and is
     * not "unknown", or with the sent icon when only a send time exists. The sent and delivered
     * icons are not hidden here, so their starting visibility comes from the layout. It must run
     * after databaseHelper and phone are set.
     */
    final void setSmsStatusVisibility() {
        findViewById(R.id.smsstatus).setVisibility(View.INVISIBLE);
        findViewById(R.id.smsstatusNotSent2).setVisibility(View.INVISIBLE);
        findViewById(R.id.smsstatusPB).setVisibility(View.INVISIBLE);
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.query("sifar35g", new String[]{"smsstatus"}, "pphone=?", new String[]{phone}, null, null, null);
        if (cursor.moveToFirst()) {
            String statusText = cursor.getString(cursor.getColumnIndex("smsstatus"));
            statusParts = statusText.split("&");
            // A real delivery time wins over the sent state.
            if (statusParts.length > 2 && !statusParts[2].equals("unknown")) {
                findViewById(R.id.smsstatus).setVisibility(View.VISIBLE);
                findViewById(R.id.smsstatusDeliv).setVisibility(View.VISIBLE);
            } else {
                // Only a send time in part 1 is needed to show the sent icon.
                if (statusParts.length > 1) {
                    findViewById(R.id.smsstatus).setVisibility(View.VISIBLE);
                    findViewById(R.id.smsstatusSent).setVisibility(View.VISIBLE);
                }
            }
        }
        cursor.close();
        db.close();
    }

    /**
     * This static helper takes the activity explicitly and shows the confirmation dialog before
     * settings are sent by SMS. OK sends them through SendSmsClickListener; Cancel, dismissal and
     * cancellation refresh the status views.
     */
    static void showSendConfirmDialog(Sifar35Gcontrol activity) {
        // A new dialog is built on each call, so no state carries over from an earlier
        // confirmation.
        final Dialog dialog = new Dialog(activity, R.style.DialogRoundedCornersWithTitle);
        dialog.setContentView(R.layout.confdialog);
        // Copies the window attributes from smtpDialog, so onCreate must have built it first; the
        // copied width and height are then replaced with WRAP_CONTENT.
        activity.layoutParams.copyFrom(activity.smtpDialog.getWindow().getAttributes());
        activity.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        activity.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(activity.layoutParams);
        dialog.setTitle(R.string.warningtitle);
        Button confOk = dialog.findViewById(R.id.btnSendMode);
        Button confCancel = dialog.findViewById(R.id.btnModeCancel);
        confOk.setOnClickListener(new SendSmsClickListener(activity, dialog));
        confCancel.setOnClickListener(new CloseDialogClickListener(activity, dialog));
        // When SEND_SMS is missing at the moment the dialog is built, dismissing the dialog hides
        // the status area and progress bar that the send button made visible.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && PermissionChecker.checkPermission(activity, "android.permission.SEND_SMS",
                android.os.Process.myPid(), android.os.Process.myUid(), activity.getPackageName()) != PackageManager.PERMISSION_GRANTED
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission("android.permission.SEND_SMS") != PackageManager.PERMISSION_GRANTED) {
            dialog.setOnDismissListener(new SmsStatusDismissListener(activity));
        }
        // The cancel listener is attached whatever the permission state, unlike the dismiss
        // listener above.
        dialog.setOnCancelListener(new SmsStatusCancelListener(activity));
        dialog.show();
    }
}
