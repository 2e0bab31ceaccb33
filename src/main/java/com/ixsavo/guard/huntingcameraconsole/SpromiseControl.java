/*
 * Lets the user read and change a remote device's settings by text message. Each setting is loaded
 * from that device's row in the spromise table, shown in a text view, edited in its own dialog and
 * sent to the device's number as a command of stars, hashes and digits. onCreate reads the row,
 * builds the dialogs and turns on the Sent or Deliv icon of each setting whose stored value
 * carries a send or receipt time. The set handlers build a command and pass it to sendCommand,
 * which either starts the SMSsender service or hands the text to the default messaging app and
 * records the send in the row. A local broadcast receiver, registered lazily before the first
 * send, switches each setting's spinner and icons; it finds those views by name from the setting's
 * column name.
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
import android.os.Handler;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.TableRow;
import android.widget.TextView;

import android.widget.Toast;
import androidx.core.content.PermissionChecker;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.remoteguard.huntingcameraconsole.R;
import es.dmoral.toasty.Toasty;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SpromiseControl extends Activity {

    /**
     * Stays null until registerSmsReceiver first runs. onDestroy hands it to unregisterReceiver
     * whether or not a send ever happened.
     */
    private BroadcastReceiver smsReceiver;

    /**
     * Every send path checks this flag before calling registerSmsReceiver, so the receiver is
     * registered at most once per activity. onCreate sets it to false and registerSmsReceiver sets
     * it to true.
     */
    boolean receiverRegistered;
    /**
     * Only the SMS-control cancel handler uses this field. onCreate and smsinfo open their own
     * local database handles.
     */
    SQLiteDatabase database;
    PhotogalleryView.DatabaseHelper dbHelper;
    /**
     * Only the SMS-control cancel handler fills this shared object. It puts the single SMScontrol
     * entry, replacing the value from any earlier cancel.
     */
    ContentValues contentValues;
    /**
     * pendingParam and pendingValue are set when a send falls back to the messaging app instead of
     * SMSsender. smsCommand holds the text built by the last confirmed dialog.
     */
    String pendingParam, pendingValue, smsCommand;
    private String cameraName;
    private String phoneKey;
    /**
     * Values of the row's columns with everything from the first & onward removed. The set
     * handlers overwrite them before sending, so each dialog reopens on the last choice made in
     * this activity.
     */
    String phone, mode, sense, sendMode, mmsLimit, smsControl, phone1, email1, sendTo, gprsSize, sendVia, nightFlash;
    // weekMask bits: 0x40 is Monday ... 0x01 is Sunday
    int weekMask, hour, minute, year, month, day;

    /**
     * Each dialog is built once in onCreate and reused. Its button listeners are set again on
     * every open; setOnClickListener replaces the old listener, so only the latest closure runs.
     */
    Dialog modeDialog, nightFlashDialog, senseDialog, phoneDialog, mailDialog, timeDialog, dateDialog, dateTimeDialog, sendModeDialog, sendViaDialog, sendToDialog, mmsLimitDialog, gprsSizeDialog, smsOffDialog, weekDaysDialog, formatDialog;
    TextView modeText, nightFlashText, senseText, dateText, timeText, clockText;
    TextView sendModeText, sendViaText, sendToText, mmsLimitText, weekText, gprsSizeText;
    RadioGroup modeGroup, nightFlashGroup, senseGroup;
    Handler timeHandler;
    private Handler clockHandler;
    /**
     * The year, month and day pickers belong to dateDialog, the hour and minute pickers to
     * timeDialog, and mmsLimitPicker to mmsLimitDialog.
     */
    NumberPicker yearPicker, monthPicker, dayPicker, hourPicker, minutePicker, mmsLimitPicker;
    RadioGroup sendModeGroup, sendViaGroup, sendToGroup, gprsSizeGroup;
    private TextView phoneText, emailText;
    EditText phoneEdit, emailEdit;

    /**
     * Loads the row for the phone passed in the intent, builds every dialog, fills the visible
     * labels and marks settings whose send or delivery is already recorded. Without a matching row
     * it opens DbErrorDialog and finishes before any view is touched.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spromise_control);


        Intent intent = getIntent();
        // The phone extra is required. A missing extra makes substring throw, and an empty one
        // makes substring(1) throw.
        phone = intent.getStringExtra("phone");
        // phoneKey is "a" followed by the phone without its first character, so "+123" gives
        // "a123".
        phoneKey = "a" + phone.substring(1);
        cameraName = intent.getStringExtra("tname");
        contentValues = new ContentValues();


        // запрос параметров sms отправки с базы данных
        String smsColumns[] = new String[]{"phone1", "email1", "sendvia", "sendto", "mode", "sendmode", "sense", "SMScontrol", "MMSlimit", "gprssize", "nightflash", "week"};

        // Each stored value has the form value&sentMillis, optionally followed by &receiptMillis.
        // The column names also serve as view-id prefixes, so each column needs views named with
        // that prefix plus Sent and Deliv in activity_spromise_control.
        dbHelper = new PhotogalleryView.DatabaseHelper(this);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query("spromise", smsColumns, "pphone=?", new String[]{phone}, null, null, null);
        String emailSent;
        String emailDelivered;
        String data[];
        if (cursor.moveToFirst()) {
            // Twelve is the length of smsColumns. A value with no & (never sent) leaves both icons
            // as the layout defines them.
            for (int i = 0; i < 12; i++) {
                String smsType = smsColumns[i];
                emailSent = cursor.getString(cursor.getColumnIndex(smsType));
                // Worked example: a sense value of "High&<millis>" splits into two parts and shows
                // senseSent. A value of "High&<millis>&<millis>" splits into three parts and shows
                // senseDeliv instead.
                data = emailSent.split("&");
                if (data.length > 1) {
                    if (data.length == 2) {
                        emailSent = smsType + "Sent";
                        ImageView img_sent = findViewById(getResources().getIdentifier(emailSent, "id", getPackageName()));
                        img_sent.setVisibility(View.VISIBLE);
                    } else {
                        emailDelivered = smsType + "Deliv";
                        ImageView img_delivered = findViewById(getResources().getIdentifier(emailDelivered, "id", getPackageName()));
                        img_delivered.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        cursor.close();

        // The receiver starts unregistered. The first confirmed send registers it, so broadcasts
        // for that send reach the icons.
        receiverRegistered = false;
        // запрос значений параметров настроек с базы данных
        cursor = database.query("spromise", null, "pphone=?", new String[]{phone}, null, null, null);
        // Each column keeps only its text before the first &. The week column is parsed with
        // Integer.valueOf, so its stored value must begin with a decimal number; for example
        // "68&<millis>" gives weekMask 68.
        if (cursor.moveToFirst()) {
            mode = cursor.getString(cursor.getColumnIndex("mode"));
            mode = mode.split("&")[0];
            sense = cursor.getString(cursor.getColumnIndex("sense"));
            sense = sense.split("&")[0];
            sendMode = cursor.getString(cursor.getColumnIndex("sendmode"));
            sendMode = sendMode.split("&")[0];
            mmsLimit = cursor.getString(cursor.getColumnIndex("MMSlimit"));
            mmsLimit = mmsLimit.split("&")[0];
            smsControl = cursor.getString(cursor.getColumnIndex("SMScontrol"));
            smsControl = smsControl.split("&")[0];

            phone1 = cursor.getString(cursor.getColumnIndex("phone1"));
            phone1 = phone1.split("&")[0];
            email1 = cursor.getString(cursor.getColumnIndex("email1"));
            email1 = email1.split("&")[0];
            gprsSize = cursor.getString(cursor.getColumnIndex("gprssize"));
            gprsSize = gprsSize.split("&")[0];
            sendVia = cursor.getString(cursor.getColumnIndex("sendvia"));
            sendVia = sendVia.split("&")[0];
            sendTo = cursor.getString(cursor.getColumnIndex("sendto"));
            sendTo = sendTo.split("&")[0];
            nightFlash = cursor.getString(cursor.getColumnIndex("nightflash"));
            nightFlash = nightFlash.split("&")[0];
            weekMask = Integer.valueOf(cursor.getString(cursor.getColumnIndex("week")).split("&")[0]);
        } else {
            // Both the cursor and the database are closed before leaving. The early return skips
            // all dialog setup, because every setting field would still be null and the switches
            // below would throw.
            cursor.close();
            database.close();
            startActivity(new Intent(this, DbErrorDialog.class));
            finish();
            return;
        }
        cursor.close();
        database.close();

        // The header shows the device name on one line and its phone number on the next.
        TextView batValue = findViewById(R.id.textView13);
        batValue.setText(cameraName + "\n" + phone);

        //modedialog
        modeDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        // Every dialog below follows the same steps: set the layout, copy that dialog's window
        // attributes into the one shared lp object, set width and height to wrap content, apply,
        // and set the title. Because lp is shared, the copyFrom step must come before the size
        // change each time.
        modeDialog.setContentView(R.layout.setcameramode);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(modeDialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        modeDialog.getWindow().setAttributes(lp);
        modeDialog.setTitle(R.string.mode);

        modeText = findViewById(R.id.txtmode);
        modeGroup = (RadioGroup) modeDialog.findViewById(R.id.radiogroup);


        // Only the two known values change the label. Any other stored text leaves the layout's
        // default in place, and the same holds for the other label switches below.
        switch (mode) {
            case "Camera":
                modeText.setText(R.string.cameramode);
                break;
            case "Video":
                modeText.setText(R.string.videomode);
                break;
        }

// =========================================================================================

        //sensedialog
        senseDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        senseDialog.setContentView(R.layout.setsense);
        lp.copyFrom(senseDialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        senseDialog.getWindow().setAttributes(lp);
        senseDialog.setTitle(R.string.sense);

        senseText = findViewById(R.id.txtsense);
        senseGroup = (RadioGroup) senseDialog.findViewById(R.id.radiogroup);

        switch (sense) {
            case "Normal":
                senseText.setText(R.string.normal);
                break;
            case "Off":
                senseText.setText(R.string.off);
                break;
            case "High":
                senseText.setText(R.string.high);
                break;
            case "Low":
                senseText.setText(R.string.low);
                break;
        }

// =========================================================================================

        //sendmodedialog
        sendModeDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        sendModeDialog.setContentView(R.layout.setsendmode);
        lp.copyFrom(sendModeDialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        sendModeDialog.getWindow().setAttributes(lp);
        sendModeDialog.setTitle(R.string.sendmode);

        sendModeText = findViewById(R.id.txtsendmode);
        sendModeGroup = (RadioGroup) sendModeDialog.findViewById(R.id.radiogroup);

        // The sendmode layout's txtlimit view is made invisible here, and nothing in this class
        // makes it visible again.
        View view = sendModeDialog.findViewById(R.id.txtlimit);
        view.setVisibility(View.INVISIBLE);

        switch (sendMode) {
            case "instant":
                sendModeText.setText(R.string.instant);
                break;
            case "Off":
                sendModeText.setText(R.string.off);
                break;
            case "daily":
                sendModeText.setText(R.string.daily);
                break;
        }

// =========================================================================================

        //sendviadialog
        sendViaDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        sendViaDialog.setContentView(R.layout.setsendvia);
        lp.copyFrom(sendViaDialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        sendViaDialog.getWindow().setAttributes(lp);
        sendViaDialog.setTitle(R.string.sendvia);

        sendViaText = findViewById(R.id.txtMMStype);
        sendViaGroup = (RadioGroup) sendViaDialog.findViewById(R.id.radiogroup);

        switch (sendVia) {
            case "mms":
                // These two labels are literal text rather than string resources, so they are not
                // translated.
                sendViaText.setText("MMS");
                break;
            case "internet":
                sendViaText.setText("Internet");
                break;
        }

// =========================================================================================

        //sendtodialog
        sendToDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        sendToDialog.setContentView(R.layout.setsendto);
        lp.copyFrom(sendToDialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        sendToDialog.getWindow().setAttributes(lp);
        sendToDialog.setTitle(R.string.sendto);

        sendToText = findViewById(R.id.textView39);
        sendToGroup = (RadioGroup) sendToDialog.findViewById(R.id.radiogroup);


        switch (sendTo) {
            case "phone":
                sendToText.setText(R.string.phone1);
                break;
            case "email":
                sendToText.setText("Email");
                break;
            case "both":
                sendToText.setText(R.string.both);
                break;
        }

// =========================================================================================

        //mmslimitdialog
        mmsLimitDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        mmsLimitDialog.setContentView(R.layout.setlimitmms);
        lp.copyFrom(mmsLimitDialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mmsLimitDialog.getWindow().setAttributes(lp);
        mmsLimitDialog.setTitle(R.string.mmslimit);

        mmsLimitText = findViewById(R.id.tv38);

        // A limit of 0 is shown as no limit, and any other number is shown as digits.
        if (mmsLimit.equals("0")) {
            mmsLimitText.setText(R.string.nolimit);
        } else {
            mmsLimitText.setText(mmsLimit);
        }

        // The picker runs from 0 to 99 without wrapping. Integer.valueOf requires the stored limit
        // to be a plain decimal number, or it throws here.
        mmsLimitPicker = mmsLimitDialog.findViewById(R.id.numberPicker2);
        mmsLimitPicker.setMaxValue(99);
        mmsLimitPicker.setMinValue(0);
        mmsLimitPicker.setWrapSelectorWheel(false);
        mmsLimitPicker.setValue(Integer.valueOf(mmsLimit));

// =========================================================================================

        //gprssizedialog
        gprsSizeDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        gprsSizeDialog.setContentView(R.layout.setgprssize);
        lp.copyFrom(gprsSizeDialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        gprsSizeDialog.getWindow().setAttributes(lp);
        gprsSizeDialog.setTitle(R.string.gprssize);

        gprsSizeText = findViewById(R.id.textView47);
        gprsSizeGroup = gprsSizeDialog.findViewById(R.id.radiogroup);

        switch (gprsSize) {
            case "big":
                // The gprssize labels are fixed pixel sizes for low and big. For max the label
                // comes from a string resource.
                gprsSizeText.setText("1280 x 960");
                break;
            case "low":
                gprsSizeText.setText("640 x 480");
                break;
            case "max":
                gprsSizeText.setText(R.string.fullsize);
                break;
        }

// =========================================================================================

        //smsoffdialog
        smsOffDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        smsOffDialog.setContentView(R.layout.smscontroloff);
        lp.copyFrom(smsOffDialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        smsOffDialog.getWindow().setAttributes(lp);
        smsOffDialog.setTitle(R.string.smscntrl);

        TextView smsControlTxt = findViewById(R.id.txtdisablesms);

        // Only the exact text "disabled" shows Off; any other value, including "enabled", shows
        // On.
        if (smsControl.equals("disabled")) {
            smsControlTxt.setText(R.string.off);
        } else {
            smsControlTxt.setText(R.string.on);
        }

//================================================================================
        // nightflashdialog
        nightFlashDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        nightFlashDialog.setContentView(R.layout.setpir);
        lp.copyFrom(nightFlashDialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        nightFlashDialog.getWindow().setAttributes(lp);
        nightFlashDialog.setTitle(R.string.nightflash);

        nightFlashText = findViewById(R.id.textView71);

        switch (nightFlash) {
            case "on":
                nightFlashText.setText(R.string.on);
                break;
            case "off":
                nightFlashText.setText(R.string.off);
                break;
        }


//================================================================================
        //datedialog
        dateTimeDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        dateTimeDialog.setContentView(R.layout.setdatetime);
        lp.copyFrom(dateTimeDialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dateTimeDialog.getWindow().setAttributes(lp);
        dateTimeDialog.setTitle(R.string.time);

        // clockText shows the phone's local time, refreshed by the ticker below.
        clockText = findViewById(R.id.textView73);


        // The ticker first runs after 10 ms and then posts itself again every 1000 ms on the main
        // thread. It keeps running until onDestroy removes clockHandler's callbacks.
        clockHandler = new Handler(getMainLooper());
        clockHandler.postDelayed(new Runnable() {
            public void run() {
                @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
                Date date = new Date();
                clockText.setText(dateFormat.format(date));
                clockHandler.postDelayed(this, 1000);
            }
        }, 10);

        //==================================================
        //date
        dateDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        dateDialog.setContentView(R.layout.setdate);
        lp.copyFrom(dateDialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dateDialog.getWindow().setAttributes(lp);
        dateDialog.setTitle(R.string.setdate);

        // Ranges: years 2000 to 2199, months 1 to 12, days 1 to 31 whatever the month. setdate
        // copies the chosen values into year, month and day as they are.
        yearPicker = dateDialog.findViewById(R.id.numberPicker11);
        yearPicker.setMinValue(2000);
        yearPicker.setMaxValue(2199);

        monthPicker = dateDialog.findViewById((R.id.numberPicker12));
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);

        dayPicker = dateDialog.findViewById(R.id.numberPicker13);
        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(31);

        //time
        timeDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        timeDialog.setContentView(R.layout.settime);
        lp.copyFrom(timeDialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        timeDialog.getWindow().setAttributes(lp);
        timeDialog.setTitle(R.string.setdate);

        // These pickers reuse the ids numberPicker11 and numberPicker12, but they are looked up in
        // timeDialog's layout, so they are separate from the year and month pickers.
        hourPicker = timeDialog.findViewById(R.id.numberPicker11);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);

        minutePicker = timeDialog.findViewById(R.id.numberPicker12);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);

        //====================================

        //formatdialog
        formatDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        formatDialog.setContentView(R.layout.format);
        lp.copyFrom(formatDialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        formatDialog.getWindow().setAttributes(lp);
        formatDialog.setTitle(R.string.format);

//============================
        //weekDaysDialog
        weekDaysDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        weekDaysDialog.setContentView(R.layout.weekdays);
        lp.copyFrom(weekDaysDialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        weekDaysDialog.getWindow().setAttributes(lp);
        weekDaysDialog.setTitle(R.string.weekdays);

        weekText = findViewById(R.id.textView75);

        // The label lists the set days from Monday to Sunday. Days after Monday are each added
        // with a leading comma. Worked example: mask 0x14 (Wednesday and Friday) builds ", Wed,
        // Fri", whose leading ", " is then removed.
        if (weekMask != 0) {
            if ((weekMask & 0x40) == 0x40)
                weekText.append(getString(R.string.mon));
            if ((weekMask & 0x20) == 0x20)
                weekText.append(", " + getString(R.string.tue));
            if ((weekMask & 0x10) == 0x10)
                weekText.append(", " + getString(R.string.wed));
            if ((weekMask & 0x08) == 0x08)
                weekText.append(", " + getString(R.string.thu));
            if ((weekMask & 0x04) == 0x04)
                weekText.append(", " + getString(R.string.fri));
            if ((weekMask & 0x02) == 0x02)
                weekText.append(", " + getString(R.string.sat));
            if ((weekMask & 0x01) == 0x01)
                weekText.append(", " + getString(R.string.sun));

            // The leading comma appears only when Monday's bit is clear. Dropping the first two
            // characters removes the comma and its space.
            if (weekText.getText().toString().substring(0, 1).equals(","))
                weekText.setText(weekText.getText().toString().substring(2));
        } else {
            // A mask of 0 means no day is selected, and the label shows Off.
            weekText.setText(R.string.off);
        }
// =========================================================================================

        //phonedialog
        phoneDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        phoneDialog.setContentView(R.layout.setphone1);
        lp.copyFrom(phoneDialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        phoneDialog.getWindow().setAttributes(lp);
        phoneDialog.setTitle(R.string.setphones);

        phoneText = findViewById(R.id.txtviewphone1);

        // An empty stored phone is shown as the notset string rather than a blank label.
        if (phone1.equals(""))
            phoneText.setText(R.string.notset);
        else
            phoneText.setText(phone1);

//=============================
        //maildialog
        mailDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        mailDialog.setContentView(R.layout.setmail);
        lp.copyFrom(mailDialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mailDialog.getWindow().setAttributes(lp);
        mailDialog.setTitle(R.string.setemails);

        // setmail looks this field up again and prefills it with email1 each time it opens.
        emailEdit = mailDialog.findViewById(R.id.edtxtemail);

        emailText = findViewById(R.id.txtviewmail);

        if (email1.equals(""))
            emailText.setText(R.string.notset);
        else
            emailText.setText(email1);
    }

    /**
     * Builds the receiver that turns send-status broadcasts into icon changes, and registers it
     * with LocalBroadcastManager for sms_sent, sms_notsent and sms_delivered. The param extra is
     * used as a view-id prefix, so views named param plus PB, Sent and Deliv must exist or
     * findViewById returns null. Callers check receiverRegistered first, because calling this
     * again would register a second receiver.
     */
    public final void registerSmsReceiver() {
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context smsContext, Intent smsIntent) {
                String data = smsIntent.getStringExtra("param");
                String com_id;
                // A broadcast without a param extra changes nothing.
                if (data != null) {
                    switch (smsIntent.getAction()) {
                        // sms_sent hides the setting's spinner and shows its Sent icon.
                        case "sms_sent":
                            com_id = data + "PB";
                            ProgressBar progressBar = findViewById(getResources().getIdentifier(com_id, "id", smsContext.getPackageName()));
                            progressBar.setVisibility(View.INVISIBLE);

                            com_id = data + "Sent";
                            ImageView img_sent = findViewById(getResources().getIdentifier(com_id, "id", smsContext.getPackageName()));
                            img_sent.setVisibility(View.VISIBLE);

                            // The broadcasts sent from this class carry only param. This branch
                            // therefore runs only for senders that also add a value, and it
                            // additionally hides the Deliv icon.
                            if (smsIntent.getStringExtra("value") != null) {
                                com_id = data + "Sent";
                                img_sent = findViewById(getResources().getIdentifier(com_id, "id", getPackageName()));
                                img_sent.setVisibility(View.VISIBLE);
                                com_id = data + "Deliv";
                                img_sent = findViewById(getResources().getIdentifier(com_id, "id", getPackageName()));
                                img_sent.setVisibility(View.INVISIBLE);
                                com_id = data + "PB";
                                progressBar = findViewById(getResources().getIdentifier(com_id, "id", getPackageName()));
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                            break;
                        // On delivery the Sent icon is swapped for the Deliv icon, so at most one
                        // of the two shows for a setting.
                        case "sms_delivered":
                            com_id = data + "Sent";
                            img_sent = findViewById(getResources().getIdentifier(com_id, "id", smsContext.getPackageName()));
                            img_sent.setVisibility(View.INVISIBLE);
                            com_id = data + "Deliv";
                            img_sent = findViewById(getResources().getIdentifier(com_id, "id", smsContext.getPackageName()));
                            img_sent.setVisibility(View.VISIBLE);
                            break;
                        // On failure only the spinner is hidden. The set handler cleared both
                        // icons before sending, so none of the three views stays visible.
                        case "sms_notsent":
                            com_id = data + "PB";
                            progressBar = findViewById(getResources().getIdentifier(com_id, "id", smsContext.getPackageName()));
                            progressBar.setVisibility(View.INVISIBLE);
                            break;
                    }
                }
            }

        };
        // These three action strings must match the ones that sendCommand and the week handler
        // broadcast, and any broadcasts from SMSsender.
        IntentFilter intentFilter = new IntentFilter("sms_sent");
        intentFilter.addAction("sms_notsent");
        intentFilter.addAction("sms_delivered");
        LocalBroadcastManager.getInstance(this).registerReceiver(smsReceiver, intentFilter);
        receiverRegistered = true;
    }


    /**
     * Opens the mode dialog with the current mode preselected. Send maps the checked button's
     * position to a mode, updates the field and label, sends "*200#" plus the position plus "#",
     * and marks the setting as pending. Cancel only closes the dialog.
     */
    public void setmode(View view) {
        Button sendmodebtn = modeDialog.findViewById(R.id.btnSendMode);
        sendmodebtn.setText(R.string.sendsms);
        Button cancelbtn = modeDialog.findViewById(R.id.btnModeCancel);

        switch (mode) {
            case "Camera":
                modeGroup.check(R.id.radioModeCamera);
                break;
            case "Video":
                modeGroup.check(R.id.radioModeVideo);
                break;
        }
        sendmodebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position, not the id, picks the case, so setcameramode must keep Camera as
                // the first child and Video as the second.
                int idx = modeGroup.indexOfChild(modeDialog.findViewById(modeGroup.getCheckedRadioButtonId()));
                switch (idx) {
                    case 0:
                        mode = "Camera";
                        modeText.setText(R.string.cameramode);
                        smsCommand = "*200#0#";
                        break;
                    case 1:
                        mode = "Video";
                        modeText.setText(R.string.videomode);
                        smsCommand = "*200#1#";
                        break;
                }
                // The old icons are cleared and the receiver is registered before sending, so the
                // broadcasts sendCommand fires for this send are seen. The spinner stays visible
                // until sms_sent or sms_notsent arrives.
                modeDialog.dismiss();
                ImageView img_sent = findViewById(R.id.modeSent);
                img_sent.setVisibility(View.INVISIBLE);
                img_sent = findViewById(R.id.modeDeliv);
                img_sent.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar progressBar = findViewById(R.id.modePB);
                progressBar.setVisibility(View.VISIBLE);

                // The name "mode" serves both as the column that sendCommand may update and as the
                // prefix of the views the receiver switches.
                sendCommand(phone, smsCommand, "mode", mode);
            }
        });

        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modeDialog.dismiss();
            }
        });
        modeDialog.show();
    }

    /**
     * Opens the sensitivity dialog preselected by id. Send maps the child position to High,
     * Normal, Low or Off and sends "*202#" followed by positions 0 to 3. Worked example: choosing
     * Low, the third child, sends "*202#2#".
     */
    public void setsense(View view) {
        Button sendsensebtn = senseDialog.findViewById(R.id.btnSendMode);
        sendsensebtn.setText(R.string.sendsms);
        Button cancelbtn = senseDialog.findViewById(R.id.btnModeCancel);

        switch (sense) {
            case "Low":
                senseGroup.check(R.id.radiosenselow);
                break;
            case "Normal":
                senseGroup.check(R.id.radiosensenormal);
                break;
            case "High":
                senseGroup.check(R.id.radiosensehigh);
                break;
            case "Off":
                senseGroup.check(R.id.radiosenseoff);
                break;

        }
        sendsensebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Preselection uses button ids but the mapping uses child positions, so the layout
                // must order its buttons High, Normal, Low, Off for the two to agree.
                int idx = senseGroup.indexOfChild(senseGroup.findViewById(senseGroup.getCheckedRadioButtonId()));

                switch (idx) {
                    case 0:
                        sense = "High";
                        senseText.setText(R.string.high);
                        smsCommand = "*202#0#";
                        break;
                    case 1:
                        sense = "Normal";
                        senseText.setText(R.string.normal);
                        smsCommand = "*202#1#";
                        break;
                    case 2:
                        sense = "Low";
                        senseText.setText(R.string.low);
                        smsCommand = "*202#2#";
                        break;
                    case 3:
                        sense = "Off";
                        senseText.setText(R.string.off);
                        smsCommand = "*202#3#";
                        break;
                }
                senseDialog.dismiss();
                ImageView img_sent = findViewById(R.id.senseSent);
                img_sent.setVisibility(View.INVISIBLE);
                img_sent = findViewById(R.id.senseDeliv);
                img_sent.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar progressBar = findViewById(R.id.sensePB);
                progressBar.setVisibility(View.VISIBLE);

                sendCommand(phone, smsCommand, "sense", sense);

            }
        });

        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                senseDialog.dismiss();
            }
        });
        senseDialog.show();
    }

    /**
     * Opens the send-mode dialog. Positions 0, 1 and 2 stand for instant, daily and Off, and the
     * command is "*140#" plus the position plus "#", for example "*140#1#" for daily.
     */
    public void setsendmode(View view) {
        Button sendmodebtn = sendModeDialog.findViewById(R.id.btnSendMode);
        sendmodebtn.setText(R.string.sendsms);
        Button cancelbtn = sendModeDialog.findViewById(R.id.btnModeCancel);

        switch (sendMode) {
            case "instant":
                sendModeGroup.check(R.id.radioModeInstant);
                break;
            case "daily":
                sendModeGroup.check(R.id.radioModeDaily);
                break;
            case "Off":
                sendModeGroup.check(R.id.radioModeOff);
                break;
        }
        sendmodebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The radio buttons in setsendmode must stay in the order instant, daily, Off for
                // the position mapping to hold.
                int idx = sendModeGroup.indexOfChild(sendModeGroup.findViewById(sendModeGroup.getCheckedRadioButtonId()));

                switch (idx) {
                    case 0:
                        sendMode = "instant";
                        sendModeText.setText(R.string.instant);
                        smsCommand = "*140#0#";
                        break;
                    case 1:
                        sendMode = "daily";
                        sendModeText.setText(R.string.daily);
                        smsCommand = "*140#1#";
                        break;
                    case 2:
                        sendMode = "Off";
                        sendModeText.setText(R.string.off);
                        smsCommand = "*140#2#";
                        break;
                }
                sendModeDialog.dismiss();
                ImageView img_sent = findViewById(R.id.sendmodeSent);
                img_sent.setVisibility(View.INVISIBLE);
                img_sent = findViewById(R.id.sendmodeDeliv);
                img_sent.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar progressBar = findViewById(R.id.sendmodePB);
                progressBar.setVisibility(View.VISIBLE);

                sendCommand(phone, smsCommand, "sendmode", sendMode);


            }
        });

        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendModeDialog.dismiss();
            }
        });
        sendModeDialog.show();
    }

    /**
     * Opens the send-via dialog. Position 0 stores mms and sends "*120#0#"; position 1 stores
     * internet and sends "*120#1#".
     */
    public void setsendvia(View view) {
        Button sendviabtn = sendViaDialog.findViewById(R.id.btnSendMode);
        sendviabtn.setText(R.string.sendsms);
        Button cancelbtn = sendViaDialog.findViewById(R.id.btnModeCancel);

        switch (sendVia) {
            case "mms":
                sendViaGroup.check(R.id.radioModeMMS);
                break;
            case "internet":
                sendViaGroup.check(R.id.radioModeInternet);
                break;
        }
        sendviabtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int idx = sendViaGroup.indexOfChild(sendViaGroup.findViewById(sendViaGroup.getCheckedRadioButtonId()));

                switch (idx) {
                    case 0:
                        sendVia = "mms";
                        sendViaText.setText("MMS");
                        smsCommand = "*120" + "#0#";
                        break;
                    case 1:
                        sendVia = "internet";
                        sendViaText.setText("Internet");
                        smsCommand = "*120" + "#1#";
                        break;
                }
                sendViaDialog.dismiss();
                ImageView img_sent = findViewById(R.id.sendviaSent);
                img_sent.setVisibility(View.INVISIBLE);
                img_sent = findViewById(R.id.sendviaDeliv);
                img_sent.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar progressBar = findViewById(R.id.sendviaPB);
                progressBar.setVisibility(View.VISIBLE);

                // The value passed is the stored word (mms or internet), not the digit. The column
                // records the word, which onCreate's switch reads back.
                sendCommand(phone, smsCommand, "sendvia", sendVia);

            }
        });

        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendViaDialog.dismiss();
            }
        });
        sendViaDialog.show();

    }

    /**
     * Opens the send-to dialog. Positions 0, 1 and 2 stand for phone, email and both, and the
     * command is "*130#" plus the position, for example "*130#2#" for both.
     */
    public void setsendto(View view) {


        Button sendtobtn = sendToDialog.findViewById(R.id.btnSendMode);
        sendtobtn.setText(R.string.sendsms);
        Button cancelbtn = sendToDialog.findViewById(R.id.btnModeCancel);

        switch (sendTo) {
            case "phone":
                sendToGroup.check(R.id.radioModePhone);
                break;
            case "email":
                sendToGroup.check(R.id.radioModeEmail);
                break;
            case "both":
                sendToGroup.check(R.id.radioModeBoth);
                break;
        }
        sendtobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The radio buttons in setsendto must stay in the order phone, email, both for
                // this switch.
                int idx = sendToGroup.indexOfChild(sendToGroup.findViewById(sendToGroup.getCheckedRadioButtonId()));

                switch (idx) {
                    case 0:
                        sendTo = "phone";
                        sendToText.setText(R.string.phone1);
                        smsCommand = "*130" + "#0#";
                        break;
                    case 1:
                        sendTo = "email";
                        sendToText.setText("Email");
                        smsCommand = "*130" + "#1#";
                        break;
                    case 2:
                        sendTo = "both";
                        sendToText.setText(R.string.both);
                        smsCommand = "*130" + "#2#";
                        break;
                }
                sendToDialog.dismiss();
                ImageView img_sent = findViewById(R.id.sendtoSent);
                img_sent.setVisibility(View.INVISIBLE);
                img_sent = findViewById(R.id.sendtoDeliv);
                img_sent.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar progressBar = findViewById(R.id.sendtoPB);
                progressBar.setVisibility(View.VISIBLE);

                sendCommand(phone, smsCommand, "sendto", sendTo);

            }
        });

        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendToDialog.dismiss();
            }
        });
        sendToDialog.show();
    }

    /**
     * Opens the limit picker at the current limit. Send sends "*180#" plus the number plus "#", so
     * 25 sends "*180#25#" and 0 sends "*180#0#", which the label shows as no limit.
     */
    public void setmmslimit(View view) {
        Button setmmslimitbtn = mmsLimitDialog.findViewById(R.id.btnSendMode);
        setmmslimitbtn.setText(R.string.sendsms);
        Button cancelbtn = mmsLimitDialog.findViewById(R.id.btnModeCancel);

        // The picker is reset from mmsLimit on each open, so an unsent change from a cancelled
        // dialog does not persist.
        mmsLimitPicker.setValue(Integer.valueOf(mmsLimit));

        setmmslimitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker value 0 to 99 becomes the decimal string stored and sent. It parses
                // back cleanly on the next open.
                mmsLimit = String.valueOf(mmsLimitPicker.getValue());
                if (mmsLimit.equals("0")) {
                    mmsLimitText.setText(R.string.nolimit);
                } else {
                    mmsLimitText.setText(mmsLimit);
                }
                smsCommand = "*180" + "#" + mmsLimit + "#";
                mmsLimitDialog.dismiss();
                ImageView img_sent = findViewById(R.id.MMSlimitSent);
                img_sent.setVisibility(View.INVISIBLE);
                img_sent = findViewById(R.id.MMSlimitDeliv);
                img_sent.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar progressBar = findViewById(R.id.MMSlimitPB);
                progressBar.setVisibility(View.VISIBLE);

                sendCommand(phone, smsCommand, "MMSlimit", mmsLimit);

            }
        });

        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mmsLimitDialog.dismiss();
            }
        });
        mmsLimitDialog.show();
    }

    /**
     * Opens the image-size dialog. Positions 0, 1 and 2 stand for low (640 x 480), big (1280 x
     * 960) and max, and the command is "*190#" plus the position.
     */
    public void setgprssize(View view) {
        Button setgprssizebtn = gprsSizeDialog.findViewById(R.id.btnSendMode);
        setgprssizebtn.setText(R.string.sendsms);
        Button cancelbtn = gprsSizeDialog.findViewById(R.id.btnModeCancel);

        switch (gprsSize) {
            case "low":
                gprsSizeGroup.check(R.id.radioGprsLow);
                break;
            case "big":
                gprsSizeGroup.check(R.id.radioGprsBig);
                break;
            case "max":
                gprsSizeGroup.check(R.id.radioGprsMax);
                break;
        }
        setgprssizebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The button's position in setgprssize, not its id, decides the size, so the
                // layout order must be low, big, max.
                RadioButton rb = gprsSizeGroup.findViewById(gprsSizeGroup.getCheckedRadioButtonId());
                int idx = gprsSizeGroup.indexOfChild(rb);

                switch (idx) {
                    case 0:
                        gprsSize = "low";
                        gprsSizeText.setText("640 x 480");
                        smsCommand = "*190" + "#0#";
                        break;
                    case 1:
                        gprsSize = "big";
                        gprsSizeText.setText("1280 x 960");
                        smsCommand = "*190" + "#1#";
                        break;
                    case 2:
                        gprsSize = "max";
                        gprsSizeText.setText(R.string.fullsize);
                        smsCommand = "*190" + "#2#";
                        break;
                }
                gprsSizeDialog.dismiss();
                ImageView img_sent = findViewById(R.id.gprssizeSent);
                img_sent.setVisibility(View.INVISIBLE);
                img_sent = findViewById(R.id.gprssizeDeliv);
                img_sent.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar progressBar = findViewById(R.id.gprssizePB);
                progressBar.setVisibility(View.VISIBLE);

                sendCommand(phone, smsCommand, "gprssize", gprsSize);

            }
        });

        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gprsSizeDialog.dismiss();
            }
        });
        gprsSizeDialog.show();

    }

    /**
     * Confirm sends "*170#" with no argument and records SMS control as disabled. Cancel sends
     * nothing: it writes "enabled" straight into the row and closes the dialog.
     */
    public void setsmsoff(View view) {

        Button setsmsbtn = smsOffDialog.findViewById(R.id.btnSendMode);
        setsmsbtn.setText(R.string.confirmsms);
        Button cancelbtn = smsOffDialog.findViewById(R.id.btnModeCancel);

        setsmsbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView smsControlTxt = findViewById(R.id.txtdisablesms);
                smsControlTxt.setText(R.string.off);
                // The value passed to sendCommand is "disabled". In the fallback path that value
                // is stored with its send time.
                smsControl = "disabled";
                smsCommand = "*170#";
                smsOffDialog.dismiss();
                ImageView img_sent = findViewById(R.id.SMScontrolSent);
                img_sent.setVisibility(View.INVISIBLE);
                img_sent = findViewById(R.id.SMScontrolDeliv);
                img_sent.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar progressBar = findViewById(R.id.SMScontrolPB);
                progressBar.setVisibility(View.VISIBLE);

                sendCommand(phone, smsCommand, "SMScontrol", smsControl);

            }
        });
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel path writes the bare word with no &millis part. After this, onCreate
                // shows no Sent or Deliv icon for SMScontrol, and smsinfo shows nothing for it.
                TextView smsControlTxt = findViewById(R.id.txtdisablesms);
                smsControlTxt.setText(R.string.on);
                smsControl = "enabled";
                database = dbHelper.getWritableDatabase();
                String table = "spromise";
                String selection = "pphone=?";
                String[] selectionArgs = new String[]{phone};
                // The shared contentValues holds only the SMScontrol entry, and that entry is
                // replaced on each cancel.
                contentValues.put("SMScontrol", smsControl);
                database.update(table, contentValues, selection, selectionArgs);
                database.close();
                smsOffDialog.dismiss();
            }
        });
        smsOffDialog.show();
    }

    /**
     * Opens the night-flash dialog. Position 0 means on but sends digit 1 ("*602#1#"), and
     * position 1 means off but sends digit 0. Here, unlike the other settings, the digit is not
     * the position.
     */
    public void setnightflash(View view) {
        Button soundbtn = nightFlashDialog.findViewById(R.id.btnSendMode);
        soundbtn.setText(R.string.sendsms);
        Button cancelbtn = nightFlashDialog.findViewById(R.id.btnModeCancel);

        // The group is looked up on each open. This is the only setting whose RadioGroup field is
        // not set in onCreate.
        nightFlashGroup = (RadioGroup) nightFlashDialog.findViewById(R.id.radiogroup);

        switch (nightFlash) {
            case "on":
                nightFlashGroup.check(R.id.radioPIRon);
                break;
            case "off":
                nightFlashGroup.check(R.id.radioPIRoff);
                break;
        }

        soundbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int idx = nightFlashGroup.indexOfChild(nightFlashGroup.findViewById(nightFlashGroup.getCheckedRadioButtonId()));
                switch (idx) {
                    case 0:
                        nightFlash = "on";
                        nightFlashText.setText(R.string.on);
                        smsCommand = "*602#1#";
                        break;
                    case 1:
                        nightFlash = "off";
                        nightFlashText.setText(R.string.off);
                        smsCommand = "*602#0#";
                        break;
                }
                nightFlashDialog.dismiss();
                ImageView img_sent = findViewById(R.id.nightflashSent);
                img_sent.setVisibility(View.INVISIBLE);
                img_sent = findViewById(R.id.nightflashDeliv);
                img_sent.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar progressBar = findViewById(R.id.nightflashPB);
                progressBar.setVisibility(View.VISIBLE);

                sendCommand(phone, smsCommand, "nightflash", nightFlash);

            }
        });


        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nightFlashDialog.dismiss();
            }
        });
        nightFlashDialog.show();
    }

    // =========================================================================================

    public void setdatetime(View view) {

        // Opens the date-and-time dialog. Tapping a row opens the date or time picker, and Send
        // builds "*205#" plus year, month, day, hour and minute, then "00" and "#", from the
        // chosen or current values.
        Button sendbtn = dateTimeDialog.findViewById(R.id.btnSendMode);
        sendbtn.setText(R.string.sendsms);
        Button cancelbtn = dateTimeDialog.findViewById(R.id.btnModeCancel);

        // year, month and day are reset to today on each open, so a date picked in an earlier,
        // unsent dialog is dropped.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
        Date date = new Date();
        year = Integer.valueOf(simpleDateFormat.format(date));

        simpleDateFormat = new SimpleDateFormat("MM");
        date = new Date();
        month = Integer.valueOf(simpleDateFormat.format(date));

        simpleDateFormat = new SimpleDateFormat("dd");
        date = new Date();
        day = Integer.valueOf(simpleDateFormat.format(date));

        // tbrow2 opens setdate and tbrow3 opens settime. Both listeners are attached on each open
        // and cleared when the dialog is sent or cancelled.
        TableRow tbrow2 = dateTimeDialog.findViewById(R.id.tbrow2);
        tbrow2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setdate(v);
            }
        });

        dateText = dateTimeDialog.findViewById(R.id.textView81);
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        date = new Date();
        dateText.setText(simpleDateFormat.format(date));

        TableRow tbrow3 = dateTimeDialog.findViewById(R.id.tbrow3);
        tbrow3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settime(v);
            }
        });

        timeText = dateTimeDialog.findViewById(R.id.textView82);

        // Removing the previous handler's callbacks before making a new one keeps a reopened
        // dialog from running two tickers that both write timeText.
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
        }
        timeHandler = new Handler(getMainLooper());
        // This ticker refreshes timeText every second, starting 10 ms after it is posted.
        // settime's picker listeners stop it once the user changes the hour or minute.
        timeHandler.postDelayed(new Runnable() {
            public void run() {
                @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
                Date date = new Date();
                timeText.setText(dateFormat.format(date));
                timeHandler.postDelayed(this, 1000);
            }
        }, 10);

        sendbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // timeText is parsed by its colons, so both the ticker's "09:05:30" and settime's
                // unpadded "9:5:00" give hour 9 and minute 5.
                String time = timeText.getText().toString();
                hour = Integer.valueOf(time.substring(0, time.indexOf(":")));
                minute = Integer.valueOf(time.substring(time.indexOf(":") + 1, time.lastIndexOf(":")));

                String sMonth, sDay, sHour, sMinute;
                // Month, day, hour and minute are padded to two digits. Single digits come from
                // the pickers and from setdate, which do not pad.
                if (month < 10)
                    sMonth = "0" + month;
                else sMonth = String.valueOf(month);

                if (day < 10)
                    sDay = "0" + day;
                else sDay = String.valueOf(day);

                if (hour < 10)
                    sHour = "0" + hour;
                else sHour = String.valueOf(hour);

                if (minute < 10)
                    sMinute = "0" + minute;
                else sMinute = String.valueOf(minute);

                // Worked example: month 3, day 7, hour 9 and minute 5 give the four-digit year
                // followed by 0307090500, so the command is "*205#" plus 14 digits plus "#".
                smsCommand = "*205" + "#" + year + sMonth + sDay + sHour + sMinute + "00" + "#";
                tbrow2.setOnClickListener(null);
                tbrow3.setOnClickListener(null);
                dateTimeDialog.dismiss();
                ImageView img_sent = findViewById(R.id.timeSent);
                img_sent.setVisibility(View.INVISIBLE);
                img_sent = findViewById(R.id.timeDeliv);
                img_sent.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar progressBar = findViewById(R.id.timePB);
                progressBar.setVisibility(View.VISIBLE);

                // The "time" setting passes a null value. sendCommand skips the row update for
                // time, and the name is used only to switch timeSent, timeDeliv and timePB.
                sendCommand(phone, smsCommand, "time", null);
            }
        });

        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tbrow2.setOnClickListener(null);
                tbrow3.setOnClickListener(null);
                dateTimeDialog.dismiss();
            }
        });
        dateTimeDialog.show();


    }

    /**
     * Opens the date picker at the dialog's current year, month and day. OK stores the picked
     * values and shows them unpadded as year-month-day, for example a month of 3 and a day of 7
     * appear as -3-7.
     */
    public void setdate(View view) {

        Button setdatebtn = dateDialog.findViewById(R.id.btnSendMode);
        setdatebtn.setText(R.string.sendsms);
        Button cancelbtn = dateDialog.findViewById(R.id.btnModeCancel);

        // The values are within the picker ranges, because setdatetime fills them from today's
        // date or setdate from the pickers themselves.
        yearPicker.setValue(year);
        monthPicker.setValue(month);
        dayPicker.setValue(day);

        setdatebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                year = yearPicker.getValue();
                month = monthPicker.getValue();
                day = dayPicker.getValue();
                dateText.setText(year + "-" + month + "-" + day);
                dateDialog.dismiss();
            }
        });
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialog.dismiss();
            }
        });
        dateDialog.show();

    }

    /**
     * Opens the time picker at the current hour and minute, not at the time shown in timeText. OK
     * writes the picked values as "hour:minute:00" without padding, so hour 9 and minute 5 show
     * "9:5:00".
     */
    public void settime(View view) {

        Button settimebtn = timeDialog.findViewById(R.id.btnSendMode);
        settimebtn.setText(R.string.sendsms);
        Button cancelbtn = timeDialog.findViewById(R.id.btnModeCancel);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH");
        Date date = new Date();
        hourPicker.setValue(Integer.valueOf(simpleDateFormat.format(date)));

        simpleDateFormat = new SimpleDateFormat("mm");
        date = new Date();
        minutePicker.setValue(Integer.valueOf(simpleDateFormat.format(date)));

        // stop the running time display once the user picks a value
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                timeHandler.removeCallbacksAndMessages(null);
            }
        });

        minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                timeHandler.removeCallbacksAndMessages(null);
            }
        });

        settimebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only timeText carries the choice back to setdatetime, which parses hour and
                // minute out of it again when sending.
                hour = hourPicker.getValue();
                minute = minutePicker.getValue();
                timeText.setText(hour + ":" + minute + ":00");
                timeDialog.dismiss();
            }
        });

        cancelbtn.setOnClickListener(new SpromiseControl$25(SpromiseControl.this));
        timeDialog.show();
    }

    /**
     * Opens seven day checkboxes. checkBox1 to checkBox7 stand for bits 0x40 down to 0x01, Monday
     * to Sunday. Send rebuilds weekMask and its label, then sends "*206#" followed by the mask as
     * seven binary digits and "#".
     */
    public void setweekdays(View view) {

        Button sendbtn = weekDaysDialog.findViewById(R.id.btnSendMode);
        sendbtn.setText(R.string.sendsms);
        Button cancelbtn = weekDaysDialog.findViewById(R.id.btnModeCancel);

        CheckBox checkBox1 = weekDaysDialog.findViewById(R.id.checkBox1);
        CheckBox checkBox2 = weekDaysDialog.findViewById(R.id.checkBox2);
        CheckBox checkBox3 = weekDaysDialog.findViewById(R.id.checkBox3);
        CheckBox checkBox4 = weekDaysDialog.findViewById(R.id.checkBox4);
        CheckBox checkBox5 = weekDaysDialog.findViewById(R.id.checkBox5);
        CheckBox checkBox6 = weekDaysDialog.findViewById(R.id.checkBox6);
        CheckBox checkBox7 = weekDaysDialog.findViewById(R.id.checkBox7);

        // Each box shows whether its bit is set in the current mask. The boxes are set again on
        // every open, so unsent ticks from a cancelled dialog do not persist.
        if ((weekMask & 0x40) == 0x40) checkBox1.setChecked(true);
        else checkBox1.setChecked(false);
        if ((weekMask & 0x20) == 0x20) checkBox2.setChecked(true);
        else checkBox2.setChecked(false);
        if ((weekMask & 0x10) == 0x10) checkBox3.setChecked(true);
        else checkBox3.setChecked(false);
        if ((weekMask & 0x08) == 0x08) checkBox4.setChecked(true);
        else checkBox4.setChecked(false);
        if ((weekMask & 0x04) == 0x04) checkBox5.setChecked(true);
        else checkBox5.setChecked(false);
        if ((weekMask & 0x02) == 0x02) checkBox6.setChecked(true);
        else checkBox6.setChecked(false);
        if ((weekMask & 0x01) == 0x01) checkBox7.setChecked(true);
        else checkBox7.setChecked(false);

        sendbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked box sets its bit with OR. An unchecked box ANDs with 0x7F minus its
                // bit, which clears that bit and also any bit above 0x40.
                if (checkBox1.isChecked()) {
                    weekMask = weekMask | 0x40;
                } else weekMask = weekMask & 0x3F;

                if (checkBox2.isChecked()) {
                    weekMask = weekMask | 0x20;
                } else weekMask = weekMask & 0x5F;

                if (checkBox3.isChecked()) {
                    weekMask = weekMask | 0x10;
                } else weekMask = weekMask & 0x6F;

                if (checkBox4.isChecked()) {
                    weekMask = weekMask | 0x08;
                } else weekMask = weekMask & 0x77;

                if (checkBox5.isChecked()) {
                    weekMask = weekMask | 0x04;
                } else weekMask = weekMask & 0x7B;

                if (checkBox6.isChecked()) {
                    weekMask = weekMask | 0x02;
                } else weekMask = weekMask & 0x7D;

                if (checkBox7.isChecked()) {
                    weekMask = weekMask | 0x01;
                } else weekMask = weekMask & 0x7E;

                // The label is cleared first so the appends below rebuild it from scratch. The
                // comma handling is the same as in onCreate.
                weekText.setText("");
                if ((weekMask & 0x40) == 0x40)
                    weekText.append(getString(R.string.mon));
                if ((weekMask & 0x20) == 0x20)
                    weekText.append(", " + getString(R.string.tue));
                if ((weekMask & 0x10) == 0x10)
                    weekText.append(", " + getString(R.string.wed));
                if ((weekMask & 0x08) == 0x08)
                    weekText.append(", " + getString(R.string.thu));
                if ((weekMask & 0x04) == 0x04)
                    weekText.append(", " + getString(R.string.fri));
                if ((weekMask & 0x02) == 0x02)
                    weekText.append(", " + getString(R.string.sat));
                if ((weekMask & 0x01) == 0x01)
                    weekText.append(", " + getString(R.string.sun));

                // A mask of 0 shows Off. Any other value goes through the leading-comma trim.
                if (weekMask > 0) {
                    if (weekText.getText().toString().substring(0, 1).equals(","))
                        weekText.setText(weekText.getText().toString().substring(2));
                } else {
                    weekText.setText(R.string.off);
                }

                weekDaysDialog.dismiss();
                // Worked example: Monday and Friday give 0x44, which is 68 and binary 1000100, so
                // the command is "*206#1000100#". Sunday alone gives "1", padded to "0000001", and
                // no day gives "0000000".
                smsCommand = "*206#" + String.format("%7s", Integer.toBinaryString(weekMask)).replace(" ", "0") + "#";
                ImageView img_sent = findViewById(R.id.weekSent);
                img_sent.setVisibility(View.INVISIBLE);
                img_sent = findViewById(R.id.weekDeliv);
                img_sent.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar progressBar = findViewById(R.id.weekPB);
                progressBar.setVisibility(View.VISIBLE);

                // the week mask is stored as a plain number, so it is sent here rather than through sendCommand
                final String number = phone;
                final String text = smsCommand;
                final int mask = weekMask;
                // This is the same permission test as in sendCommand: PermissionChecker below API
                // 23 and checkSelfPermission from API 23 on, joined by ||.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && PermissionChecker.checkPermission(SpromiseControl.this, Manifest.permission.SEND_SMS, Process.myPid(), Process.myUid(), getPackageName()) == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
                    // The service receives the same extras as in sendCommand. The value is the
                    // mask in decimal, for example "68".
                    Intent intent = new Intent(SpromiseControl.this, SMSsender.class);
                    intent.putExtra("number", number);
                    intent.putExtra("text", text);
                    intent.putExtra("camtype", "spromise");
                    intent.putExtra("param", "week");
                    intent.putExtra("value", String.valueOf(mask));
                    startService(intent);
                } else {
                    // Without SEND_SMS permission the text goes to the messaging app through an
                    // smsto: intent. That intent targets the default SMS package when one is
                    // reported.
                    pendingParam = "week";
                    pendingValue = String.valueOf(mask);
                    final String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(SpromiseControl.this);
                    final Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
                    smsIntent.setType("text/plain");
                    smsIntent.setData(Uri.parse("smsto:" + number));
                    smsIntent.putExtra("sms_body", text);
                    smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
                    if (defaultSmsPackageName != null) {
                        smsIntent.setPackage(defaultSmsPackageName);
                    }
                    // If the user has chosen not to be asked again, the app is launched at once.
                    // The stored week value becomes the decimal mask plus "&" and the send time,
                    // for example "68&<millis>".
                    if (PreferenceManager.getDefaultSharedPreferences(SpromiseControl.this).getBoolean("smsdontshowagain", false)) {
                        try {
                            startActivity(smsIntent);
                            SQLiteDatabase weekDatabase = new PhotogalleryView.DatabaseHelper(SpromiseControl.this).getWritableDatabase();
                            ContentValues weekValues = new ContentValues();
                            // As in sendCommand, the mask is stored with the send time and
                            // sms_sent shows the Sent mark.
                            LocalBroadcastManager.getInstance(SpromiseControl.this).sendBroadcast(new Intent("sms_sent").putExtra("param", "week"));
                            weekValues.put("week", mask + "&" + System.currentTimeMillis());
                            weekDatabase.update("spromise", weekValues, "pphone=?", new String[]{number});
                            weekDatabase.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toasty.error(SpromiseControl.this, "Error", Toast.LENGTH_LONG).show();
                            LocalBroadcastManager.getInstance(SpromiseControl.this).sendBroadcast(new Intent("sms_notsent").putExtra("param", "week"));
                        }
                    } else {
                        // Otherwise the send is left to the warning dialog. Its listeners are
                        // given the name week, the mask, the number and the prepared intent.
                        AlertDialog.Builder builder = new AlertDialog.Builder(SpromiseControl.this, R.style.Theme_AppCompat_Light_Dialog);
                        builder.setTitle(R.string.warningtitle);
                        builder.setView(View.inflate(SpromiseControl.this, R.layout.sendsms, null));
                        builder.setPositiveButton("Ok", new SpromiseControl$43(SpromiseControl.this, "week", mask, number, smsIntent));
                        builder.setNegativeButton(getString(R.string.help), new SpromiseControl$45(SpromiseControl.this, "week"));
                        builder.setOnCancelListener(new SpromiseControl$46(SpromiseControl.this, "week"));
                        // The dismiss listener runs however the dialog closes, including after Ok,
                        // and hides the week progress bar.
                        builder.setOnDismissListener(new SpromiseControl$47(SpromiseControl.this, "week"));
                        builder.show();
                    }
                }

            }
        });
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekDaysDialog.dismiss();
            }
        });
        weekDaysDialog.show();

    }

    // =========================================================================================

    public void formatmemory(View view) {

        // Confirm sends "*204#" with no argument. Cancel only closes the dialog.
        Button formatbtn = formatDialog.findViewById(R.id.btnSendMode);
        formatbtn.setText(R.string.confirmsms);
        Button cancelbtn = formatDialog.findViewById(R.id.btnModeCancel);

        formatbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                formatDialog.dismiss();
                smsCommand = "*204#";
                ImageView img_sent = findViewById(R.id.formatSent);
                img_sent.setVisibility(View.INVISIBLE);
                img_sent = findViewById(R.id.formatDeliv);
                img_sent.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar progressBar = findViewById(R.id.formatPB);
                progressBar.setVisibility(View.VISIBLE);

                // The "format" setting passes a null value, and sendCommand writes nothing to the
                // row for it. Only formatSent, formatDeliv and formatPB react.
                sendCommand(phone, smsCommand, "format", null);

            }
        });
        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                formatDialog.dismiss();
            }
        });
        formatDialog.show();
    }

    // =========================================================================================

    @SuppressLint("SetTextI18n")
    public void setphone(View view) {
        // Opens the phone editor prefilled with phone1. Add sends "*100#" plus the typed text plus
        // "#", and delete sends "*101#" plus the typed text plus "#" and then clears phone1. Both
        // hide the soft keyboard first.
        Button addphonebtn = phoneDialog.findViewById(R.id.addphonebtn);
        Button cancelbtn = phoneDialog.findViewById(R.id.btnModeCancel);
        Button delphonebtn = phoneDialog.findViewById(R.id.deletephonebtn);

        phoneEdit = phoneDialog.findViewById(R.id.edphone1);
        phoneEdit.setText(phone1);

        addphonebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager inputMethodManager = (InputMethodManager) SpromiseControl.this
                        .getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(addphonebtn.getWindowToken(), 0);

                // The typed text is sent as it is, with no check. "+123" gives "*100#+123#", and
                // an empty box gives "*100##".
                phone1 = phoneEdit.getText().toString();
                smsCommand = "*100#" + phone1 + "#";
                TextView phoneText = findViewById(R.id.txtviewphone1);
                phoneText.setText(phone1);

                phoneDialog.dismiss();
                ImageView img_sent = findViewById(R.id.phone1Sent);
                img_sent.setVisibility(View.INVISIBLE);
                img_sent = findViewById(R.id.phone1Deliv);
                img_sent.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar progressBar = findViewById(R.id.phone1PB);
                progressBar.setVisibility(View.VISIBLE);

                sendCommand(phone, smsCommand, "phone1", phone1);

            }
        });

        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager) SpromiseControl.this
                        .getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(cancelbtn.getWindowToken(), 0);
                phoneDialog.dismiss();
            }
        });

        delphonebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager inputMethodManager = (InputMethodManager) SpromiseControl.this
                        .getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(delphonebtn.getWindowToken(), 0);

                // The number sent with *101 is whatever is in the edit box at that moment, which
                // may differ from the stored phone1.
                phone1 = phoneEdit.getText().toString();
                smsCommand = "*101#" + phone1 + "#";
                TextView phoneText = findViewById(R.id.txtviewphone1);
                phoneText.setText("");
                // phone1 is cleared before sendCommand. In the fallback path the stored value is
                // therefore an empty string plus "&" and the send time, and onCreate then shows
                // notset.
                phone1 = "";

                phoneDialog.dismiss();
                ImageView img_sent = findViewById(R.id.phone1Sent);
                img_sent.setVisibility(View.INVISIBLE);
                img_sent = findViewById(R.id.phone1Deliv);
                img_sent.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar progressBar = findViewById(R.id.phone1PB);
                progressBar.setVisibility(View.VISIBLE);

                sendCommand(phone, smsCommand, "phone1", phone1);

            }
        });
        phoneDialog.show();
    }

    @SuppressLint("SetTextI18n")
    public void setmail(View view) {
        // Same flow as setphone, for the email address. Add sends "*110#" plus the text plus "#",
        // and delete sends "*111#" plus the text plus "#" and then clears email1.
        Button addemailbtn = mailDialog.findViewById(R.id.addemailbtn);
        Button cancelbtn = mailDialog.findViewById(R.id.btnModeCancel);
        Button delemailbtn = mailDialog.findViewById(R.id.delemailbtn);

        emailEdit = mailDialog.findViewById(R.id.edtxtemail);
        emailEdit.setText(email1);

        addemailbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager inputMethodManager = (InputMethodManager) SpromiseControl.this
                        .getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(addemailbtn.getWindowToken(), 0);

                // The typed address goes into the command unchanged, so "#" inside it would add an
                // extra separator to the text.
                email1 = emailEdit.getText().toString();
                smsCommand = "*110#" + email1 + "#";
                emailText = findViewById(R.id.txtviewmail);
                emailText.setText(email1);

                mailDialog.dismiss();
                ImageView img_sent = findViewById(R.id.email1Sent);
                img_sent.setVisibility(View.INVISIBLE);
                img_sent = findViewById(R.id.email1Deliv);
                img_sent.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar progressBar = findViewById(R.id.email1PB);
                progressBar.setVisibility(View.VISIBLE);

                sendCommand(phone, smsCommand, "email1", email1);

            }
        });

        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager) SpromiseControl.this
                        .getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(cancelbtn.getWindowToken(), 0);
                mailDialog.dismiss();
            }
        });

        delemailbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager inputMethodManager = (InputMethodManager) SpromiseControl.this
                        .getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(delemailbtn.getWindowToken(), 0);

                email1 = emailEdit.getText().toString();
                smsCommand = "*111#" + email1 + "#";
                emailText = findViewById(R.id.txtviewmail);
                emailText.setText("");
                email1 = "";

                mailDialog.dismiss();
                ImageView img_sent = findViewById(R.id.email1Sent);
                img_sent.setVisibility(View.INVISIBLE);
                img_sent = findViewById(R.id.email1Deliv);
                img_sent.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar progressBar = findViewById(R.id.email1PB);
                progressBar.setVisibility(View.VISIBLE);

                // The delete path passes an empty value directly, matching the cleared email1.
                sendCommand(phone, smsCommand, "email1", "");

            }
        });
        mailDialog.show();
    }
    // =========================================================================================

    public void smsinfo(View view) {

        // The tapped view's resource entry name is used as the column name. Info views must
        // therefore be named after columns, for example a view with id sense reads the sense
        // column.
        String idx = getResources().getResourceEntryName(view.getId());

        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.query("spromise", new String[]{idx}, "pphone=?", new String[]{phone}, null, null, null);
        String newStr;
        if (cursor.moveToFirst()) {
            newStr = cursor.getString(cursor.getColumnIndex(idx));
            String[] data = newStr.split("&");
            // A value with no & has no recorded send, and nothing is shown. The second part is
            // read as the send time in milliseconds, and the third part, when present, as the
            // receipt time.
            if (data.length > 1) {
                // With SEND_SMS permission the dialog shows both the send and receipt lines, using
                // the no string when no receipt is stored. Without permission it shows only the
                // send time.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && PermissionChecker.checkPermission(this, Manifest.permission.SEND_SMS, Process.myPid(), Process.myUid(), getPackageName()) == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
                    newStr = getString(R.string.comsent) + " "
                            + new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy").format(new Date(Long.valueOf(data[1]))) + "\n" + getString(R.string.comrec) + " "
                            + (data.length > 2 ? new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy").format(new Date(Long.valueOf(data[2]))) : getString(R.string.no));
                } else {
                    newStr = getString(R.string.comsent) + " "
                            + new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy").format(new Date(Long.valueOf(data[1])));
                }
                AlertDialog alert_box = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setTitle(getString(R.string.comstatus))
                        .setMessage(newStr)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
                // The message view is fetched after show(), once the dialog has built its content,
                // so that its text size and line spacing can be adjusted.
                TextView alert_box_text = alert_box.findViewById(android.R.id.message);
                alert_box_text.setTextSize(16);
                alert_box_text.setLineSpacing(10, 1);
            }
        }
        // The cursor and database are closed whether or not a status was shown.
        cursor.close();
        database.close();
    }

    /**
     * Sends text to number. With SEND_SMS permission it starts SMSsender and leaves the rest to
     * that service. Without it, the text goes to the messaging app. On that path this method
     * broadcasts sms_sent or sms_notsent itself and, except for time and format, writes paramValue
     * plus "&" and the current time into the paramName column.
     */
    protected final void sendCommand(String number, String text, String paramName, String paramValue) {
        // The condition groups as (below API 23 and granted) or (API 23 and up and granted). Older
        // versions use PermissionChecker, and newer ones checkSelfPermission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && PermissionChecker.checkPermission(this, Manifest.permission.SEND_SMS, Process.myPid(), Process.myUid(), getPackageName()) == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
            // The service gets the number, text, camtype spromise, and the param and value. No
            // broadcast or row update happens in this branch.
            final Intent intent = new Intent(this, SMSsender.class);
            intent.putExtra("number", number);
            intent.putExtra("text", text);
            intent.putExtra("camtype", "spromise");
            intent.putExtra("param", paramName);
            intent.putExtra("value", paramValue);
            startService(intent);
        } else {
            pendingParam = paramName;
            pendingValue = paramValue;
            // The default SMS package may be null. In that case the intent is left untargeted and
            // any app that handles smsto: may take it.
            final String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(this);
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setType("text/plain");
            intent.setData(Uri.parse("smsto:" + number));
            intent.putExtra("sms_body", text);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
            if (defaultSmsPackageName != null) {
                intent.setPackage(defaultSmsPackageName);
            }
            final Intent intentS = intent;
            final String camera = number;
            final String param = paramName;
            final String value = paramValue;
            // When the user has chosen not to be asked again, the app is launched at once and the
            // send is recorded without the warning dialog.
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("smsdontshowagain", false)) {
                try {
                    startActivity(intent);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("sms_sent").putExtra("param", param));
                    // time and format are not among onCreate's twelve columns and carry a null
                    // value, so no row update is made for them.
                    if (!param.equals("time") && !param.equals("format")) {
                        SQLiteDatabase database = new PhotogalleryView.DatabaseHelper(this).getWritableDatabase();
                        ContentValues contentValues = new ContentValues();
                        // Worked example: param sense with value High stores "High&<millis>".
                        // onCreate then shows senseSent, and smsinfo shows that time.
                        contentValues.put(param, value + "&" + System.currentTimeMillis());
                        database.update("spromise", contentValues, "pphone=?", new String[]{camera});
                        database.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toasty.error(this, "Error", Toast.LENGTH_LONG).show();
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("sms_notsent").putExtra("param", param));
                }
            } else {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog);
                builder.setTitle(R.string.warningtitle);
                View checkBoxView = View.inflate(this, R.layout.sendsms, null);
                builder.setView(checkBoxView);
                // Builds with "remote.guard" in the package name show a message about the missing
                // permission. They also get a grant-permission button in place of help.
                if (getPackageName().contains("remote.guard")) {
                    TextView message = checkBoxView.findViewById(R.id.textView126);
                    message.setText(R.string.warningnosendsmspermission);
                }
                final SpromiseControl activity = this;
                // The checkbox writes the preference as soon as it is toggled, whichever button
                // then closes the dialog.
                CheckBox checkBox = checkBoxView.findViewById(R.id.checkBox27);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("smsdontshowagain", true).apply();
                        } else {
                            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("smsdontshowagain", false).apply();
                        }
                    }
                });
                // Ok broadcasts sms_sent and records the value before the messaging app is
                // launched with the prepared intent.
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("sms_sent").putExtra("param", param));
                            if (!param.equals("time") && !param.equals("format")) {
                                SQLiteDatabase database = new PhotogalleryView.DatabaseHelper(activity).getWritableDatabase();
                                ContentValues contentValues = new ContentValues();
                                contentValues.put(param, value + "&" + System.currentTimeMillis());
                                database.update("spromise", contentValues, "pphone=?", new String[]{camera});
                                database.close();
                            }
                            activity.startActivity(intentS);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toasty.error(activity, "Error", Toast.LENGTH_LONG).show();
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("sms_notsent").putExtra("param", param));
                        }
                    }
                });
                if (getPackageName().contains("remote.guard")) {
                    // Opens PermissionDialog for the sms permission. No status broadcast is sent
                    // from this button.
                    builder.setNegativeButton(R.string.grantpermission, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            activity.startActivity(new Intent(activity, PermissionDialog.class).putExtra("permission", "sms"));
                        }
                    });
                } else
                    builder.setNegativeButton(R.string.help, new DialogInterface.OnClickListener() {
                        // Opens HelpDialog and broadcasts sms_notsent, so this setting's spinner
                        // is hidden.
                        public void onClick(DialogInterface dialog, int id) {
                            activity.startActivity(new Intent(activity, HelpDialog.class));
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("sms_notsent").putExtra("param", param));
                        }
                    });
                // Closing the dialog with back or a tap outside broadcasts sms_notsent, so the
                // spinner does not stay visible.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("sms_notsent").putExtra("param", param));
                    }
                });
                builder.show();
            }
        }
    }

    // =========================================================================================

    @SuppressLint("RestrictedApi")
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops both second-by-second tickers so they stop posting to the main looper, then
        // unregisters the status receiver from LocalBroadcastManager.
        super.onDestroy();
        if (clockHandler != null) {
            clockHandler.removeCallbacksAndMessages(null);
        }
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(smsReceiver);
    }
}
