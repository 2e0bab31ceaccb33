/*
 * Lets the user view and change the settings of one remote camera by sending it text-message
 * commands. The camera is identified by the phone number in the launching intent. onCreate reads
 * that camera's row from the local "acorn" table, fills each summary label and builds one reusable
 * dialog per setting; the public methods taking a View then open those dialogs. Each send handler
 * turns the choice into a command made of "ltl", a two-digit setting code, "*", a value and "#aa",
 * and passes it to sendSmsCommand with the setting's column name. Progress, sent and delivered
 * views are found by ids built from that column name, and a local broadcast receiver switches them
 * as status broadcasts arrive.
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
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Telephony;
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
 * Settings state lives in plain String fields shared by three kinds of code: onCreate loads them,
 * the dialog openers preselect from them, and the send handlers overwrite them before the command
 * goes out. Nothing in the class restores a field when a send later fails, so a label can show a
 * value the camera never received.
 */
public class AcornControl extends Activity {
    /**
     * Shared helper for the local database. onCreate, smsinfo and each handler that writes open a
     * database from it for one task and close that database themselves once the work is done.
     */
    PhotogalleryView.DatabaseHelper dbHelper;
    /**
     * Holds the writable database only while setdelay, setInterval, settimer or settimer2 runs its
     * update. Each of those handlers reopens it before the update and closes it straight after.
     */
    SQLiteDatabase database;
    /**
     * Shared by the four handlers that save time fields, and never cleared. Every update therefore
     * also rewrites each column put into it earlier in this activity's life. For example, after
     * setdelay and then settimer, the timer update also writes delaySec again with the value it
     * was given last.
     */
    ContentValues updateValues;
    /**
     * Camera number from the intent's "phone" extra. It is both the row key matched against the
     * pphone column and the SMS destination. onCreate calls substring on it at once, so the extra
     * must be present.
     */
    String phoneNumber;

    /**
     * Summary labels on the main layout, one per setting. Send handlers change them as soon as a
     * command is handed over, before any confirmation arrives.
     */
    TextView
            modeView,fotoSizeView,videoSizeView,fotoNumberView,videoLengthView,delayView,senseView
            ,pirView, mmsTypeView,mmsLimitView, lapseView,timerView, timer2View,smsControlView;

    EditText serialEdit;
    EditText phone2Edit,phone3Edit,emailEdit;
    TextView serialView, phone2View,phone3View,emailView;
    Switch serialSwitch;
    /**
     * Current settings as text. Most are the part of a stored column before its first "&".
     * delaySec, lapseHH, lapseMM, lapseSS and the timer hour and minute columns are read whole,
     * because they never carry a status suffix. Picker-derived values are kept as unpadded decimal
     * text, such as "5" rather than "05", and are padded only when a command is built.
     */
    String
            modeValue, fotoSizeValue,videoSizeValue,fotoNumberValue,videoLengthValue,delayMinValue,delaySecValue
            ,serialValue,senseValue,lapseValue, lapseHh,lapseMm,lapseSs,pirValue,mmsTypeValue,mmsLimitValue
            ,timerValue,timerOnHh,timerOnMm,timerOffHh,timerOffMm
            ,timer2Value,timer2OnHh,timer2OnMm,timer2OffHh,timer2OffMm
            ,smsControlValue
            ,phone2Value,phone3Value,emailValue
            ,command;
    private String deviceTag;
    private String deviceName;

    /**
     * Built once in onCreate and reused on every opening. The open methods set the button text and
     * new listeners, and some reset widgets from the stored values. Any widget an opener does not
     * reset keeps its state from the last opening.
     */
    Dialog modeDialog,senseDialog,fotoSizeDialog,videoSizeDialog,fotoNumberDialog,videoLengthDialog,delayDialog
            ,serialDialog,lapseDialog,sidePirDialog,mmsTypeDialog,mmsLimitDialog,timerDialog,timer2Dialog,smsIntervalDialog
            ,smsOffDialog,phone2Dialog,phone3Dialog,emailDialog;


    /**
     * Ranges set in onCreate are: hours 0 to 23, minutes and seconds 0 to 59, video length 1 to 60
     * and SMS interval 0 to 24. mmsLimitPicker gets 0 to 99 in setmmslimit. Every value therefore
     * has one or two digits, so the send handlers only ever need to pad a single digit.
     */
    NumberPicker videoLengthPicker,delayMinPicker,delaySecPicker,lapseHhPicker,lapseMmPicker,lapseSsPicker,mmsLimitPicker,smsIntervalPicker,
            timerOnHhPicker,timerOnMmPicker,timerOffHhPicker,timerOffMmPicker,timer2OnHhPicker,timer2OnMmPicker,timer2OffHhPicker,timer2OffMmPicker;
    Switch lapseSwitch,timerSwitch,timer2Switch,smsIntervalSwitch;
    RadioGroup radioGroup;
    /**
     * Set to false in onCreate before any handler can run. It guards registerSmsStatusReceiver so
     * the receiver is registered at most once, on the first send.
     */
    Boolean receiverRegistered;
    /**
     * Stays null until the first send registers a receiver. onDestroy passes it to
     * unregisterReceiver.
     */
    private BroadcastReceiver smsStatusReceiver2;
    private int smsRetryLimit=10;
    private int smsRetryCount=0;
    private int smsRetryStep=1;
    private int smsRetryBase=0;






    /**
     * Runs in three stages. First it shows status icons from the 18 tracked columns. Then it reads
     * every setting from the full row. Finally it sets the labels and builds the dialogs and
     * pickers. If no row matches the number, it opens DbErrorDialog, finishes and returns before
     * any view or dialog field is assigned, so every other method relies on this method having
     * completed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acorn_control);
        Intent sendint= getIntent();
        phoneNumber= sendint.getStringExtra("phone");
        // Drops the first character of the number and prefixes "a". For example, "+15550100" gives
        // "a15550100".
        deviceTag="a"+phoneNumber.substring(1);
        deviceName= sendint.getStringExtra("tname");
        receiverRegistered=false;

        // These are the columns whose stored value can carry send status, in the form
        // value&sentMillis&third. The third part is "unknown" when the command went through the
        // SMS app. Each name is also the id prefix of that setting's PB, Sent and Deliv views.
        // delayMin stands for the whole delay setting.
        final String[] DEVICE_COLUMNS = {"mode", "fotosize", "videosize", "fotonumber", "videolength", "delayMin",
                "serial", "sense", "sidePIR", "MMStype", "phone2orEmail", "phone3orEmail", "Email", "MMSlimit", "lapse", "timer", "timer2", "SMScontrol"};




        dbHelper = new PhotogalleryView.DatabaseHelper(this);
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        Cursor imagecursor = db.query("acorn", DEVICE_COLUMNS, "pphone=?",
                new String[]{phoneNumber}, null, null, null);

        // Picks an icon from the number of "&" parts. One part means no send was recorded, and
        // nothing is changed. Two parts, or a third part of "unknown", show the clock. Any other
        // third part shows the delivered check. For example, "Video&<millis>&unknown" shows
        // modeSent, while "Video&<millis>&<millis>" shows modeDeliv.
        if(imagecursor.moveToFirst()) {
            for (int i = 0; i < 18; i++) {
                String setting=DEVICE_COLUMNS[i];
                String val = imagecursor.getString(imagecursor.getColumnIndex(setting));
                String[] details = val.split("&");
                if (details.length > 1) {
                    if(details.length==2 || details[2].equals("unknown")) {
                        // Ids are resolved by name at run time. The layout must therefore hold an
                        // ImageView named after each column plus "Sent" and plus "Deliv"; an
                        // unknown name resolves to 0 and the lookup yields null.
                        int sent = getResources().getIdentifier(setting+"Sent", "id", getPackageName());
                        ImageView status = findViewById(sent);
                        status.setVisibility(View.VISIBLE);
                    } else {
                        int deliv = getResources().getIdentifier(setting+"Deliv", "id", getPackageName());
                        ImageView status = findViewById(deliv);
                        status.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        imagecursor.close();










        // Created once here. The delay, interval and timer handlers add to it and never clear it.
        updateValues = new ContentValues();

        // A second query with null columns fetches the whole row. This includes the plain time
        // columns that DEVICE_COLUMNS leaves out.
        Cursor cursor = db.query("acorn", null, "pphone=?",
                new String[]{phoneNumber}, null, null, null);

        // Each tracked column is cut at its first "&" to drop the status, and a value without "&"
        // is kept whole. getColumnIndex returns -1 for a column the table lacks, so the schema
        // must contain every name read here.
        if(cursor.moveToFirst()) {
            String fullValue;
            fullValue = cursor.getString(cursor.getColumnIndex("mode"));
            String[] fullValueArray = fullValue.split("&");
            modeValue = fullValueArray[0];


            fullValue = cursor.getString(cursor.getColumnIndex("fotosize"));
            fullValueArray = fullValue.split("&");
            fotoSizeValue = fullValueArray[0];

            fullValue = cursor.getString(cursor.getColumnIndex("videosize"));
            fullValueArray = fullValue.split("&");
            videoSizeValue = fullValueArray[0];


            fullValue = cursor.getString(cursor.getColumnIndex("fotonumber"));
            fullValueArray = fullValue.split("&");
            fotoNumberValue = fullValueArray[0];


            fullValue = cursor.getString(cursor.getColumnIndex("videolength"));
            fullValueArray = fullValue.split("&");
            videoLengthValue = fullValueArray[0];

            fullValue = cursor.getString(cursor.getColumnIndex("delayMin"));
            fullValueArray = fullValue.split("&");
            delayMinValue = fullValueArray[0];

            // Status for the delay is recorded only under delayMin. delaySec never gets a suffix
            // and is used exactly as stored.
            fullValue = cursor.getString(cursor.getColumnIndex("delaySec"));
            delaySecValue = fullValue;


            fullValue = cursor.getString(cursor.getColumnIndex("serial"));
            fullValueArray = fullValue.split("&");
            serialValue = fullValueArray[0];


            fullValue = cursor.getString(cursor.getColumnIndex("sense"));
            fullValueArray = fullValue.split("&");
            senseValue = fullValueArray[0];

            fullValue = cursor.getString(cursor.getColumnIndex("lapse"));
            fullValueArray = fullValue.split("&");
            lapseValue = fullValueArray[0];

            lapseHh = cursor.getString(cursor.getColumnIndex("lapseHH"));
            lapseMm = cursor.getString(cursor.getColumnIndex("lapseMM"));
            lapseSs = cursor.getString(cursor.getColumnIndex("lapseSS"));



            fullValue = cursor.getString(cursor.getColumnIndex("sidePIR"));
            fullValueArray = fullValue.split("&");
            pirValue = fullValueArray[0];


            fullValue = cursor.getString(cursor.getColumnIndex("MMStype"));
            fullValueArray = fullValue.split("&");
            mmsTypeValue = fullValueArray[0];

            fullValue = cursor.getString(cursor.getColumnIndex("MMSlimit"));
            fullValueArray = fullValue.split("&");
            mmsLimitValue = fullValueArray[0];



            fullValue = cursor.getString(cursor.getColumnIndex("timer"));
            fullValueArray = fullValue.split("&");
            timerValue = fullValueArray[0];
            timerOnHh = cursor.getString(cursor.getColumnIndex("timeronHH"));
            timerOnMm =cursor.getString(cursor.getColumnIndex("timeronMin"));
            timerOffHh =cursor.getString(cursor.getColumnIndex("timeroffHH"));
            timerOffMm =cursor.getString(cursor.getColumnIndex("timeroffMin"));


            fullValue = cursor.getString(cursor.getColumnIndex("timer2"));
            fullValueArray = fullValue.split("&");
            timer2Value = fullValueArray[0];
            timer2OnHh =cursor.getString(cursor.getColumnIndex("timer2onHH"));
            timer2OnMm =cursor.getString(cursor.getColumnIndex("timer2onMin"));
            timer2OffHh =cursor.getString(cursor.getColumnIndex("timer2offHH"));
            timer2OffMm =cursor.getString(cursor.getColumnIndex("timer2offMin"));


            fullValue = cursor.getString(cursor.getColumnIndex("SMScontrol"));
            fullValueArray = fullValue.split("&");
            smsControlValue = fullValueArray[0];


            fullValue = cursor.getString(cursor.getColumnIndex("phone2orEmail"));
            fullValueArray = fullValue.split("&");
            phone2Value = fullValueArray[0];

            fullValue = cursor.getString(cursor.getColumnIndex("phone3orEmail"));
            fullValueArray = fullValue.split("&");
            phone3Value = fullValueArray[0];

            fullValue = cursor.getString(cursor.getColumnIndex("Email"));
            fullValueArray = fullValue.split("&");
            emailValue = fullValueArray[0];



        } else {
            // The early return skips the closes further down, so the cursor and database are both
            // closed here first.
            cursor.close();
            db.close();
            Intent in = new Intent(this, DbErrorDialog.class);
            startActivity(in);
            finish();
            return; }
        cursor.close();
        db.close();


        // Shows the "tname" extra above the number. If that extra is absent, string concatenation
        // prints "null".
        TextView tt= findViewById(R.id.textView13); tt.setText(deviceName+"\n"+phoneNumber);




        // SET MODE

        modeDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        modeDialog.setContentView(R.layout.setmode);
        // One LayoutParams object is reused for every dialog. Each block first copies that
        // dialog's own window attributes into it, then overrides only width and height, so values
        // from a previous dialog do not carry over.
        WindowManager.LayoutParams lWMParams= new WindowManager.LayoutParams();
        lWMParams.copyFrom(modeDialog.getWindow().getAttributes());
        lWMParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lWMParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        modeDialog.getWindow().setAttributes(lWMParams);
        modeDialog.setTitle(R.string.mode);
        modeView = (TextView)findViewById(R.id.txtmode);

        // Both "camera" and "Camera" show the photo label, though setmode only ever stores
        // "Camera". A value that matches no case leaves the layout's own text in place.
        switch(modeValue){
            case "camera": modeView.setText(R.string.photomode); break;
            case "Camera": modeView.setText(R.string.photomode); break;
            case "Cam+Video": modeView.setText(R.string.photovideo); break;
            case "Video": modeView.setText(R.string.videomode); break;
        }





        //SET FOTO SIZE

        fotoSizeDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        fotoSizeDialog.setContentView(R.layout.setfotosize);
        lWMParams.copyFrom(fotoSizeDialog.getWindow().getAttributes());
        lWMParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lWMParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        fotoSizeDialog.getWindow().setAttributes(lWMParams);
        fotoSizeDialog.setTitle(R.string.photosize);
        fotoSizeView = (TextView)findViewById(R.id.txtfotosize);
        // Shown as the raw stored token, such as "12MP". setfotosize writes the same tokens.
        fotoSizeView.setText(fotoSizeValue);




        //SET VIDEO SIZE

        videoSizeDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        videoSizeDialog.setContentView(R.layout.setvideosize);
        lWMParams.copyFrom(videoSizeDialog.getWindow().getAttributes());
        lWMParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lWMParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        videoSizeDialog.getWindow().setAttributes(lWMParams);
        videoSizeDialog.setTitle(R.string.videosize);
        videoSizeView =(TextView) findViewById(R.id.txtvideosize);

        // Stored tokens map to the resolution shown: fullHD to 1440 x 1080, halfHD to 1280 x 720
        // and VGA to 640 x 480. setvideosize writes the same pairs.
        switch(videoSizeValue){
            case "fullHD": videoSizeView.setText("1440 x 1080");  break;
            case "halfHD": videoSizeView.setText("1280 x 720");  break;
            case "VGA": videoSizeView.setText("640 x 480");  break;
        }



// SET FOTO NUMBER

        fotoNumberDialog= new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        fotoNumberDialog.setContentView(R.layout.setfotonumber);
        lWMParams.copyFrom(fotoNumberDialog.getWindow().getAttributes());
        lWMParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lWMParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        fotoNumberDialog.getWindow().setAttributes(lWMParams);
        fotoNumberDialog.setTitle(R.string.photonumber);
        fotoNumberView = (TextView)findViewById(R.id.txtfotonumber);
        fotoNumberView.setText(fotoNumberValue);



        // SET VIDEO LENGTH

        videoLengthView =(TextView)findViewById(R.id.textView23);
        videoLengthView.setText(videoLengthValue);

        videoLengthDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        videoLengthDialog.setContentView(R.layout.setvideolength);
        lWMParams.copyFrom(videoLengthDialog.getWindow().getAttributes());
        lWMParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lWMParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        videoLengthDialog.getWindow().setAttributes(lWMParams);
        videoLengthDialog.setTitle(R.string.androidvideolength);
        videoLengthPicker = (NumberPicker)videoLengthDialog.findViewById(R.id.numberPicker2);
        videoLengthPicker.setMaxValue(60);
        videoLengthPicker.setMinValue(1);
        // Integer.valueOf throws NumberFormatException unless the stored value is plain decimal
        // text, which is the form setvideolength saves.
        videoLengthPicker.setValue(Integer.valueOf(videoLengthValue));
        videoLengthPicker.setWrapSelectorWheel(false);



        //SET DELAY

        delayView =(TextView)findViewById(R.id.textView25);
        delayView.setText(delayMinValue + "m:"+ delaySecValue + "s" );


        delayDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        delayDialog.setContentView(R.layout.setdelay);
        lWMParams.copyFrom(delayDialog.getWindow().getAttributes());
        lWMParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lWMParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        delayDialog.getWindow().setAttributes(lWMParams);
        delayDialog.setTitle(R.string.delay);
        delayMinPicker = (NumberPicker)delayDialog.findViewById(R.id.numberPicker1);
        delayMinPicker.setMaxValue(59);
        delayMinPicker.setMinValue(0);
        delayMinPicker.setWrapSelectorWheel(false);


        // delayMinValue is the part of delayMin before "&", and delaySecValue is the raw delaySec
        // text. Both must parse as integers. setdelay sets both pickers again every time its
        // dialog opens.
        delayMinPicker.setValue(Integer.valueOf(delayMinValue));



        delaySecPicker = (NumberPicker)delayDialog.findViewById(R.id.numberPicker2);
        delaySecPicker.setMaxValue(59);
        delaySecPicker.setMinValue(0);
        delaySecPicker.setWrapSelectorWheel(false);

        delaySecPicker.setValue(Integer.valueOf(delaySecValue));


        //SET SERIAL NUMBER


        serialDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        serialDialog.setContentView(R.layout.setserial);
        lWMParams.copyFrom(serialDialog.getWindow().getAttributes());
        lWMParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lWMParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        serialDialog.getWindow().setAttributes(lWMParams);
        serialDialog.setTitle(R.string.serial);
        serialView = (TextView)findViewById(R.id.textView29);



        // An empty or null serial keeps the layout's default text. After a send with the switch
        // off, setSerial2 shows the notset string instead.
        if (serialValue != null && !serialValue.equals("")) {serialView.setText(serialValue);}





        //SET SENSITIVITY

        senseDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        senseDialog.setContentView(R.layout.setsense);
        lWMParams.copyFrom(senseDialog.getWindow().getAttributes());
        lWMParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lWMParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        senseDialog.getWindow().setAttributes(lWMParams);
        senseDialog.setTitle(R.string.sense);
        senseView = (TextView)findViewById(R.id.txtsense);
        // The four stored tokens are fixed English words that map to localized labels. setsense
        // writes the same four words.
        switch(senseValue){
            case "High": senseView.setText(R.string.high); break;
            case "Normal": senseView.setText(R.string.normal); break;
            case "Low": senseView.setText(R.string.low); break;
            case "Off": senseView.setText(R.string.off); break; }




        // SET INTERVAL

        lapseView= (TextView)findViewById(R.id.textView33);

        // "Off" in any letter case selects the off label. Any other value shows the stored hours,
        // minutes and seconds.
        if (lapseValue.equalsIgnoreCase("Off")) { lapseView.setText("Off"); } else {
            lapseView.setText(lapseHh + "h: " + lapseMm + "m: " + lapseSs + "s: ");
        }

        lapseDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        lapseDialog.setContentView(R.layout.setinterval);
        lWMParams.copyFrom(lapseDialog.getWindow().getAttributes());
        lWMParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lWMParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lapseDialog.getWindow().setAttributes(lWMParams);
        lapseDialog.setTitle(R.string.timelapse);
        // The timer dialogs use the same switch id in their own layout. Each lookup therefore has
        // to go through its own dialog rather than the activity.
        lapseSwitch = (Switch) lapseDialog.findViewById(R.id.switch2);
        lapseHhPicker = (NumberPicker)lapseDialog.findViewById(R.id.numberPicker1);
        lapseHhPicker.setMaxValue(23);
        lapseHhPicker.setMinValue(0);
        lapseHhPicker.setWrapSelectorWheel(false);

        lapseMmPicker = (NumberPicker)lapseDialog.findViewById(R.id.numberPicker2);
        lapseMmPicker.setMaxValue(59);
        lapseMmPicker.setMinValue(0);
        lapseMmPicker.setWrapSelectorWheel(false);


        lapseSsPicker = (NumberPicker)lapseDialog.findViewById(R.id.numberPicker3);
        lapseSsPicker.setMaxValue(59);
        lapseSsPicker.setMinValue(0);
        lapseSsPicker.setWrapSelectorWheel(false);

        // The interval dialog opens with its pickers disabled. They follow the switch when
        // setInterval restores it and through the listener set there.
        lapseSwitch.setChecked(false);
        lapseHhPicker.setEnabled(false);
        lapseMmPicker.setEnabled(false);
        lapseSsPicker.setEnabled(false);




        // SIDE PIR

        sidePirDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        sidePirDialog.setContentView(R.layout.setpir);
        lWMParams.copyFrom(sidePirDialog.getWindow().getAttributes());
        lWMParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lWMParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        sidePirDialog.getWindow().setAttributes(lWMParams);
        sidePirDialog.setTitle(R.string.sidePIR);
        pirView= (TextView)findViewById(R.id.txtpir);

        switch(pirValue){
            case "On": pirView.setText(R.string.on); break;
            case "Off": pirView.setText(R.string.off); break;
        }








        //SET MMS TYPE

        mmsTypeDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        mmsTypeDialog.setContentView(R.layout.setmmstype);
        lWMParams.copyFrom(mmsTypeDialog.getWindow().getAttributes());
        lWMParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lWMParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mmsTypeDialog.getWindow().setAttributes(lWMParams);
        mmsTypeDialog.setTitle(R.string.mmstype);
        mmsTypeView = (TextView)findViewById(R.id.txtMMStype);
        mmsTypeView.setText(mmsTypeValue);



//SET MMS LIMIT

        mmsLimitDialog= new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        mmsLimitDialog.setContentView(R.layout.setlimitmms);
        lWMParams.copyFrom(mmsLimitDialog.getWindow().getAttributes());
        lWMParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lWMParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mmsLimitDialog.getWindow().setAttributes(lWMParams);
        mmsLimitDialog.setTitle(R.string.mmslimit);
        mmsLimitView = (TextView)findViewById(R.id.tv38);
        // A limit of "0" means no limit and shows the nolimit label. setmmslimit applies the same
        // rule after a send.
        if (mmsLimitValue.equals("0")) { mmsLimitView.setText(R.string.nolimit); } else { mmsLimitView.setText(mmsLimitValue); }

        //SET TIMER

        timerView = (TextView)findViewById(R.id.textView39);
        // Times are shown unpadded on two lines using the localized on and off words. For example,
        // on 6:00 and off 18:30 gives "6h:0m" on the first line and "18h:30m" on the second.
        if (timerValue.equals("On")) {
            timerView.setText(getString(R.string.on) + ": " +
                    timerOnHh +"h:" + timerOnMm + "m" +
                    "\n" + getString(R.string.off) + ": " +
                    timerOffHh +"h:" + timerOffMm + "m");
        } else { timerView.setText(R.string.off); }

        timerDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        timerDialog.setContentView(R.layout.settimer);
        lWMParams.copyFrom(timerDialog.getWindow().getAttributes());
        // This dialog alone spans the screen width. timer2Dialog uses the same settimer layout but
        // wraps its content.
        lWMParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lWMParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        timerDialog.getWindow().setAttributes(lWMParams);
        timerDialog.setTitle(R.string.timer);
        timerSwitch = (Switch) timerDialog.findViewById(R.id.switch2);
        timerOnHhPicker = (NumberPicker)timerDialog.findViewById(R.id.numberPicker11);
        timerOnHhPicker.setMaxValue(23);
        timerOnHhPicker.setMinValue(0);
        timerOnHhPicker.setWrapSelectorWheel(false);

        timerOnMmPicker = (NumberPicker)timerDialog.findViewById(R.id.numberPicker12);
        timerOnMmPicker.setMaxValue(59);
        timerOnMmPicker.setMinValue(0);
        timerOnMmPicker.setWrapSelectorWheel(false);


        timerOffHhPicker = (NumberPicker)timerDialog.findViewById(R.id.numberPicker13);
        timerOffHhPicker.setMaxValue(23);
        timerOffHhPicker.setMinValue(0);
        timerOffHhPicker.setWrapSelectorWheel(false);

        timerOffMmPicker = (NumberPicker)timerDialog.findViewById(R.id.numberPicker14);
        timerOffMmPicker.setMaxValue(59);
        timerOffMmPicker.setMinValue(0);
        timerOffMmPicker.setWrapSelectorWheel(false);

        // The pickers take the stored times even when the timer is off, so switching it on later
        // starts from the last saved times. Their disabled state is set by hand because the switch
        // listener is attached only when settimer opens the dialog.
        if (timerValue.equals("On")) {
            timerSwitch.setChecked(true);


            timerOnHhPicker.setValue(Integer.valueOf(timerOnHh));
            timerOnMmPicker.setValue(Integer.valueOf(timerOnMm));
            timerOffHhPicker.setValue(Integer.valueOf(timerOffHh));
            timerOffMmPicker.setValue(Integer.valueOf(timerOffMm));

        } else {
            timerSwitch.setChecked(false);
            timerOnHhPicker.setEnabled(false);
            timerOnHhPicker.setValue(Integer.valueOf(timerOnHh));
            timerOnMmPicker.setEnabled(false);
            timerOnMmPicker.setValue(Integer.valueOf(timerOnMm));
            timerOffHhPicker.setEnabled(false);
            timerOffHhPicker.setValue(Integer.valueOf(timerOffHh));
            timerOffMmPicker.setEnabled(false);
            timerOffMmPicker.setValue(Integer.valueOf(timerOffMm));
        }


        //SET TIMER 2

        timer2View =(TextView)findViewById(R.id.textView47);
        if (timer2Value.equals("On")) {
            timer2View.setText(getString(R.string.on) + ": " +
                    timer2OnHh +"h:" + timer2OnMm + "m" +
                    "\n" + getString(R.string.off) + ": " +
                    timer2OffHh +"h:" + timer2OffMm + "m");

        } else { timer2View.setText(R.string.off); }


        timer2Dialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        timer2Dialog.setContentView(R.layout.settimer);
        lWMParams.copyFrom(timer2Dialog.getWindow().getAttributes());
        lWMParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lWMParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        timer2Dialog.getWindow().setAttributes(lWMParams);
        timer2Dialog.setTitle(R.string.timer2);
        timer2Switch = (Switch) timer2Dialog.findViewById(R.id.switch2);
        timer2OnHhPicker = (NumberPicker)timer2Dialog.findViewById(R.id.numberPicker11);
        timer2OnHhPicker.setMaxValue(23);
        timer2OnHhPicker.setMinValue(0);
        timer2OnHhPicker.setWrapSelectorWheel(false);

        timer2OnMmPicker = (NumberPicker)timer2Dialog.findViewById(R.id.numberPicker12);
        timer2OnMmPicker.setMaxValue(59);
        timer2OnMmPicker.setMinValue(0);
        timer2OnMmPicker.setWrapSelectorWheel(false);



        timer2OffHhPicker = (NumberPicker)timer2Dialog.findViewById(R.id.numberPicker13);
        timer2OffHhPicker.setMaxValue(23);
        timer2OffHhPicker.setMinValue(0);
        timer2OffHhPicker.setWrapSelectorWheel(false);

        timer2OffMmPicker = (NumberPicker)timer2Dialog.findViewById(R.id.numberPicker14);
        timer2OffMmPicker.setMaxValue(59);
        timer2OffMmPicker.setMinValue(0);
        timer2OffMmPicker.setWrapSelectorWheel(false);



        // Same pattern as the first timer, fed from the timer2 columns, so timer2's pickers keep
        // their saved times while disabled.
        if (timer2Value.equals("On")) {


            timer2Switch.setChecked(true);

            timer2OnHhPicker.setValue(Integer.valueOf(timer2OnHh));
            timer2OnMmPicker.setValue(Integer.valueOf(timer2OnMm));



            timer2OffHhPicker.setValue(Integer.valueOf(timer2OffHh));
            timer2OffMmPicker.setValue(Integer.valueOf(timer2OffMm));

        } else {
            timer2Switch.setChecked(false);
            timer2OnHhPicker.setEnabled(false);
            timer2OnHhPicker.setValue(Integer.valueOf(timer2OnHh));
            timer2OnMmPicker.setEnabled(false);
            timer2OnMmPicker.setValue(Integer.valueOf(timer2OnMm));
            timer2OffHhPicker.setEnabled(false);
            timer2OffHhPicker.setValue(Integer.valueOf(timer2OffHh));
            timer2OffMmPicker.setEnabled(false);
            timer2OffMmPicker.setValue(Integer.valueOf(timer2OffMm));
        }


 // SMS INTERVAL

        smsControlView= (TextView)findViewById(R.id.textView49);
        // Only lowercase "off" shows the off label. Any other stored text is shown exactly as it
        // is.
        if (smsControlValue.equals("off")) { smsControlView.setText(R.string.off); } else {
            smsControlView.setText(smsControlValue);
        }
        smsIntervalDialog= new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        smsIntervalDialog.setContentView(R.layout.smsnterval);
        lWMParams.copyFrom(smsIntervalDialog.getWindow().getAttributes());
        lWMParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lWMParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        smsIntervalDialog.getWindow().setAttributes(lWMParams);
        smsIntervalDialog.setTitle(R.string.SMScntrl);
        smsIntervalSwitch = (Switch) smsIntervalDialog.findViewById(R.id.switch3);
        smsIntervalPicker = (NumberPicker) smsIntervalDialog.findViewById(R.id.numberPicker2);
        smsIntervalPicker.setMaxValue(24);
        smsIntervalPicker.setMinValue(0);
        smsIntervalPicker.setWrapSelectorWheel(false);
        // The picker starts at 0 every time the activity is created; it is not loaded from
        // smsControlValue.
        smsIntervalPicker.setValue(0);

        // A warning-titled dialog with the smsoff layout, prepared here next to the interval
        // dialog and held in a field like the other dialogs.
        smsOffDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        smsOffDialog.setContentView(R.layout.smsoff);
        lWMParams.copyFrom(smsOffDialog.getWindow().getAttributes());
        lWMParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lWMParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        smsOffDialog.getWindow().setAttributes(lWMParams);
        smsOffDialog.setTitle(R.string.warningtitle);


        // SET PHONE2

        phone2Dialog= new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        phone2Dialog.setContentView(R.layout.setaddphone2oremail);
        lWMParams.copyFrom(phone2Dialog.getWindow().getAttributes());
        lWMParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lWMParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        phone2Dialog.getWindow().setAttributes(lWMParams);
        phone2Dialog.setTitle(R.string.phone2);
        // The input is not prefilled from phone2Value. Each opening shows whatever the field last
        // held within this activity.
        phone2Edit = (EditText) phone2Dialog.findViewById(R.id.editText4);



        phone2View =(TextView)findViewById(R.id.txtviewphone2);
        // An empty value falls back to the phone2 title as a placeholder label. setphone2 applies
        // the same rule after a send, and phone3 and email follow the same pattern.
        if (phone2Value.equals("")) { phone2View.setText(R.string.phone2); } else { phone2View.setText(phone2Value); }

        // SET PHONE3



        phone3Dialog= new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        phone3Dialog.setContentView(R.layout.setaddphone3oremail);
        lWMParams.copyFrom(phone3Dialog.getWindow().getAttributes());
        lWMParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lWMParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        phone3Dialog.getWindow().setAttributes(lWMParams);
        phone3Dialog.setTitle(R.string.phone3);
        phone3Edit = (EditText) phone3Dialog.findViewById(R.id.editText4);



        phone3View =(TextView)findViewById(R.id.txtviewphone3);
        if (phone3Value.equals("")) { phone3View.setText(R.string.phone3); } else { phone3View.setText(phone3Value); }

        // SET EMAIL

        emailDialog= new Dialog(this, R.style.DialogRoundedCornersWithTitle);
        emailDialog.setContentView(R.layout.setmail2);
        lWMParams.copyFrom(emailDialog.getWindow().getAttributes());
        lWMParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lWMParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        emailDialog.getWindow().setAttributes(lWMParams);
        emailDialog.setTitle(R.string.setemail);
        emailEdit = (EditText) emailDialog.findViewById(R.id.edtxtemail);



        emailView =(TextView)findViewById(R.id.txtviewmail);
        if (emailValue.equals("")) { emailView.setText(R.string.email); } else { emailView.setText(emailValue); }




    }



    // RECEIVER TO UPDATE SMS STATUS ICONS

    public final void registerSmsStatusReceiver() {
        // Each broadcast carries in "param" a column name, and the matching PB, Sent and Deliv
        // views are found from it by name. The receiver is registered through
        // LocalBroadcastManager, so it hears only broadcasts sent within this app's process, such
        // as those from sendSmsCommand.
        smsStatusReceiver2 = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String param = intent.getStringExtra("param");
                // Broadcasts without a param are ignored. param must be a column whose PB, Sent
                // and Deliv views all exist in the layout, otherwise the lookup returns null.
                if (param != null) {switch (intent.getAction()) {

                    // Hides the spinner and shows the clock. The check stays as the send handler
                    // left it, which is hidden.
                    case "sms_sent":

                        ImageView deliv;
                        ProgressBar pb;
                        int pbView = getResources().getIdentifier(param+"PB", "id", getPackageName());
                        pb =(ProgressBar) findViewById(pbView);
                        pb.setVisibility(View.INVISIBLE);
                        int cc = getResources().getIdentifier(param+"Sent", "id", getPackageName());
                        ImageView sendicon =findViewById(cc);
                        sendicon.setVisibility(View.VISIBLE);

                        break;
                    // Swaps the clock for the check. The spinner's visibility is not changed by
                    // this case.
                    case "sms_delivered":

                        int delId = getResources().getIdentifier(param+"Sent", "id", getPackageName());
                        deliv =(ImageView) findViewById(delId);
                        deliv.setVisibility(View.INVISIBLE);
                        int delId2 = getResources().getIdentifier(param+"Deliv", "id", getPackageName());
                        deliv =(ImageView) findViewById(delId2);
                        deliv.setVisibility(View.VISIBLE);




                        break;
                    // Only hides the spinner. The send handler has already hidden both icons, so
                    // the row shows no status until the next send, or until the activity is
                    // created again and reads the stored status.
                    case "sms_notsent":

                        int notsentId = getResources().getIdentifier(param+"PB", "id", getPackageName());
                        pb =(ProgressBar) findViewById(notsentId);
                        pb.setVisibility(View.INVISIBLE);
                        break;



                } }
            }
        };
        IntentFilter intentFilter= new IntentFilter("sms_sent");
        intentFilter.addAction("sms_notsent");
        intentFilter.addAction("sms_delivered");
        LocalBroadcastManager.getInstance(this).registerReceiver(smsStatusReceiver2,  intentFilter);
        // Set after registering so later sends skip registration. Nothing in this class resets it;
        // onDestroy unregisters the receiver.
        receiverRegistered=true;

    }





    // METHODS TO SEND SMS WITH SETTINGS VALUES IN DIALOGS





    public void setmode (View v) {




        // Runs on every opening. It sets the button text and fresh listeners, which replace the
        // previous ones, and checks the radio button matching modeValue. A selection left unsent
        // is therefore replaced whenever modeValue matches a case.
        final Button selectBtn = modeDialog.findViewById(R.id.btnSendMode);
        selectBtn.setText(R.string.sendsms);
        Button cancelBtn = modeDialog.findViewById(R.id.btnModeCancel);


        // radioGroup is one field shared by all radio dialogs, and each opener reassigns it. The
        // send listener reads the field when clicked, so it uses the group of whichever radio
        // dialog was opened most recently.
        radioGroup = (RadioGroup) modeDialog.findViewById(R.id.radiogroup);


        switch (modeValue) {
            case "Camera": radioGroup.check(R.id.radioModeCamera); break;
            case "camera": radioGroup.check(R.id.radioModeCamera); break;
            case "Cam+Video": radioGroup.check(R.id.radioModeCamVideo); break;
            case "Video": radioGroup.check(R.id.radioModeVideo); break;

        }

        selectBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                int modePosition;
                RadioButton rb = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                // The position is the button's order in the layout, not its id, so reordering the
                // radio buttons changes which command is sent. If nothing is checked, the id is
                // -1, the lookup gives null, indexOfChild returns -1 and nothing is sent.
                modePosition = radioGroup.indexOfChild(rb);
                if (modePosition < 0) { return; }

                // The digit after "*" is the button position. For example, choosing the second
                // button stores "Video", sends "ltl01*1#aa" and shows the video label.
                switch (modePosition){
                    case 0:
                        modeValue="Camera";
                        command = "ltl01*0#aa";
                        modeView.setText(R.string.photomode); break;
                    case 1:
                        modeValue="Video";
                        command = "ltl01*1#aa";
                        modeView.setText(R.string.videomode); break;
                    case 2:
                        modeValue="Cam+Video";
                        command = "ltl01*2#aa";
                        modeView.setText(R.string.photovideo); break;

                }


                // Both icons are hidden before sending, so that only the status broadcasts for
                // this command decide what appears next.
                ImageView clock = findViewById(R.id.modeSent);
                clock.setVisibility(View.INVISIBLE);
                ImageView check = findViewById(R.id.modeDeliv);
                check.setVisibility(View.INVISIBLE);
                modeDialog.dismiss();


                // Registration waits for the first send. From then on the single receiver serves
                // every setting for the rest of the activity.
                if (!receiverRegistered) {registerSmsStatusReceiver();}

                ProgressBar pb = findViewById(R.id.modePB);

                pb.setVisibility(View.VISIBLE);


                // "mode" is both the column that records the send and the id prefix of the views
                // the receiver updates. modeValue is the value stored before the status suffix.
                sendSmsCommand(phoneNumber, command, "mode", modeValue);



            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                modeDialog.dismiss();
            }
        });

        modeDialog.show();
    }

    public void setfotosize (View v) {


        final Button selectBtn = fotoSizeDialog.findViewById(R.id.btnSendMode);
        selectBtn.setText(R.string.sendsms);
        Button cancelBtn = fotoSizeDialog.findViewById(R.id.btnModeCancel);
        radioGroup = (RadioGroup) fotoSizeDialog.findViewById(R.id.radiogroup);
        switch (fotoSizeValue) {
            case "12MP": radioGroup.check(R.id.radio12MP); break;
            case "5MP": radioGroup.check(R.id.radio5MP); break;
            case "2MP": radioGroup.check(R.id.radio2MP); break;

        }

        selectBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                int sizePosition;
                RadioButton rb = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                sizePosition = radioGroup.indexOfChild(rb);

                // Positions 0, 1 and 2 store "12MP", "5MP" and "2MP" and send "ltl02*0#aa",
                // "ltl02*1#aa" and "ltl02*2#aa". The label is then set from fotoSizeValue.
                switch (sizePosition){
                    case 0:
                        fotoSizeValue="12MP";
                        command = "ltl02*0#aa";
                        break;
                    case 1:
                        fotoSizeValue="5MP";
                        command = "ltl02*1#aa";
                        break;
                    case 2:
                        fotoSizeValue="2MP";command = "ltl02*2#aa";
                        break;

                }
                fotoSizeView.setText(fotoSizeValue);
                fotoSizeDialog.dismiss();
                ImageView clock = findViewById(R.id.fotosizeSent);
                clock.setVisibility(View.INVISIBLE);
                ImageView check = findViewById(R.id.fotosizeDeliv);
                check.setVisibility(View.INVISIBLE);

                if (!receiverRegistered) {registerSmsStatusReceiver();}

                ProgressBar pb = findViewById(R.id.fotosizePB);

                pb.setVisibility(View.VISIBLE);


                sendSmsCommand(phoneNumber, command, "fotosize", fotoSizeValue);







            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                fotoSizeDialog.dismiss();
            }
        });

        fotoSizeDialog.show();
    }

    public void setvideosize (View v) {



        final Button selectBtn = videoSizeDialog.findViewById(R.id.btnSendMode);
        selectBtn.setText(R.string.sendsms);
        Button cancelBtn = videoSizeDialog.findViewById(R.id.btnModeCancel);
        radioGroup = (RadioGroup) videoSizeDialog.findViewById(R.id.radiogroup);
        switch (videoSizeValue) {
            case "fullHD": radioGroup.check(R.id.radioFullHD); break;
            case "halfHD": radioGroup.check(R.id.radioHalfHD); break;
            case "VGA": radioGroup.check(R.id.radioVGA); break;

        }

        selectBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                int sizePosition;
                RadioButton rb = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                sizePosition = radioGroup.indexOfChild(rb);

                // Positions 0, 1 and 2 store fullHD, halfHD and VGA and send code 03 with digits
                // 0, 1 and 2. Each case also sets the resolution label used by onCreate.
                switch (sizePosition){
                    case 0:
                        videoSizeValue="fullHD";
                        videoSizeView.setText("1440 x 1080");
                        command = "ltl03*0#aa";
                        break;
                    case 1:
                        videoSizeValue="halfHD";
                        videoSizeView.setText("1280 x 720");
                        command = "ltl03*1#aa";
                        break;
                    case 2:
                        videoSizeValue="VGA";
                        videoSizeView.setText("640 x 480");
                        command = "ltl03*2#aa";
                        break;

                }
                videoSizeDialog.dismiss();
                ImageView clock = findViewById(R.id.videosizeSent);
                clock.setVisibility(View.INVISIBLE);
                ImageView check = findViewById(R.id.videosizeDeliv);
                check.setVisibility(View.INVISIBLE);


                if (!receiverRegistered) {registerSmsStatusReceiver();}

                ProgressBar pb = findViewById(R.id.videosizePB);

                pb.setVisibility(View.VISIBLE);

                sendSmsCommand(phoneNumber, command, "videosize", videoSizeValue);





            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                videoSizeDialog.dismiss();
            }
        });

        videoSizeDialog.show();
    }

    public void setfotonumber (View v) {



        final Button selectBtn = fotoNumberDialog.findViewById(R.id.btnSendMode);
        selectBtn.setText(R.string.sendsms);
        Button cancelBtn = fotoNumberDialog.findViewById(R.id.btnModeCancel);
        radioGroup = (RadioGroup) fotoNumberDialog.findViewById(R.id.radiogroup);
        switch (fotoNumberValue) {
            case "1": radioGroup.check(R.id.radiofoto1); break;
            case "2": radioGroup.check(R.id.radiofoto2); break;
            case "3": radioGroup.check(R.id.radiofoto3); break;

        }

        selectBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                int fotoNumberPosition;
                RadioButton rb = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                fotoNumberPosition = radioGroup.indexOfChild(rb);

                // The stored value is the count 1 to 3, while the command digit is one less. For
                // example, choosing the third button stores "3" and sends "ltl04*2#aa".
                switch (fotoNumberPosition){
                    case 0:
                        fotoNumberValue="1";
                        command = "ltl04*0#aa";
                        break;
                    case 1:
                        fotoNumberValue="2";
                        command = "ltl04*1#aa";
                        break;
                    case 2:
                        fotoNumberValue="3";
                        command = "ltl04*2#aa";
                        break;

                }
                fotoNumberView.setText(fotoNumberValue);

                fotoNumberDialog.dismiss();
                ImageView clock = findViewById(R.id.fotonumberSent);
                clock.setVisibility(View.INVISIBLE);
                ImageView check = findViewById(R.id.fotonumberDeliv);
                check.setVisibility(View.INVISIBLE);



                if (!receiverRegistered) {registerSmsStatusReceiver();}

                ProgressBar pb = findViewById(R.id.fotonumberPB);

                pb.setVisibility(View.VISIBLE);

                sendSmsCommand(phoneNumber, command, "fotonumber", fotoNumberValue);



            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                fotoNumberDialog.dismiss();
            }
        });

        fotoNumberDialog.show();
    }

    public void setvideolength (View v) {

        final Button selectBtn = videoLengthDialog.findViewById(R.id.btnSendMode);
        selectBtn.setText(R.string.sendsms);
        Button cancelBtn = videoLengthDialog.findViewById(R.id.btnModeCancel);


        selectBtn.setOnClickListener(new View.OnClickListener() {


            public void onClick(View view) {
                // The length goes into the command unpadded, unlike the delay and timer commands.
                // For example, 15 gives "ltl05*15#aa" and 5 gives "ltl05*5#aa".
                videoLengthValue = String.valueOf(videoLengthPicker.getValue());
                videoLengthView.setText(videoLengthValue);
                    command = "ltl05*" + videoLengthValue + "#aa";
                videoLengthDialog.dismiss();
                ImageView clock = findViewById(R.id.videolengthSent);
                clock.setVisibility(View.INVISIBLE);
                ImageView check = findViewById(R.id.videolengthDeliv);
                check.setVisibility(View.INVISIBLE);

                if (!receiverRegistered) {registerSmsStatusReceiver();}

                ProgressBar pb = findViewById(R.id.videolengthPB);

                pb.setVisibility(View.VISIBLE);

                sendSmsCommand(phoneNumber, command, "videolength", videoLengthValue);


            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                videoLengthDialog.dismiss();
            }
        });

        videoLengthDialog.show();
    }

    public void setdelay (View v) {



        final Button selectBtn = delayDialog.findViewById(R.id.btnSendMode);
        selectBtn.setText(R.string.sendsms);
        Button cancelBtn = delayDialog.findViewById(R.id.btnModeCancel);
        // Both pickers are reset from the saved values on every opening, so a change made earlier
        // but never sent does not reappear.
        delayMinPicker.setValue(Integer.valueOf(delayMinValue));
        delaySecPicker.setValue(Integer.valueOf(delaySecValue));

        selectBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v)  {

                delayMinValue = String.valueOf(delayMinPicker.getValue());
               delaySecValue = String.valueOf(delaySecPicker.getValue());
                // The four branches pad minutes and seconds to two digits each. They cover every
                // case because both pickers run from 0 to 59. For example, 2 minutes 5 seconds
                // gives "ltl06*m02s05#aa", and 12 minutes 30 seconds gives "ltl06*m12s30#aa".
                if (delayMinValue.length()==1 && delaySecValue.length()==1) {
                      command = "ltl06*m0"+ delayMinValue + "s0"+ delaySecValue +"#aa"; }
                if (delayMinValue.length()==2 && delaySecValue.length()==1) {
                     command = "ltl06*m"+ delayMinValue + "s0"+ delaySecValue +"#aa"; }
                if (delayMinValue.length()==1 && delaySecValue.length()==2) {
                     command = "ltl06*m0"+ delayMinValue + "s"+ delaySecValue +"#aa"; }
                if (delayMinValue.length()==2 && delaySecValue.length()==2) {
                     command = "ltl06*m"+ delayMinValue + "s"+ delaySecValue +"#aa"; }




                delayView.setText(delayMinValue + "m: "+ delaySecValue + "s" );
                delayDialog.dismiss();

                // delaySec is written here because sendSmsCommand records only the column named by
                // its param, here delayMin. The write happens before the send, so it stays even if
                // sending then fails. The shared updateValues also rewrites any columns put by
                // earlier saves.
                database=dbHelper.getWritableDatabase();
                String[] phone = {phoneNumber};
                updateValues.put("delaySec",delaySecValue);
                database.update("acorn", updateValues,"pphone=?", phone);
                database.close();


                // The delay's icons use the delayMin prefix, matching the param passed to
                // sendSmsCommand below.
                ImageView clock = findViewById(R.id.delayMinSent);
                clock.setVisibility(View.INVISIBLE);
                ImageView check = findViewById(R.id.delayMinDeliv);
                check.setVisibility(View.INVISIBLE);


                if (!receiverRegistered) {registerSmsStatusReceiver();}

                ProgressBar pb = findViewById(R.id.delayMinPB);

                pb.setVisibility(View.VISIBLE);

                sendSmsCommand(phoneNumber, command, "delayMin", delayMinValue);









            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                delayDialog.dismiss();
            }
        });

        delayDialog.show();
    }

    public void setSerial2 (View v) {



        final Button selectBtn = serialDialog.findViewById(R.id.btnSendMode);
        selectBtn.setText(R.string.sendsms);
        Button cancelBtn = serialDialog.findViewById(R.id.btnModeCancel);


        // The switch and text field follow serialValue on every opening. An empty serial means the
        // switch is off and the field is disabled; otherwise the field is enabled and filled with
        // the serial.
        serialSwitch = (Switch) serialDialog.findViewById(R.id.switch1);
        serialEdit = (EditText) serialDialog.findViewById(R.id.editText55);
        if (serialValue.equals("")) {
             serialEdit .setEnabled(false);
             serialSwitch.setChecked(false);
        } else {
              serialEdit .setEnabled(true);
              serialEdit.setText(serialValue);
              serialSwitch.setChecked(true);
        }

        // Keeps the text field enabled only while the switch is on. Its text is kept either way.
        serialSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                      serialEdit.setEnabled(true);
                } else {
                    serialEdit.setEnabled(false);
                      }
            }
        });

        selectBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // When on, the command is "ltl07*1" followed by the typed text as entered. For
                // example, "AB12" gives "ltl07*1AB12#aa", and an empty field gives "ltl07*1#aa".
                // When off, it sends "ltl07*0#aa" and clears serialValue, so the next opening
                // starts with the switch off.
                if(serialSwitch.isChecked()) {
                      serialValue=serialEdit.getText().toString();
                      serialView.setText(serialValue);
                      command = "ltl07*1"+serialValue+"#aa" ;} else {
                      serialValue="";

                      serialView.setText(R.string.notset);
                      command = "ltl07*0#aa" ;
                         }



                serialDialog.dismiss();
                ImageView clock = findViewById(R.id.serialSent);
                clock.setVisibility(View.INVISIBLE);
                ImageView check = findViewById(R.id.serialDeliv);
                check.setVisibility(View.INVISIBLE);



                if (!receiverRegistered) {registerSmsStatusReceiver();}

                ProgressBar pb = findViewById(R.id.serialPB);

                pb.setVisibility(View.VISIBLE);

                sendSmsCommand(phoneNumber, command, "serial", serialValue);






            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                serialDialog.dismiss();
            }
        });

        serialDialog.show();
    }

    public void setsense (View v) {

        final Button selectBtn = senseDialog.findViewById(R.id.btnSendMode);
        selectBtn.setText(R.string.sendsms);
        Button cancelBtn = senseDialog.findViewById(R.id.btnModeCancel);
        senseView = (TextView)findViewById(R.id.txtsense);
        radioGroup = (RadioGroup) senseDialog.findViewById(R.id.radiogroup);
        switch (senseValue) {
            case "High": radioGroup.check(R.id.radiosensehigh); break;
            case "Normal": radioGroup.check(R.id.radiosensenormal); break;
            case "Low": radioGroup.check(R.id.radiosenselow); break;
            case "Off": radioGroup.check(R.id.radiosenseoff); break;

        }

        selectBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                int sensePosition;
                RadioButton rb = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                sensePosition = radioGroup.indexOfChild(rb);

                // The command digit does not follow button order: High sends 2, Normal 1, Low 0
                // and Off 3. For example, the third button, Low, sends "ltl08*0#aa".
                switch (sensePosition){
                    case 0:
                        senseValue="High";
                        command = "ltl08*2#aa";
                        senseView.setText(R.string.high);
                        break;
                    case 1:
                        senseValue="Normal";
                        command = "ltl08*1#aa";
                        senseView.setText(R.string.normal);
                        break;
                    case 2:
                        senseValue="Low";
                        command = "ltl08*0#aa";
                        senseView.setText(R.string.low);
                        break;
                    case 3:
                        senseValue="Off";
                        command = "ltl08*3#aa";
                        senseView.setText(R.string.off);
                        break;

                }
                senseDialog.dismiss();
                ImageView clock = findViewById(R.id.senseSent);
                clock.setVisibility(View.INVISIBLE);
                ImageView check = findViewById(R.id.senseDeliv);
                check.setVisibility(View.INVISIBLE);


                if (!receiverRegistered) {registerSmsStatusReceiver();}

                ProgressBar pb = findViewById(R.id.sensePB);
                pb.setVisibility(View.VISIBLE);

                sendSmsCommand(phoneNumber, command, "sense", senseValue);


            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                senseDialog.dismiss();
            }
        });

        senseDialog.show();
    }

    public void setsidepir  (View v) {



        final Button selectBtn = sidePirDialog.findViewById(R.id.btnSendMode);
        selectBtn.setText(R.string.sendsms);
        Button cancelBtn = sidePirDialog.findViewById(R.id.btnModeCancel);
        radioGroup = (RadioGroup) sidePirDialog.findViewById(R.id.radiogroup);
        switch (pirValue) {
            case "On": radioGroup.check(R.id.radioPIRon); break;
            case "Off": radioGroup.check(R.id.radioPIRoff); break;

        }

        selectBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                int pirPosition;
                RadioButton rb = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                pirPosition = radioGroup.indexOfChild(rb);

                // The first button stores "On" and sends "ltl10*1#aa". The second stores "Off" and
                // sends "ltl10*0#aa".
                switch (pirPosition){
                    case 0:
                        pirValue="On";
                        command = "ltl10*1#aa";
                        pirView.setText(R.string.on);
                        break;
                    case 1:
                        pirValue="Off";
                        command = "ltl10*0#aa";
                        pirView.setText(R.string.off);

                        break;

                }
                sidePirDialog.dismiss();
                ImageView clock = findViewById(R.id.sidePIRSent);
                clock.setVisibility(View.INVISIBLE);
                ImageView check = findViewById(R.id.sidePIRDeliv);
                check.setVisibility(View.INVISIBLE);

                if (!receiverRegistered) {registerSmsStatusReceiver();}

                ProgressBar pb = findViewById(R.id.sidePIRPB);

                pb.setVisibility(View.VISIBLE);

                sendSmsCommand(phoneNumber, command, "sidePIR", pirValue);




            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                sidePirDialog.dismiss();
            }
        });

        sidePirDialog.show();
    }

    public void setInterval (View v) {



        final Button selectBtn = lapseDialog.findViewById(R.id.btnSendMode);
        selectBtn.setText(R.string.sendsms);
        Button cancelBtn = lapseDialog.findViewById(R.id.btnModeCancel);


        // Only the exact text "ON", which the send handler stores, turns the switch on. The
        // pickers are enabled to match the switch, and they are filled with the last saved times
        // even when the interval is off.
        if(lapseValue.equals("ON")) {
            lapseSwitch.setChecked(true); } else { lapseSwitch.setChecked(false);}
            lapseHhPicker.setEnabled(lapseSwitch.isChecked());
            lapseMmPicker.setEnabled(lapseSwitch.isChecked());
            lapseSsPicker.setEnabled(lapseSwitch.isChecked());

            lapseHhPicker.setValue(Integer.valueOf(lapseHh));
            lapseMmPicker.setValue(Integer.valueOf(lapseMm));
            lapseSsPicker.setValue(Integer.valueOf(lapseSs));


        lapseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    lapseHhPicker.setEnabled(true);

                    lapseMmPicker.setEnabled(true);

                    lapseSsPicker.setEnabled(true);



                } else {
                    lapseHhPicker.setEnabled(false);
                    lapseMmPicker.setEnabled(false);
                    lapseSsPicker.setEnabled(false);



                }
            }
        });
        selectBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if(lapseSwitch.isChecked()) {
                    lapseValue="ON";
                    lapseHh = String.valueOf(lapseHhPicker.getValue());
                    lapseMm = String.valueOf(lapseMmPicker.getValue());
                    lapseSs = String.valueOf(lapseSsPicker.getValue());

                    // The eight branches pad hours, minutes and seconds to two digits each after
                    // the on flag 1. They cover every case because the picker ranges keep each
                    // value to one or two digits. For example, 1 h 5 m 30 s gives
                    // "ltl16*1010530#aa", and 12 h 0 m 0 s gives "ltl16*1120000#aa".
                    if (lapseHh.length()==1 && lapseMm.length()==1 && lapseSs.length()==1) {
                        command = "ltl16*10" + lapseHh + "0" + lapseMm + "0" + lapseSs + "#aa"; }
                    if (lapseHh.length()==1 && lapseMm.length()==1 && lapseSs.length()==2) {
                        command = "ltl16*10" + lapseHh + "0" + lapseMm + lapseSs +"#aa"; }
                    if (lapseHh.length()==1 && lapseMm.length()==2 && lapseSs.length()==1) {
                        command = "ltl16*10" + lapseHh + lapseMm + "0" + lapseSs +"#aa"; }
                    if (lapseHh.length()==1 && lapseMm.length()==2 && lapseSs.length()==2) {
                        command = "ltl16*10" + lapseHh + lapseMm + lapseSs +"#aa"; }
                    if (lapseHh.length()==2 && lapseMm.length()==1 && lapseSs.length()==1) {
                        command = "ltl16*1" + lapseHh + "0" + lapseMm + "0" + lapseSs +"#aa"; }
                    if (lapseHh.length()==2 && lapseMm.length()==1 && lapseSs.length()==2) {
                        command = "ltl16*1" + lapseHh + "0" + lapseMm + lapseSs +"#aa"; }
                    if (lapseHh.length()==2 && lapseMm.length()==2 && lapseSs.length()==1) {
                        command = "ltl16*1" + lapseHh + lapseMm + "0" + lapseSs +"#aa"; }
                    if (lapseHh.length()==2 && lapseMm.length()==2 && lapseSs.length()==2) {
                        command = "ltl16*1" + lapseHh + lapseMm + lapseSs +"#aa"; }


                   lapseView.setText(lapseHh + "h:" + lapseMm + "m:" + lapseSs + "s");


                } else {
                    // "OFF" matches the label test in onCreate, which ignores case. The time
                    // fields keep their previous values and are saved unchanged below.
                    lapseValue="OFF";
                    lapseView.setText(R.string.off);
                    command = "ltl16*0#aa";
                }
                lapseDialog.dismiss();


                // The three time columns are saved before sending, so they are kept whatever the
                // send's outcome. The lapse column itself is recorded by sendSmsCommand under the
                // "lapse" param.
                database=dbHelper.getWritableDatabase();
                String[] phone = {phoneNumber};
                updateValues.put("lapseHH",lapseHh);
                updateValues.put("lapseMM",lapseMm);
                updateValues.put("lapseSS",lapseSs);
                database.update("acorn", updateValues,"pphone=?", phone);
                database.close();



                ImageView clock = findViewById(R.id.lapseSent);
                clock.setVisibility(View.INVISIBLE);
                ImageView check = findViewById(R.id.lapseDeliv);
                check.setVisibility(View.INVISIBLE);

                if (!receiverRegistered) {registerSmsStatusReceiver();}

                ProgressBar pb = findViewById(R.id.lapsePB);

                pb.setVisibility(View.VISIBLE);

                sendSmsCommand(phoneNumber, command, "lapse", lapseValue);




            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                lapseDialog.dismiss();
            }
        });

        lapseDialog.show();
    }

    public void setmmstype (View v) {



        final Button selectBtn = mmsTypeDialog.findViewById(R.id.btnSendMode);
        selectBtn.setText(R.string.sendsms);
        Button cancelBtn = mmsTypeDialog.findViewById(R.id.btnModeCancel);
        radioGroup = (RadioGroup) mmsTypeDialog.findViewById(R.id.radiogroup);
        switch (mmsTypeValue) {
            case "SMS": radioGroup.check(R.id.radioMMSSMS); break;
            case "VGA": radioGroup.check(R.id.radioMMSVGA); break;
            case "Off": radioGroup.check(R.id.radioMMSoff); break;

        }

        selectBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                int mmsPosition;
                RadioButton rb = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                mmsPosition = radioGroup.indexOfChild(rb);

                // The button order is VGA, SMS, Off, and they send 1, 2 and 0 in turn. For
                // example, the second button stores "SMS" and sends "ltl11*2#aa".
                switch (mmsPosition){
                    case 0:
                        mmsTypeValue="VGA";
                        command = "ltl11*1#aa";
                        break;
                    case 1:
                        mmsTypeValue="SMS";
                        command = "ltl11*2#aa";
                        break;
                    case 2:
                        mmsTypeValue="Off";
                        command = "ltl11*0#aa";
                        break;

                }

                mmsTypeView.setText(mmsTypeValue);
                mmsTypeDialog.dismiss();
                ImageView clock = findViewById(R.id.MMStypeSent);
                clock.setVisibility(View.INVISIBLE);
                ImageView check = findViewById(R.id.MMStypeDeliv);
                check.setVisibility(View.INVISIBLE);


                if (!receiverRegistered) {registerSmsStatusReceiver();}

                ProgressBar pb = findViewById(R.id.MMStypePB);

                pb.setVisibility(View.VISIBLE);








                sendSmsCommand(phoneNumber, command, "MMStype", mmsTypeValue);



            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mmsTypeDialog.dismiss();
            }
        });

        mmsTypeDialog.show();
    }

    public void setmmslimit (View v) {


        final Button selectBtn = mmsLimitDialog.findViewById(R.id.btnSendMode);
        selectBtn.setText(R.string.sendsms);
        Button cancelBtn = mmsLimitDialog.findViewById(R.id.btnModeCancel);
        // The picker is looked up and configured again on every opening, with a range of 0 to 99,
        // and starts at the saved limit.
        mmsLimitPicker = (NumberPicker)mmsLimitDialog.findViewById(R.id.numberPicker2);
        mmsLimitPicker.setMaxValue(99);
        mmsLimitPicker.setMinValue(0);
        mmsLimitPicker.setWrapSelectorWheel(false);
        mmsLimitPicker.setValue(Integer.valueOf(mmsLimitValue));
        mmsLimitPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

            }
        });



        selectBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mmsLimitValue = String.valueOf(mmsLimitPicker.getValue());
                if (mmsLimitValue.equals("0")) {
                    mmsLimitView.setText(R.string.nolimit);
                } else {
                    mmsLimitView.setText(mmsLimitValue);
                }
                // The limit goes into the command unpadded. For example, 25 gives "ltl15*25#aa",
                // and 0 gives "ltl15*0#aa" with the nolimit label.
                command = "ltl15*" + mmsLimitValue + "#aa";




                mmsLimitDialog.dismiss();
                ImageView clock = findViewById(R.id.MMSlimitSent);
                clock.setVisibility(View.INVISIBLE);
                ImageView check = findViewById(R.id.MMSlimitDeliv);
                check.setVisibility(View.INVISIBLE);

                if (!receiverRegistered) {registerSmsStatusReceiver();}

                ProgressBar pb = findViewById(R.id.MMSlimitPB);

                pb.setVisibility(View.VISIBLE);



                sendSmsCommand(phoneNumber, command,"MMSlimit", mmsLimitValue);

















            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mmsLimitDialog.dismiss();
            }
        });

        mmsLimitDialog.show();
    }

    public void settimer (View v) {


        final Button selectBtn = timerDialog.findViewById(R.id.btnSendMode);
        selectBtn.setText(R.string.sendsms);
        Button cancelBtn = timerDialog.findViewById(R.id.btnModeCancel);

        // Attached on each opening and replaces the previous listener. settimer never resets the
        // switch or pickers from timerValue, so the dialog reopens exactly as it was left,
        // including changes that were not sent.
        timerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    timerOnHhPicker.setEnabled(true);

                    timerOnMmPicker.setEnabled(true);

                    timerOffHhPicker.setEnabled(true);

                    timerOffMmPicker.setEnabled(true);



                } else {
                    timerOnHhPicker.setEnabled(false);
                    timerOnMmPicker.setEnabled(false);
                    timerOffHhPicker.setEnabled(false);
                    timerOffMmPicker.setEnabled(false);

                }
            }
        });
        selectBtn.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {
                if(timerSwitch.isChecked()) {
                    timerValue="On";


                    // The Temp strings are padded to two digits for the command only; the fields
                    // keep unpadded text for the label and the database. For example, on 6:00 and
                    // off 18:30 give "ltl17*106001830#aa".
                    timerOnHh = String.valueOf(timerOnHhPicker.getValue());
                    String timerOnHhTemp;
                    if(timerOnHh.length()==1) {timerOnHhTemp="0"+timerOnHh;} else { timerOnHhTemp=timerOnHh; }

                    timerOnMm = String.valueOf(timerOnMmPicker.getValue());
                    String timerOnMmTemp;
                    if(timerOnMm.length()==1) {timerOnMmTemp="0"+timerOnMm;} else { timerOnMmTemp=timerOnMm; }

                    timerOffHh = String.valueOf(timerOffHhPicker.getValue());
                    String timerOffHhTemp;
                    if(timerOffHh.length()==1) {timerOffHhTemp="0"+timerOffHh;} else { timerOffHhTemp=timerOffHh; }

                    timerOffMm = String.valueOf(timerOffMmPicker.getValue());
                    String timerOffMmTemp;
                    if(timerOffMm.length()==1) {timerOffMmTemp="0"+timerOffMm;} else { timerOffMmTemp=timerOffMm; }


                    timerView.setText(getString(R.string.on) + ": " +
                            timerOnHh +"h:" + timerOnMm + "m" +
                            "\n" +getString(R.string.off) + ": " +
                            timerOffHh +"h:" + timerOffMm + "m");
                    command = "ltl17*1" + timerOnHhTemp + timerOnMmTemp + timerOffHhTemp + timerOffMmTemp + "#aa";

                } else {
                    // Only the off flag is sent. The time fields keep their previous values and
                    // are saved unchanged below.
                    timerValue="Off";
                    timerView.setText(R.string.off);
                    command = "ltl17*0#aa";
                }
                timerDialog.dismiss();

                // Saves the four unpadded times before sending. The timer on or off state is
                // recorded under the "timer" param by sendSmsCommand, not here.
                database=dbHelper.getWritableDatabase();
                String[] phone = {phoneNumber};
                updateValues.put("timeronHH",timerOnHh);
                updateValues.put("timeronMin",timerOnMm);
                updateValues.put("timeroffHH",timerOffHh);
                updateValues.put("timeroffMin",timerOffMm);
                database.update("acorn", updateValues,"pphone=?", phone);
                database.close();


                ImageView clock = findViewById(R.id.timerSent);
                clock.setVisibility(View.INVISIBLE);
                ImageView check = findViewById(R.id.timerDeliv);
                check.setVisibility(View.INVISIBLE);

                if (!receiverRegistered) {registerSmsStatusReceiver();}

                ProgressBar pb = findViewById(R.id.timerPB);

                pb.setVisibility(View.VISIBLE);

                sendSmsCommand(phoneNumber, command,"timer", timerValue);




            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                timerDialog.dismiss();
            }
        });

        timerDialog.show();
    }

    public void settimer2 (View v) {



        final Button selectBtn = timer2Dialog.findViewById(R.id.btnSendMode);
        selectBtn.setText(R.string.sendsms);
        Button cancelBtn = timer2Dialog.findViewById(R.id.btnModeCancel);

        // Same switch handling as settimer, applied to the timer2 pickers and their own dialog.
        timer2Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    timer2OnHhPicker.setEnabled(true);

                    timer2OnMmPicker.setEnabled(true);

                    timer2OffHhPicker.setEnabled(true);

                    timer2OffMmPicker.setEnabled(true);



                } else {
                    timer2OnHhPicker.setEnabled(false);
                    timer2OnMmPicker.setEnabled(false);
                    timer2OffHhPicker.setEnabled(false);
                    timer2OffMmPicker.setEnabled(false);

                }
            }
        });
        selectBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if(timer2Switch.isChecked()) {
                    timer2Value="On";
                    timer2OnHh = String.valueOf(timer2OnHhPicker.getValue());
                    timer2OnMm = String.valueOf(timer2OnMmPicker.getValue());
                    timer2OffHh = String.valueOf(timer2OffHhPicker.getValue());
                    timer2OffMm = String.valueOf(timer2OffMmPicker.getValue());


                    String timer2OnHhTemp;
                    if(timer2OnHh.length()==1) {timer2OnHhTemp="0"+timer2OnHh;} else { timer2OnHhTemp=timer2OnHh; }
                    String timer2OnMmTemp;
                    if(timer2OnMm.length()==1) {timer2OnMmTemp="0"+timer2OnMm;} else { timer2OnMmTemp=timer2OnMm; }
                    String timer2OffHhTemp;
                    if(timer2OffHh.length()==1) {timer2OffHhTemp="0"+timer2OffHh;} else { timer2OffHhTemp=timer2OffHh; }
                    String timer2OffMmTemp;
                    if(timer2OffMm.length()==1) {timer2OffMmTemp="0"+timer2OffMm;} else { timer2OffMmTemp=timer2OffMm; }


                    timer2View.setText(getString(R.string.on) + ": " +
                            timer2OnHh +"h:" + timer2OnMm + "m" +
                            "\n" +getString(R.string.off) + ": " +
                            timer2OffHh +"h:" + timer2OffMm + "m");

                    // Same layout as the first timer with code 18. For example, on 22:05 and off
                    // 5:45 give "ltl18*122050545#aa".
                    command = "ltl18*1" + timer2OnHhTemp + timer2OnMmTemp + timer2OffHhTemp + timer2OffMmTemp + "#aa";

                } else {
                    timer2Value="Off";
                    timer2View.setText(R.string.off);
                    command = "ltl18*0#aa";
                }
                timer2Dialog.dismiss();


                // Saves the four unpadded timer2 times before sending, together with every column
                // already held in the shared updateValues.
                database=dbHelper.getWritableDatabase();
                String[] phone = {phoneNumber};
                updateValues.put("timer2onHH",timer2OnHh);
                updateValues.put("timer2onMin",timer2OnMm);
                updateValues.put("timer2offHH",timer2OffHh);
                updateValues.put("timer2offMin",timer2OffMm);
                database.update("acorn", updateValues,"pphone=?", phone);
                database.close();



                ImageView clock = findViewById(R.id.timer2Sent);
                clock.setVisibility(View.INVISIBLE);
                ImageView check = findViewById(R.id.timer2Deliv);
                check.setVisibility(View.INVISIBLE);


                if (!receiverRegistered) {registerSmsStatusReceiver();}

                ProgressBar pb = findViewById(R.id.timer2PB);

                pb.setVisibility(View.VISIBLE);


                sendSmsCommand(phoneNumber, command,"timer2", timer2Value);







            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                timer2Dialog.dismiss();
            }
        });

        timer2Dialog.show();
    }

    public void setSMSinterval (View v) {






        final Button selectBtn = smsIntervalDialog.findViewById(R.id.btnSendMode);
        selectBtn.setText(R.string.sendsms);
        Button cancelBtn = smsIntervalDialog.findViewById(R.id.btnModeCancel);

        // Any stored value other than lowercase "off" checks the switch. The picker's enabled
        // state is not set here; it changes only when the listener below sees the switch toggle.
        if (smsControlValue.equals("off")) { smsIntervalSwitch.setChecked(false);} else { smsIntervalSwitch.setChecked(true);}



        smsIntervalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    smsIntervalPicker.setEnabled(true);

                } else {
                    smsIntervalPicker.setEnabled(false);

                }
            }
        });
        // The send button gets an AcornControl$30 listener constructed with a reference to this
        // activity.
        selectBtn.setOnClickListener(new AcornControl$30(AcornControl.this));

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                smsIntervalDialog.dismiss();
            }
        });

        smsIntervalDialog.show();
    }

    public void setphone2  (View v) {



        final Button selectBtn = phone2Dialog.findViewById(R.id.btnSendMode);
        selectBtn.setText(R.string.sendsms);
        final Button cancelBtn = phone2Dialog.findViewById(R.id.btnModeCancel);




        selectBtn.setOnClickListener(new View.OnClickListener() {


            public void onClick(View view) {

                // The keyboard is hidden using the button's window token. The dialog is still
                // showing at this point, so its window and token are still valid.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(selectBtn.getWindowToken(), 0);



                // The typed text goes into the command unchanged, between "ltl12*" and "#aa".
                // Empty text sends "ltl12*#aa" and restores the placeholder label.
                phone2Value = phone2Edit.getText().toString();
                command = ("ltl12*"+ phone2Value +"#aa");
                if(phone2Value.equals("")) { phone2View.setText(R.string.phone2); } else { phone2View.setText(phone2Value); }

                phone2Dialog.dismiss();
                ImageView clock = findViewById(R.id.phone2orEmailSent);
                clock.setVisibility(View.INVISIBLE);
                ImageView check = findViewById(R.id.phone2orEmailDeliv);
                check.setVisibility(View.INVISIBLE);

                if (!receiverRegistered) {registerSmsStatusReceiver();}

                ProgressBar pb = findViewById(R.id.phone2orEmailPB);

                pb.setVisibility(View.VISIBLE);

                sendSmsCommand(phoneNumber, command,"phone2orEmail", phone2Value);






            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(cancelBtn.getWindowToken(), 0);
                phone2Dialog.dismiss();
            }
        });

        phone2Dialog.show();
    }

    public void setphone3  (View v) {



        final Button selectBtn = phone3Dialog.findViewById(R.id.btnSendMode);
        selectBtn.setText(R.string.sendsms);
        final Button cancelBtn = phone3Dialog.findViewById(R.id.btnModeCancel);




        selectBtn.setOnClickListener(new View.OnClickListener() {


            public void onClick(View view) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(selectBtn.getWindowToken(), 0);



                // Same as phone 2 but with code 13, between "ltl13*" and "#aa", and with the
                // phone3orEmail column and views.
                phone3Value = phone3Edit.getText().toString();
                command = ("ltl13*"+ phone3Value +"#aa");
                if(phone3Value.equals("")) { phone3View.setText(R.string.phone3); } else { phone3View.setText(phone3Value);  }

                phone3Dialog.dismiss();
                ImageView clock = findViewById(R.id.phone3orEmailSent);
                clock.setVisibility(View.INVISIBLE);
                ImageView check = findViewById(R.id.phone3orEmailDeliv);
                check.setVisibility(View.INVISIBLE);


                if (!receiverRegistered) {registerSmsStatusReceiver();}

                ProgressBar pb = findViewById(R.id.phone3orEmailPB);

                pb.setVisibility(View.VISIBLE);

                sendSmsCommand(phoneNumber, command,"phone3orEmail", phone3Value);

            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(cancelBtn.getWindowToken(), 0);
                phone3Dialog.dismiss();


            }
        });

        phone3Dialog.show();
    }

    public void setmail  (View v) {



        final Button selectBtn = emailDialog.findViewById(R.id.btnSendMode);
        selectBtn.setText(R.string.sendsms);
        final Button cancelBtn = emailDialog.findViewById(R.id.btnModeCancel);




        selectBtn.setOnClickListener(new View.OnClickListener() {


            public void onClick(View view) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(selectBtn.getWindowToken(), 0);



                // Same as the phone entries but with code 14 and the Email column and views. Empty
                // text sends "ltl14*#aa".
                emailValue = emailEdit.getText().toString();
                command = ("ltl14*"+ emailValue  +"#aa");
                if(emailValue.equals("")) { emailView.setText(R.string.email); } else { emailView.setText(emailValue); }

                emailDialog.dismiss();
                ImageView clock = findViewById(R.id.EmailSent);
                clock.setVisibility(View.INVISIBLE);
                ImageView check = findViewById(R.id.EmailDeliv);
                check.setVisibility(View.INVISIBLE);

                if (!receiverRegistered) {registerSmsStatusReceiver();}

                ProgressBar pb = findViewById(R.id.EmailPB);

                pb.setVisibility(View.VISIBLE);

                sendSmsCommand(phoneNumber, command,"Email", emailValue);

            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(cancelBtn.getWindowToken(), 0);
                emailDialog.dismiss();
            }
        });

        emailDialog.show();
    }

    /**
     * Shows when the last command for one setting was sent and received. The tapped view's id name
     * is used as the column name, so the info view for a setting must have an id equal to its
     * column, such as "mode". Nothing appears when the stored value has no "&".
     */
    public void smsinfo (View v) {
        String setting = getResources().getResourceEntryName(v.getId());
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        Cursor cursor = db.query("acorn", new String[]{setting}, "pphone=?",
                new String[]{phoneNumber}, null, null, null);
        if(cursor.moveToFirst()) {

            String val = cursor.getString(cursor.getColumnIndex(setting));
            String[] details = val.split("&");
            if (details.length > 1) {
                String dateInfo;
                // Handles three shapes. value&sent&unknown shows only the sent time.
                // value&sent&received shows both times. value&sent shows the sent time and the
                // "no" string for received. Times are epoch milliseconds from
                // System.currentTimeMillis.
                if(details.length>2 && details[2].equals("unknown")) {
                    // When the default language is "ru", the fixed pattern HH:mm:ss dd-MM-yyyy is
                    // used. Otherwise the locale's default date-time format applies.
                    dateInfo=getResources().getString(R.string.comsent) + " " +
                            (Locale.getDefault().getLanguage().equals("ru") ? new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy") : DateFormat.getDateTimeInstance())
                                    .format(new Date(Long.valueOf(details[1]))); }
                else if (Locale.getDefault().getLanguage().equals("ru")) {
                    dateInfo=getResources().getString(R.string.comsent) + " " +
                            new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy").format(new Date(Long.valueOf(details[1])))
                            + "\n" +getString(R.string.comrec) + " " +
                            (details.length > 2 ? new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy").format(new Date(Long.valueOf(details[2]))) : getString(R.string.no));

                } else {
                    dateInfo=getResources().getString(R.string.comsent) + " " +
                            DateFormat.getDateTimeInstance().format(new Date(Long.valueOf(details[1]))) +
                            "\n" +getString(R.string.comrec) + " " +
                            (details.length > 2 ? DateFormat.getDateTimeInstance().format(new Date(Long.valueOf(details[2]))) : getString(R.string.no));}

                // The message view exists only after show(). Its text size and extra line spacing
                // of 10 are therefore set after the dialog is displayed.
                AlertDialog alert = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setTitle(getString(R.string.comstatus))
                        .setMessage(dateInfo)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                ((TextView)alert.findViewById(android.R.id.message)).setTextSize(16);
                ((TextView)alert.findViewById(android.R.id.message)).setLineSpacing(10,1);
            }  }
        // Closed on every path, including when no row or no status part was found.
        cursor.close();
        db.close();
    }

    /**
     * Sends text to number in one of two ways. If SEND_SMS is granted, it starts the SMSsender
     * service with the number, text, camtype "acorn", param and value. Otherwise it prepares an
     * intent for an SMS app and launches it straight away if the user chose not to be warned
     * again, or shows a warning dialog first. param is the column and view-id prefix used for the
     * status.
     */
    protected final void sendSmsCommand(final String number,final String text, final String param, final String value) {
        boolean sendpermission=false;
        // Below API 23 the check goes through PermissionChecker with this process's pid and uid.
        // From API 23 on, checkSelfPermission reflects the runtime grant. Either positive result
        // sets the flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && PermissionChecker.checkPermission(this, Manifest.permission.SEND_SMS,
                android.os.Process.myPid(), android.os.Process.myUid(), getPackageName()) == PermissionChecker.PERMISSION_GRANTED) {sendpermission=true; }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.SEND_SMS)== PackageManager.PERMISSION_GRANTED) {sendpermission=true; }


        if (sendpermission) {

            Intent serviceIntent = new Intent(AcornControl.this, SMSsender.class);
            serviceIntent.putExtra("number", number);
            serviceIntent.putExtra("text", text);
            serviceIntent.putExtra("camtype", "acorn");
            serviceIntent.putExtra("param", param);
            serviceIntent.putExtra("value", value);
            AcornControl.this.startService(serviceIntent);


        } else {


            // ACTION_SENDTO with an smsto: URI and the sms_body extra opens a compose screen
            // prefilled with the command. When a default SMS package is known, the intent is
            // pinned to it. NEW_TASK starts it in its own task, and LAUNCH_ADJACENT asks for it to
            // open beside this activity in split screen.
            String defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(this);
            final Intent smsintent = new Intent(Intent.ACTION_SENDTO);
            smsintent.setType("text/plain");
            smsintent.setData(Uri.parse("smsto:"+ number ));
            smsintent.putExtra("sms_body", text);
            smsintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
            if (defaultSmsApp != null) {
                smsintent.setPackage(defaultSmsApp); }

            // The "smsdontshowagain" preference is written by the checkbox in the warning dialog
            // below. It defaults to false, so the warning appears until the user ticks the box.
            SharedPreferences sl = PreferenceManager.getDefaultSharedPreferences(AcornControl.this);
            if (sl.getBoolean("smsdontshowagain", false)) {

                try {
                    AcornControl.this.startActivity(smsintent);
                    // sms_sent is broadcast once the app has opened, since no later confirmation will
                    // come from it. The spinner goes and the clock icon shows.
                    Intent smsIntent = new Intent("sms_sent");
                    smsIntent.putExtra("param", param);
                    LocalBroadcastManager.getInstance(AcornControl.this).sendBroadcast(smsIntent);

                    // Writes value&now&unknown to the column. The launch counts as sent, but this
                    // path never confirms delivery, so onCreate later shows the clock and smsinfo
                    // shows only the sent time.
                    SQLiteDatabase writableDb=dbHelper.getWritableDatabase();
                    String[] phone = {number};
                    ContentValues values = new ContentValues();
                    values.put(param,value+"&"+System.currentTimeMillis()+"&unknown");
                    writableDb.update("acorn", values,"pphone=?", phone);
                    writableDb.close();


                } catch (Exception e) {
                    // Any failure, such as no app handling the intent, shows a generic toast and
                    // broadcasts sms_notsent so the spinner is hidden. The column is not written
                    // after a launch failure.
                    e.printStackTrace();
                    Toast.makeText(AcornControl.this, "Error", Toast.LENGTH_LONG).show();
                    Intent smsIntent = new Intent("sms_notsent");
                    smsIntent.putExtra("param", param);
                    LocalBroadcastManager.getInstance(AcornControl.this).sendBroadcast(smsIntent);


                }
            } else {




                // The warning text is replaced with a missing-permission message when the package
                // name contains a certain fragment. The same test decides which negative button is
                // offered.
                AlertDialog.Builder builder = new AlertDialog.Builder(AcornControl.this, R.style.Theme_AppCompat_Light_Dialog);
                builder.setTitle(R.string.warningtitle);
                View v= View.inflate(AcornControl.this,R.layout.sendsms,null);
                builder.setView(v);
                if (getPackageName().contains("remote.guard")) {
                    TextView tv=v.findViewById(R.id.textView126);
                    tv.setText(R.string.warningnosendsmspermission);
                }


                // Saves the choice on each toggle, even if the dialog is then cancelled. Once
                // ticked, later sends skip this dialog entirely.
                CheckBox cb=v.findViewById(R.id.checkBox27);
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {

                            PreferenceManager.getDefaultSharedPreferences(AcornControl.this).edit()
                                    .putBoolean("smsdontshowagain", true).apply();

                        } else {
                            PreferenceManager.getDefaultSharedPreferences(AcornControl.this).edit()
                                    .putBoolean("smsdontshowagain", false).apply();
                        }
                    }
                });


                // Does the same launch, broadcast and database write as the direct path. Unlike
                // the direct path, it skips the write when param is null.
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {



                        try {
                            AcornControl.this.startActivity(smsintent);
                            Intent smsIntent = new Intent("sms_sent");
                            smsIntent.putExtra("param", param);
                            LocalBroadcastManager.getInstance(AcornControl.this).sendBroadcast(smsIntent);

                            if (param!=null) {
                                SQLiteDatabase writableDb=dbHelper.getWritableDatabase();
                                String[] phone = {number};
                                ContentValues values = new ContentValues();
                                values.put(param,value+"&"+System.currentTimeMillis()+"&unknown");
                                writableDb.update("acorn", values,"pphone=?", phone);
                                writableDb.close();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(AcornControl.this, "Error", Toast.LENGTH_LONG).show();
                            Intent smsIntent = new Intent("sms_notsent");
                            smsIntent.putExtra("param", param);
                            LocalBroadcastManager.getInstance(AcornControl.this).sendBroadcast(smsIntent);

                        }


                    }
                });
                // The grant button opens PermissionDialog with "sms" and sends no status
                // broadcast, so the spinner stays visible. The help branch opens HelpDialog and
                // broadcasts sms_notsent.
                if (getPackageName().contains("remote.guard")) {
                    builder.setNegativeButton(R.string.grantpermission, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent i= new Intent(AcornControl.this, PermissionDialog.class);
                            i.putExtra("permission", "sms");
                            AcornControl.this.startActivity(i);}
                    });
                } else {
                    builder.setNegativeButton(R.string.help, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AcornControl.this.startActivity(new Intent(AcornControl.this, HelpDialog.class));

                            Intent smsIntent = new Intent("sms_notsent");
                            smsIntent.putExtra("param", param);
                            LocalBroadcastManager.getInstance(AcornControl.this).sendBroadcast(smsIntent);
                        }
                    });
                }
                // Dismissing the dialog without a button reports sms_notsent, so the spinner for
                // param is hidden.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                        Intent smsIntent = new Intent("sms_notsent");
                        smsIntent.putExtra("param", param);
                        LocalBroadcastManager.getInstance(AcornControl.this).sendBroadcast(smsIntent);

                    }
                });
                builder.show();


            }




        }}



    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }






    /**
     * Removes the status receiver from LocalBroadcastManager so that it no longer refers to this
     * destroyed activity's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(smsStatusReceiver2);

    }




}
