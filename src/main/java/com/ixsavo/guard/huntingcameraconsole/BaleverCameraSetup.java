/*
 * Lets the user edit a camera's settings stored in the "balever" table, build them into one text
 * command and send it by SMS to the camera's phone number. onCreateView loads the row whose pphone
 * matches the "phone" extra. It keeps each setting as a display value plus a command fragment such
 * as ",M0", and builds one reusable dialog per setting. Each set... method opens its dialog,
 * updates the value, label and fragment, and ticks that setting's checkbox. The send button joins
 * the fragments of the ticked settings behind "menu" and passes them to sendSms. Local "sms_sent",
 * "sms_notsent" and "sms_delivered" broadcasts then switch each setting's progress bar and
 * sent/delivered marks.
 */
package com.ixsavo.guard.huntingcameraconsole;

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
import android.os.Process;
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
 * Needs a host activity whose intent carries a "phone" extra (and optionally "tname"). The set...
 * methods and smsinfo are public and take the tapped View, as click handlers do. They rely on
 * onCreateView having built the dialogs and read the row first.
 */
public class BaleverCameraSetup extends Fragment {
    /**
     * Assigned twice in onCreateView and then used by the OK handlers, smsinfo and sendSms. Each
     * of those opens a database from it and closes it again after a single query or update.
     */
    PhotogalleryView.DatabaseHelper dbHelper;

    /**
     * Each setting has a plain field and a ...Code field. The plain field holds the value as
     * stored and shown, for example mode "photo". The ...Code field holds the fragment appended to
     * the SMS command, for example ",M0". Every OK handler changes both together so the label, the
     * database params and the command stay consistent.
     */
    String phone, command, mode, modeCode, photoSize, photoSizeCode, videoSize, videoSizeCode, photoNumber, photoNumberCode, videoLength, videoLengthCode, delayMode, delayCode, delayMinutes, delaySeconds;
    /**
     * Both are read from the host intent in onCreateView. phoneKey is the phone number with its
     * first character replaced by "a".
     */
    private String phoneKey, cameraName;
    /**
     * serialNumber, cameraPassword and orgName use an empty string to mean "not set". That choice
     * selects the ",SN1", ",PA1" and ",N1" fragments instead of the forms that carry a value.
     */
    String serialNumber, serialCode, senseLevel, senseCode, stampMode, stampCode, cameraPassword, passwordCode, orgName, orgNameCode;
    /**
     * Hours and minutes are kept as unpadded decimal strings, such as "7" and "5". They are
     * zero-padded only when the ",T10;HH:MM;HH:MM" command fragment is built.
     */
    String timer1State, timer1OnHours, timer1OnMinutes, timer1OffHours, timer1OffMinutes, timer1Code;
    String timer2State, timer2OnHours, timer2OnMinutes, timer2OffHours, timer2OffMinutes, timer2Code;
    String cycleState, cycleCode, audioState, audioCode, gpsState, gpsCode;
    /**
     * lapseState is "on" or "off". The three time strings are kept even while it is off, because
     * the pickers and the lapseHH/MM/SS columns are loaded from them.
     */
    String lapseState, lapseHours, lapseMinutes, lapseSeconds, lapseCode;
    View rootView;
    /**
     * Labels on the main screen that show the current value of each setting. The OK handlers
     * rewrite them together with the matching code field.
     */
    TextView modeView, photoSizeView, videoSizeView, photoNumberView, videoLengthView, delayView, senseView, serialView, passwordView, orgNameView, stampView;
    TextView timer1View, timer2View, cycleView, audioView, gpsView, lapseView;
    /**
     * optionGroup is reassigned by every radio-style dialog method just before its dialog is
     * shown. The OK listeners read this shared field at click time, not a local copy.
     */
    RadioGroup optionGroup, delayGroup;
    Switch serialSwitch, lapseSwitch, timer1Switch, timer2Switch;
    /**
     * The single text field of serialDialog, which is shared by the serial, password and
     * organisation-name editors.
     */
    EditText input;
    /**
     * Reopened by each OK handler that writes to the table, and closed right after its update.
     */
    SQLiteDatabase database;
    /**
     * Collects lapse and timer columns across OK clicks during the fragment's life. It is passed
     * whole to each update, so every update also rewrites the columns put by earlier handlers.
     */
    ContentValues pendingValues;

    /**
     * Every dialog is built and sized once in onCreateView and then reused. The set... methods
     * only reset their listeners and initial selections before calling show().
     */
    Dialog modeDialog, photoSizeDialog, videoSizeDialog, photoNumberDialog, videoLengthDialog, delayDialog, senseDialog, serialDialog, stampDialog;
    Dialog lapseDialog, timer1Dialog, timer2Dialog, pirDialog;
    NumberPicker videoLengthPicker, delayPicker;
    NumberPicker lapseHourPicker, lapseMinutePicker, lapseSecondPicker;
    NumberPicker timer1OnHourPicker, timer1OnMinutePicker, timer1OffHourPicker, timer1OffMinutePicker;
    NumberPicker timer2OnHourPicker, timer2OnMinutePicker, timer2OffHourPicker, timer2OffMinutePicker;

    /**
     * Registered in onCreateView for the three SMS status actions and unregistered in onDestroy.
     * It resolves views by building resource names such as "modePB" from column names.
     */
    private BroadcastReceiver smsReceiver;
    private Boolean receiverRegistered;

    /**
     * Returns true only when the bytes survive a decode and re-encode in US-ASCII unchanged. Any
     * byte above 0x7F is replaced on decoding, so the round trip differs. For example, "menu,M0"
     * passes, while a command holding an accented organisation name does not. Any exception also
     * yields false.
     */
    public static final boolean isAscii(byte[] v) {
        try {
            byte[] encoded = new String(v, "US-ASCII").getBytes("US-ASCII");
            return Arrays.equals(v, encoded);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Hides the progress bar of every setting, one for each of the 17 columns. The Sent and Deliv
     * marks are left as they are. It is called when a command is refused after the send button has
     * already switched bars on.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain, for every column name below, views whose ids are that name plus
        // "Sent", "Deliv" and "PB". The lookups by name throughout this class depend on it.
        rootView = inflater.inflate(R.layout.activity_balever_camera_setup, container, false);
        Intent i = getActivity().getIntent();
        phone = i.getStringExtra("phone");
        // Drops the first character of the number and prefixes "a", so "+4711" becomes "a4711". An
        // absent "phone" extra makes this line throw.
        phoneKey = "a" + phone.substring(1);
        cameraName = i.getStringExtra("tname");
        receiverRegistered = false;
        // The setting columns that carry send-status suffixes. The same array is used later by the
        // status receiver to find progress bars by name.
        String[] columns = new String[]{"mode", "fotosize", "videosize", "fotonumber", "videolength", "delay", "serial", "sense",
                "lapse", "orgname", "cycle", "audio", "gps", "password", "stamp", "timer1", "timer2"};

        dbHelper = new PhotogalleryView.DatabaseHelper(getActivity());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Only the first matching row is used. The projection holds just the status-bearing
        // columns, so the loop below can look each one up by name.
        Cursor c = db.query("balever", columns, "pphone=?", new String[]{phone}, null, null, null);
        if (c.moveToFirst()) {
            // Stored values look like value&sentTime[&deliveredTime]
            for (int i1 = 0; i1 < columns.length; i1++) {
                // The value is split on "&". One part means the setting was never sent, two parts
                // mean a sent time is recorded, and three mean a delivery time too. For example,
                // "video&T1" shows videoSent, and "video&T1&T2" shows videoDeliv. A null column
                // value would throw here.
                String param = c.getString(c.getColumnIndex(columns[i1])), paramsArray[] = param.split("&");
                if (paramsArray.length > 1) {
                    if (paramsArray.length == 2) {
                        ((ImageView) rootView.findViewById(getActivity().getResources().getIdentifier(columns[i1] + "Sent", "id", getActivity().getPackageName()))).setVisibility(View.VISIBLE);
                    } else {
                        ((ImageView) rootView.findViewById(getActivity().getResources().getIdentifier(columns[i1] + "Deliv", "id", getActivity().getPackageName()))).setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        c.close();
        db.close();

        // pendingValues starts empty here and is only added to by the lapse and timer OK handlers.
        pendingValues = new ContentValues();
        dbHelper = new PhotogalleryView.DatabaseHelper(getActivity());
        database = dbHelper.getWritableDatabase();
        // Reads the full row this time, because the helper columns such as delayMM, lapseHH and
        // timer1onHH are not in the earlier projection.
        c = database.query("balever", null, "pphone=?", new String[]{phone}, null, null, null);
        if (c.moveToFirst()) {
            // Setting columns keep only the part before the first "&", which drops the status
            // suffix. Helper columns such as delayMM are stored bare and read as they are.
            mode = c.getString(c.getColumnIndex("mode")).split("&")[0];
            photoSize = c.getString(c.getColumnIndex("fotosize")).split("&")[0];
            videoSize = c.getString(c.getColumnIndex("videosize")).split("&")[0];
            photoNumber = c.getString(c.getColumnIndex("fotonumber")).split("&")[0];
            videoLength = c.getString(c.getColumnIndex("videolength")).split("&")[0];
            delayMode = c.getString(c.getColumnIndex("delay")).split("&")[0];
            delayMinutes = c.getString(c.getColumnIndex("delayMM"));
            delaySeconds = c.getString(c.getColumnIndex("delaySS"));
            stampMode = c.getString(c.getColumnIndex("stamp")).split("&")[0];
            senseLevel = c.getString(c.getColumnIndex("sense")).split("&")[0];

            timer1State = c.getString(c.getColumnIndex("timer1")).split("&")[0];
            timer1OnHours = c.getString(c.getColumnIndex("timer1onHH"));
            timer1OnMinutes = c.getString(c.getColumnIndex("timer1onMM"));
            timer1OffHours = c.getString(c.getColumnIndex("timer1offHH"));
            timer1OffMinutes = c.getString(c.getColumnIndex("timer1offMM"));

            timer2State = c.getString(c.getColumnIndex("timer2")).split("&")[0];
            timer2OnHours = c.getString(c.getColumnIndex("timer2onHH"));
            timer2OnMinutes = c.getString(c.getColumnIndex("timer2onMM"));
            timer2OffHours = c.getString(c.getColumnIndex("timer2offHH"));
            timer2OffMinutes = c.getString(c.getColumnIndex("timer2offMM"));

            serialNumber = c.getString(c.getColumnIndex("serial")).split("&")[0];
            cameraPassword = c.getString(c.getColumnIndex("password")).split("&")[0];
            lapseState = c.getString(c.getColumnIndex("lapse")).split("&")[0];
            lapseHours = c.getString(c.getColumnIndex("lapseHH"));
            lapseMinutes = c.getString(c.getColumnIndex("lapseMM"));
            lapseSeconds = c.getString(c.getColumnIndex("lapseSS"));
            orgName = c.getString(c.getColumnIndex("orgname")).split("&")[0];

            cycleState = c.getString(c.getColumnIndex("cycle")).split("&")[0];
            audioState = c.getString(c.getColumnIndex("audio")).split("&")[0];
            gpsState = c.getString(c.getColumnIndex("gps")).split("&")[0];

            // The cursor and database are closed before any dialog is built. Later writes reopen
            // the database through dbHelper.
            c.close();
            database.close();

            modeDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
            modeDialog.setContentView(R.layout.setmode);
            // This params object is reused for every dialog below. Each copyFrom overwrites it
            // with that dialog's window attributes before the size is set, so no settings leak
            // from one dialog to the next.
            WindowManager.LayoutParams modeParams = new WindowManager.LayoutParams();
            modeParams.copyFrom(modeDialog.getWindow().getAttributes());
            modeParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            modeParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            modeDialog.getWindow().setAttributes(modeParams);
            modeDialog.setTitle(R.string.mode);

            modeView = (TextView) rootView.findViewById(R.id.txtmode);
            // Maps the stored mode to its fragment and label. Photo is ",M0", video is ",M2" and
            // photo+video is ",M1". Any other stored string leaves modeCode unassigned and the
            // label as laid out.
            switch (mode) {
                case "photo":
                    modeCode = ",M0";
                    modeView.setText(R.string.photomode);
                    break;
                case "video":
                    modeCode = ",M2";
                    modeView.setText(R.string.videomode);
                    break;
                case "photo+video":
                    modeCode = ",M1";
                    modeView.setText(R.string.photovideo);
                    break;
            }

            photoSizeDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
            photoSizeDialog.setContentView(R.layout.setphotosizebalever);
            modeParams.copyFrom(photoSizeDialog.getWindow().getAttributes());
            modeParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            modeParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            photoSizeDialog.getWindow().setAttributes(modeParams);
            photoSizeDialog.setTitle(R.string.photosize);

            photoSizeView = (TextView) rootView.findViewById(R.id.txtfotosize);
            // Shown with an "M" suffix, such as "8M". The photo size dialog's OK handler writes a
            // space first, such as "8 M".
            photoSizeView.setText(photoSize + "M");
            // The sizes 12, 8, 5 and 1.3 map to ",IS0" through ",IS3" in that order. The same
            // order is used by the radio indices in setfotosize.
            switch (photoSize) {
                case "12":
                    photoSizeCode = ",IS0";
                    break;
                case "8":
                    photoSizeCode = ",IS1";
                    break;
                case "5":
                    photoSizeCode = ",IS2";
                    break;
                case "1.3":
                    photoSizeCode = ",IS3";
                    break;
            }

            videoSizeDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
            videoSizeDialog.setContentView(R.layout.setvideosize);
            modeParams.copyFrom(videoSizeDialog.getWindow().getAttributes());
            modeParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            modeParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            videoSizeDialog.getWindow().setAttributes(modeParams);
            videoSizeDialog.setTitle(R.string.videosize);

            videoSizeView = (TextView) rootView.findViewById(R.id.txtvideosize);
            // The stored value is the height in lines, and the label shows the full resolution.
            // For example, "1080" shows "1440 x 1080" and sends ",VR0".
            switch (videoSize) {
                case "1080":
                    videoSizeCode = ",VR0";
                    videoSizeView.setText("1440 x 1080");
                    break;
                case "720":
                    videoSizeCode = ",VR1";
                    videoSizeView.setText("1280 x 720");
                    break;
                case "640":
                    videoSizeCode = ",VR2";
                    videoSizeView.setText("640 x 480");
                    break;
            }

            photoNumberDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
            photoNumberDialog.setContentView(R.layout.setfotonumber);
            modeParams.copyFrom(photoNumberDialog.getWindow().getAttributes());
            modeParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            modeParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            photoNumberDialog.getWindow().setAttributes(modeParams);
            photoNumberDialog.setTitle(R.string.photonumber);

            photoNumberView = (TextView) rootView.findViewById(R.id.txtfotonumber);
            photoNumberView.setText(photoNumber);
            // Photos per trigger: 1, 2 and 3 become ",S0", ",S1" and ",S2", so the code digit is
            // the count minus one.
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

            videoLengthView = (TextView) rootView.findViewById(R.id.textView23);
            videoLengthView.setText(videoLength);

            videoLengthDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
            videoLengthDialog.setContentView(R.layout.setvideolength);
            modeParams.copyFrom(videoLengthDialog.getWindow().getAttributes());
            modeParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            modeParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            videoLengthDialog.getWindow().setAttributes(modeParams);
            videoLengthDialog.setTitle(R.string.androidvideolength);

            videoLengthPicker = (NumberPicker) videoLengthDialog.findViewById(R.id.numberPicker2);
            // The picker is limited to 5–30. Integer.valueOf throws if the stored length is not a
            // plain integer, and a value outside the range is clamped by the picker.
            videoLengthPicker.setMaxValue(30);
            videoLengthPicker.setMinValue(5);
            videoLengthPicker.setValue(Integer.valueOf(videoLength));
            videoLengthPicker.setWrapSelectorWheel(false);
            // The length is sent as is, so a length of 10 gives ",V10".
            videoLengthCode = ",V" + videoLength;

            delayView = (TextView) rootView.findViewById(R.id.textView25);
            delayDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
            delayDialog.setContentView(R.layout.balever_setdelay);
            modeParams.copyFrom(delayDialog.getWindow().getAttributes());
            modeParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            modeParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            delayDialog.getWindow().setAttributes(modeParams);
            delayDialog.setTitle(R.string.delay);

            delayPicker = (NumberPicker) delayDialog.findViewById(R.id.numberPicker1);
            // The same picker serves both units. Its minimum is switched between 1 (minutes) and 3
            // (seconds) here and again by the radio listener in setdelay, while the maximum stays
            // 59.
            delayPicker.setMaxValue(59);
            delayPicker.setWrapSelectorWheel(false);
            delayGroup = (RadioGroup) delayDialog.findViewById(R.id.rgDel);
            // The stored delay mode "M" or "S" selects which helper column is shown. A mode that
            // is neither shows "not set" and leaves delayCode unassigned.
            if (delayMode.equals("M")) {
                delayGroup.check(R.id.rbMin);
                delayPicker.setMinValue(1);
                delayPicker.setValue(Integer.valueOf(delayMinutes));
                delayView.setText(delayMinutes + " " + getString(R.string.min));
                // The camera receives the delay in seconds, so minutes are multiplied by 60. For
                // example, delayMM "2" gives ",I120", while seconds mode with delaySS "30" gives
                // ",I30".
                delayCode = ",I" + String.valueOf(Integer.valueOf(delayMinutes) * 60);
            } else if (delayMode.equals("S")) {
                delayGroup.check(R.id.rbSec);
                delayPicker.setMinValue(3);
                delayPicker.setValue(Integer.valueOf(delaySeconds));
                delayView.setText(delaySeconds + " " + getString(R.string.sec));
                delayCode = ",I" + String.valueOf(Integer.valueOf(delaySeconds));
            } else {
                delayView.setText(getString(R.string.notset));
            }

            serialDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
            serialDialog.setContentView(R.layout.setserial);
            modeParams.copyFrom(serialDialog.getWindow().getAttributes());
            modeParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            modeParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            serialDialog.getWindow().setAttributes(modeParams);

            serialView = (TextView) rootView.findViewById(R.id.textView29);
            // A null or empty serial selects ",SN1". Otherwise the value follows a semicolon, so
            // "1234" gives ",SN0;1234" and is also shown on the label.
            if (serialNumber == null || serialNumber.equals("")) {
                serialCode = ",SN1";
            } else {
                serialCode = ",SN0;" + serialNumber;
                serialView.setText(serialNumber);
            }

            passwordView = (TextView) rootView.findViewById(R.id.textView299);
            // Uses the same pattern as the serial. An empty password gives ",PA1", and "0000"
            // gives ",PA0;0000".
            if (cameraPassword == null || cameraPassword.equals("")) {
                passwordCode = ",PA1";
            } else {
                passwordCode = ",PA0;" + cameraPassword;
                passwordView.setText(cameraPassword);
            }

            orgNameView = (TextView) rootView.findViewById(R.id.txtorgname);
            // The organisation name uses the same on/off form. An empty name gives ",N1", and
            // "CAMP" gives ",N0;CAMP".
            if (orgName == null || orgName.equals("")) {
                orgNameCode = ",N1";
            } else {
                orgNameCode = ",N0;" + orgName;
                orgNameView.setText(orgName);
            }

            senseDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
            senseDialog.setContentView(R.layout.sif_setsense);
            modeParams.copyFrom(senseDialog.getWindow().getAttributes());
            modeParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            modeParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            senseDialog.getWindow().setAttributes(modeParams);
            senseDialog.setTitle(R.string.sense);

            senseView = (TextView) rootView.findViewById(R.id.txtsense);
            // Sensitivity high, normal and low map to ",P0", ",P1" and ",P2". The same order is
            // used by the radio indices in setsense.
            switch (senseLevel) {
                case "high":
                    senseCode = ",P0";
                    senseView.setText(R.string.high);
                    break;
                case "normal":
                    senseCode = ",P1";
                    senseView.setText(R.string.normal);
                    break;
                case "low":
                    senseCode = ",P2";
                    senseView.setText(R.string.low);
                    break;
            }

            // Built and sized like the others but given no title. The other dialogs set theirs
            // from string resources.
            pirDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
            pirDialog.setContentView(R.layout.setpir);
            modeParams.copyFrom(pirDialog.getWindow().getAttributes());
            modeParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            modeParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            pirDialog.getWindow().setAttributes(modeParams);

            cycleView = (TextView) rootView.findViewById(R.id.txtcycle);
            audioView = (TextView) rootView.findViewById(R.id.txtaudio);
            gpsView = (TextView) rootView.findViewById(R.id.txtgps);
            // For cycle, audio and GPS alike, "on" maps to digit 0 and "off" to digit 1. For
            // example, audio on sends ",R0" and gps off sends ",G1".
            switch (cycleState) {
                case "on":
                    cycleCode = ",SC0";
                    cycleView.setText(R.string.on);
                    break;
                case "off":
                    cycleCode = ",SC1";
                    cycleView.setText(R.string.off);
                    break;
            }
            switch (audioState) {
                case "on":
                    audioCode = ",R0";
                    audioView.setText(R.string.on);
                    break;
                case "off":
                    audioCode = ",R1";
                    audioView.setText(R.string.off);
                    break;
            }
            switch (gpsState) {
                case "on":
                    gpsCode = ",G0";
                    gpsView.setText(R.string.on);
                    break;
                case "off":
                    gpsCode = ",G1";
                    gpsView.setText(R.string.off);
                    break;
            }

            stampDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
            stampDialog.setContentView(R.layout.settimestampbalever);
            modeParams.copyFrom(stampDialog.getWindow().getAttributes());
            modeParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            modeParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            stampDialog.getWindow().setAttributes(modeParams);
            stampDialog.setTitle(R.string.timestamp);

            stampView = (TextView) rootView.findViewById(R.id.textView255);
            // Stamp codes do not follow list order. "off" is ",D0", "date" is ",D1" and "datetime"
            // is ",D2".
            switch (stampMode) {
                case "date":
                    stampCode = ",D1";
                    stampView.setText(R.string.date);
                    break;
                case "datetime":
                    stampCode = ",D2";
                    stampView.setText(R.string.datetime);
                    break;
                case "off":
                    stampCode = ",D0";
                    stampView.setText(R.string.off);
                    break;
            }

            lapseView = (TextView) rootView.findViewById(R.id.textView33);
            // Any state other than "off" is treated as on here. Single-digit parts are padded to
            // two digits, so 5 h 0 m 30 s gives ",TL0;05:00:30". The label keeps the unpadded
            // numbers.
            if (lapseState.equals("off")) {
                lapseCode = ",TL1";
                lapseView.setText(R.string.off);
            } else {
                String lh = lapseHours.length() == 1 ? "0" + lapseHours : lapseHours;
                String lm = lapseMinutes.length() == 1 ? "0" + lapseMinutes : lapseMinutes;
                String ls = lapseSeconds.length() == 1 ? "0" + lapseSeconds : lapseSeconds;
                lapseCode = ",TL0;" + lh + ":" + lm + ":" + ls;
                lapseView.setText(lapseHours + "h: " + lapseMinutes + "m: " + lapseSeconds + "s: ");
            }
            lapseDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
            lapseDialog.setContentView(R.layout.setinterval);
            modeParams.copyFrom(lapseDialog.getWindow().getAttributes());
            modeParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            modeParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lapseDialog.getWindow().setAttributes(modeParams);
            lapseDialog.setTitle(R.string.timelapse);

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
            // The lapse pickers start disabled and unchecked. setInterval syncs the switch,
            // enabled state and values with lapseState every time it opens the dialog.
            lapseSwitch.setChecked(false);
            lapseHourPicker.setEnabled(false);
            lapseMinutePicker.setEnabled(false);
            lapseSecondPicker.setEnabled(false);

            timer1View = (TextView) rootView.findViewById(R.id.textView39);
            // Each time is padded to two digits, so on 7:30 and off 18:05 gives
            // ",T10;07:30;18:05". When the state is not "on", the fragment is ",T11".
            if (timer1State.equals("on")) {
                String tt1 = timer1OnHours.length() == 1 ? "0" + timer1OnHours : timer1OnHours;
                String tt2 = timer1OnMinutes.length() == 1 ? "0" + timer1OnMinutes : timer1OnMinutes;
                String tt3 = timer1OffHours.length() == 1 ? "0" + timer1OffHours : timer1OffHours;
                String tt4 = timer1OffMinutes.length() == 1 ? "0" + timer1OffMinutes : timer1OffMinutes;
                timer1Code = ",T10;" + tt1 + ":" + tt2 + ";" + tt3 + ":" + tt4;
                timer1View.setText(getString(R.string.on) + ": " + timer1OnHours + "h:" + timer1OnMinutes + "m" + "\n" + getString(R.string.off) + ": " + timer1OffHours + "h:" + timer1OffMinutes + "m");
            } else {
                timer1Code = ",T11";
                timer1View.setText(R.string.off);
            }

            timer1Dialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
            timer1Dialog.setContentView(R.layout.settimer);
            modeParams.copyFrom(timer1Dialog.getWindow().getAttributes());
            // The timer dialogs span the screen width, unlike the wrap-content dialogs above,
            // because each holds four pickers.
            modeParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            modeParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            timer1Dialog.getWindow().setAttributes(modeParams);
            timer1Dialog.setTitle(R.string.timer);

            timer1Switch = (Switch) timer1Dialog.findViewById(R.id.switch2);
            timer1OnHourPicker = (NumberPicker) timer1Dialog.findViewById(R.id.numberPicker11);
            timer1OnHourPicker.setMaxValue(23);
            timer1OnHourPicker.setMinValue(0);
            timer1OnHourPicker.setWrapSelectorWheel(false);

            timer1OnMinutePicker = (NumberPicker) timer1Dialog.findViewById(R.id.numberPicker12);
            timer1OnMinutePicker.setMaxValue(59);
            timer1OnMinutePicker.setMinValue(0);
            timer1OnMinutePicker.setWrapSelectorWheel(false);

            timer1OffHourPicker = (NumberPicker) timer1Dialog.findViewById(R.id.numberPicker13);
            timer1OffHourPicker.setMaxValue(23);
            timer1OffHourPicker.setMinValue(0);
            timer1OffHourPicker.setWrapSelectorWheel(false);

            timer1OffMinutePicker = (NumberPicker) timer1Dialog.findViewById(R.id.numberPicker14);
            timer1OffMinutePicker.setMaxValue(59);
            timer1OffMinutePicker.setMinValue(0);
            timer1OffMinutePicker.setWrapSelectorWheel(false);

            timer1OffMinutePicker.setWrapSelectorWheel(false);
            // The pickers are loaded from the stored times whether the timer is on or off, so all
            // four columns must hold integers. When the timer is off they are only disabled, so
            // switching it on in the dialog starts from the last saved times.
            if (timer1State.equals("on")) {
                timer1Switch.setChecked(true);
                timer1OnHourPicker.setValue(Integer.valueOf(timer1OnHours));
                timer1OnMinutePicker.setValue(Integer.valueOf(timer1OnMinutes));
                timer1OffHourPicker.setValue(Integer.valueOf(timer1OffHours));
                timer1OffMinutePicker.setValue(Integer.valueOf(timer1OffMinutes));
            } else {
                timer1Switch.setChecked(false);
                timer1OnHourPicker.setEnabled(false);
                timer1OnHourPicker.setValue(Integer.valueOf(timer1OnHours));
                timer1OnMinutePicker.setEnabled(false);
                timer1OnMinutePicker.setValue(Integer.valueOf(timer1OnMinutes));
                timer1OffHourPicker.setEnabled(false);
                timer1OffHourPicker.setValue(Integer.valueOf(timer1OffHours));
                timer1OffMinutePicker.setEnabled(false);
                timer1OffMinutePicker.setValue(Integer.valueOf(timer1OffMinutes));
            }

            timer2View = (TextView) rootView.findViewById(R.id.textView47);
            // Uses the same rules as timer 1 with the ",T2" prefix. For example, on 6:00 and off
            // 20:00 gives ",T20;06:00;20:00", and off gives ",T21".
            if (timer2State.equals("on")) {
                String tt1 = timer2OnHours.length() == 1 ? "0" + timer2OnHours : timer2OnHours;
                String tt2 = timer2OnMinutes.length() == 1 ? "0" + timer2OnMinutes : timer2OnMinutes;
                String tt3 = timer2OffHours.length() == 1 ? "0" + timer2OffHours : timer2OffHours;
                String tt4 = timer2OffMinutes.length() == 1 ? "0" + timer2OffMinutes : timer2OffMinutes;
                timer2Code = ",T20;" + tt1 + ":" + tt2 + ";" + tt3 + ":" + tt4;
                timer2View.setText(getString(R.string.on) + ": " + timer2OnHours + "h:" + timer2OnMinutes + "m" + "\n" + getString(R.string.off) + ": " + timer2OffHours + "h:" + timer2OffMinutes + "m");
            } else {
                timer2Code = ",T21";
                timer2View.setText(R.string.off);
            }

            timer2Dialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
            timer2Dialog.setContentView(R.layout.settimer);
            modeParams.copyFrom(timer2Dialog.getWindow().getAttributes());
            modeParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            modeParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            timer2Dialog.getWindow().setAttributes(modeParams);
            timer2Dialog.setTitle(R.string.timer2);

            timer2Switch = (Switch) timer2Dialog.findViewById(R.id.switch2);
            timer2OnHourPicker = (NumberPicker) timer2Dialog.findViewById(R.id.numberPicker11);
            timer2OnHourPicker.setMaxValue(23);
            timer2OnHourPicker.setMinValue(0);
            timer2OnHourPicker.setWrapSelectorWheel(false);

            timer2OnMinutePicker = (NumberPicker) timer2Dialog.findViewById(R.id.numberPicker12);
            timer2OnMinutePicker.setMaxValue(59);
            timer2OnMinutePicker.setMinValue(0);
            timer2OnMinutePicker.setWrapSelectorWheel(false);

            timer2OffHourPicker = (NumberPicker) timer2Dialog.findViewById(R.id.numberPicker13);
            timer2OffHourPicker.setMaxValue(23);
            timer2OffHourPicker.setMinValue(0);
            timer2OffHourPicker.setWrapSelectorWheel(false);

            timer2OffMinutePicker = (NumberPicker) timer2Dialog.findViewById(R.id.numberPicker14);
            timer2OffMinutePicker.setMaxValue(59);
            timer2OffMinutePicker.setMinValue(0);
            timer2OffMinutePicker.setWrapSelectorWheel(false);

            // Reading the dialog layout through timer2Dialog keeps these pickers separate from
            // timer 1's, even though both dialogs inflate the same layout with the same ids.
            if (timer2State.equals("on")) {
                timer2Switch.setChecked(true);
                timer2OnHourPicker.setValue(Integer.valueOf(timer2OnHours));
                timer2OnMinutePicker.setValue(Integer.valueOf(timer2OnMinutes));
                timer2OffHourPicker.setValue(Integer.valueOf(timer2OffHours));
                timer2OffMinutePicker.setValue(Integer.valueOf(timer2OffMinutes));
            } else {
                timer2Switch.setChecked(false);
                timer2OnHourPicker.setEnabled(false);
                timer2OnHourPicker.setValue(Integer.valueOf(timer2OnHours));
                timer2OnMinutePicker.setEnabled(false);
                timer2OnMinutePicker.setValue(Integer.valueOf(timer2OnMinutes));
                timer2OffHourPicker.setEnabled(false);
                timer2OffHourPicker.setValue(Integer.valueOf(timer2OffHours));
                timer2OffMinutePicker.setEnabled(false);
                timer2OffMinutePicker.setValue(Integer.valueOf(timer2OffMinutes));
            }

            rootView.findViewById(R.id.btnSendSms).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The command always starts with "menu", and each ticked setting appends its
                    // fragment in this fixed order. For example, ticking mode (photo) and sense
                    // (normal) gives "menu,M0,P1" with params "mode&photo;sense&normal;".
                    command = "menu";
                    String params = "";
                    if (((CheckBox) rootView.findViewById(R.id.checkBox9)).isChecked()) {
                        command += modeCode;
                        // params collects "column&value;" pairs. sendSms turns them into database
                        // updates, and the status receiver uses them to know which rows a
                        // broadcast concerns.
                        params += "mode&" + mode + ";";
                        // Clears the old marks and shows the progress bar until a status broadcast
                        // arrives. The marks are switched back by showSmsStatus, or the bars are
                        // cleared by hideProgressBars when the send is refused.
                        rootView.findViewById(R.id.modeSent).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.modeDeliv).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.modePB).setVisibility(View.VISIBLE);
                    }
                    if (((CheckBox) rootView.findViewById(R.id.checkBox100)).isChecked()) {
                        command += photoSizeCode;
                        params += "fotosize&" + photoSize + ";";
                        rootView.findViewById(R.id.fotosizeSent).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.fotosizeDeliv).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.fotosizePB).setVisibility(View.VISIBLE);
                    }
                    if (((CheckBox) rootView.findViewById(R.id.checkBox11)).isChecked()) {
                        command += videoSizeCode;
                        params += "videosize&" + videoSize + ";";
                        rootView.findViewById(R.id.videosizeSent).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.videosizeDeliv).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.videosizePB).setVisibility(View.VISIBLE);
                    }
                    if (((CheckBox) rootView.findViewById(R.id.checkBox12)).isChecked()) {
                        command += photoNumberCode;
                        params += "fotonumber&" + photoNumber + ";";
                        rootView.findViewById(R.id.fotonumberSent).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.fotonumberDeliv).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.fotonumberPB).setVisibility(View.VISIBLE);
                    }
                    if (((CheckBox) rootView.findViewById(R.id.checkBox13)).isChecked()) {
                        command += videoLengthCode;
                        params += "videolength&" + videoLength + ";";
                        rootView.findViewById(R.id.videolengthSent).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.videolengthDeliv).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.videolengthPB).setVisibility(View.VISIBLE);
                    }
                    if (((CheckBox) rootView.findViewById(R.id.checkBox14)).isChecked()) {
                        command += delayCode;
                        // The delay row stores only the unit letter ("M" or "S"). The number
                        // itself lives in delayMM or delaySS, which setdelay writes.
                        params += "delay&" + delayMode + ";";
                        rootView.findViewById(R.id.delaySent).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.delayDeliv).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.delayPB).setVisibility(View.VISIBLE);
                    }
                    if (((CheckBox) rootView.findViewById(R.id.checkBox15)).isChecked()) {
                        command += senseCode;
                        params += "sense&" + senseLevel + ";";
                        rootView.findViewById(R.id.senseSent).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.senseDeliv).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.sensePB).setVisibility(View.VISIBLE);
                    }
                    if (((CheckBox) rootView.findViewById(R.id.checkBox16)).isChecked()) {
                        command += stampCode;
                        params += "stamp&" + stampMode + ";";
                        rootView.findViewById(R.id.stampSent).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.stampDeliv).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.stampPB).setVisibility(View.VISIBLE);
                    }
                    if (((CheckBox) rootView.findViewById(R.id.checkBox17)).isChecked()) {
                        command += timer1Code;
                        params += "timer1&" + timer1State + ";";
                        rootView.findViewById(R.id.timer1Sent).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.timer1Deliv).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.timer1PB).setVisibility(View.VISIBLE);
                    }
                    if (((CheckBox) rootView.findViewById(R.id.checkBox18)).isChecked()) {
                        command += timer2Code;
                        params += "timer2&" + timer2State + ";";
                        rootView.findViewById(R.id.timer2Sent).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.timer2Deliv).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.timer2PB).setVisibility(View.VISIBLE);
                    }
                    if (((CheckBox) rootView.findViewById(R.id.checkBox19)).isChecked()) {
                        command += passwordCode;
                        params += "password&" + cameraPassword + ";";
                        rootView.findViewById(R.id.passwordSent).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.passwordDeliv).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.passwordPB).setVisibility(View.VISIBLE);
                    }
                    if (((CheckBox) rootView.findViewById(R.id.checkBox20)).isChecked()) {
                        command += serialCode;
                        params += "serial&" + serialNumber + ";";
                        rootView.findViewById(R.id.serialSent).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.serialDeliv).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.serialPB).setVisibility(View.VISIBLE);
                    }
                    if (((CheckBox) rootView.findViewById(R.id.checkBox21)).isChecked()) {
                        command += lapseCode;
                        params += "lapse&" + lapseState + ";";
                        rootView.findViewById(R.id.lapseSent).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.lapseDeliv).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.lapsePB).setVisibility(View.VISIBLE);
                    }
                    if (((CheckBox) rootView.findViewById(R.id.checkBox22)).isChecked()) {
                        command += orgNameCode;
                        // Semicolons and ampersands are removed from the name in params only, so
                        // it cannot break the "column&value;" parsing. The command fragment keeps
                        // the name unchanged.
                        params += "orgname&" + orgName.replaceAll("[;&]", "") + ";";
                        rootView.findViewById(R.id.orgnameSent).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.orgnameDeliv).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.orgnamePB).setVisibility(View.VISIBLE);
                    }
                    if (((CheckBox) rootView.findViewById(R.id.checkBox23)).isChecked()) {
                        command += cycleCode;
                        params += "cycle&" + cycleState + ";";
                        rootView.findViewById(R.id.cycleSent).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.cycleDeliv).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.cyclePB).setVisibility(View.VISIBLE);
                    }
                    if (((CheckBox) rootView.findViewById(R.id.checkBox24)).isChecked()) {
                        command += audioCode;
                        params += "audio&" + audioState + ";";
                        rootView.findViewById(R.id.audioSent).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.audioDeliv).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.audioPB).setVisibility(View.VISIBLE);
                    }
                    if (((CheckBox) rootView.findViewById(R.id.checkBox25)).isChecked()) {
                        command += gpsCode;
                        params += "gps&" + gpsState + ";";
                        rootView.findViewById(R.id.gpsSent).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.gpsDeliv).setVisibility(View.INVISIBLE);
                        rootView.findViewById(R.id.gpsPB).setVisibility(View.VISIBLE);
                    }
                    // If no box is ticked, nothing was appended. The user gets a warning and no
                    // SMS is sent, and no progress bar was switched on.
                    if (command.equals("menu")) {
                        new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                                .setTitle(R.string.warningtitle)
                                .setMessage(R.string.balevermessage)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                    } else {
                        // The bytes come from the platform default charset, so any non-ASCII
                        // character fails the check. ASCII commands are sent at any length.
                        if (isAscii(command.getBytes())) {
                            sendSms(phone, command, params);
                        } else {
                            // A non-ASCII command longer than 70 characters, the size of a single
                            // SMS in UCS-2 encoding, is refused. The progress bars already shown
                            // are hidden again.
                            if (command.length() > 70) {
                                hideProgressBars();
                                new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                                        .setTitle(R.string.warningtitle)
                                        .setMessage(R.string.longsms)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .show();
                            } else {
                                sendSms(phone, command, params);
                            }
                        }
                    }
                }
            });

            rootView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the whole host activity. Settings changed in dialogs but not
                    // sent are dropped, apart from the helper columns that the delay, lapse and
                    // timer OK handlers have already written.
                    getActivity().finish();
                }
            });

            smsReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The "param" extra uses the same "column&value;" format as params, and only
                    // the column name before "&" is used. For example, "mode&photo;gps&on;"
                    // updates the mode and gps rows.
                    String field = intent.getStringExtra("param");
                    // A broadcast that names its "column&value;" pairs updates only those rows.
                    if (field != null) {
                        for (String pair : field.split(";")) showSmsStatus(pair.split("&")[0], intent.getAction());
                        return;
                    }
                    // Without a param the status applies to every parameter still in progress
                    for (String column : columns) {
                        // Without a param, only settings whose progress bar is visible are
                        // updated. These are the ones included in the latest send that have not
                        // yet had a status.
                        View progress = rootView.findViewById(getActivity().getResources().getIdentifier(column + "PB", "id",
                                getActivity().getPackageName()));
                        if (progress.getVisibility() == View.VISIBLE) {
                            showSmsStatus(column, intent.getAction());
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter("sms_sent");
            filter.addAction("sms_notsent");
            filter.addAction("sms_delivered");
            // Registration goes through LocalBroadcastManager, so only broadcasts sent inside this
            // app's process reach the receiver.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(smsReceiver, filter);
            receiverRegistered = true;
        } else {
            c.close();
            database.close();
            // With no row for this phone number, an error dialog activity is started and the host
            // is finished. The rootView is still returned but has no handlers attached.
            i = new Intent(getActivity(), DbErrorDialog.class);
            startActivity(i);
            getActivity().finish();
        }

        return rootView;
    }

    /**
     * Opens the mode dialog preselected with the current mode. On OK, the position of the checked
     * radio button (0, 1 or 2) selects photo, video or photo+video. The layout's button order must
     * therefore match this switch.
     */
    public void setmode(View view) {
        Button btnOK = modeDialog.findViewById(R.id.btnSendMode);
        btnOK.setText("Ok");
        Button btnCancel = modeDialog.findViewById(R.id.btnModeCancel);

        optionGroup = (RadioGroup) modeDialog.findViewById(R.id.radiogroup);
        switch (mode) {
            case "photo":
                optionGroup.check(R.id.radioModeCamera);
                break;
            case "video":
                optionGroup.check(R.id.radioModeVideo);
                break;
            case "photo+video":
                optionGroup.check(R.id.radioModeCamVideo);
                break;
        }
        // setOnClickListener replaces the listener from any earlier opening, so repeated calls do
        // not stack handlers on the reused dialog.
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedId = optionGroup.getCheckedRadioButtonId();
                RadioButton radioButton = optionGroup.findViewById(selectedId);
                // If no button is checked, the lookup gives null and the index is -1. No case
                // matches, so the mode stays the same but its checkbox is still ticked.
                int idx = optionGroup.indexOfChild(radioButton);
                switch (idx) {
                    case 0:
                        mode = "photo";
                        modeCode = ",M0";
                        modeView.setText(R.string.photomode);
                        break;
                    case 1:
                        mode = "video";
                        modeCode = ",M2";
                        modeView.setText(R.string.videomode);
                        break;
                    case 2:
                        mode = "photo+video";
                        modeCode = ",M1";
                        modeView.setText(R.string.photovideo);
                        break;
                }
                ((CheckBox) rootView.findViewById(R.id.checkBox9)).setChecked(true);
                modeDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modeDialog.dismiss();
            }
        });
        modeDialog.show();
    }

    /**
     * Works like setmode for photo size. Index 0–3 maps to 12, 8, 5 and 1.3 MP and to
     * ",IS0"–",IS3", and the label is rewritten with a space before "M".
     */
    public void setfotosize(View view) {
        Button btnOK = photoSizeDialog.findViewById(R.id.btnSendMode);
        btnOK.setText("Ok");
        Button btnCancel = photoSizeDialog.findViewById(R.id.btnModeCancel);

        optionGroup = (RadioGroup) photoSizeDialog.findViewById(R.id.radiogroup);
        switch (photoSize) {
            case "12":
                optionGroup.check(R.id.radio12MP);
                break;
            case "8":
                optionGroup.check(R.id.radio8MP);
                break;
            case "5":
                optionGroup.check(R.id.radio5MP);
                break;
            case "1.3":
                optionGroup.check(R.id.radio13MP);
                break;
        }

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedId = optionGroup.getCheckedRadioButtonId();
                RadioButton radioButton = optionGroup.findViewById(selectedId);
                int idx = optionGroup.indexOfChild(radioButton);
                switch (idx) {
                    case 0:
                        photoSize = "12";
                        photoSizeCode = ",IS0";
                        break;
                    case 1:
                        photoSize = "8";
                        photoSizeCode = ",IS1";
                        break;
                    case 2:
                        photoSize = "5";
                        photoSizeCode = ",IS2";
                        break;
                    case 3:
                        photoSize = "1.3";
                        photoSizeCode = ",IS3";
                        break;
                }
                photoSizeView.setText(photoSize + " M");
                ((CheckBox) rootView.findViewById(R.id.checkBox100)).setChecked(true);
                photoSizeDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoSizeDialog.dismiss();
            }
        });
        photoSizeDialog.show();
    }

    /**
     * Works like setmode for video size. Index 0–2 maps to 1080, 720 and 640 lines, each with its
     * label and ",VR0"–",VR2".
     */
    public void setvideosize(View view) {
        Button btnOK = videoSizeDialog.findViewById(R.id.btnSendMode);
        btnOK.setText("Ok");
        Button btnCancel = videoSizeDialog.findViewById(R.id.btnModeCancel);

        optionGroup = (RadioGroup) videoSizeDialog.findViewById(R.id.radiogroup);
        switch (videoSize) {
            case "1080":
                optionGroup.check(R.id.radioFullHD);
                break;
            case "720":
                optionGroup.check(R.id.radioHalfHD);
                break;
            case "640":
                optionGroup.check(R.id.radioVGA);
                break;
        }
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedId = optionGroup.getCheckedRadioButtonId();
                RadioButton radioButton = optionGroup.findViewById(selectedId);
                int idx = optionGroup.indexOfChild(radioButton);
                switch (idx) {
                    case 0:
                        videoSize = "1080";
                        videoSizeView.setText("1440 x 1080");
                        videoSizeCode = ",VR0";
                        break;
                    case 1:
                        videoSize = "720";
                        videoSizeView.setText("1280 x 720");
                        videoSizeCode = ",VR1";
                        break;
                    case 2:
                        videoSize = "640";
                        videoSizeView.setText("640 x 480");
                        videoSizeCode = ",VR2";
                        break;
                }
                ((CheckBox) rootView.findViewById(R.id.checkBox11)).setChecked(true);
                videoSizeDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoSizeDialog.dismiss();
            }
        });
        videoSizeDialog.show();
    }

    /**
     * Works like setmode for photos per trigger. Index 0–2 maps to counts 1–3 and ",S0"–",S2".
     */
    public void setfotonumber(View view) {
        Button btnOK = photoNumberDialog.findViewById(R.id.btnSendMode);
        btnOK.setText("Ok");
        Button btnCancel = photoNumberDialog.findViewById(R.id.btnModeCancel);

        optionGroup = (RadioGroup) photoNumberDialog.findViewById(R.id.radiogroup);
        switch (photoNumber) {
            case "1":
                optionGroup.check(R.id.radiofoto1);
                break;
            case "2":
                optionGroup.check(R.id.radiofoto2);
                break;
            case "3":
                optionGroup.check(R.id.radiofoto3);
                break;
        }

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedId = optionGroup.getCheckedRadioButtonId();
                RadioButton radioButton = optionGroup.findViewById(selectedId);
                int idx = optionGroup.indexOfChild(radioButton);
                switch (idx) {
                    case 0:
                        photoNumber = "1";
                        photoNumberCode = ",S0";
                        break;
                    case 1:
                        photoNumber = "2";
                        photoNumberCode = ",S1";
                        break;
                    case 2:
                        photoNumber = "3";
                        photoNumberCode = ",S2";
                        break;
                }
                photoNumberView.setText(photoNumber);
                ((CheckBox) rootView.findViewById(R.id.checkBox12)).setChecked(true);
                photoNumberDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoNumberDialog.dismiss();
            }
        });
        photoNumberDialog.show();
    }

    /**
     * The picker's range and start value were set in onCreateView and are not reset here. On OK
     * its value becomes the new length, so picking 20 gives ",V20". Nothing is written to the
     * database until the command is sent.
     */
    public void setvideolength(View view) {
        Button btnOK = videoLengthDialog.findViewById(R.id.btnSendMode);
        btnOK.setText("Ok");
        Button btnCancel = videoLengthDialog.findViewById(R.id.btnModeCancel);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoLength = String.valueOf(videoLengthPicker.getValue());
                videoLengthView.setText(videoLength);
                videoLengthCode = ",V" + videoLength;
                ((CheckBox) rootView.findViewById(R.id.checkBox13)).setChecked(true);
                videoLengthDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoLengthDialog.dismiss();
            }
        });
        videoLengthDialog.show();
    }

    /**
     * Switching units only moves the picker's minimum, between 1 for minutes and 3 for seconds.
     * The picker clamps its current value to the new range.
     */
    public void setdelay(View view) {
        Button btnOK = delayDialog.findViewById(R.id.btnSendMode);
        btnOK.setText("Ok");
        Button btnCancel = delayDialog.findViewById(R.id.btnModeCancel);

        delayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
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

        // The stored number for the current unit is loaded, and any mode other than "S" reads
        // delayMinutes. That string must parse as an integer, or this throws before the dialog
        // opens.
        delayPicker.setValue(Integer.valueOf(delayMode.equals("S") ? delaySeconds : delayMinutes));
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the radio dialogs, OK here writes the chosen number straight to delayMM
                // or delaySS. The unit itself reaches the "delay" column only through a later
                // send.
                database = dbHelper.getWritableDatabase();
                String selection = "pphone = ?";
                String[] selectionArgs = {phone};
                ContentValues contentValues = new ContentValues();

                int selectedId = delayGroup.getCheckedRadioButtonId();
                RadioButton radioButton = delayDialog.findViewById(selectedId);
                int idx = delayGroup.indexOfChild(radioButton);
                switch (idx) {
                    case 0:
                        delayMode = "M";
                        delayMinutes = String.valueOf(delayPicker.getValue());
                        // Minutes are converted to seconds for the camera, so picking 5 minutes
                        // gives ",I300". Picking 15 seconds gives ",I15".
                        delayCode = ",I" + String.valueOf(Integer.valueOf(delayMinutes) * 60);
                        contentValues.put("delayMM", delayMinutes);
                        delayView.setText(delayMinutes + " " + getString(R.string.min));
                        break;
                    case 1:
                        delayMode = "S";
                        delaySeconds = String.valueOf(delayPicker.getValue());
                        delayCode = ",I" + delaySeconds;
                        contentValues.put("delaySS", delaySeconds);
                        delayView.setText(delaySeconds + " " + getString(R.string.sec));
                        break;
                    // With no unit checked, the helper columns are reset to 1 minute and 3
                    // seconds. The in-memory delay fields and delayCode are left as they were.
                    default:
                        contentValues.put("delayMM", "1");
                        contentValues.put("delaySS", "3");
                }
                database.update("balever", contentValues, selection, selectionArgs);
                database.close();
                ((CheckBox) rootView.findViewById(R.id.checkBox14)).setChecked(true);
                delayDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delayDialog.dismiss();
            }
        });
        delayDialog.show();
    }

    /**
     * One dialog edits three settings, chosen by the id of the tapped view, whether it is the
     * caption or the value label. The switch turns the value on or off, and the text field holds
     * it while on.
     */
    public void setSerial2(final View v) {
        Button btnOK = serialDialog.findViewById(R.id.btnSendMode);
        btnOK.setText("Ok");
        Button btnCancel = serialDialog.findViewById(R.id.btnModeCancel);

        serialSwitch = (Switch) serialDialog.findViewById(R.id.switch1);
        input = (EditText) serialDialog.findViewById(R.id.editText55);

        final String pendingKey;
        switch (v.getId()) {
            case R.id.textView28:
            case R.id.textView29:
                input.setHint(R.string.balever4digits);
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                serialDialog.setTitle(R.string.cameraname);
                // The switch and field start from the current value. An empty serial opens with
                // the switch off and the field disabled and cleared.
                if (serialNumber.equals("")) {
                    input.setText("");
                    input.setEnabled(false);
                    serialSwitch.setChecked(false);
                } else {
                    input.setEnabled(true);
                    input.setText(serialNumber);
                    serialSwitch.setChecked(true);
                }
                pendingKey = "serial";
                break;
            case R.id.textView288:
            case R.id.textView299:
                input.setHint(R.string.balever4digits);
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                serialDialog.setTitle(R.string.password);
                if (cameraPassword.equals("")) {
                    input.setText("");
                    input.setEnabled(false);
                    serialSwitch.setChecked(false);
                } else {
                    input.setEnabled(true);
                    input.setText(cameraPassword);
                    serialSwitch.setChecked(true);
                }
                pendingKey = "password";
                break;
            case R.id.textView35:
            case R.id.txtorgname:
                // Only the organisation name gets an 8-character LengthFilter and plain text
                // input. The serial and password branches ask for numbers.
                input.setHint("8 letters/digits");
                InputFilter[] filterArray = new InputFilter[1];
                filterArray[0] = new InputFilter.LengthFilter(8);
                input.setFilters(filterArray);
                input.setInputType(InputType.TYPE_CLASS_TEXT);
                serialDialog.setTitle(R.string.orgname);
                if (orgName.equals("")) {
                    input.setText("");
                    input.setEnabled(false);
                    serialSwitch.setChecked(false);
                } else {
                    input.setEnabled(true);
                    input.setText(orgName);
                    serialSwitch.setChecked(true);
                }
                pendingKey = "orgname";
                break;
            default:
                // Any other view id sets the key "null", which matches no case in the OK handler.
                // OK then just closes the dialog.
                pendingKey = "null";
        }

        // Keeps the text field enabled only while the switch is on, so an off switch visibly means
        // "not set".
        serialSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    input.setEnabled(true);
                } else {
                    input.setEnabled(false);
                }
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (pendingKey) {
                    case "serial":
                        ((CheckBox) rootView.findViewById(R.id.checkBox20)).setChecked(true);
                        // With the switch on, whatever is typed becomes the value, and an empty
                        // entry still gives ",SN0;". With it off, the serial is cleared and ",SN1"
                        // is used. The checkbox is ticked in both cases.
                        if (serialSwitch.isChecked()) {
                            serialNumber = input.getText().toString();
                            serialView.setText(serialNumber);
                            serialCode = ",SN0;" + serialNumber;
                        } else {
                            serialNumber = "";
                            serialView.setText(R.string.notset);
                            serialCode = ",SN1";
                        }
                    break;
                    case "password":
                        ((CheckBox) rootView.findViewById(R.id.checkBox19)).setChecked(true);
                        // Uses the same rule for the password: on gives ",PA0;" plus the text, and
                        // off clears it and gives ",PA1".
                        if (serialSwitch.isChecked()) {
                            cameraPassword = input.getText().toString();
                            passwordView.setText(cameraPassword);
                            passwordCode = ",PA0;" + cameraPassword;
                        } else {
                            cameraPassword = "";
                            passwordView.setText(R.string.notset);
                            passwordCode = ",PA1";
                        }
                    break;
                    case "orgname":
                        ((CheckBox) rootView.findViewById(R.id.checkBox22)).setChecked(true);
                        // Uses the same rule for the name: on gives ",N0;" plus the text, which is
                        // at most 8 characters because of the filter, and off gives ",N1".
                        if (serialSwitch.isChecked()) {
                            orgName = input.getText().toString();
                            orgNameView.setText(orgName);
                            orgNameCode = ",N0;" + orgName;
                        } else {
                            orgName = "";
                            orgNameView.setText(R.string.notset);
                            orgNameCode = ",N1";
                        }
                    break;
                }
                serialDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serialDialog.dismiss();
            }
        });
        serialDialog.show();
    }

    /**
     * Works like setmode for PIR sensitivity. Index 0–2 maps to high, normal and low and
     * ",P0"–",P2". The label view is looked up again before use.
     */
    public void setsense(View view) {
        Button btnOK = senseDialog.findViewById(R.id.btnSendMode);
        btnOK.setText("Ok");
        Button btnCancel = senseDialog.findViewById(R.id.btnModeCancel);

        senseView = (TextView) rootView.findViewById(R.id.txtsense);
        optionGroup = (RadioGroup) senseDialog.findViewById(R.id.rgroup_sense);
        switch (senseLevel) {
            case "high":
                optionGroup.check(R.id.sensehigh_sif);
                break;
            case "normal":
                optionGroup.check(R.id.sensenormal_sif);
                break;
            case "low":
                optionGroup.check(R.id.senselow_sif);
                break;
        }
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedId = optionGroup.getCheckedRadioButtonId();
                RadioButton radioButton = optionGroup.findViewById(selectedId);
                int idx = optionGroup.indexOfChild(radioButton);
                switch (idx) {
                    case 0:
                        senseLevel = "high";
                        senseCode = ",P0";
                        senseView.setText(R.string.high);
                        break;
                    case 1:
                        senseLevel = "normal";
                        senseCode = ",P1";
                        senseView.setText(R.string.normal);
                        break;
                    case 2:
                        senseLevel = "low";
                        senseCode = ",P2";
                        senseView.setText(R.string.low);
                        break;
                }
                ((CheckBox) rootView.findViewById(R.id.checkBox15)).setChecked(true);
                senseDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                senseDialog.dismiss();
            }
        });
        senseDialog.show();
    }

    public void setInterval(View view) {
        Button btnOK = lapseDialog.findViewById(R.id.btnSendMode);
        btnOK.setText("Ok");
        Button btnCancel = lapseDialog.findViewById(R.id.btnModeCancel);

        // Each opening syncs the switch and picker enabled state with lapseState. Only "on"
        // enables the pickers here, even though onCreateView treats every state but "off" as on.
        if (lapseState.equals("on")) {
            lapseSwitch.setChecked(true);
            lapseHourPicker.setEnabled(true);
            lapseMinutePicker.setEnabled(true);
            lapseSecondPicker.setEnabled(true);
        } else {
            lapseSwitch.setChecked(false);
            lapseHourPicker.setEnabled(false);
            lapseMinutePicker.setEnabled(false);
            lapseSecondPicker.setEnabled(false);
        }
        // The stored strings must parse as integers. Values outside a picker's range are clamped
        // by NumberPicker.
        lapseHourPicker.setValue(Integer.valueOf(lapseHours));
        lapseMinutePicker.setValue(Integer.valueOf(lapseMinutes));
        lapseSecondPicker.setValue(Integer.valueOf(lapseSeconds));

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

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the switch on, the three pickers give the interval. For example, 1 h 5 m 0
                // s gives ",TL0;01:05:00" and the label "1h:5m:0s". With it off, only the state
                // and the ",TL1" code change, and the times are kept.
                if (lapseSwitch.isChecked()) {
                    lapseState = "on";
                    lapseHours = String.valueOf(lapseHourPicker.getValue());
                    lapseMinutes = String.valueOf(lapseMinutePicker.getValue());
                    lapseSeconds = String.valueOf(lapseSecondPicker.getValue());
                    String lh = lapseHours.length() == 1 ? "0" + lapseHours : lapseHours;
                    String lm = lapseMinutes.length() == 1 ? "0" + lapseMinutes : lapseMinutes;
                    String ls = lapseSeconds.length() == 1 ? "0" + lapseSeconds : lapseSeconds;

                    lapseView.setText(lapseHours + "h:" + lapseMinutes + "m:" + lapseSeconds + "s");
                    lapseCode = ",TL0;" + lh + ":" + lm + ":" + ls;
                } else {
                    lapseState = "off";
                    lapseView.setText(R.string.off);
                    lapseCode = ",TL1";
                }
                ((CheckBox) rootView.findViewById(R.id.checkBox21)).setChecked(true);
                lapseDialog.dismiss();

                // The lapse times are written right away through pendingValues, whose earlier
                // timer entries are written again alongside them. The "lapse" state column itself
                // is written only when the command is sent.
                database = dbHelper.getWritableDatabase();
                String selection = "pphone = ?";
                String[] selectionArgs = {phone};
                pendingValues.put("lapseHH", lapseHours);
                pendingValues.put("lapseMM", lapseMinutes);
                pendingValues.put("lapseSS", lapseSeconds);
                database.update("balever", pendingValues, selection, selectionArgs);
                database.close();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lapseDialog.dismiss();
            }
        });
        lapseDialog.show();
    }

    /**
     * The timer 1 dialog's pickers were loaded in onCreateView and keep what was last chosen. Only
     * the switch listener and buttons are set here.
     */
    public void settimer(View view) {
        Button btnOK = timer1Dialog.findViewById(R.id.btnSendMode);
        btnOK.setText("Ok");
        Button btnCancel = timer1Dialog.findViewById(R.id.btnModeCancel);

        timer1Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    timer1OnHourPicker.setEnabled(true);
                    timer1OnMinutePicker.setEnabled(true);
                    timer1OffHourPicker.setEnabled(true);
                    timer1OffMinutePicker.setEnabled(true);
                } else {
                    timer1OnHourPicker.setEnabled(false);
                    timer1OnMinutePicker.setEnabled(false);
                    timer1OffHourPicker.setEnabled(false);
                    timer1OffMinutePicker.setEnabled(false);
                }
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the switch on, the four pickers give the on and off times, each padded to
                // two digits. For example, on 21:00 and off 5:30 gives ",T10;21:00;05:30".
                if (timer1Switch.isChecked()) {
                    timer1State = "on";
                    timer1OnHours = String.valueOf(timer1OnHourPicker.getValue());
                    String tt1 = timer1OnHours.length() == 1 ? "0" + timer1OnHours : timer1OnHours;
                    timer1OnMinutes = String.valueOf(timer1OnMinutePicker.getValue());
                    String tt2 = timer1OnMinutes.length() == 1 ? "0" + timer1OnMinutes : timer1OnMinutes;

                    timer1OffHours = String.valueOf(timer1OffHourPicker.getValue());
                    String tt3 = timer1OffHours.length() == 1 ? "0" + timer1OffHours : timer1OffHours;
                    timer1OffMinutes = String.valueOf(timer1OffMinutePicker.getValue());
                    String tt4 = timer1OffMinutes.length() == 1 ? "0" + timer1OffMinutes : timer1OffMinutes;

                    timer1View.setText(getString(R.string.on) + ": " + timer1OnHours + "h:" + timer1OnMinutes + "m" + "\n" + getString(R.string.off) + ": " + timer1OffHours + "h:" + timer1OffMinutes + "m");
                    timer1Code = ",T10;" + tt1 + ":" + tt2 + ";" + tt3 + ":" + tt4;
                } else {
                    timer1State = "off";
                    timer1View.setText(R.string.off);
                    timer1Code = ",T11";
                }
                ((CheckBox) rootView.findViewById(R.id.checkBox17)).setChecked(true);
                timer1Dialog.dismiss();

                // The four time columns are written right away. Because pendingValues is shared,
                // any lapse or timer 2 entries put earlier in this session are written again too.
                database = dbHelper.getWritableDatabase();
                String selection = "pphone = ?";
                String[] selectionArgs = {phone};
                pendingValues.put("timer1onHH", timer1OnHours);
                pendingValues.put("timer1onMM", timer1OnMinutes);
                pendingValues.put("timer1offHH", timer1OffHours);
                pendingValues.put("timer1offMM", timer1OffMinutes);
                database.update("balever", pendingValues, selection, selectionArgs);
                database.close();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timer1Dialog.dismiss();
            }
        });
        timer1Dialog.show();
    }

    /**
     * Mirrors settimer for timer 2, with its own dialog and pickers and the ",T2" prefix.
     */
    public void settimer2(View view) {
        Button btnOK = timer2Dialog.findViewById(R.id.btnSendMode);
        btnOK.setText("Ok");
        Button btnCancel = timer2Dialog.findViewById(R.id.btnModeCancel);

        timer2Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    timer2OnHourPicker.setEnabled(true);
                    timer2OnMinutePicker.setEnabled(true);
                    timer2OffHourPicker.setEnabled(true);
                    timer2OffMinutePicker.setEnabled(true);
                } else {
                    timer2OnHourPicker.setEnabled(false);
                    timer2OnMinutePicker.setEnabled(false);
                    timer2OffHourPicker.setEnabled(false);
                    timer2OffMinutePicker.setEnabled(false);
                }
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the switch on, on 6:15 and off 22:45 gives ",T20;06:15;22:45". With it off,
                // the code is ",T21" and the stored times are kept.
                if (timer2Switch.isChecked()) {
                    timer2State = "on";
                    timer2OnHours = String.valueOf(timer2OnHourPicker.getValue());
                    timer2OnMinutes = String.valueOf(timer2OnMinutePicker.getValue());
                    timer2OffHours = String.valueOf(timer2OffHourPicker.getValue());
                    timer2OffMinutes = String.valueOf(timer2OffMinutePicker.getValue());
                    String tt1 = timer2OnHours.length() == 1 ? "0" + timer2OnHours : timer2OnHours;
                    String tt2 = timer2OnMinutes.length() == 1 ? "0" + timer2OnMinutes : timer2OnMinutes;
                    String tt3 = timer2OffHours.length() == 1 ? "0" + timer2OffHours : timer2OffHours;
                    String tt4 = timer2OffMinutes.length() == 1 ? "0" + timer2OffMinutes : timer2OffMinutes;

                    timer2View.setText(getString(R.string.on) + ": " + timer2OnHours + "h:" + timer2OnMinutes + "m" + "\n" + getString(R.string.off) + ": " + timer2OffHours + "h:" + timer2OffMinutes + "m");
                    timer2Code = ",T20;" + tt1 + ":" + tt2 + ";" + tt3 + ":" + tt4;
                } else {
                    timer2State = "off";
                    timer2View.setText(R.string.off);
                    timer2Code = ",T21";
                }
                ((CheckBox) rootView.findViewById(R.id.checkBox18)).setChecked(true);
                timer2Dialog.dismiss();

                // Writes the four timer 2 columns together with whatever lapse or timer 1 entries
                // pendingValues already holds.
                database = dbHelper.getWritableDatabase();
                String selection = "pphone = ?";
                String[] selectionArgs = {phone};
                pendingValues.put("timer2onHH", timer2OnHours);
                pendingValues.put("timer2onMM", timer2OnMinutes);
                pendingValues.put("timer2offHH", timer2OffHours);
                pendingValues.put("timer2offMM", timer2OffMinutes);
                database.update("balever", pendingValues, selection, selectionArgs);
                database.close();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timer2Dialog.dismiss();
            }
        });
        timer2Dialog.show();
    }

    /**
     * The tapped view's resource entry name is used as the column name, so the view's id must
     * equal a setting column such as "mode". Nothing is shown when that column has no status
     * suffix.
     */
    public void smsinfo(View view) {
        String fieldName = getResources().getResourceEntryName(view.getId());
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] projection = new String[]{fieldName};
        Cursor c = db.query("balever", projection, "pphone=?", new String[]{phone}, null, null, null);
        if (c.moveToFirst()) {
            // For a value of the form value&sentMillis[&deliveredMillis], index 1 is the sent time
            // in epoch milliseconds and index 2, if present, is the delivery time.
            String param = c.getString(c.getColumnIndex(fieldName)), paramsArray[] = param.split("&");
            if (paramsArray.length > 1) {
                String message;
                // Without the SMS permission there is no delivery report, so only the sent time is shown
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        || PermissionChecker.checkPermission(getActivity(), android.Manifest.permission.SEND_SMS, Process.myPid(), Process.myUid(), getActivity().getPackageName()) != PackageManager.PERMISSION_GRANTED)
                        && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || getActivity().checkSelfPermission(android.Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED)) {
                    // Formatted as time then date in the device's default locale and time zone.
                    message = getString(R.string.comsent) + " " + (new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy")).format(new Date(Long.valueOf(paramsArray[1])));
                } else {
                    // When a delivery time is missing, the "no" string is shown in its place.
                    message = getString(R.string.comsent) + " " + (new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy")).format
                            (new Date(Long.valueOf(paramsArray[1]))) + "\n" + getString(R.string.comrec) + " " +
                            ((paramsArray.length > 2) ? (new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy")).format(new Date(Long.valueOf(paramsArray[2]))) :
                            getString(R.string.no));
                }
                AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setTitle(getString(R.string.comstatus))
                        .setMessage(message)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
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

    /**
     * Adds nothing to the base behaviour. The receiver's lifetime is tied to onCreateView and
     * onDestroy instead.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The nested condition means "SEND_SMS is granted". Below API 23 it is checked with
     * PermissionChecker, and from API 23 with checkSelfPermission. When granted, the SMSsender
     * service is started with the command text and the params string.
     */
    protected final void sendSms(final String phone, String text, final String params) {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                || PermissionChecker.checkPermission(getActivity(), android.Manifest.permission.SEND_SMS, Process.myPid(), Process.myUid(), this.getActivity().getPackageName()) == PackageManager.PERMISSION_GRANTED)
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || getActivity().checkSelfPermission(android.Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED)) {
            Intent intent = new Intent(getActivity(), SMSsender.class);
            intent.putExtra("camtype", "balever");
            intent.putExtra("number", phone);
            intent.putExtra("text", text);
            intent.putExtra("param", params);
            getActivity().startService(intent);
        } else {
            // Without the permission, an SMS compose intent to the phone number with the command
            // as its body is built. It targets the default SMS app when the system reports one.
            String defaultApplication = Telephony.Sms.getDefaultSmsPackage(getActivity());
            final Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setType("text/plain");
            intent.setData(Uri.parse("smsto:" + phone));
            intent.putExtra("sms_body", text);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
            if (defaultApplication != null) {
                intent.setPackage(defaultApplication);
            }

            // Once the user has ticked "don't show again", the compose app is launched straight
            // away without the warning dialog.
            if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("smsdontshowagain", false)) {
                try {
                    startActivity(intent);
                    // This app cannot see whether the user actually sends the message from the
                    // other app. So the rows are marked sent as soon as that app is launched. The
                    // broadcast has no "param" extra, so the receiver marks every row whose
                    // progress bar is showing.
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("sms_sent"));

                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    ContentValues contentValues = new ContentValues();
                    String selection = "pphone = ?";
                    String[] selectionArgs = {phone};
                    // Each "column&value" pair is stored as "value&now", which replaces any
                    // earlier sent or delivered times with a fresh sent time. For example,
                    // "sense&high" becomes "high&<millis>". A pair without "&" stores "&<millis>".
                    // split drops the trailing empty entry after the last ";".
                    String[] paramsSpit = params.split(";");
                    for (String paramsSpit1 : paramsSpit) {
                        if (paramsSpit1.split("&").length == 1) {
                            contentValues.put(paramsSpit1.split("&")[0], "&" + String.valueOf(System.currentTimeMillis()));
                        } else {
                            contentValues.put(paramsSpit1.split("&")[0], paramsSpit1.split("&")[1] + "&" + String.valueOf(System.currentTimeMillis()));
                        }
                    }
                    db.update("balever", contentValues, selection, selectionArgs);
                    contentValues.clear();
                    db.close();

                } catch (Exception e) {
                    // Any failure, such as no app being able to handle the intent, shows an error
                    // toast and broadcasts "sms_notsent" so the receiver clears the visible
                    // progress bars.
                    e.printStackTrace();
                    Toasty.error(getActivity(), "Error", Toast.LENGTH_LONG).show();
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("sms_notsent"));
                }
            } else {
                // The warning dialog holds a "don't show again" checkbox whose state is saved to
                // the "smsdontshowagain" preference as soon as it is toggled.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog);
                builder.setTitle(R.string.warningtitle);
                View checkBox = View.inflate(getActivity(), R.layout.sendsms, null);
                builder.setView(checkBox);
                // Only when the package name contains the checked substring is the explanatory
                // text replaced and the negative button turned into a permission request.
                if (getActivity().getPackageName().contains("remote.guard")) {
                    ((TextView) checkBox.findViewById(R.id.textView126)).setText(R.string.warningnosendsmspermission);
                }
                CheckBox checkBoxDSMS = checkBox.findViewById(R.id.checkBox27);
                checkBoxDSMS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("smsdontshowagain", true).apply();
                        } else {
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("smsdontshowagain", false).apply();
                        }
                    }
                });
                // OK does the same as the "don't show again" path: it launches the compose app,
                // marks the rows sent, and reports "sms_notsent" on failure.
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            startActivity(intent);
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("sms_sent"));

                            SQLiteDatabase db = dbHelper.getWritableDatabase();
                            ContentValues contentValues = new ContentValues();
                            String selection = "pphone = ?";
                            String[] selectionArgs = {phone};
                            String[] paramsSpit = params.split(";");
                            for (String anParamsSpit : paramsSpit) {
                                if (anParamsSpit.split("&").length == 1) {
                                    contentValues.put(anParamsSpit.split("&")[0], "&" + String.valueOf(System.currentTimeMillis()));
                                } else {
                                    contentValues.put(anParamsSpit.split("&")[0], anParamsSpit.split("&")[1] + "&" + String.valueOf(System.currentTimeMillis()));
                                }
                            }
                            db.update("balever", contentValues, selection, selectionArgs);
                            contentValues.clear();
                            db.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toasty.error(getActivity(), "Error", Toast.LENGTH_LONG).show();
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("sms_notsent"));
                        }
                    }
                });
                if (getActivity().getPackageName().contains("remote.guard")) {
                    // Opens the app's permission screen with the extra "permission" set to "sms".
                    // This button sends no status broadcast.
                    builder.setNegativeButton(R.string.grantpermission, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            startActivity(new Intent(getActivity(), PermissionDialog.class)
                                    .putExtra("permission", "sms"));
                        }
                    });
                } else {
                    builder.setNegativeButton(R.string.help, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = new Intent(getActivity(), HelpDialog.class);
                            startActivity(intent);
                            // Choosing help counts as not sending, so the visible progress bars
                            // are cleared by the "sms_notsent" broadcast.
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("sms_notsent"));
                        }
                    });
                }
                // Dismissing the dialog with back or an outside tap also broadcasts "sms_notsent"
                // and ends the pending progress state.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("sms_notsent"));
                    }
                });
                builder.show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the status receiver registered in onCreateView, so later broadcasts no
        // longer touch this fragment's views.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(smsReceiver);
    }

    // Shows the sent/delivered marks of one parameter for an SMS status broadcast
    private void showSmsStatus(String field, String action) {
        // Sent shows the Sent mark and hides Deliv and the bar. Delivered shows only Deliv.
        // Not-sent hides all three. Any other action changes nothing. field must be a column name
        // whose Sent, Deliv and PB views exist.
        if (action.equals("sms_sent")) {
            rootView.findViewById(getActivity().getResources().getIdentifier(field + "Sent", "id", getActivity().getPackageName())).setVisibility(View.VISIBLE);
            rootView.findViewById(getActivity().getResources().getIdentifier(field + "Deliv", "id", getActivity().getPackageName())).setVisibility(View.INVISIBLE);
            rootView.findViewById(getActivity().getResources().getIdentifier(field + "PB", "id", getActivity().getPackageName())).setVisibility(View.INVISIBLE);
            return;
        }
        if (action.equals("sms_delivered")) {
            rootView.findViewById(getActivity().getResources().getIdentifier(field + "Sent", "id", getActivity().getPackageName())).setVisibility(View.INVISIBLE);
            rootView.findViewById(getActivity().getResources().getIdentifier(field + "Deliv", "id", getActivity().getPackageName())).setVisibility(View.VISIBLE);
            rootView.findViewById(getActivity().getResources().getIdentifier(field + "PB", "id", getActivity().getPackageName())).setVisibility(View.INVISIBLE);
            return;
        }
        if (action.equals("sms_notsent")) {
            rootView.findViewById(getActivity().getResources().getIdentifier(field + "Sent", "id", getActivity().getPackageName())).setVisibility(View.INVISIBLE);
            rootView.findViewById(getActivity().getResources().getIdentifier(field + "Deliv", "id", getActivity().getPackageName())).setVisibility(View.INVISIBLE);
            rootView.findViewById(getActivity().getResources().getIdentifier(field + "PB", "id", getActivity().getPackageName())).setVisibility(View.INVISIBLE);
        }
    }
}
