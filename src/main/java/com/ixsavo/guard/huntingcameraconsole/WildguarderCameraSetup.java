/*
 * Edits and sends the settings of one camera whose row in the wildguarder table is keyed by the
 * phone number that the host activity's intent carries. onCreateView reads that row, strips the
 * status suffix from each column, shows every setting and precomputes its command fragment. Each
 * set* dialog and handleClick branch then rewrites a value field, its matching Code field and its
 * label, and ticks the row's checkbox. The send button joins "menu" with the fragments of the
 * ticked rows, builds a param list of column&value pairs, and passes both to sendSms. sendSms
 * either starts the SMSsender service or opens the SMS app and stamps the row itself. Column
 * values carry their status as value&sentTime or value&sentTime&deliveredTime, which onCreateView
 * and smsinfo read back, and the receiver registered at the end of onCreateView drives
 * updateCommandStatus until onDestroy unregisters it.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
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
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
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

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * handleClick, smsinfo and setSerial2 decide what to do from the id of the View passed in, so
 * whatever wires them must pass the label or value view of the row it means; the other set*
 * methods ignore their argument.
 */
public class WildguarderCameraSetup extends Fragment {
    /**
     * Inflated layout; every row label, checkbox, progress bar and status icon is looked up
     * through it, so it must be set before any other method runs.
     */
    View rootView;
    /**
     * Number taken from the activity intent; it is also the pphone key of every query and update
     * on the wildguarder table and the destination of every command.
     */
    String phone;
    private String targetName;
    /**
     * False while onCreateView loads and wires the screen and true once it has finished; it stays
     * false when the camera row is missing and the activity is closed.
     */
    private Boolean ready;
    /**
     * Shared by every dialog: each one copies its own window attributes in, overrides width and
     * height, and writes them back before showing.
     */
    private WindowManager.LayoutParams dialogParams;
    /**
     * Helper for the database that holds the wildguarder table; it is created again in
     * onCreateView before the writable connection is opened.
     */
    PhotogalleryView.DatabaseHelper dbHelper;
    /**
     * Setting values as stored in the table, with the status suffix after the first "&" removed;
     * for example mode is "photo", "photo+video" or "video". The dialogs change them in memory
     * only, unless noted at the dialog.
     */
    String mode;
    String photoSize;
    String videoSize;
    String photoNumber;
    String videoLength;
    /**
     * Holds "M" or "S" and says whether delayMinutes or delaySeconds applies; both of those are
     * read raw from the delayMin and delaySec columns.
     */
    String delay;
    String delayMinutes;
    String serial;
    String sense;
    /**
     * The timer and lapse strings hold "on" or "off"; their hour, minute and second parts are read
     * raw from their own columns, without any status suffix.
     */
    String timer;
    String timerOnHours, timerOnMinutes, timerOffHours, timerOffMinutes;
    String timer2;
    String timer2OnHours, timer2OnMinutes, timer2OffHours, timer2OffMinutes;
    String lapse;
    String lapseHours, lapseMinutes, lapseSeconds;
    String password;
    String orgName;
    String cycle;
    String audio;
    String stamp;
    String gprsMode;
    String delaySeconds;
    /**
     * Comma-led fragment of the command for each row, for example ",M0" for photo mode; the send
     * button appends the fragment of every ticked row after "menu".
     */
    String modeCode,photoSizeCode,videoSizeCode,photoNumberCode,videoLengthCode,delayCode,serialCode,senseCode,stampCode,passwordCode,orgNameCode,timerCode,timer2Code,lapseCode,cycleCode,audioCode,gpsCode;
    /**
     * Rebuilt from "menu" on each click of the send button.
     */
    String message;
    /**
     * Created once in onCreateView and never cleared, so each lapse or timer save also rewrites
     * any columns put into it by earlier saves in this fragment.
     */
    ContentValues pendingValues;
    /**
     * Opened and closed again by each handler that writes, so it holds no open connection between
     * handlers.
     */
    SQLiteDatabase database;
    TextView modeText, photoSizeText, videoSizeText, photoNumberText, videoLengthText, senseText, cycleText, audioText, stampText, timerText, timer2Text, lapseText, delayText, serialText, passwordText, orgNameText;
    private TextView gpsText;
    /**
     * Each dialog is created anew on every opening; the field lets its Ok and Cancel handlers
     * dismiss the instance that is showing.
     */
    Dialog modeDialog,pirDialog,photoSizeDialog,videoSizeDialog,photoNumberDialog,videoLengthDialog,delayDialog,serialDialog,senseDialog,intervalDialog,timerDialog,timer2Dialog,timestampDialog;
    NumberPicker videoLengthPicker,delayPicker,timerOnHoursPicker,timerOnMinutesPicker,timerOffHoursPicker,timerOffMinutesPicker,timer2OnHoursPicker,timer2OnMinutesPicker,timer2OffHoursPicker,timer2OffMinutesPicker,lapseHoursPicker,lapseSecondsPicker,lapseMinutesPicker;
    Switch intervalSwitch, timerSwitch, timer2Switch, inputSwitch;
    /**
     * radioGroup is shared by the mode, photo size, video size, photo number, sense, timestamp and
     * cycle/audio dialogs. Each Ok handler reads the field when it is clicked, so at that moment
     * it must still point at that dialog's group.
     */
    RadioGroup radioGroup, delayRadioGroup;
    EditText valueInput;
    private String smsControl;
    private String deviceId;
    /**
     * Registered for the SMS report actions at the end of onCreateView and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver smsReceiver;

    /**
     * Reports whether the bytes are pure 7-bit text. Decoding as US-ASCII turns any byte of 128 or
     * more into a replacement character, which encodes back as '?', so the round trip differs. For
     * example "é" in UTF-8 is two such bytes and gives false, while "menu,M0" gives true.
     */
    public static final boolean isAscii(byte[] v) {
        try {
            boolean flag = Arrays.equals(v, new String(v, "US-ASCII").getBytes("US-ASCII"));
            return flag;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only reached when the conversion throws, in which case the text is treated as non-ASCII.
        return false;
    }
    /**
     * Turns off the busy indicator of all 17 rows at once; the send button calls it after a
     * refused send because it has already shown the bars of the ticked rows.
     */
    public final void hideProgressBars() {
        rootView.findViewById(R.id.modePB).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.fotosizePB).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.videosizePB).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.fotonumberPB).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.videolengthPB).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.delayPB).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.sensePB).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.stampPB).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.timer1PB).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.timer2PB).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.passwordPB).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.serialPB).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.lapsePB).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.orgnamePB).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.cyclePB).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.audioPB).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.gpsPB).setVisibility(View.INVISIBLE);
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run first, since every later findViewById in this method goes through rootView.
        rootView = inflater.inflate(R.layout.activity_balever_camera_setup, container, false);
        rootView.findViewById(R.id.tbrow15).setVisibility(View.GONE);
        Intent intent = getActivity().getIntent();
        phone = intent.getStringExtra("phone");
        // Drops the first character of the number and puts "a" in front; for example "+100"
        // becomes "a100". A missing phone extra makes substring throw here.
        deviceId = "a" + phone.substring(1);
        targetName = intent.getStringExtra("tname");
        ready=false;
        // Columns whose status icons are restored on open. The gprsmode column is not in the list,
        // so the gps row's icons start hidden.
        String sfields[]={"mode","fotosize","videosize","fotonumber","videolength","delay","serial","sense","stamp","lapse","orgname","cycle","audio", "password","timer", "timer2"};
        dbHelper=new PhotogalleryView.DatabaseHelper(getActivity());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // This first pass only restores icons; it opens a readable connection that is closed
        // before the writable one below is opened.
        Cursor cursor = db.query("wildguarder", sfields, "pphone=?", new String[]{phone}, null, null, null);
        if (cursor.moveToFirst()) {
            // The bound of 16 equals the length of sfields, so adding a column means raising both.
            for (int i = 0; i < 16; i++) {
                String scmd = sfields[i];
                String res = cursor.getString(cursor.getColumnIndex(scmd));
                // Splitting on "&" separates the value from the status times. "photo" gives one
                // part (no status), a value plus a send time gives two (sent), and three or more
                // parts mean delivered. String.split drops trailing empty parts, so "photo&"
                // counts as one, while "&" followed by a time, as sendSms writes for entries
                // without a value, still counts as two.
                String[] res1 = res.split("&");
                if (scmd.equals("timer"))
                    scmd = "timer1";
                if (res1.length > 1) {
                    if (res1.length == 2) {
                        // The icon id is found by name at run time, for example "mode" + "Sent"
                        // resolves to R.id.modeSent, so each listed column needs views named with
                        // that prefix.
                        ImageView ivSent = rootView.findViewById(getActivity().getResources().getIdentifier(scmd + "Sent", "id", getActivity().getPackageName()));
                        ivSent.setVisibility(View.VISIBLE);
                    } else {
                        ImageView ivDelivered = rootView.findViewById(getActivity().getResources().getIdentifier(scmd + "Deliv", "id", getActivity().getPackageName()));
                        ivDelivered.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
            cursor.close();
            db.close();
        //end of status

        pendingValues=new ContentValues();

        dbHelper = new PhotogalleryView.DatabaseHelper(getActivity());
        database = dbHelper.getWritableDatabase();

        // A null column list returns every column, including the raw delay, timer and lapse parts
        // that sfields leaves out.
        Cursor cursor1 = database.query("wildguarder", null, "pphone=?", new String[]{phone}, null, null, null);
        if (cursor1.moveToFirst()) {
            // Keeping only element 0 drops the status times, so the fields hold plain values, for
            // example "photo" out of "photo" followed by "&" and a send time.
            mode=cursor1.getString(cursor1.getColumnIndex("mode")).split("&")[0];
            photoSize=cursor1.getString(cursor1.getColumnIndex("fotosize")).split("&")[0];
            videoSize=cursor1.getString(cursor1.getColumnIndex("videosize")).split("&")[0];
            photoNumber=cursor1.getString(cursor1.getColumnIndex("fotonumber")).split("&")[0];
            videoLength=cursor1.getString(cursor1.getColumnIndex("videolength")).split("&")[0];
            delay=cursor1.getString(cursor1.getColumnIndex("delay")).split("&")[0];
            // The delay, timer and lapse part columns carry no status suffix and are read as they
            // are.
            delayMinutes=cursor1.getString(cursor1.getColumnIndex("delayMin"));
            delaySeconds=cursor1.getString(cursor1.getColumnIndex("delaySec"));
            smsControl=cursor1.getString(cursor1.getColumnIndex("SMScontrol")).split("&")[0];
            sense=cursor1.getString(cursor1.getColumnIndex("sense")).split("&")[0];
            timer=cursor1.getString(cursor1.getColumnIndex("timer")).split("&")[0];
            timerOnHours=cursor1.getString(cursor1.getColumnIndex("timeronHH"));
            timerOnMinutes=cursor1.getString(cursor1.getColumnIndex("timeronMin"));
            timerOffHours=cursor1.getString(cursor1.getColumnIndex("timeroffHH"));
            timerOffMinutes=cursor1.getString(cursor1.getColumnIndex("timeroffMin"));
            timer2=cursor1.getString(cursor1.getColumnIndex("timer2")).split("&")[0];
            timer2OnHours=cursor1.getString(cursor1.getColumnIndex("timer2onHH"));
            timer2OnMinutes=cursor1.getString(cursor1.getColumnIndex("timer2onMin"));
            timer2OffHours=cursor1.getString(cursor1.getColumnIndex("timer2offHH"));
            timer2OffMinutes=cursor1.getString(cursor1.getColumnIndex("timer2offMin"));
            serial=cursor1.getString(cursor1.getColumnIndex("serial")).split("&")[0];
            password=cursor1.getString(cursor1.getColumnIndex("password")).split("&")[0];
            stamp=cursor1.getString(cursor1.getColumnIndex("stamp")).split("&")[0];
            lapse=cursor1.getString(cursor1.getColumnIndex("lapse")).split("&")[0];
            lapseHours=cursor1.getString(cursor1.getColumnIndex("lapseHH"));
            lapseMinutes=cursor1.getString(cursor1.getColumnIndex("lapseMM"));
            lapseSeconds=cursor1.getString(cursor1.getColumnIndex("lapseSS"));
            orgName=cursor1.getString(cursor1.getColumnIndex("orgname")).split("&")[0];
            cycle=cursor1.getString(cursor1.getColumnIndex("cycle")).split("&")[0];
            audio=cursor1.getString(cursor1.getColumnIndex("audio")).split("&")[0];
            gprsMode=cursor1.getString(cursor1.getColumnIndex("gprsmode")).split("&")[0];
        }
        else {
            cursor1.close();
            database.close();
            Intent dbErrorDialogIntent=new Intent(getActivity(),DbErrorDialog.class);
            startActivity(dbErrorDialogIntent);
            getActivity().finish();
            return rootView;
        }
        cursor1.close();
        database.close();
        // Created once here and reused by every dialog opened later.
        dialogParams=new WindowManager.LayoutParams();
        modeText=rootView.findViewById(R.id.txtmode);
        // Maps the stored mode to its code and label: photo M0, photo+video M1, video M2. Any
        // other value leaves modeCode null and the label as the layout sets it.
        switch (mode) {
            case "photo":
                modeCode=",M0";
                modeText.setText(R.string.photomode);
                break;
            case "photo+video":
                modeCode=",M1";
                modeText.setText(R.string.photovideo);
                break;
            case "video":
                modeCode=",M2";
                modeText.setText(R.string.videomode);
                break;
        }
        photoSizeText=rootView.findViewById(R.id.txtfotosize);
        // The label shows the size followed by "M", for example "12M".
        photoSizeText.setText(photoSize+"M");
        // Codes count down from the largest size: 20 is IS0, 12 IS1, 5 IS2, 1.3 IS3 and 0.3 IS4.
        switch (photoSize) {
            case "5":
                photoSizeCode=",IS2";
                break;
            case "12":
                photoSizeCode=",IS1";
                break;
            case "20":
                photoSizeCode=",IS0";
                break;
            case "1.3":
                photoSizeCode=",IS3";
                break;
            case "0.3":
                photoSizeCode=",IS4";
                break;
        }
        videoSizeText=rootView.findViewById(R.id.txtvideosize);
        // The stored values 1080, 720 and 640 map to VR0, VR1 and VR2 and are shown as full frame
        // sizes.
        switch (videoSize) {
            case "1080":
                videoSizeCode=",VR0";
                videoSizeText.setText("1440 x 1080");
                break;
            case "720":
                videoSizeCode=",VR1";
                videoSizeText.setText("1280 x 720");
                break;
            case "640":
                videoSizeCode=",VR2";
                videoSizeText.setText("640 x 480");
                break;
        }
        photoNumberText=rootView.findViewById(R.id.txtfotonumber);
        photoNumberText.setText(photoNumber);
        // One, two or three photos map to S0, S1 and S2.
        switch (photoNumber) {
            case "1":
                photoNumberCode = ",S0";
                break;
            case "2":
                photoNumberCode = ",S1";
                break;
            case "3":
                photoNumberCode = ",S2";
                break;
        }
        videoLengthText=rootView.findViewById(R.id.textView23);
        videoLengthText.setText(videoLength);
        // The stored length goes into the command unchanged, for example "10" gives ",V10".
        videoLengthCode=",V"+videoLength;

        delayText = rootView.findViewById(R.id.textView25);
        // In the command the delay is counted in seconds. Minutes are multiplied by 60, so "2"
        // minutes gives ",I120", while "10" seconds gives ",I10".
        if (delay.equals("M")) {
            delayText.setText(delayMinutes +" "+ getString(R.string.min));
            delayCode=",I"+String.valueOf(Integer.valueOf(delayMinutes)*60);
        }
        else if(delay.equals("S")) {
            delayText.setText(delaySeconds + " " + getString(R.string.sec));
            delayCode=",I"+Integer.valueOf(delaySeconds);
        }
        else  delayText.setText(getString(R.string.notset));


        serialText = rootView.findViewById(R.id.textView29);
        // A non-empty serial is sent as ",SN0;" plus the value, and an empty one as ",SN1". The
        // password (PA) and organisation name (N) below follow the same pattern.
        if (serial != null && !serial.equals("")) {
            serialCode=",SN0;"+serial;
            serialText.setText(serial);
        } else {
            serialCode=",SN1";
        }
        passwordText = rootView.findViewById(R.id.textView299);
        if (password != null && !password.equals("")) {
            passwordCode=",PA0;"+password;
            passwordText.setText(password);
        } else {
            passwordCode=",PA1";
        }
        orgNameText = rootView.findViewById(R.id.txtorgname);
        if (orgName != null && !orgName.equals("")) {
            orgNameCode=",N0;"+orgName;
            orgNameText.setText(orgName);
        } else {
            orgNameCode=",N1";
        }

        senseText=rootView.findViewById(R.id.txtsense);
        // The sensitivity codes run high P0, normal P1, low P2, which differs from the order of
        // the case labels.
        switch (sense) {
            case "normal":
                senseCode=",P1";
                senseText.setText(R.string.normal);
                break;
            case "low":
                senseCode=",P2";
                senseText.setText(R.string.low);
                break;
            case "high":
                senseCode=",P0";
                senseText.setText(R.string.high);
                break;
        }

        cycleText=rootView.findViewById(R.id.txtcycle);
        audioText=rootView.findViewById(R.id.txtaudio);
        gpsText=rootView.findViewById(R.id.txtgps);

        // Cycle and audio both use 0 for on and 1 for off (SC and R), and the gprs mode maps smtp,
        // ftp and off to GS0, GS1 and GS2.
        switch (cycle) {
            case "on":
                cycleCode=",SC0";
                cycleText.setText(R.string.on);
                break;
            case "off":
                cycleCode=",SC1";
                cycleText.setText(R.string.off);
                break;
        }
        switch (audio) {
            case "on":
                audioCode=",R0";
                audioText.setText(R.string.on);
                break;
            case "off":
                audioCode=",R1";
                audioText.setText(R.string.off);
                break;
        }
        switch (gprsMode) {
            case "smtp":
                gpsCode=",GS0";
                gpsText.setText("smtp");
                break;
            case "ftp":
                gpsCode=",GS1";
                gpsText.setText("ftp");
                break;
            case "off":
                gpsCode=",GS2";
                gpsText.setText(R.string.off);
                break;
        }
        stampText = rootView.findViewById(R.id.textView255);
        // Stamp codes: off D0, date D1, datetime D2.
        switch (stamp) {
            case "off":
                stampCode=",D0";
                stampText.setText(R.string.off);
                break;
            case "date":
                stampCode=",D1";
                stampText.setText(R.string.date);
                break;
            case "datetime":
                stampCode=",D2";
                stampText.setText(R.string.datetime);
                break;
        }

        lapseText = rootView.findViewById(R.id.textView33);
        // Only "off" disables the lapse; any other stored value is sent with its time.
        if(lapse.equals("off")) {
            lapseCode=",TL1";
            lapseText.setText(R.string.off);
        }else {
            String shours=lapseHours;
            String sminutes=lapseMinutes;
            String sseconds=lapseSeconds;
            // Each part is padded to two digits for the command. Hours "1", minutes "5" and
            // seconds "30" give ",TL0;01:05:30", while the label shows "1h: 5m: 30s: ".
            if (lapseHours.length() == 1) shours = "0" + lapseHours;
            if (lapseMinutes.length() == 1) sminutes = "0" + lapseMinutes;
            if (lapseSeconds.length() == 1) sseconds = "0" + lapseSeconds;
            lapseCode=",TL0;"+shours + ":" + sminutes + ":" + sseconds;
            lapseText.setText(lapseHours + "h: " + lapseMinutes + "m: " + lapseSeconds + "s: ");
        }

        timerText=rootView.findViewById(R.id.textView39);
        // When on, the command carries the on and off times as HH:MM;HH:MM. On at 6:0 and off at
        // 18:30 gives ",T10;06:00;18:30"; otherwise the code is ",T11".
        if(timer.equals("on")) {
            String shours=timerOnHours;
            String sminutes=timerOnMinutes;
            String sshours=timerOffHours;
            String ssminutes=timerOffMinutes;
            if (timerOnHours.length() == 1) shours = "0" + timerOnHours;
            if (timerOnMinutes.length() == 1) sminutes = "0" + timerOnMinutes;
            if (timerOffHours.length() == 1) sshours = "0" + timerOffHours;
            if (timerOffMinutes.length() == 1) ssminutes = "0" + timerOffMinutes;
            timerCode=",T10;" + shours + ":" + sminutes + ";" + sshours + ":" + ssminutes;
            timerText.setText(getString(R.string.on) + ": " + timerOnHours + "h" + ":" + timerOnMinutes + "m" + "\n" + getString(R.string.off) + ": " + timerOffHours + "h" + ":" + timerOffMinutes + "m");
        }
        else {
            timerCode=",T11";
            timerText.setText(R.string.off);
        }

        timer2Text=rootView.findViewById(R.id.textView47);
        // Same layout as the first timer, with T20 and T21 in place of T10 and T11.
        if(timer2.equals("on")) {
            String shours=timer2OnHours;
            String sminutes=timer2OnMinutes;
            String sshours=timer2OffHours;
            String ssminutes=timer2OffMinutes;
            if (timer2OnHours.length() == 1) shours = "0" + timer2OnHours;
            if (timer2OnMinutes.length() == 1) sminutes = "0" + timer2OnMinutes;
            if (timer2OffHours.length() == 1) sshours = "0" + timer2OffHours;
            if (timer2OffMinutes.length() == 1) ssminutes = "0" + timer2OffMinutes;
            timer2Code=",T20;" + shours + ":" + sminutes + ";" + sshours + ":" + ssminutes;
            timer2Text.setText(getString(R.string.on) + ": " + timer2OnHours + "h" + ":" + timer2OnMinutes + "m" + "\n" + getString(R.string.off) + ": " + timer2OffHours + "h" + ":" + timer2OffMinutes + "m");
        }
        else {
            timer2Code=",T21";
            timer2Text.setText(R.string.off);
        }

        // Builds the command from the ticked rows, in a fixed row order that does not depend on
        // the order in which they were ticked.
        Button btnSendSms=rootView.findViewById(R.id.btnSendSms);
        btnSendSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset on every click, so fragments from an earlier send never carry over.
                message="menu";
                String param = "";
                // Each ticked row adds its fragment, hides its sent and delivered icons, shows its
                // progress bar, and adds "column&value;" to param. For example, with mode photo
                // and sense high ticked, message is "menu,M0,P0" and param is
                // "mode&photo;sense&high;".
                if (((CheckBox) rootView.findViewById(R.id.checkBox9)).isChecked()) {
                    message += modeCode;
                    rootView.findViewById(R.id.modeSent).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.modeDeliv).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.modePB).setVisibility(View.VISIBLE);
                    param += "mode&" + mode +";";
                }
                if (((CheckBox) rootView.findViewById(R.id.checkBox100)).isChecked()) {
                    message += photoSizeCode;
                    rootView.findViewById(R.id.fotosizeSent).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.fotosizeDeliv).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.fotosizePB).setVisibility(View.VISIBLE);
                    param += "fotosize&" + photoSize +";";
                }
                if (((CheckBox) rootView.findViewById(R.id.checkBox11)).isChecked()) {
                    message += videoSizeCode;
                    rootView.findViewById(R.id.videosizeSent).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.videosizeDeliv).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.videosizePB).setVisibility(View.VISIBLE);
                    param += "videosize&" + videoSize +";";
                }
                if (((CheckBox) rootView.findViewById(R.id.checkBox12)).isChecked()) {
                    message += photoNumberCode;
                    rootView.findViewById(R.id.fotonumberSent).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.fotonumberDeliv).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.fotonumberPB).setVisibility(View.VISIBLE);
                    param += "fotonumber&" + photoNumber +";";
                }
                if (((CheckBox) rootView.findViewById(R.id.checkBox13)).isChecked()) {
                    message += videoLengthCode;
                    rootView.findViewById(R.id.videolengthSent).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.videolengthDeliv).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.videolengthPB).setVisibility(View.VISIBLE);
                    param += "videolength&" + videoLength +";";
                }
                if (((CheckBox) rootView.findViewById(R.id.checkBox14)).isChecked()) {
                    message += delayCode;
                    rootView.findViewById(R.id.delaySent).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.delayDeliv).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.delayPB).setVisibility(View.VISIBLE);
                    param += "delay&" + delay +";";
                }
                if (((CheckBox) rootView.findViewById(R.id.checkBox15)).isChecked()) {
                    message += senseCode;
                    rootView.findViewById(R.id.senseSent).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.senseDeliv).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.sensePB).setVisibility(View.VISIBLE);
                    param += "sense&" + sense +";";
                }
                if (((CheckBox) rootView.findViewById(R.id.checkBox16)).isChecked()) {
                    message += stampCode;
                    rootView.findViewById(R.id.stampSent).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.stampDeliv).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.stampPB).setVisibility(View.VISIBLE);
                    param += "stamp&" + stamp +";";
                }
                if (((CheckBox) rootView.findViewById(R.id.checkBox17)).isChecked()) {
                    message += timerCode;
                    rootView.findViewById(R.id.timer1Sent).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.timer1Deliv).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.timer1PB).setVisibility(View.VISIBLE);
                    // The param key is the column name "timer", not the "timer1" view prefix.
                    param += "timer&" + timer +";";
                }
                if (((CheckBox) rootView.findViewById(R.id.checkBox18)).isChecked()) {
                    message += timer2Code;
                    rootView.findViewById(R.id.timer2Sent).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.timer2Deliv).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.timer2PB).setVisibility(View.VISIBLE);
                    param += "timer2&" + timer2 +";";
                }
                if (((CheckBox) rootView.findViewById(R.id.checkBox19)).isChecked()) {
                    message += passwordCode;
                    rootView.findViewById(R.id.passwordSent).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.passwordDeliv).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.passwordPB).setVisibility(View.VISIBLE);
                    param += "password&" + password +";";
                }
                if (((CheckBox) rootView.findViewById(R.id.checkBox20)).isChecked()) {
                    message += serialCode;
                    rootView.findViewById(R.id.serialSent).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.serialDeliv).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.serialPB).setVisibility(View.VISIBLE);
                    param += "serial&" + serial +";";
                }
                if (((CheckBox) rootView.findViewById(R.id.checkBox21)).isChecked()) {
                    message += lapseCode;
                    rootView.findViewById(R.id.lapseSent).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.lapseDeliv).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.lapsePB).setVisibility(View.VISIBLE);
                    param += "lapse&" + lapse +";";
                }
                if (((CheckBox) rootView.findViewById(R.id.checkBox22)).isChecked()) {
                    message += orgNameCode;
                    rootView.findViewById(R.id.orgnameSent).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.orgnameDeliv).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.orgnamePB).setVisibility(View.VISIBLE);
                    // ";" and "&" are the separators of param and of the stored status, so they
                    // are removed from the name before it goes into param; the SMS text keeps the
                    // name as entered.
                    param += "orgname&" + orgName.replaceAll("[;&]", "") +";";
                }
                if (((CheckBox) rootView.findViewById(R.id.checkBox23)).isChecked()) {
                    message += cycleCode;
                    rootView.findViewById(R.id.cycleSent).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.cycleDeliv).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.cyclePB).setVisibility(View.VISIBLE);
                    param += "cycle&" + cycle +";";
                }
                if (((CheckBox) rootView.findViewById(R.id.checkBox24)).isChecked()) {
                    message += audioCode;
                    rootView.findViewById(R.id.audioSent).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.audioDeliv).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.audioPB).setVisibility(View.VISIBLE);
                    param += "audio&" + audio +";";
                }
                if (((CheckBox) rootView.findViewById(R.id.checkBox25)).isChecked()) {
                    message += gpsCode;
                    rootView.findViewById(R.id.gpsSent).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.gpsDeliv).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.gpsPB).setVisibility(View.VISIBLE);
                    // The gps row is keyed by its column name gprsmode, not by its view prefix
                    // gps.
                    param += "gprsmode&" + gprsMode +";";
                }
                // Only "menu" means no row was ticked, so nothing is sent and a warning is shown.
                if (message.equals("menu")) {
                    AlertDialog alertDialog=new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                            .setTitle(R.string.warningtitle)
                            .setMessage(R.string.balevermessage)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();

                } else if (isAscii(message.getBytes()) == false) {
                    if (message.length() > 70) {
                        // The bars were already shown for the ticked rows above, so they are
                        // hidden again; the sent and delivered icons hidden above stay hidden.
                        hideProgressBars();
                        AlertDialog alertDialog=new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                                .setTitle(R.string.warningtitle)
                                .setMessage(R.string.longsms)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                    } else {
                        sendSms(phone, message, param);
                    }
                } else sendSms(phone, message, param);
            }
        });

        Button btnCancel=rootView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen; edits that only live in the fields are lost, while those that
                // the delay, lapse and timer dialogs saved remain in the table.
                getActivity().finish();
            }
        });
        // The ticked rows take the status of each report, with or without its param extra.
        smsReceiver = new SettingsSyncReceiver(this);
        // sendSms itself broadcasts sms_sent and sms_notsent; all three actions go through the
        // local broadcast manager, not the system one.
        IntentFilter filter = new IntentFilter("sms_sent");
        filter.addAction("sms_notsent");
        filter.addAction("sms_delivered");
        // receives the send/delivery reports of the command SMS
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(smsReceiver, filter);

        // Reached only when the camera row was found and every view, listener and receiver is in
        // place.
        ready=true;
        return rootView;
    }

    /**
     * Opens a choice of photo, video or photo+video. Ok updates the mode, its code and label and
     * ticks the mode row; nothing is written to the table.
     */
    public void setmode(View v) {//setting camera working mode
        modeDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
        modeDialog.setContentView(R.layout.setmode);
        dialogParams.copyFrom(modeDialog.getWindow().getAttributes());
        dialogParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        modeDialog.getWindow().setAttributes(dialogParams);
        modeDialog.setTitle(R.string.mode);
        modeText = rootView.findViewById(R.id.txtmode);
        // Brings modeCode back in line with mode before the dialog opens.
        switch (mode) {
            case "photo":
                modeCode=",M0";
                break;
            case "photo+video":
                modeCode=",M1";
                break;
            case "video":
                modeCode=",M2";
                break;
        }
        final Button btnSendMode = modeDialog.findViewById(R.id.btnSendMode);
        btnSendMode.setText("Ok");
        final Button btnModeCancel = modeDialog.findViewById(R.id.btnModeCancel);
        radioGroup = modeDialog.findViewById(R.id.radiogroup);
        // Preselects the radio button that matches the current mode; an unknown mode leaves none
        // checked.
        switch (mode) {
            case "photo":
                radioGroup.check(R.id.radioModeCamera);
                break;
            case "photo+video":
                radioGroup.check(R.id.radioModeCamVideo);
                break;
            case "video":
                radioGroup.check(R.id.radioModeVideo);
                break;
        }
        btnSendMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked the id is -1, the lookup gives null and indexOfChild
                // returns -1. In that case no case matches and the values stay as they were,
                // though the checkbox is still ticked below.
                RadioButton rbCheckedRadioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                int irbCheckedRadioButtonID = radioGroup.indexOfChild(rbCheckedRadioButton);
                // The radio index order in the layout (photo, video, photo+video) differs from the
                // code numbering, so index 1 maps to M2 and index 2 to M1.
                switch (irbCheckedRadioButtonID) {
                    case 0: {
                        mode = "photo";
                        modeCode=",M0";
                        modeText.setText(R.string.photomode);}
                    break;
                    case 1: {
                        mode = "video";
                        modeCode=",M2";
                        modeText.setText(R.string.videomode);}
                    break;
                    case 2: {
                        mode = "photo+video";
                        modeCode=",M1";
                        modeText.setText(R.string.photovideo);}
                    break;
                }
                ((CheckBox)rootView.findViewById(R.id.checkBox9)).setChecked(true);
                modeDialog.dismiss();
            }
        });
        btnModeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modeDialog.dismiss();
            }
        });
        modeDialog.show();
    }

    /**
     * Opens a five-way photo size choice. Ok sets the size, its code and label and ticks the size
     * row; nothing is written to the table.
     */
    public void setfotosize(View v) {//specifing photo size
        photoSizeDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
        photoSizeDialog.setContentView(R.layout.setphotosizewildguarder);
        dialogParams.copyFrom(photoSizeDialog.getWindow().getAttributes());
        dialogParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        photoSizeDialog.getWindow().setAttributes(dialogParams);
        photoSizeDialog.setTitle(R.string.photosize);
        Button btnSendMode = photoSizeDialog.findViewById(R.id.btnSendMode);
        btnSendMode.setText("Ok");
        Button btnModeCancel = photoSizeDialog.findViewById(R.id.btnModeCancel);
        radioGroup = photoSizeDialog.findViewById(R.id.radiogroup);
        // Preselects the button for the stored size; a size outside the five leaves none checked.
        switch (photoSize) {
            case "20":
                radioGroup.check(R.id.radio20MP);
                break;
            case "12":
                radioGroup.check(R.id.radio12MP);
                break;
            case "5":
                radioGroup.check(R.id.radio5MP);
                break;
            case "1.3":
                radioGroup.check(R.id.radio13MP);
                break;
            case "0.3":
                radioGroup.check(R.id.radio03MP);
                break;
        }
        btnSendMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton rbCheckedRadioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                int irbCheckedRadioButtonID = radioGroup.indexOfChild(rbCheckedRadioButton);
                // The radio index equals the IS number, from 20 at index 0 down to 0.3 at index 4.
                switch (irbCheckedRadioButtonID) {
                    case 0:
                        photoSize = "20";
                        photoSizeCode=",IS0";
                        break;
                    case 1:
                        photoSize = "12";
                        photoSizeCode=",IS1";
                        break;
                    case 2:
                        photoSize = "5";
                        photoSizeCode=",IS2";
                        break;
                    case 3:
                        photoSize = "1.3";
                        photoSizeCode=",IS3";
                        break;
                    case 4:
                        photoSize = "0.3";
                        photoSizeCode=",IS4";
                        break;
                }
                // After a change the label has a space before "M", for example "12 M".
                photoSizeText.setText(photoSize + " M");
                ((CheckBox)rootView.findViewById(R.id.checkBox100)).setChecked(true);
                photoSizeDialog.dismiss();
            }
        });
        btnModeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoSizeDialog.dismiss();
            }
        });
        photoSizeDialog.show();
    }
    /**
     * Opens a choice of three video sizes. Ok sets the size, its code and displayed frame size and
     * ticks the video size row; nothing is written to the table.
     */
    public void setvideosize(View v) {//specifing video size
        videoSizeDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
        videoSizeDialog.setContentView(R.layout.setvideosize);
        dialogParams.copyFrom(videoSizeDialog.getWindow().getAttributes());
        dialogParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        videoSizeDialog.getWindow().setAttributes(dialogParams);
        videoSizeDialog.setTitle(R.string.videosize);
        Button btnSendMode = videoSizeDialog.findViewById(R.id.btnSendMode);
        btnSendMode.setText("Ok");
        Button btnModeCancel = videoSizeDialog.findViewById(R.id.btnModeCancel);
        radioGroup = videoSizeDialog.findViewById(R.id.radiogroup);
        switch (videoSize) {
            case "1080":
                radioGroup.check(R.id.radioFullHD);
                break;
            case "720":
                radioGroup.check(R.id.radioHalfHD);
                break;
            case "640":
                radioGroup.check(R.id.radioVGA);
                break;
        }
        btnSendMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton rbCheckedRadioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                int irbCheckedRadioButtonID = radioGroup.indexOfChild(rbCheckedRadioButton);
                // The radio index equals the VR number: 0 is 1080, 1 is 720 and 2 is 640.
                switch (irbCheckedRadioButtonID) {
                    case 0:
                        videoSize = "1080";
                        videoSizeText.setText("1440 x 1080");
                        videoSizeCode=",VR0";
                        break;
                    case 1:
                        videoSize = "720";
                        videoSizeText.setText("1280 x 720");
                        videoSizeCode=",VR1";
                        break;
                    case 2:
                        videoSize = "640";
                        videoSizeText.setText("640 x 480");
                        videoSizeCode=",VR2";
                        break;
                }
                ((CheckBox)rootView.findViewById(R.id.checkBox11)).setChecked(true);
                videoSizeDialog.dismiss();
            }
        });
        btnModeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoSizeDialog.dismiss();
            }
        });
        videoSizeDialog.show();
    }

    /**
     * Opens a choice of one to three photos. Ok sets the count and its code and ticks the row;
     * nothing is written to the table.
     */
    public void setfotonumber(View v) {//specifing how much photos camera have to take
        photoNumberDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
        photoNumberDialog.setContentView(R.layout.setfotonumber);
        dialogParams.copyFrom(photoNumberDialog.getWindow().getAttributes());
        dialogParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        photoNumberDialog.getWindow().setAttributes(dialogParams);
        photoNumberDialog.setTitle(R.string.photonumber);
        Button btnSendMode = photoNumberDialog.findViewById(R.id.btnSendMode);
        btnSendMode.setText("Ok");
        Button btnModeCancel = photoNumberDialog.findViewById(R.id.btnModeCancel);
        radioGroup = photoNumberDialog.findViewById(R.id.radiogroup);
        switch (photoNumber) {
            case "1":
                radioGroup.check(R.id.radiofoto1);
                break;
            case "2":
                radioGroup.check(R.id.radiofoto2);
                break;
            case "3":
                radioGroup.check(R.id.radiofoto3);
                break;
        }
        btnSendMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton rbCheckedRadioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                int irbCheckedRadioButtonID = radioGroup.indexOfChild(rbCheckedRadioButton);
                // Index n stands for n + 1 photos and code S followed by n.
                switch (irbCheckedRadioButtonID) {
                    case 0:
                        photoNumber = "1";
                        photoNumberCode=",S0";
                        break;
                    case 1:
                        photoNumber = "2";
                        photoNumberCode=",S1";
                        break;
                    case 2:
                        photoNumber = "3";
                        photoNumberCode=",S2";
                        break;
                }
                photoNumberText.setText(photoNumber);
                ((CheckBox)rootView.findViewById(R.id.checkBox12)).setChecked(true);
                photoNumberDialog.dismiss();
            }
        });
        btnModeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoNumberDialog.dismiss();
            }
        });
        photoNumberDialog.show();
    }

    /**
     * Opens a number picker for the video length. Ok copies the picked value into the field, label
     * and ",V" code and ticks the row; nothing is written to the table.
     */
    public void setvideolength(View v) {//specifing video length
        videoLengthDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
        videoLengthDialog.setContentView(R.layout.setvideolength);
        dialogParams.copyFrom(videoLengthDialog.getWindow().getAttributes());
        dialogParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        videoLengthDialog.getWindow().setAttributes(dialogParams);
        videoLengthDialog.setTitle(R.string.androidvideolength);
        videoLengthPicker = videoLengthDialog.findViewById(R.id.numberPicker2);
        // Lengths run from 5 to 30; the bounds are set before the stored value so that setValue
        // works within this range.
        videoLengthPicker.setMaxValue(30);
        videoLengthPicker.setMinValue(5);
        // Integer.valueOf throws if the stored length is not a whole number.
        videoLengthPicker.setValue(Integer.valueOf(videoLength));
        videoLengthPicker.setWrapSelectorWheel(false);
        videoLengthCode=",V"+videoLength;
        Button btnSendMode = videoLengthDialog.findViewById(R.id.btnSendMode);
        btnSendMode.setText("Ok");
        Button btnModeCancel = videoLengthDialog.findViewById(R.id.btnModeCancel);
        btnSendMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoLength = String.valueOf(videoLengthPicker.getValue());
                videoLengthText.setText(videoLength);
                videoLengthCode=",V"+videoLength;
                ((CheckBox)rootView.findViewById(R.id.checkBox13)).setChecked(true);
                videoLengthDialog.dismiss();
            }
        });
        btnModeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoLengthDialog.dismiss();
            }
        });
        videoLengthDialog.show();
    }

    /**
     * Opens a picker with a minutes/seconds choice. Unlike most dialogs here, Ok writes the picked
     * number straight to the delayMin or delaySec column, besides updating the field, code and
     * label.
     */
    public void setdelay(View v) {//specifing delay between photos/videos in triggered mode
        delayDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
        delayDialog.setContentView(R.layout.balever_setdelay);
        dialogParams.copyFrom(delayDialog.getWindow().getAttributes());
        dialogParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        delayDialog.getWindow().setAttributes(dialogParams);
        delayDialog.setTitle(R.string.delay);
        delayPicker = delayDialog.findViewById(R.id.numberPicker1);
        // The top is 59 for both units; the bottom, set below, is 1 for minutes and 3 for seconds.
        delayPicker.setMaxValue(59);
        delayPicker.setWrapSelectorWheel(false);
        delayRadioGroup = delayDialog.findViewById(R.id.rgDel);
        // The minimum has to be set before setValue, so a stored value fits the range of its unit;
        // an unset delay leaves no radio checked and the picker at its defaults.
        if (delay.equals("M")) {
            delayRadioGroup.check(R.id.rbMin);
            delayPicker.setMinValue(1);
            delayPicker.setValue(Integer.valueOf(delayMinutes));
        }
        else if (delay.equals("S")) {
            delayRadioGroup.check(R.id.rbSec);
            delayPicker.setMinValue(3);
            delayPicker.setValue(Integer.valueOf(delaySeconds));
        }
        Button btnSendMode = delayDialog.findViewById(R.id.btnSendMode);
        btnSendMode.setText("Ok");
        Button btnModeCancel = delayDialog.findViewById(R.id.btnModeCancel);
        // Switching units only moves the lower bound; the shown number is kept, or raised when it
        // falls below the new minimum.
        delayRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbMin:
                        delayPicker.setMinValue(1);
                        break;
                    case R.id.rbSec:
                        delayPicker.setMinValue(3);
                        break;
                }
            }
        });
        btnSendMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the shared connection, since onCreateView closed it.
                database = dbHelper.getWritableDatabase();
                String[] strings = {phone};
                ContentValues cv = new ContentValues();
                RadioButton rbCheckedRadioButton = delayDialog.findViewById(delayRadioGroup.getCheckedRadioButtonId());
                int irbCheckedRadioButtonID = delayRadioGroup.indexOfChild(rbCheckedRadioButton);
                // Index 0 is minutes and index 1 is seconds. Picking 5 minutes gives ",I300" and
                // stores "5" in delayMin, and picking 10 seconds gives ",I10" and stores "10" in
                // delaySec.
                switch (irbCheckedRadioButtonID) {
                    case 0:
                        delay = "M";
                        delayMinutes = String.valueOf(delayPicker.getValue());
                        delayCode=",I"+String.valueOf(Integer.valueOf(delayMinutes)*60);
                        cv.put("delayMin", delayMinutes);
                        delayText.setText(delayMinutes +" "+ getString(R.string.min));
                        break;
                    case 1:
                        delay = "S";
                        delaySeconds = String.valueOf(delayPicker.getValue());
                        delayCode=",I"+delaySeconds;
                        cv.put("delaySec", delaySeconds);
                        delayText.setText(delaySeconds+" "+ getString(R.string.sec));
                        break;
                    // With neither unit checked, both columns are reset to their minimums of "1"
                    // and "3", and the delay field and code are left unchanged.
                    default:
                        cv.put("delayMin", "1");
                        cv.put("delaySec", "3");
                }
                // Only the column of the chosen unit is written; the other unit's stored value is
                // kept for the next time that unit is chosen.
                database.update("wildguarder", cv, "pphone=?", strings);
                database.close();
                ((CheckBox)rootView.findViewById(R.id.checkBox14)).setChecked(true);
                delayDialog.dismiss();
            }
        });
        btnModeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delayDialog.dismiss();
            }
        });
        delayDialog.show();
    }

    /**
     * One text dialog serves the organisation name, serial and password, chosen by the id of the
     * clicked view. A switch says whether the value is set; Ok rebuilds the value, label and code
     * and ticks the row, and writes nothing to the table.
     */
    public void setSerial2(View v) {
       String scmd="";
        serialDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
        serialDialog.setContentView(R.layout.setserial);
        dialogParams.copyFrom(serialDialog.getWindow().getAttributes());
        dialogParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        serialDialog.getWindow().setAttributes(dialogParams);

        Button btnSendMode = serialDialog.findViewById(R.id.btnSendMode);
        btnSendMode.setText("Ok");
        Button btnModeCancel = serialDialog.findViewById(R.id.btnModeCancel);
        inputSwitch = serialDialog.findViewById(R.id.switch1);
        valueInput = serialDialog.findViewById(R.id.editText55);

        // Both the caption view and the value view of each row lead here, so each case lists two
        // ids.
        switch (v.getId()) {
            case R.id.txtorgname:
            case R.id.textView35:
                // The organisation name takes at most 8 characters of plain text, enforced by a
                // length filter.
                valueInput.setHint("8 letters/digits");
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(8);
                valueInput.setFilters(FilterArray);
                valueInput.setInputType(InputType.TYPE_CLASS_TEXT);
                serialDialog.setTitle(R.string.orgname);
                if (orgName.equals("")) {
                    valueInput.setText("");
                    valueInput.setEnabled(false);
                    inputSwitch.setChecked(false);
                }
                else {
                    valueInput.setEnabled(true);
                    valueInput.setText(orgName);
                    inputSwitch.setChecked(true);
                }
                scmd="orgname";
                break;
            case R.id.textView28:
            case R.id.textView29:
                // Serial and password use a number keyboard, but no length filter, so the field
                // does not itself limit them to four digits.
                valueInput.setHint(R.string.balever4digits);
                valueInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                serialDialog.setTitle(R.string.serial2);
                if (serial.equals("")) {
                    valueInput.setText("");
                    valueInput.setEnabled(false);
                    inputSwitch.setChecked(false);
                }
                else {
                    valueInput.setEnabled(true);
                    valueInput.setText(serial);
                    inputSwitch.setChecked(true);
                }
                scmd="serial";
                break;
            case R.id.textView299:
            case R.id.textView288:
                valueInput.setHint(R.string.balever4digits);
                valueInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                serialDialog.setTitle(R.string.password);
                if (password.equals("")) {
                    valueInput.setText("");
                    valueInput.setEnabled(false);
                    inputSwitch.setChecked(false);
                }
                else {
                    valueInput.setEnabled(true);
                    valueInput.setText(password);
                    inputSwitch.setChecked(true);
                }
                scmd="password";
                break;
            default:
                // Any other view gives "null", for which Ok only closes the dialog.
                scmd="null";
                break;

        }
        // Copied to a final local so the Ok handler can use it.
        final String finalScmd = scmd;
        // The text box can be edited only while the switch is on.
        inputSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    valueInput.setEnabled(true);
                } else {
                    valueInput.setEnabled(false);
                }
            }
        });
        btnSendMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row checkbox is ticked before the switch is read, so even clearing a value
                // is sent on the next send.
                switch (finalScmd) {
                    case "serial":
                        ((CheckBox)rootView.findViewById(R.id.checkBox20)).setChecked(true);
                        if (inputSwitch.isChecked()) {
                            serial = valueInput.getText().toString();
                            serialText.setText(serial);
                            // With the switch on and the box empty, the code is ",SN0;" with
                            // nothing after the semicolon; the password and name below behave the
                            // same.
                            serialCode=",SN0;"+serial;
                        }
                        else {
                            // With the switch off the value is emptied and the row is sent as
                            // ",SN1", meaning not set.
                            serial = "";
                            serialText.setText(R.string.notset);
                            serialCode=",SN1";
                        }
                        break;
                    case "password":
                        ((CheckBox)rootView.findViewById(R.id.checkBox19)).setChecked(true);
                        if (inputSwitch.isChecked()) {
                            password = valueInput.getText().toString();
                            passwordText.setText(password);
                            passwordCode=",PA0;"+password;
                        }
                        else {
                            password = "";
                            passwordText.setText(R.string.notset);
                            passwordCode=",PA1";
                        }
                        break;
                    case "orgname":
                        ((CheckBox)rootView.findViewById(R.id.checkBox22)).setChecked(true);
                        if (inputSwitch.isChecked()) {
                            orgName = valueInput.getText().toString();
                            orgNameText.setText(orgName);
                            orgNameCode=",N0;"+orgName;
                        }
                        else {
                            orgName = "";
                            orgNameText.setText(R.string.notset);
                            orgNameCode=",N1";
                        }
                        break;
                }
                serialDialog.dismiss();
            }
        });
        btnModeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serialDialog.dismiss();
            }
        });
        serialDialog.show();
    }

    /**
     * Opens a three-way sensitivity choice. Ok sets the value, code and label and ticks the row;
     * nothing is written to the table.
     */
    public void setsense(View v) {//setting camera sensitivity
        senseDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
        senseDialog.setContentView(R.layout.sif_setsense);
        dialogParams.copyFrom(senseDialog.getWindow().getAttributes());
        dialogParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        senseDialog.getWindow().setAttributes(dialogParams);
        senseDialog.setTitle(R.string.sense);
        Button btnSendMode = senseDialog.findViewById(R.id.btnSendMode);
        btnSendMode.setText("Ok");
        Button btnModeCancel = senseDialog.findViewById(R.id.btnModeCancel);
        senseText = rootView.findViewById(R.id.txtsense);
        radioGroup = senseDialog.findViewById(R.id.rgroup_sense);
        switch (sense) {
            case "normal":
                radioGroup.check(R.id.sensenormal_sif);
                break;
            case "low":
                radioGroup.check(R.id.senselow_sif);
                break;
            case "high":
                radioGroup.check(R.id.sensehigh_sif);
                break;

        }
        btnSendMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton rbCheckedRadioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                int irbCheckedRadioButtonID = radioGroup.indexOfChild(rbCheckedRadioButton);
                // The radio order here is high, normal, low, so the index equals the P number.
                switch (irbCheckedRadioButtonID) {
                    case 0:
                        sense = "high";
                        senseCode=",P0";
                        senseText.setText(R.string.high);
                        break;
                    case 1:
                        sense = "normal";
                        senseCode=",P1";
                        senseText.setText(R.string.normal);
                        break;
                    case 2:
                        sense = "low";
                        senseCode=",P2";
                        senseText.setText(R.string.low);
                        break;
                }
                ((CheckBox)rootView.findViewById(R.id.checkBox15)).setChecked(true);
                senseDialog.dismiss();
            }
        });
        btnModeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                senseDialog.dismiss();
            }
        });
        senseDialog.show();
    }

    /**
     * Opens an on/off switch with hour, minute and second pickers for the time lapse. Ok sets the
     * lapse, label and code, ticks the row and saves the three parts to the table.
     */
    public void setInterval(View v) {//time between 2 photo sessions
        intervalDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
        intervalDialog.setContentView(R.layout.setinterval);
        dialogParams.copyFrom(intervalDialog.getWindow().getAttributes());
        dialogParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        intervalDialog.getWindow().setAttributes(dialogParams);
        intervalDialog.setTitle(R.string.timelapse);
        intervalSwitch = intervalDialog.findViewById(R.id.switch2);
        lapseHoursPicker = intervalDialog.findViewById(R.id.numberPicker1);
        // Hours run 0 to 23 and minutes and seconds 0 to 59, so no part has more than two digits.
        lapseHoursPicker.setMaxValue(23);
        lapseHoursPicker.setMinValue(0);
        lapseHoursPicker.setWrapSelectorWheel(false);
        lapseMinutesPicker = intervalDialog.findViewById(R.id.numberPicker2);
        lapseMinutesPicker.setMaxValue(59);
        lapseMinutesPicker.setMinValue(0);
        lapseMinutesPicker.setWrapSelectorWheel(false);
        lapseSecondsPicker = intervalDialog.findViewById(R.id.numberPicker3);
        lapseSecondsPicker.setMaxValue(59);
        lapseSecondsPicker.setMinValue(0);
        lapseSecondsPicker.setWrapSelectorWheel(false);
        intervalSwitch.setChecked(false);

        final Button btnSendMode = intervalDialog.findViewById(R.id.btnSendMode);
        btnSendMode.setText("Ok");
        final Button btnModeCancel = intervalDialog.findViewById(R.id.btnModeCancel);

        // Only exactly "on" turns the switch on here, while onCreateView treats any value but
        // "off" as on.
        if (lapse.equals("on")) {
            intervalSwitch.setChecked(true);
            lapseHoursPicker.setEnabled(true);
            lapseMinutesPicker.setEnabled(true);
            lapseSecondsPicker.setEnabled(true);

        } else {
            intervalSwitch.setChecked(false);
            lapseHoursPicker.setEnabled(false);
            lapseMinutesPicker.setEnabled(false);
            lapseSecondsPicker.setEnabled(false);
        }
        // The stored parts fill the pickers even when the lapse is off, so turning it on starts
        // from the last saved time.
        lapseHoursPicker.setValue(Integer.valueOf(lapseHours));
        lapseMinutesPicker.setValue(Integer.valueOf(lapseMinutes));
        lapseSecondsPicker.setValue(Integer.valueOf(lapseSeconds));
        intervalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    lapseHoursPicker.setEnabled(true);
                    lapseMinutesPicker.setEnabled(true);
                    lapseSecondsPicker.setEnabled(true);
                } else {
                    lapseHoursPicker.setEnabled(false);
                    lapseMinutesPicker.setEnabled(false);
                    lapseSecondsPicker.setEnabled(false);
                }
            }
        });
        btnSendMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the switch on, the picked parts become the new lapse; 0, 30 and 0 give
                // ",TL0;00:30:00" and the label "0h:30m:0s".
                if (intervalSwitch.isChecked()) {
                    lapse = "on";
                    lapseHours = String.valueOf(lapseHoursPicker.getValue());
                    lapseMinutes = String.valueOf(lapseMinutesPicker.getValue());
                    lapseSeconds = String.valueOf(lapseSecondsPicker.getValue());
                    String shours=lapseHours;
                    String sminutes=lapseMinutes;
                    String sseconds=lapseSeconds;
                    if (lapseHours.length() == 1) shours = "0" + lapseHours;
                    if (lapseMinutes.length() == 1) sminutes = "0" + lapseMinutes;
                    if (lapseSeconds.length() == 1) sseconds = "0" + lapseSeconds;

                    lapseText.setText(lapseHours + "h" + ":" + lapseMinutes + "m" + ":" + lapseSeconds + "s");
                    lapseCode=",TL0;"+shours + ":" + sminutes + ":" + sseconds;
                } else {
                    // Turning it off keeps the old parts in the fields, and they are written back
                    // unchanged below.
                    lapse = "off";
                    lapseText.setText(R.string.off);
                    lapseCode=",TL1";
                }
                ((CheckBox)rootView.findViewById(R.id.checkBox21)).setChecked(true);
                intervalDialog.dismiss();
                // Only the parts are saved here; the lapse on/off value itself reaches the table
                // only through a send.
                database = dbHelper.getWritableDatabase();
                String[] str = {phone};
                // These go into the shared pendingValues, so any timer parts saved earlier are
                // written again together with them.
                pendingValues.put("lapseHH",lapseHours);
                pendingValues.put("lapseMM",lapseMinutes);
                pendingValues.put("lapseSS",lapseSeconds);
                database.update("wildguarder",pendingValues,"pphone=?",str);
                database.close();
            }
        });
        btnModeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intervalDialog.dismiss();
            }
        });
        intervalDialog.show();
    }
    /**
     * Opens an on/off switch with on and off time pickers for the first timer. Ok sets the timer,
     * label and code, ticks the row and saves the four parts to the table.
     */
    public void settimer(View v) {//camera working timer
        timerDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
        timerDialog.setContentView(R.layout.settimer);
        dialogParams.copyFrom(timerDialog.getWindow().getAttributes());
        dialogParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        timerDialog.getWindow().setAttributes(dialogParams);
        timerDialog.setTitle(R.string.timer);
        timerSwitch = timerDialog.findViewById(R.id.switch2);
        timerOnHoursPicker = timerDialog.findViewById(R.id.numberPicker11);
        timerOnHoursPicker.setMaxValue(23);
        timerOnHoursPicker.setMinValue(0);
        timerOnHoursPicker.setWrapSelectorWheel(false);
        timerOnMinutesPicker = timerDialog.findViewById(R.id.numberPicker12);
        timerOnMinutesPicker.setMaxValue(59);
        timerOnMinutesPicker.setMinValue(0);
        timerOnMinutesPicker.setWrapSelectorWheel(false);
        timerOffHoursPicker = timerDialog.findViewById(R.id.numberPicker13);
        timerOffHoursPicker.setMaxValue(23);
        timerOffHoursPicker.setMinValue(0);
        timerOffHoursPicker.setWrapSelectorWheel(false);
        timerOffMinutesPicker = timerDialog.findViewById(R.id.numberPicker14);
        timerOffMinutesPicker.setMaxValue(59);
        timerOffMinutesPicker.setMinValue(0);
        timerOffMinutesPicker.setWrapSelectorWheel(false);
        timerOffMinutesPicker.setWrapSelectorWheel(false);
        // Either way the pickers show the stored times; when the timer is off they are also
        // disabled until the switch is turned on.
        if (timer.equals("on")) {
            timerSwitch.setChecked(true);
            timerOnHoursPicker.setValue(Integer.valueOf(timerOnHours));
            timerOnMinutesPicker.setValue(Integer.valueOf(timerOnMinutes));
            timerOffHoursPicker.setValue(Integer.valueOf(timerOffHours));
            timerOffMinutesPicker.setValue(Integer.valueOf(timerOffMinutes));
        } else {
            timerSwitch.setChecked(false);
            timerOnHoursPicker.setEnabled(false);
            timerOnHoursPicker.setValue(Integer.valueOf(timerOnHours));
            timerOnMinutesPicker.setEnabled(false);
            timerOnMinutesPicker.setValue(Integer.valueOf(timerOnMinutes));
            timerOffHoursPicker.setEnabled(false);
            timerOffHoursPicker.setValue(Integer.valueOf(timerOffHours));
            timerOffMinutesPicker.setEnabled(false);
            timerOffMinutesPicker.setValue(Integer.valueOf(timerOffMinutes));
        }
        final Button btnSendMode = timerDialog.findViewById(R.id.btnSendMode);
        btnSendMode.setText("Ok");
        final Button btnModeCancel = timerDialog.findViewById(R.id.btnModeCancel);
        timerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    timerOnHoursPicker.setEnabled(true);
                    timerOnMinutesPicker.setEnabled(true);
                    timerOffHoursPicker.setEnabled(true);
                    timerOffMinutesPicker.setEnabled(true);
                } else {
                    timerOnHoursPicker.setEnabled(false);
                    timerOnMinutesPicker.setEnabled(false);
                    timerOffHoursPicker.setEnabled(false);
                    timerOffMinutesPicker.setEnabled(false);
                }
            }
        });
        btnSendMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking on 6:00 and off 18:30 gives ",T10;06:00;18:30" and the label lists both
                // times unpadded.
                if (timerSwitch.isChecked()) {
                    timer = "on";
                    timerOnHours = String.valueOf(timerOnHoursPicker.getValue());
                    String shours=timerOnHours;
                    if (timerOnHours.length() == 1) shours = "0" + timerOnHours;
                    timerOnMinutes = String.valueOf(timerOnMinutesPicker.getValue());
                    String sminutes=timerOnMinutes;
                    if (timerOnMinutes.length() == 1) sminutes = "0" + timerOnMinutes;
                    timerOffHours = String.valueOf(timerOffHoursPicker.getValue());
                    String sshours=timerOffHours;
                    if (timerOffHours.length() == 1) sshours = "0" + timerOffHours;
                    timerOffMinutes = String.valueOf(timerOffMinutesPicker.getValue());
                    String ssminutes=timerOffMinutes;
                    if (timerOffMinutes.length() == 1) ssminutes = "0" + timerOffMinutes;
                    timerText.setText(getString(R.string.on) + ": " + timerOnHours + "h" + ":" + timerOnMinutes + "m" + "\n" + getString(R.string.off) + ": " + timerOffHours + "h" + ":" + timerOffMinutes + "m");
                    timerCode=",T10;" + shours + ":" + sminutes + ";" + sshours + ":" + ssminutes;
                } else {
                    // Turning it off keeps the stored times, which the update below writes back
                    // unchanged.
                    timer = "off";
                    timerText.setText(R.string.off);
                    timerCode=",T11";
                }
                ((CheckBox)rootView.findViewById(R.id.checkBox17)).setChecked(true);
                timerDialog.dismiss();
                // The four time parts go into the shared pendingValues, so lapse or second-timer
                // parts saved earlier are written again with them.
                database = dbHelper.getWritableDatabase();
                String[] str = {phone};
                pendingValues.put("timeronHH", timerOnHours);
                pendingValues.put("timeronMin", timerOnMinutes);
                pendingValues.put("timeroffHH", timerOffHours);
                pendingValues.put("timeroffMin", timerOffMinutes);
                database.update("wildguarder", pendingValues, "pphone=?", str);
                database.close();
            }
        });
        btnModeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timerDialog.dismiss();
            }
        });
        timerDialog.show();
    }
    /**
     * Same flow as settimer on the same settimer layout, so its picker and switch ids match; it
     * writes to the timer2 fields and columns and the T2 codes.
     */
    public void settimer2(View v) {//in wildguarder it is possible to yse 2 timers  a same time
        timer2Dialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
        timer2Dialog.setContentView(R.layout.settimer);
        dialogParams.copyFrom(timer2Dialog.getWindow().getAttributes());
        dialogParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        timer2Dialog.getWindow().setAttributes(dialogParams);
        timer2Dialog.setTitle(R.string.timer2);
        timer2Switch = timer2Dialog.findViewById(R.id.switch2);
        timer2OnHoursPicker = timer2Dialog.findViewById(R.id.numberPicker11);
        timer2OnHoursPicker.setMaxValue(23);
        timer2OnHoursPicker.setMinValue(0);
        timer2OnHoursPicker.setWrapSelectorWheel(false);
        timer2OnMinutesPicker = timer2Dialog.findViewById(R.id.numberPicker12);
        timer2OnMinutesPicker.setMaxValue(59);
        timer2OnMinutesPicker.setMinValue(0);
        timer2OnMinutesPicker.setWrapSelectorWheel(false);
        timer2OffHoursPicker = timer2Dialog.findViewById(R.id.numberPicker13);
        timer2OffHoursPicker.setMaxValue(23);
        timer2OffHoursPicker.setMinValue(0);
        timer2OffHoursPicker.setWrapSelectorWheel(false);
        timer2OffMinutesPicker = timer2Dialog.findViewById(R.id.numberPicker14);
        timer2OffMinutesPicker.setMaxValue(59);
        timer2OffMinutesPicker.setMinValue(0);
        timer2OffMinutesPicker.setWrapSelectorWheel(false);
        if (timer2.equals("on")) {
            timer2Switch.setChecked(true);
            timer2OnHoursPicker.setValue(Integer.valueOf(timer2OnHours));
            timer2OnMinutesPicker.setValue(Integer.valueOf(timer2OnMinutes));
            timer2OffHoursPicker.setValue(Integer.valueOf(timer2OffHours));
            timer2OffMinutesPicker.setValue(Integer.valueOf(timer2OffMinutes));
        } else {
            timer2Switch.setChecked(false);
            timer2OnHoursPicker.setEnabled(false);
            timer2OnHoursPicker.setValue(Integer.valueOf(timer2OnHours));
            timer2OnMinutesPicker.setEnabled(false);
            timer2OnMinutesPicker.setValue(Integer.valueOf(timer2OnMinutes));
            timer2OffHoursPicker.setEnabled(false);
            timer2OffHoursPicker.setValue(Integer.valueOf(timer2OffHours));
            timer2OffMinutesPicker.setEnabled(false);
            timer2OffMinutesPicker.setValue(Integer.valueOf(timer2OffMinutes));
        }

        final Button btnSendMode = timer2Dialog.findViewById(R.id.btnSendMode);
        btnSendMode.setText("Ok");
        final Button btnModeCancel = timer2Dialog.findViewById(R.id.btnModeCancel);
        timer2Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    timer2OnHoursPicker.setEnabled(true);
                    timer2OnMinutesPicker.setEnabled(true);
                    timer2OffHoursPicker.setEnabled(true);
                    timer2OffMinutesPicker.setEnabled(true);
                } else {
                    timer2OnHoursPicker.setEnabled(false);
                    timer2OnMinutesPicker.setEnabled(false);
                    timer2OffHoursPicker.setEnabled(false);
                    timer2OffMinutesPicker.setEnabled(false);
                }
            }
        });
        btnSendMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When on, the code carries both times padded to two digits, ",T20;HH:MM;HH:MM";
                // when off it is ",T21".
                if (timer2Switch.isChecked()) {
                    timer2 = "on";
                    timer2OnHours = String.valueOf(timer2OnHoursPicker.getValue());
                    timer2OnMinutes = String.valueOf(timer2OnMinutesPicker.getValue());
                    timer2OffHours = String.valueOf(timer2OffHoursPicker.getValue());
                    timer2OffMinutes = String.valueOf(timer2OffMinutesPicker.getValue());
                    String shours=timer2OnHours;
                    String sminutes=timer2OnMinutes;
                    String sshours=timer2OffHours;
                    String ssminutes=timer2OffMinutes;

                    if (timer2OnHours.length() == 1) shours = "0" + timer2OnHours;
                    if (timer2OnMinutes.length() == 1) sminutes = "0" + timer2OnMinutes;
                    if (timer2OffHours.length() == 1) sshours = "0" + timer2OffHours;
                    if (timer2OffMinutes.length() == 1) ssminutes = "0" + timer2OffMinutes;

                    timer2Text.setText(getString(R.string.on) + ": " + timer2OnHours + "h" + ":" + timer2OnMinutes + "m" + "\n" + getString(R.string.off) + ": " + timer2OffHours + "h" + ":" + timer2OffMinutes + "m");
                    timer2Code=",T20;" + shours + ":" + sminutes + ";" + sshours + ":" + ssminutes;
                } else {
                    timer2 = "off";
                    timer2Text.setText(R.string.off);
                    timer2Code=",T21";
                }
                ((CheckBox)rootView.findViewById(R.id.checkBox18)).setChecked(true);
                timer2Dialog.dismiss();
                // Saved through the shared pendingValues like the first timer and the lapse, so
                // their earlier parts are written again too.
                database = dbHelper.getWritableDatabase();
                String[] str = {phone};
                pendingValues.put("timer2onHH", timer2OnHours);
                pendingValues.put("timer2onMin", timer2OnMinutes);
                pendingValues.put("timer2offHH", timer2OffHours);
                pendingValues.put("timer2offMin", timer2OffMinutes);
                database.update("wildguarder", pendingValues, "pphone=?", str);
                database.close();
            }
        });
        btnModeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timer2Dialog.dismiss();
            }
        });
        timer2Dialog.show();
    }
    /**
     * Shows when the command for one row was sent and delivered, read from the time parts of that
     * row's column.
     */
    public void smsinfo(View v) {
        // The view's resource name is used as the column name, so the clicked view must be named
        // exactly like its column; the "timer1" view maps to the "timer" column.
        String scmd = getResources().getResourceEntryName(v.getId());
        if (scmd.equals("timer1"))
            scmd = "timer";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.query("wildguarder", new String[]{scmd}, "pphone=?", new String[]{phone}, null, null, null);
        if (c.moveToFirst()) {
            String res = c.getString(c.getColumnIndex(scmd));
            String[] res1 = res.split("&");
            // A column with no status (one part after splitting) shows nothing.
            if (res1.length>1) {
                String msg="";
                // The condition holds when SEND_SMS is not granted, on either side of API 23, and
                // then only the sent time is shown.
                if ( (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ||
                        PermissionChecker.checkPermission(getActivity(), Manifest.permission.SEND_SMS, android.os.Process.myPid(), android.os.Process.myUid(), getActivity().getPackageName()) != PackageManager
                                .PERMISSION_GRANTED) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || getActivity().checkSelfPermission(Manifest.permission.SEND_SMS) !=
                        PackageManager.PERMISSION_GRANTED)) {
                    msg+= getString(R.string.comsent)+" "+new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy")
                            .format(new Date(Long.valueOf(res1[1])));


                } else {
                        // With the permission granted, the delivered line shows the third part as
                        // a time or, when it is missing, the "no" string.
                        msg += getString(R.string.comsent) + " " + new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy")
                                .format(new Date(Long.valueOf(res1[1]))) + "\n" +
                                getString(R.string.comrec) + " " +
                                (res1.length > 2 ? (new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy")
                                        .format(new Date(Long.valueOf(res1[2])))) : getString(R.string.no));

                }

                // The message view exists only after show(), which is why the text size and line
                // spacing are changed after it.
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)//dialog report about sms sending/delivering
                        .setTitle(getString(R.string.comstatus))
                        .setMessage(msg)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
                ((TextView) alertDialog.findViewById(android.R.id.message)).setTextSize(16);
                ((TextView) alertDialog.findViewById(android.R.id.message)).setLineSpacing(10, 1);
            }

        }
        c.close();
        db.close();
    }

    /**
     * Sends the command text to number. param lists column&value pairs separated by ";" and is
     * used to stamp each column with the send time.
     */
    protected final void sendSms(final String number, final String text, final String scommandPure) {//sms sending
        // SEND_SMS is checked through PermissionChecker below API 23 and as a runtime permission
        // from API 23 on; when granted, the sending and the status reporting are left to the
        // SMSsender service.
        if ( (Build.VERSION.SDK_INT < Build.VERSION_CODES.M &&
                PermissionChecker.checkPermission(getActivity(), Manifest.permission.SEND_SMS, android.os.Process.myPid(), android.os.Process.myUid(), getActivity().getPackageName()) == PackageManager
                        .PERMISSION_GRANTED) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity().checkSelfPermission(Manifest.permission.SEND_SMS) ==
                PackageManager.PERMISSION_GRANTED)) {
            Intent intent=new Intent(getActivity(),SMSsender.class);
            intent.putExtra("camtype","wildguarder");
            intent.putExtra("number",number);
            intent.putExtra("text",text);
            intent.putExtra("param",scommandPure);
            getActivity().startService(intent);
        } else {
            // Without the permission, the text is handed to an SMS app instead, preferring the
            // default SMS package when one is set.
            final String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(getActivity());

            final Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
            smsIntent.setType("text/plain");
            smsIntent.setData(Uri.parse("smsto:" +  number));
            smsIntent.putExtra("sms_body", text);
            // NEW_TASK is needed to start the app from this context, and LAUNCH_ADJACENT asks for
            // it to open beside this screen in split-screen mode.
            smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
            if (defaultSmsPackage != null)
            {
                smsIntent.setPackage(defaultSmsPackage);
            }

            // The warning is skipped once the user has ticked "don't show again", and the SMS app
            // is then opened directly in the else branch below.
            if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("smsdontshowagain",false) == false) {
                AlertDialog.Builder builder=new AlertDialog.Builder(getActivity(),R.style.Theme_AppCompat_Light_Dialog);

                builder.setTitle(R.string.warningtitle);
                View view=View.inflate(getActivity(),R.layout.sendsms,null);
                builder.setView(view);
                // Packages whose name contains "remote.guard" get a different warning text and a
                // button that asks for the permission instead of a help button.
                if(getActivity().getPackageName().contains("remote.guard"))
                    ((TextView)view.findViewById(R.id.textView126)).setText(R.string.warningnosendsmspermission);
                final CheckBox dontShowAgain = view.findViewById(R.id.checkBox27);

                // The preference follows the checkbox at once, whether or not the dialog is then
                // confirmed.
                dontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("smsdontshowagain", true).apply();
                        }
                        else PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("smsdontshowagain", false).apply();
                    }
                });

                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            startActivity(smsIntent);

                            // This intent carries no param extra; the receiver marks the
                            // ticked rows.
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("sms_sent"));
                            SQLiteDatabase db = dbHelper.getWritableDatabase();
                            ContentValues cv = new ContentValues();
                            // Each entry becomes its column's value plus "&" and the current time.
                            // "mode&photo;" stores "photo" followed by "&" and the time, which
                            // onCreateView and smsinfo read as sent. The trailing ";" leaves no
                            // empty entry, and an entry without a value stores just "&" and the
                            // time.
                            String[] params = scommandPure.split(";");
                            for (int i = 0; i < params.length; i++) {
                                if (params[i].split("&").length == 1) {
                                    cv.put(params[i].split("&")[0], "&" + String.valueOf(System.currentTimeMillis()));
                                } else {
                                    cv.put(params[i].split("&")[0], params[i].split("&")[1] + "&" + String.valueOf(System.currentTimeMillis()));
                                }
                            }
                            // Statuses are written once the SMS app has opened. A send the user
                            // abandons in that app still reads as sent.
                            db.update("wildguarder", cv, "pphone=?", new String[]{number});
                            cv.clear();
                            db.close();
                        } catch (Exception e) {
                            // A failure, for example no app able to handle the intent, shows an
                            // error toast and reports the rows as not sent.
                            e.printStackTrace();
                            Toasty.error(getActivity(), "Error", Toast.LENGTH_LONG).show();
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("sms_notsent"));
                        }
                    }
                });
                // Here the negative button opens the permission request and sends no report, while
                // in the help variant below it also broadcasts sms_notsent.
                if(getActivity().getPackageName().contains("remote.guard"))
                    builder.setNegativeButton(R.string.grantpermission, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(getActivity(),PermissionDialog.class).putExtra("permission","sms"));
                        }
                    });
                else  builder.setNegativeButton(R.string.help, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(getActivity(), HelpDialog.class);
                        startActivity(i);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("sms_notsent"));

                    }
                });
                // Dismissing the warning with back counts as not sent, so the rows' progress bars
                // are cleared.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("sms_notsent"));
                    }
                });
                builder.show();
            } else {
                // Same steps as the Ok handler above, run without asking first.
                try {
                    startActivity(smsIntent);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("sms_sent"));
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    ContentValues cv = new ContentValues();
                    String[] params = scommandPure.split(";");
                    for (int i = 0; i < params.length; i++) {
                        if (params[i].split("&").length == 1) {
                            cv.put(params[i].split("&")[0], "&" + String.valueOf(System.currentTimeMillis()));
                        } else {
                            cv.put(params[i].split("&")[0], params[i].split("&")[1] + "&" + String.valueOf(System.currentTimeMillis()));
                        }
                    }
                    db.update("wildguarder", cv, "pphone=?", new String[]{number});
                    cv.clear();
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toasty.error(getActivity(), "Error", Toast.LENGTH_LONG).show();
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("sms_notsent"));
                }
            }
        }
        return;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Unregisters the receiver registered in onCreateView, so reports no longer reach this
     * fragment's views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(smsReceiver);

    }

    // shows the sent/delivered icon of a command row according to the SMS report
    void updateCommandStatus(String command, String action) {
        // The first timer's views use the "timer1" prefix, so the column name is switched before
        // the lookup.
        if (command.equals("timer")) {
            command = "timer1";
        }
        // A sent report shows the sent icon and hides the delivered icon and the progress bar. A
        // delivered report shows only the delivered icon, and a not-sent report hides all three.
        // Any other action changes nothing.
        if (action.equals("sms_sent")) {
            // The ids are found by name; the prefix must have Sent, Deliv and PB views, because
            // getIdentifier returns 0 for an unknown name and findViewById then gives null.
            rootView.findViewById(getActivity().getResources().getIdentifier(command + "Sent", "id", getActivity().getPackageName())).setVisibility(View.VISIBLE);
            rootView.findViewById(getActivity().getResources().getIdentifier(command + "Deliv", "id", getActivity().getPackageName())).setVisibility(View.INVISIBLE);
            rootView.findViewById(getActivity().getResources().getIdentifier(command + "PB", "id", getActivity().getPackageName())).setVisibility(View.INVISIBLE);
            command.equals("timer1");
            return;
        }
        if (action.equals("sms_delivered")) {
            rootView.findViewById(getActivity().getResources().getIdentifier(command + "Sent", "id", getActivity().getPackageName())).setVisibility(View.INVISIBLE);
            rootView.findViewById(getActivity().getResources().getIdentifier(command + "Deliv", "id", getActivity().getPackageName())).setVisibility(View.VISIBLE);
            rootView.findViewById(getActivity().getResources().getIdentifier(command + "PB", "id", getActivity().getPackageName())).setVisibility(View.INVISIBLE);
            command.equals("timer1");
            return;
        }
        if (action.equals("sms_notsent")) {
            rootView.findViewById(getActivity().getResources().getIdentifier(command + "Sent", "id", getActivity().getPackageName())).setVisibility(View.INVISIBLE);
            rootView.findViewById(getActivity().getResources().getIdentifier(command + "Deliv", "id", getActivity().getPackageName())).setVisibility(View.INVISIBLE);
            rootView.findViewById(getActivity().getResources().getIdentifier(command + "PB", "id", getActivity().getPackageName())).setVisibility(View.INVISIBLE);
        }
    }
/**
 * Routes a click on a row's caption or value view to the dialog of that row; the timestamp and the
 * cycle/audio/gps dialogs are built here directly.
 */
public final void handleClick(View v){
    switch (v.getId()) {
        case R.id.textView:
        case R.id.txtmode:
            setmode(v);
            break;
        case R.id.textView17:
        case R.id.txtfotosize:
            setfotosize(v);
        break;
        case R.id.textView18:
        case R.id.txtvideosize:
            setvideosize(v);
            break;
        case R.id.textView21:
        case R.id.txtfotonumber:
            setfotonumber(v);
            break;
        case R.id.textView22:
        case R.id.textView23:
            setvideolength(v);
            break;
        case R.id.textView24:
        case R.id.textView25:
            setdelay(v);
            break;
        case R.id.textView28:
        case R.id.textView29:
        case R.id.textView288:
        case R.id.textView299:
        case R.id.textView35:
        case R.id.txtorgname:
            setSerial2(v);
            break;
        case R.id.textView31:
        case R.id.txtsense:
            setsense(v);
            break;
        case R.id.textView32:
        case R.id.textView33:
            setInterval(v);
            break;
        case R.id.textView39:
        case R.id.textView40:
            settimer(v);
            break;
        case R.id.textView46:
        case R.id.textView47:
            settimer2(v);
            break;
        case R.id.textView255:
        case R.id.textView244:
            // The timestamp dialog offers off, date and date-with-time, and its Ok and Cancel
            // actions are separate listener objects that are given this fragment.
            timestampDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
            timestampDialog.setContentView(R.layout.settimestampbalever);
            dialogParams.copyFrom(timestampDialog.getWindow().getAttributes());
            dialogParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            timestampDialog.getWindow().setAttributes(dialogParams);
            timestampDialog.setTitle(R.string.timestamp);
            Button btnSendMode = timestampDialog.findViewById(R.id.btnSendMode);
            btnSendMode.setText("Ok");
            Button btnModeCancel = timestampDialog.findViewById(R.id.btnModeCancel);

            radioGroup = timestampDialog.findViewById(R.id.radiogroup);
            // A switch on a null string throws, so a missing stamp value shows the database error
            // toast and closes the activity; the dialog is still shown below.
            try {
                switch (stamp) {
                    case "off":
                        radioGroup.check(R.id.radioStampOff);
                        break;
                    case "date":
                        radioGroup.check(R.id.radioStampDate);
                        break;
                    case "datetime":
                        radioGroup.check(R.id.radioStampDateTime);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), getString(R.string.dberror), Toast.LENGTH_LONG).show();
                getActivity().finish();
            }
            btnSendMode.setOnClickListener(new TimestampOptionClickListener(this));
            btnModeCancel.setOnClickListener(new TimestampCancelClickListener(this));
            timestampDialog.show();
            break;
        case R.id.tvcycle:
        case R.id.txtcycle:
        case R.id.tvaudio:
        case R.id.txtaudio:
        case R.id.tvgps:
        case R.id.txtgps:
            // Cycle, audio and gps share the setpir layout, and its Ok action is a listener given
            // this fragment and the command name chosen below.
            pirDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
            pirDialog.setContentView(R.layout.setpir);
            dialogParams.copyFrom(pirDialog.getWindow().getAttributes());
            dialogParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            pirDialog.getWindow().setAttributes(dialogParams);
            Button btnPir = pirDialog.findViewById(R.id.btnSendMode);
            btnPir.setText("Ok");
            Button btnPirCancel = pirDialog.findViewById(R.id.btnModeCancel);
            radioGroup = pirDialog.findViewById(R.id.radiogroup);
            // Cycle and audio share the setpir layout, where radio 0 is on and 1 is off. The gps
            // views fall to "null" and Ok only closes the dialog.
            final String scmd;switch (v.getId()) {
                case R.id.txtcycle:
                case R.id.tvcycle:
                    scmd="cycle";
                    pirDialog.setTitle(R.string.sdcycle);
                    // Preselects on or off from the stored value; any other value leaves both
                    // buttons unchecked.
                    switch (cycle) {
                        case "off":
                            radioGroup.check(R.id.radioPIRoff);
                            break;
                        case "on":
                            radioGroup.check(R.id.radioPIRon);
                            break;
                    }
                    break;
                case R.id.txtaudio:
                case R.id.tvaudio:
                    scmd="audio";
                    pirDialog.setTitle(R.string.audio);
                    switch (audio) {
                        case "off":
                            radioGroup.check(R.id.radioPIRoff);
                            break;
                        case "on":
                            radioGroup.check(R.id.radioPIRon);
                            break;
                    }
                    break;
                default:
                    scmd="null";
                    break;

            }
            // scmd is final and set in every branch, so the listener receives "cycle", "audio" or
            // "null".
            btnPir.setOnClickListener(new OptionClickListener(this, scmd));
            btnPirCancel.setOnClickListener(new PirCancelClickListener(this));
            pirDialog.show();
            break;
    }
}
}
