/*
 * Lets the user change the settings of one SMS-controlled camera, found by the "phone" extra, and
 * tracks whether each setting's message was sent and delivered. onCreate reads the camera's row
 * from the "acorn3g" table and keeps the first "&"-separated part of each column as the current
 * value. It shows a sent or delivered icon per setting and builds one Dialog per setting. Each
 * set* click handler preloads its dialog; on send it updates the field and label, shows that row's
 * progress bar and calls sendCommand with a row key. A local broadcast receiver then resolves that
 * key to the row's views to show the outcome.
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

public class Acorn3gControl extends Activity {

    /**
     * Created in onCreate and used for every database access in this class. Each access opens a
     * connection from it and closes that connection before the step ends, so no connection is held
     * between user actions.
     */
    PhotogalleryView.DatabaseHelper dbHelper;
    SQLiteDatabase database;
    /**
     * Created once in onCreate and never cleared. Each update therefore also carries keys put in
     * by earlier handlers during this activity's life. For example, after a timer send, a later
     * delay send writes delaySec plus the four timer columns again, using the timer fields'
     * current values.
     */
    ContentValues contentValues;

    /**
     * phone is the camera number from the launching intent. It is the key of every row lookup
     * ("pphone=?") and the destination of every SMS. command holds the text of the message being
     * sent; each send handler overwrites it just before calling sendCommand.
     */
    String phone, command;
    /**
     * Current setting values. onCreate loads them from the first "&"-part of each column, or the
     * whole column for the time parts and delaySec, and the handlers update them when a command
     * goes out. The preset switches compare them with fixed spellings such as "Camera" or "On".
     * The numeric ones are parsed with Integer.valueOf when pickers are set, so they must hold
     * plain decimal text.
     */
    String mode, fotoSize, videoSize, fotoNumber, videoLength, delayMin, delaySec, serial, sense, timestamp, lapse, lapseHour, lapseMinute, lapseSecond,
            sidePir, mmsType, mmsLimit, timer, timerOnHour, timerOnMinute, timerOffHour, timerOffMinute, timer2, timer2OnHour, timer2OnMinute,
            timer2OffHour, timer2OffMinute, smsInterval, phone1, phone2, email1, email2, fullSizeEmail;

    /**
     * onCreate sets this false and registerSmsReceiver sets it true. The send handlers test it so
     * the receiver is registered on the first send rather than at start-up. Being a Boolean
     * object, it must be assigned before any handler unboxes it, which onCreate does before any
     * dialog exists.
     */
    Boolean receiverRegistered;

    private int retryLimit = 10;
    private int statusNone = 0;
    private int statusOne = 1;
    private int statusZero = 0;

    ////////////////////////////////////////Views or Textviews////////////////////////////////////////

    TextView modeText, fotoSizeText, videoSizeText, fotoNumberText, timestampText, senseText, sidePirText, mmsTypeText, videoLengthText, delayText,
            serialText, lapseText, mmsLimitText, timerText, timer2Text, smsIntervalText;

    /**
     * Looked up again from serialDialog, with the switch, on every setSerial2 call; the listeners
     * created in that call read it when they run.
     */
    EditText serialEdit;

    ////////////////////////////////////////Switches////////////////////////////////////////

    Switch serialSwitch, intervalSwitch, timerSwitch, timer2Switch, smsIntervalSwitch;


    ////////////////////////////////////////Number Pickers////////////////////////////////////////

    NumberPicker videoLengthPicker, delayMinPicker, delaySecPicker, intervalHourPicker, intervalMinutePicker, intervalSecondPicker,
            timerOnHourPicker, timerOnMinutePicker, timerOffHourPicker, timerOffMinutePicker, timer2OnHourPicker, timer2OnMinutePicker,
            timer2OffHourPicker, timer2OffMinutePicker, smsIntervalPicker, mmsLimitPicker;

    ////////////////////////////////////////Dialogs, Radio Groups////////////////////////////////////////

    Dialog modeDialog, fotoSizeDialog, videoSizeDialog, fotoNumberDialog, videoLengthDialog, delayDialog, serialDialog, senseDialog,
            intervalDialog, timestampDialog, sidePirDialog, mmsTypeDialog, mmsLimitDialog, timerDialog, timer2Dialog, smsIntervalDialog, smsOffDialog,
            phone1Dialog, phone2Dialog, mail1Dialog, mail2Dialog, mailFullDialog;

    /**
     * Shared by every radio-button dialog. Each radio-based set* method reassigns it to its own
     * dialog's group before presetting it. The send listener reads this field when clicked, not
     * when created, so it must still point at the group of the dialog being confirmed.
     */
    RadioGroup radioGroup;

    ////////////////////////////////////////EditTexts////////////////////////////////////////

    EditText phone1Edit, phone2Edit, mail1Edit, mail2Edit, mailFullEdit;

    ////////////////////////////////////////TextViews////////////////////////////////////////

    TextView phone1Text, phone2Text, mail1Text, mail2Text, mailFullText;

    ////////////////////////////////////////On Mode Set////////////////////////////////////////

    public void setmode(View view) {

        // Click handler for the mode row. The stored mode preselects a radio button, with both
        // "Camera" and "camera" selecting the camera button. Any other value leaves whatever was
        // checked when this reused dialog was last closed.
        final Button sendSMS = modeDialog.findViewById(R.id.btnSendMode);
        sendSMS.setText(R.string.sendsms);
        final Button cancel = modeDialog.findViewById(R.id.btnModeCancel);
        radioGroup = (RadioGroup) modeDialog.findViewById(R.id.radiogroup);
        switch (mode) {

            case "Camera":
                radioGroup.check(R.id.radioModeCamera);
                break;

            case "camera":

                radioGroup.check(R.id.radioModeCamera);
                break;

            case "Video":
                radioGroup.check(R.id.radioModeVideo);
                break;

            case "Cam+Video":
                radioGroup.check(R.id.radioModeCamVideo);
                break;
        }
        // setOnClickListener keeps only the latest listener, so reopening the dialog replaces the
        // previous handler instead of adding a second one; the same holds for every set* method
        // below.
        sendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked button's position among the group's children picks the value: 0
                // camera, 1 video, 2 both. For example, index 1 stores "Video", shows the video
                // label and sends "ltl01*1#aa". An index outside 0 to 2 matches no case, so mode
                // and command keep their earlier values.
                RadioButton radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                int checkedIndex = radioGroup.indexOfChild(radioButton);
                switch (checkedIndex) {
                    case 0:
                        mode = "Camera";
                        modeText.setText(R.string.photomode);
                        command = "ltl01*0#aa";
                        break;
                    case 1:
                        mode = "Video";
                        modeText.setText(R.string.videomode);
                        command = "ltl01*1#aa";
                        break;
                    case 2:
                        mode = "Cam+Video";
                        modeText.setText(R.string.photovideo);
                        command = "ltl01*2#aa";
                        break;
                }
                // Both status icons of the mode row are hidden before the send, so only the
                // progress bar is visible until a broadcast reports sent, not sent or delivered.
                ImageView imageViewSent = findViewById(R.id.modeSent);
                imageViewSent.setVisibility(View.INVISIBLE);
                ImageView imageViewDeliv = findViewById(R.id.modeDeliv);
                imageViewDeliv.setVisibility(View.INVISIBLE);

                modeDialog.dismiss();
                // The receiver is registered lazily on the first send from any row; every later
                // send reuses it because the flag is then true.
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar modePB = findViewById(R.id.modePB);
                modePB.setVisibility(View.VISIBLE);
                // The key "mode" is used as the database column, as the param extra, and as the
                // view-id prefix the receiver builds: modePB, modeSent and modeDeliv. It must
                // match both the column and the layout ids.
                sendCommand(phone, command, "mode", mode);


            }

        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modeDialog.dismiss();
            }

        });
        modeDialog.show();
    }

    ////////////////////////////////////////On Fotosize Set////////////////////////////////////////

    public void setfotosize(View view) {

        // Same flow as setmode for photo size. "12MP", "5MP" and "2MP" preselect the matching
        // button. On send, indexes 0 to 2 store those values and send "ltl02*" with the index,
        // e.g. "ltl02*1#aa" for "5MP".
        final Button sendSMS = fotoSizeDialog.findViewById(R.id.btnSendMode);
        sendSMS.setText(R.string.sendsms);
        final Button cancel = fotoSizeDialog.findViewById(R.id.btnModeCancel);
        radioGroup = (RadioGroup) fotoSizeDialog.findViewById(R.id.radiogroup);
        switch (fotoSize) {
            case "12MP":
                radioGroup.check(R.id.radio12MP);
                break;
            case "5MP":
                radioGroup.check(R.id.radio5MP);
                break;
            case "2MP":
                radioGroup.check(R.id.radio2MP);
                break;

        }
        sendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                int checkedIndex = radioGroup.indexOfChild(radioButton);
                switch (checkedIndex) {
                    case 0:
                        fotoSize = "12MP";
                        command = "ltl02*0#aa";
                        break;
                    case 1:
                        fotoSize = "5MP";
                        command = "ltl02*1#aa";
                        break;
                    case 2:
                        fotoSize = "2MP";
                        command = "ltl02*2#aa";
                        break;
                }
                // The label is set from fotoSize after the switch, so it shows the stored text
                // itself, and an unmatched index shows the unchanged previous value.
                fotoSizeText.setText(fotoSize);
                fotoSizeDialog.dismiss();
                ImageView imageViewSent = findViewById(R.id.fotosizeSent);
                imageViewSent.setVisibility(View.INVISIBLE);
                ImageView imageViewDeliv = findViewById(R.id.fotosizeDeliv);
                imageViewDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar modePB = findViewById(R.id.fotosizePB);
                modePB.setVisibility(View.VISIBLE);
                // The "fotosize" key names the column and the fotosizePB, fotosizeSent and
                // fotosizeDeliv views that the receiver looks up.
                sendCommand(phone, command, "fotosize", fotoSize);

            }

        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fotoSizeDialog.dismiss();
            }

        });
        fotoSizeDialog.show();
    }

    ////////////////////////////////////////On Videosize Set////////////////////////////////////////

    public void setvideosize(View view) {

        // Video size is stored as "fullHD", "halfHD" or "VGA" but shown as a resolution. For
        // example, index 1 stores "halfHD", shows "1280 x 720" and sends "ltl03*1#aa". The
        // onCreate switch uses the same three texts, so both places must change together.
        final Button sendSMS = videoSizeDialog.findViewById(R.id.btnSendMode);
        sendSMS.setText(R.string.sendsms);
        final Button cancel = videoSizeDialog.findViewById(R.id.btnModeCancel);
        radioGroup = (RadioGroup) videoSizeDialog.findViewById(R.id.radiogroup);
        switch (videoSize) {
            case "fullHD":
                radioGroup.check(R.id.radioFullHD);
                break;
            case "halfHD":
                radioGroup.check(R.id.radioHalfHD);
                break;
            case "VGA":
                radioGroup.check(R.id.radioVGA);
                break;

        }
        sendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                int checkedIndex = radioGroup.indexOfChild(radioButton);
                switch (checkedIndex) {
                    case 0:
                        videoSize = "fullHD";
                        videoSizeText.setText("1440 x 1080");
                        command = "ltl03*0#aa";
                        break;
                    case 1:
                        videoSize = "halfHD";
                        videoSizeText.setText("1280 x 720");
                        command = "ltl03*1#aa";
                        break;
                    case 2:
                        videoSize = "VGA";
                        videoSizeText.setText("640 x 480");
                        command = "ltl03*2#aa";
                        break;
                }

                videoSizeDialog.dismiss();
                ImageView imageViewSent = findViewById(R.id.videosizeSent);
                imageViewSent.setVisibility(View.INVISIBLE);
                ImageView imageViewDeliv = findViewById(R.id.videosizeDeliv);
                imageViewDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar modePB = findViewById(R.id.videosizePB);
                modePB.setVisibility(View.VISIBLE);
                sendCommand(phone, command, "videosize", videoSize);

            }

        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoSizeDialog.dismiss();
            }

        });
        videoSizeDialog.show();
    }

    ////////////////////////////////////////On Fotonumber Set////////////////////////////////////////

    public void setfotonumber(View view) {

        // The stored count is the text "1", "2" or "3", and the digit sent is one less than that
        // count. Choosing the third button stores "3" and sends "ltl04*2#aa". Values other than
        // these three leave the group's earlier check.
        final Button sendSMS = fotoNumberDialog.findViewById(R.id.btnSendMode);
        sendSMS.setText(R.string.sendsms);
        final Button cancel = fotoNumberDialog.findViewById(R.id.btnModeCancel);
        radioGroup = (RadioGroup) fotoNumberDialog.findViewById(R.id.radiogroup);
        switch (fotoNumber) {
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
        sendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                int checkedIndex = radioGroup.indexOfChild(radioButton);
                switch (checkedIndex) {
                    case 0:
                        fotoNumber = "1";
                        command = "ltl04*0#aa";
                        break;
                    case 1:
                        fotoNumber = "2";
                        command = "ltl04*1#aa";
                        break;
                    case 2:
                        fotoNumber = "3";
                        command = "ltl04*2#aa";
                        break;
                }
                fotoNumberText.setText(fotoNumber);
                fotoNumberDialog.dismiss();
                ImageView imageViewSent = findViewById(R.id.fotonumberSent);
                imageViewSent.setVisibility(View.INVISIBLE);
                ImageView imageViewDeliv = findViewById(R.id.fotonumberDeliv);
                imageViewDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar modePB = findViewById(R.id.fotonumberPB);
                modePB.setVisibility(View.VISIBLE);
                sendCommand(phone, command, "fotonumber", fotoNumber);

            }

        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fotoNumberDialog.dismiss();
            }

        });
        fotoNumberDialog.show();
    }

    ////////////////////////////////////////On videolength Set////////////////////////////////////////

    public void setvideolength(View view) {

        // No preset here: onCreate set the picker from the stored length, and the dialog is
        // reused, so the picker keeps the last chosen value between openings even after a cancel.
        final Button sendSMS = videoLengthDialog.findViewById(R.id.btnSendMode);
        sendSMS.setText(R.string.sendsms);
        final Button cancel = videoLengthDialog.findViewById(R.id.btnModeCancel);


        sendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker range is 1 to 60 and the value goes into the command unpadded, e.g. 7
                // gives "ltl05*7#aa" and 45 gives "ltl05*45#aa".
                videoLength = String.valueOf(videoLengthPicker.getValue());
                videoLengthText.setText(videoLength);
                command = "ltl05*" + videoLength + "#aa";
                videoLengthDialog.dismiss();
                ImageView imageViewSent = findViewById(R.id.videolengthSent);
                imageViewSent.setVisibility(View.INVISIBLE);
                ImageView imageViewDeliv = findViewById(R.id.videolengthDeliv);
                imageViewDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar modePB = findViewById(R.id.videolengthPB);
                modePB.setVisibility(View.VISIBLE);
                sendCommand(phone, command, "videolength", videoLength);

            }

        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoLengthDialog.dismiss();
            }

        });
        videoLengthDialog.show();
    }

    ////////////////////////////////////////On Delay Set////////////////////////////////////////

    public void setdelay(View view) {

        // Both pickers, each 0 to 59, are reset from the stored minute and second strings on every
        // open. Those strings must parse as integers, or Integer.valueOf throws before the dialog
        // shows.
        final Button sendSMS = delayDialog.findViewById(R.id.btnSendMode);
        sendSMS.setText(R.string.sendsms);
        final Button cancel = delayDialog.findViewById(R.id.btnModeCancel);
        delayMinPicker.setValue(Integer.valueOf(delayMin));
        delaySecPicker.setValue(Integer.valueOf(delaySec));
        sendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delayMin = String.valueOf(delayMinPicker.getValue());
                delaySec = String.valueOf(delaySecPicker.getValue());
                // Minutes and seconds are each zero-padded to two digits. The four length checks
                // cover every one- or two-digit combination. For example, 5 minutes 30 seconds
                // gives "ltl06*m05s30#aa", and 12 minutes 7 seconds gives "ltl06*m12s07#aa".
                if (delayMin.length() == 1 && delaySec.length() == 1) {
                    command = "ltl06*m0" + delayMin + "s0" + delaySec + "#aa";
                }
                if (delayMin.length() == 2 && delaySec.length() == 1) {
                    command = "ltl06*m" + delayMin + "s0" + delaySec + "#aa";
                }
                if (delayMin.length() == 1 && delaySec.length() == 2) {
                    command = "ltl06*m0" + delayMin + "s" + delaySec + "#aa";
                }
                if (delayMin.length() == 2 && delaySec.length() == 2) {
                    command = "ltl06*m" + delayMin + "s" + delaySec + "#aa";
                }
                delayText.setText(delayMin + "m: " + delaySec + "s");
                delayDialog.dismiss();

                // Only delayMin travels as the sendCommand value, so delaySec, kept in its own
                // plain column without a sent/delivered suffix, is written here directly. The same
                // update also rewrites any keys earlier handlers left in contentValues.
                database = dbHelper.getWritableDatabase();
                String[] args = new String[]{phone};
                contentValues.put("delaySec", delaySec);
                database.update("acorn3g", contentValues, "pphone=?", args);
                database.close();

                ImageView imageViewSent = findViewById(R.id.delayMinSent);
                imageViewSent.setVisibility(View.INVISIBLE);
                ImageView imageViewDeliv = findViewById(R.id.delayMinDeliv);
                imageViewDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar modePB = findViewById(R.id.delayMinPB);
                modePB.setVisibility(View.VISIBLE);
                // The param is "delayMin", so the delay row's views are delayMinPB, delayMinSent
                // and delayMinDeliv, and its status is stored in the delayMin column.
                sendCommand(phone, command, "delayMin", delayMin);

            }

        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delayDialog.dismiss();
            }

        });
        delayDialog.show();
    }

    ////////////////////////////////////////On Serial Set////////////////////////////////////////

    public void setSerial2(View view) {

        // The switch decides whether a name is sent. An empty stored serial opens with the switch
        // off and the field disabled. Otherwise the field is filled with the serial and enabled.
        // serial must not be null here, since equals is called on it.
        final Button sendSMS = serialDialog.findViewById(R.id.btnSendMode);
        sendSMS.setText(R.string.sendsms);
        final Button cancel = serialDialog.findViewById(R.id.btnModeCancel);
        serialSwitch = (Switch) serialDialog.findViewById(R.id.switch1);
        serialEdit = (EditText) serialDialog.findViewById(R.id.editText55);
        if (serial.equals("")) {
            serialEdit.setEnabled(false);
            serialSwitch.setChecked(false);

        } else {
            serialEdit.setEnabled(true);
            serialEdit.setText(serial);
            serialSwitch.setChecked(true);
        }
        // Toggling only enables or disables the text field; nothing is stored or sent until the
        // send button.
        serialSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if (isChecked) {
                    serialEdit.setEnabled(true);
                } else {
                    serialEdit.setEnabled(false);
                }

            }
        });
        sendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With the switch on, "ltl07*1" is followed by the typed text as is, e.g. "CAM1"
                // gives "ltl07*1CAM1#aa"; an empty text still takes this branch. With it off,
                // serial is cleared, the label shows not set, and "ltl07*0#aa" is sent.
                if (serialSwitch.isChecked()) {

                    serial = serialEdit.getText().toString();
                    serialText.setText(serial);
                    command = "ltl07*1" + serial + "#aa";
                } else {
                    serial = "";
                    serialText.setText(R.string.notset);
                    command = "ltl07*0#aa";

                }
                serialDialog.dismiss();
                ImageView imageViewSent = findViewById(R.id.serialSent);
                imageViewSent.setVisibility(View.INVISIBLE);
                ImageView imageViewDeliv = findViewById(R.id.serialDeliv);
                imageViewDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar modePB = findViewById(R.id.serialPB);
                modePB.setVisibility(View.VISIBLE);
                sendCommand(phone, command, "serial", serial);


            }

        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard may be open for the text field, so it is hidden through the
                // cancel button's window token before the dialog closes.
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(cancel.getWindowToken(), 0);
                serialDialog.dismiss();
            }

        });
        serialDialog.show();
    }

    ////////////////////////////////////////On Sense Set////////////////////////////////////////

    public void setsense(View view) {

        // Four sensitivity levels. The dialog order High, Normal, Low, Off maps to command digits
        // 2, 1, 0, 3, so the digit is not the button index. For example, index 0 stores "High" and
        // sends "ltl08*2#aa".
        final Button sendSMS = senseDialog.findViewById(R.id.btnSendMode);
        sendSMS.setText(R.string.sendsms);
        final Button cancel = senseDialog.findViewById(R.id.btnModeCancel);
        radioGroup = (RadioGroup) senseDialog.findViewById(R.id.radiogroup);
        switch (sense) {
            case "High":
                radioGroup.check(R.id.radiosensehigh);
                break;
            case "Normal":
                radioGroup.check(R.id.radiosensenormal);
                break;
            case "Low":
                radioGroup.check(R.id.radiosenselow);
                break;
            case "Off":
                radioGroup.check(R.id.radiosenseoff);
                break;
        }
        sendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                int checkedIndex = radioGroup.indexOfChild(radioButton);
                switch (checkedIndex) {
                    case 0:
                        sense = "High";
                        senseText.setText(R.string.high);
                        command = "ltl08*2#aa";
                        break;
                    case 1:
                        sense = "Normal";
                        senseText.setText(R.string.normal);
                        command = "ltl08*1#aa";
                        break;
                    case 2:
                        sense = "Low";
                        senseText.setText(R.string.low);
                        command = "ltl08*0#aa";
                        break;
                    case 3:
                        sense = "Off";
                        senseText.setText(R.string.off);
                        command = "ltl08*3#aa";
                        break;
                }
                senseDialog.dismiss();
                ImageView imageViewSent = findViewById(R.id.senseSent);
                imageViewSent.setVisibility(View.INVISIBLE);
                ImageView imageViewDeliv = findViewById(R.id.senseDeliv);
                imageViewDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar modePB = findViewById(R.id.sensePB);
                modePB.setVisibility(View.VISIBLE);
                sendCommand(phone, command, "sense", sense);

            }

        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                senseDialog.dismiss();
            }

        });
        senseDialog.show();
    }

    ////////////////////////////////////////On Time Stamp Set////////////////////////////////////////

    public void settimestamp(View view) {

        // On or off choice. The first button stores "On" and sends "ltl09*1#aa"; the second stores
        // "Off" and sends "ltl09*0#aa". The radio ids are looked up inside this dialog's own
        // layout, so setsidepir can use the same ids for its buttons.
        final Button sendSMS = timestampDialog.findViewById(R.id.btnSendMode);
        sendSMS.setText(R.string.sendsms);
        final Button cancel = timestampDialog.findViewById(R.id.btnModeCancel);
        radioGroup = (RadioGroup) timestampDialog.findViewById(R.id.radiogroup);
        switch (timestamp) {
            case "On":
                radioGroup.check(R.id.radioPIRon);
                break;
            case "Off":
                radioGroup.check(R.id.radioPIRoff);
                break;

        }
        sendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                int checkedIndex = radioGroup.indexOfChild(radioButton);
                switch (checkedIndex) {
                    case 0:
                        timestamp = "On";
                        timestampText.setText(R.string.on);
                        command = "ltl09*1#aa";
                        break;
                    case 1:
                        timestamp = "Off";
                        timestampText.setText(R.string.off);
                        command = "ltl09*0#aa";
                        break;
                }
                timestampDialog.dismiss();
                ImageView imageViewSent = findViewById(R.id.timestampSent);
                imageViewSent.setVisibility(View.INVISIBLE);
                ImageView imageViewDeliv = findViewById(R.id.timestampDeliv);
                imageViewDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar modePB = findViewById(R.id.timestampPB);
                modePB.setVisibility(View.VISIBLE);
                sendCommand(phone, command, "timestamp", timestamp);

            }

        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timestampDialog.dismiss();
            }

        });
        timestampDialog.show();
    }

    ////////////////////////////////////////On side PIR Set////////////////////////////////////////

    public void setsidepir(View view) {

        // Same on/off pattern as settimestamp, with command number 10. The key "sidePIR" is
        // capitalised to match the sidePIRPB, sidePIRSent and sidePIRDeliv ids and the column
        // name, while the field is spelled sidePir.
        final Button sendSMS = sidePirDialog.findViewById(R.id.btnSendMode);
        sendSMS.setText(R.string.sendsms);
        final Button cancel = sidePirDialog.findViewById(R.id.btnModeCancel);
        radioGroup = (RadioGroup) sidePirDialog.findViewById(R.id.radiogroup);
        switch (sidePir) {
            case "On":
                radioGroup.check(R.id.radioPIRon);
                break;
            case "Off":
                radioGroup.check(R.id.radioPIRoff);
                break;

        }
        sendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                int checkedIndex = radioGroup.indexOfChild(radioButton);
                switch (checkedIndex) {
                    case 0:
                        sidePir = "On";
                        sidePirText.setText(R.string.on);
                        command = "ltl10*1#aa";
                        break;
                    case 1:
                        sidePir = "Off";
                        sidePirText.setText(R.string.off);
                        command = "ltl10*0#aa";
                        break;
                }
                sidePirDialog.dismiss();
                ImageView imageViewSent = findViewById(R.id.sidePIRSent);
                imageViewSent.setVisibility(View.INVISIBLE);
                ImageView imageViewDeliv = findViewById(R.id.sidePIRDeliv);
                imageViewDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar modePB = findViewById(R.id.sidePIRPB);
                modePB.setVisibility(View.VISIBLE);
                sendCommand(phone, command, "sidePIR", sidePir);
            }

        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sidePirDialog.dismiss();
            }

        });
        sidePirDialog.show();
    }


    ////////////////////////////////////////On Interval Set////////////////////////////////////////

    public void setInterval(View view) {
        // The switch opens checked only when lapse is exactly "ON". The three pickers are enabled
        // to match it and set from the stored hour, minute and second strings, which must parse as
        // integers.
        final Button sendSMS = intervalDialog.findViewById(R.id.btnSendMode);
        sendSMS.setText(R.string.sendsms);
        final Button cancel = intervalDialog.findViewById(R.id.btnModeCancel);
        if (lapse.equals("ON")) {
            intervalSwitch.setChecked(true);
        } else {
            intervalSwitch.setChecked(false);
        }
        intervalHourPicker.setEnabled(intervalSwitch.isChecked());
        intervalMinutePicker.setEnabled(intervalSwitch.isChecked());
        intervalSecondPicker.setEnabled(intervalSwitch.isChecked());
        intervalHourPicker.setValue(Integer.valueOf(lapseHour));
        intervalMinutePicker.setValue(Integer.valueOf(lapseMinute));
        intervalSecondPicker.setValue(Integer.valueOf(lapseSecond));
        // Attached after setChecked on the first open, so that call does not fire it. The pickers
        // are enabled above to match the switch.
        intervalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    intervalHourPicker.setEnabled(true);
                    intervalMinutePicker.setEnabled(true);
                    intervalSecondPicker.setEnabled(true);
                } else {
                    intervalHourPicker.setEnabled(false);
                    intervalMinutePicker.setEnabled(false);
                    intervalSecondPicker.setEnabled(false);
                }
            }
        });
        sendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With the switch on, the command is "ltl18*1" followed by hour, minute and
                // second, each padded to two digits; the eight checks cover every combination of
                // lengths. For example, 1 h 5 min 30 s gives "ltl18*1010530#aa" and the label
                // "1h:5m:30s". With the switch off, "ltl18*0#aa" is sent and the time fields keep
                // their earlier values.
                if (intervalSwitch.isChecked()) {
                    lapse = "ON";
                    lapseHour = String.valueOf(intervalHourPicker.getValue());
                    lapseMinute = String.valueOf(intervalMinutePicker.getValue());
                    lapseSecond = String.valueOf(intervalSecondPicker.getValue());
                    if (lapseHour.length() == 1 && lapseMinute.length() == 1 && lapseSecond.length() == 1) {
                        command = "ltl18*10" + lapseHour + "0" + lapseMinute + "0" + lapseSecond + "#aa";
                    }
                    if (lapseHour.length() == 1 && lapseMinute.length() == 1 && lapseSecond.length() == 2) {
                        command = "ltl18*10" + lapseHour + "0" + lapseMinute + lapseSecond + "#aa";
                    }
                    if (lapseHour.length() == 1 && lapseMinute.length() == 2 && lapseSecond.length() == 1) {
                        command = "ltl18*10" + lapseHour + lapseMinute + "0" + lapseSecond + "#aa";
                    }
                    if (lapseHour.length() == 1 && lapseMinute.length() == 2 && lapseSecond.length() == 2) {
                        command = "ltl18*10" + lapseHour + lapseMinute + lapseSecond + "#aa";
                    }
                    if (lapseHour.length() == 2 && lapseMinute.length() == 1 && lapseSecond.length() == 1) {
                        command = "ltl18*1" + lapseHour + "0" + lapseMinute + "0" + lapseSecond + "#aa";
                    }
                    if (lapseHour.length() == 2 && lapseMinute.length() == 1 && lapseSecond.length() == 2) {
                        command = "ltl18*1" + lapseHour + "0" + lapseMinute + lapseSecond + "#aa";
                    }
                    if (lapseHour.length() == 2 && lapseMinute.length() == 2 && lapseSecond.length() == 1) {
                        command = "ltl18*1" + lapseHour + lapseMinute + "0" + lapseSecond + "#aa";
                    }
                    if (lapseHour.length() == 2 && lapseMinute.length() == 2 && lapseSecond.length() == 2) {
                        command = "ltl18*1" + lapseHour + lapseMinute + lapseSecond + "#aa";
                    }
                    lapseText.setText(lapseHour + "h:" + lapseMinute + "m:" + lapseSecond + "s");
                } else {
                    lapse = "OFF";
                    lapseText.setText(R.string.off);
                    command = "ltl18*0#aa";

                }
                intervalDialog.dismiss();

                // The hour, minute and second columns are plain values written here; the lapse
                // on/off state reaches its own column through sendCommand. When the switch is off,
                // the unchanged time fields are written back as they were.
                database = dbHelper.getWritableDatabase();
                String[] args = new String[]{phone};
                contentValues.put("lapseHH", lapseHour);
                contentValues.put("lapseMM", lapseMinute);
                contentValues.put("lapseSS", lapseSecond);
                database.update("acorn3g", contentValues, "pphone=?", args);
                database.close();
                ImageView imageViewSent = findViewById(R.id.lapseSent);
                imageViewSent.setVisibility(View.INVISIBLE);
                ImageView imageViewDeliv = findViewById(R.id.lapseDeliv);
                imageViewDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar modePB = findViewById(R.id.lapsePB);
                modePB.setVisibility(View.VISIBLE);
                sendCommand(phone, command, "lapse", lapse);

            }

        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intervalDialog.dismiss();
            }

        });
        intervalDialog.show();
    }

    ////////////////////////////////////////On MMS Type Set////////////////////////////////////////

    public void setmmstype(View view) {

        // Both "MMS" and "VGA" preselect the first button, so either stored spelling opens on MMS,
        // and sending from that button stores "MMS". Indexes 0, 1 and 2 send digits 1, 2 and 0,
        // e.g. "Email" sends "ltl11*2#aa".
        final Button sendSMS = mmsTypeDialog.findViewById(R.id.btnSendMode);
        sendSMS.setText(R.string.sendsms);
        final Button cancel = mmsTypeDialog.findViewById(R.id.btnModeCancel);
        radioGroup = (RadioGroup) mmsTypeDialog.findViewById(R.id.radiogroup);
        switch (mmsType) {
            case "MMS":
                radioGroup.check(R.id.radioMMSVGA);
                break;
            case "Email":
                radioGroup.check(R.id.radioMMSSMS);
                break;
            case "Off":
                radioGroup.check(R.id.radioMMSoff);
                break;
            case "VGA":
                radioGroup.check(R.id.radioMMSVGA);
                break;
        }
        sendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                int checkedIndex = radioGroup.indexOfChild(radioButton);
                switch (checkedIndex) {
                    case 0:
                        mmsType = "MMS";
                        mmsTypeText.setText("MMS");
                        command = "ltl11*1#aa";
                        break;
                    case 1:
                        mmsType = "Email";
                        mmsTypeText.setText("Email");
                        command = "ltl11*2#aa";
                        break;
                    case 2:
                        mmsType = "Off";
                        mmsTypeText.setText(R.string.off);
                        command = "ltl11*0#aa";
                        break;

                }
                mmsTypeDialog.dismiss();
                ImageView imageViewSent = findViewById(R.id.MMStypeSent);
                imageViewSent.setVisibility(View.INVISIBLE);
                ImageView imageViewDeliv = findViewById(R.id.MMStypeDeliv);
                imageViewDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar modePB = findViewById(R.id.MMStypePB);
                modePB.setVisibility(View.VISIBLE);
                sendCommand(phone, command, "MMStype", mmsType);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mmsTypeDialog.dismiss();
            }

        });
        mmsTypeDialog.show();
    }


    ////////////////////////////////////////On MMS Limit Set////////////////////////////////////////

    public void setmmslimit(View view) {

        // The limit picker is looked up and configured on every open: range 0 to 99, no wrapping.
        // It is then set from the stored limit, which must parse as an integer.
        final Button sendSMS = mmsLimitDialog.findViewById(R.id.btnSendMode);
        sendSMS.setText(R.string.sendsms);
        final Button cancel = mmsLimitDialog.findViewById(R.id.btnModeCancel);

        mmsLimitPicker = (NumberPicker)mmsLimitDialog.findViewById(R.id.numberPicker2);
        mmsLimitPicker.setMaxValue(99);
        mmsLimitPicker.setMinValue(0);
        mmsLimitPicker.setWrapSelectorWheel(false);
        mmsLimitPicker.setValue(Integer.valueOf(mmsLimit));


        sendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mmsLimit = String.valueOf(mmsLimitPicker.getValue());
                // 0 is shown with the no-limit label but sent as the number itself, "ltl17*0#aa".
                // Other values go unpadded, e.g. 25 shows "25" and sends "ltl17*25#aa".
                if (mmsLimit.equals("0")) {
                    mmsLimitText.setText(R.string.nolimit);
                } else {
                    mmsLimitText.setText(mmsLimit);
                }
                command = "ltl17*" + mmsLimit + "#aa";
                mmsLimitDialog.dismiss();
                ImageView imageViewSent = findViewById(R.id.MMSlimitSent);
                imageViewSent.setVisibility(View.INVISIBLE);
                ImageView imageViewDeliv = findViewById(R.id.MMSlimitDeliv);
                imageViewDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar modePB = findViewById(R.id.MMSlimitPB);
                modePB.setVisibility(View.VISIBLE);
                sendCommand(phone, command, "MMSlimit", mmsLimit);

            }

        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mmsLimitDialog.dismiss();
            }

        });
        mmsLimitDialog.show();
    }

    ////////////////////////////////////////On Timer Set////////////////////////////////////////

    public void settimer(View view) {
        // The switch is checked only when timer is exactly "On". Picker values and their initial
        // enabled state come from onCreate. The listener attached after setChecked keeps all four
        // pickers in step with later toggles only, so the preset call does not trigger it.
        final Button sendSMS = timerDialog.findViewById(R.id.btnSendMode);
        sendSMS.setText(R.string.sendsms);
        final Button cancel = timerDialog.findViewById(R.id.btnModeCancel);
        if (timer.equals("On")) {
            timerSwitch.setChecked(true);
        } else {
            timerSwitch.setChecked(false);
        }
        timerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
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
        sendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each part is padded to two digits for the command but shown unpadded. For
                // example, on at 6:05 and off at 18:30 gives "ltl19*106051830#aa", and the label
                // reads "ON: 6h:5m" over "OFF: 18h:30m".
                if (timerSwitch.isChecked()) {
                    String onhour, onminute, offhour, offminute;
                    timer = "On";
                    timerOnHour = String.valueOf(timerOnHourPicker.getValue());
                    onhour = timerOnHour;
                    if (timerOnHour.length() == 1) {
                        onhour = "0" + timerOnHour;
                    }
                    timerOnMinute = String.valueOf(timerOnMinutePicker.getValue());
                    onminute = timerOnMinute;
                    if (timerOnMinute.length() == 1) {
                        onminute = "0" + timerOnMinute;
                    }


                    timerOffHour = String.valueOf(timerOffHourPicker.getValue());
                    offhour = timerOffHour;
                    if (timerOffHour.length() == 1) {
                        offhour = "0" + timerOffHour;
                    }
                    timerOffMinute = String.valueOf(timerOffMinutePicker.getValue());
                    offminute = timerOffMinute;
                    if (timerOffMinute.length() == 1) {
                        offminute = "0" + timerOffMinute;
                    }

                    timerText.setText("ON: " + timerOnHour + "h:" + timerOnMinute + "m\nOFF: " + timerOffHour + "h:" + timerOffMinute + "m");
                    command = "ltl19*1" + onhour + onminute + offhour + offminute + "#aa";
                } else {
                    timer = "Off";
                    timerText.setText(R.string.off);
                    command = "ltl19*0#aa";
                }
                timerDialog.dismiss();

                // The four time columns are written whether the timer is on or off. In the off
                // branch the fields are not reread from the pickers, so their loaded or last sent
                // values are written back.
                database = dbHelper.getWritableDatabase();
                String[] args = new String[]{phone};
                contentValues.put("timeronHH", timerOnHour);
                contentValues.put("timeronMin", timerOnMinute);
                contentValues.put("timeroffHH", timerOffHour);
                contentValues.put("timeroffMin", timerOffMinute);
                database.update("acorn3g", contentValues, "pphone=?", args);
                database.close();

                ImageView imageViewSent = findViewById(R.id.timerSent);
                imageViewSent.setVisibility(View.INVISIBLE);
                ImageView imageViewDeliv = findViewById(R.id.timerDeliv);
                imageViewDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar modePB = findViewById(R.id.timerPB);
                modePB.setVisibility(View.VISIBLE);
                sendCommand(phone, command, "timer", timer);

            }

        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timerDialog.dismiss();
            }

        });
        timerDialog.show();
    }

    ////////////////////////////////////////On Timer2 Set////////////////////////////////////////

    public void settimer2(View view) {
        // Same as settimer for the second timer, with command number 20 and the "timer2" key. Its
        // dialog is a separate Dialog built from the same layout, so its switch and pickers are
        // separate instances found by the same ids.
        final Button sendSMS = timer2Dialog.findViewById(R.id.btnSendMode);
        sendSMS.setText(R.string.sendsms);
        final Button cancel = timer2Dialog.findViewById(R.id.btnModeCancel);
        if (timer2.equals("On")) {
            timer2Switch.setChecked(true);
        } else {
            timer2Switch.setChecked(false);
        }
        timer2Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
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
        sendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All four picker values are read first and then padded. For example, on at 22:00
                // and off at 23:45 gives "ltl20*122002345#aa".
                if (timer2Switch.isChecked()) {
                    String onhour, onminute, offhour, offminute;
                    timer2 = "On";
                    timer2OnHour = String.valueOf(timer2OnHourPicker.getValue());
                    timer2OnMinute = String.valueOf(timer2OnMinutePicker.getValue());
                    timer2OffHour = String.valueOf(timer2OffHourPicker.getValue());
                    timer2OffMinute = String.valueOf(timer2OffMinutePicker.getValue());
                    onhour = timer2OnHour;
                    if (timer2OnHour.length() == 1) {
                        onhour = "0" + timer2OnHour;
                    }
                    onminute = timer2OnMinute;
                    if (timer2OnMinute.length() == 1) {
                        onminute = "0" + timer2OnMinute;
                    }

                    offhour = timer2OffHour;
                    if (timer2OffHour.length() == 1) {
                        offhour = "0" + timer2OffHour;
                    }
                    offminute = timer2OffMinute;
                    if (timer2OffMinute.length() == 1) {
                        offminute = "0" + timer2OffMinute;
                    }
                    timer2Text.setText("ON:" + timer2OnHour + "h:" + timer2OnMinute + "m\nOFF:" + timer2OffHour + "h:" + timer2OffMinute + "m");
                    command = "ltl20*1" + onhour + onminute + offhour + offminute + "#aa";
                } else {
                    timer2 = "Off";
                    timer2Text.setText(R.string.off);
                    command = "ltl20*0#aa";
                }
                timer2Dialog.dismiss();
                // As in settimer, the four timer2 time columns are written in both branches, and
                // the update carries any other keys still held in contentValues.
                database = dbHelper.getWritableDatabase();
                String[] args = new String[]{phone};
                contentValues.put("timer2onHH", timer2OnHour);
                contentValues.put("timer2onMin", timer2OnMinute);
                contentValues.put("timer2offHH", timer2OffHour);
                contentValues.put("timer2offMin", timer2OffMinute);
                database.update("acorn3g", contentValues, "pphone=?", args);
                database.close();
                ImageView imageViewSent = findViewById(R.id.timer2Sent);
                imageViewSent.setVisibility(View.INVISIBLE);
                ImageView imageViewDeliv = findViewById(R.id.timer2Deliv);
                imageViewDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar modePB = findViewById(R.id.timer2PB);
                modePB.setVisibility(View.VISIBLE);
                sendCommand(phone, command, "timer2", timer2);

            }

        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timer2Dialog.dismiss();

            }

        });
        timer2Dialog.show();
    }


    ////////////////////////////////////////On SMS Interval Set////////////////////////////////////////

    public void setSMSinterval(View view) {

        // The switch opens checked unless the stored interval text is exactly "off". The picker (0
        // to 24, set to 0 in onCreate) changes its enabled state only through later toggles of the
        // switch.
        final Button sendSMS = smsIntervalDialog.findViewById(R.id.btnSendMode);
        sendSMS.setText(R.string.sendsms);
        final Button cancel = smsIntervalDialog.findViewById(R.id.btnModeCancel);

        if (smsInterval.equals("off")) {
            smsIntervalSwitch.setChecked(false);
        } else {
            smsIntervalSwitch.setChecked(true);
        }
        smsIntervalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    smsIntervalPicker.setEnabled(true);
                } else {
                    smsIntervalPicker.setEnabled(false);
                }
            }
        });

        // The send button's listener is a separate class constructed with this activity; the
        // cancel listener below only closes the dialog.
        sendSMS.setOnClickListener(new Acorn3gControl$31(Acorn3gControl.this));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smsIntervalDialog.dismiss();
            }
        });
        smsIntervalDialog.show();
    }

    ////////////////////////////////////////On Set Phone1 Set////////////////////////////////////////

    public void setphone1(View view) {

        // The number field is not prefilled, so it shows whatever was last typed in this reused
        // dialog. On send the typed text goes into the command unchanged, "ltl12*" followed by the
        // text and "#aa". An empty text sends "ltl12*#aa" and shows the not-set label.
        final Button sendSMS = phone1Dialog.findViewById(R.id.btnSendMode);
        sendSMS.setText(R.string.sendsms);
        final Button cancel = phone1Dialog.findViewById(R.id.btnModeCancel);

        sendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard is hidden through the send button's window token before the
                // field is read and the dialog closed.
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(sendSMS.getWindowToken(), 0);
                phone1 = phone1Edit.getText().toString();

                command = "ltl12*" + phone1 + "#aa";
                if (phone1.equals("")) {
                    phone1Text.setText(R.string.notset);
                } else {
                    phone1Text.setText(phone1);
                }
                phone1Dialog.dismiss();

                ImageView imageViewSent = findViewById(R.id.phone1Sent);
                imageViewSent.setVisibility(View.INVISIBLE);
                ImageView imageViewDeliv = findViewById(R.id.phone1Deliv);
                imageViewDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar modePB = findViewById(R.id.phone1PB);
                modePB.setVisibility(View.VISIBLE);
                sendCommand(phone, command, "phone1", phone1);


            }

        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(cancel.getWindowToken(), 0);
                phone1Dialog.dismiss();
            }

        });
        phone1Dialog.show();
    }

    ////////////////////////////////////////On Set Phone2 Set////////////////////////////////////////

    public void setphone2(View view) {

        // Same as setphone1 for the second number: command "ltl13*" plus the typed text, key
        // "phone2", and a separate dialog built from the same layout, so the field id resolves
        // inside this dialog.
        final Button sendSMS = phone2Dialog.findViewById(R.id.btnSendMode);
        sendSMS.setText(R.string.sendsms);
        final Button cancel = phone2Dialog.findViewById(R.id.btnModeCancel);

        sendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(sendSMS.getWindowToken(), 0);
                phone2 = phone2Edit.getText().toString();

                command = "ltl13*" + phone2 + "#aa";
                if (phone2.equals("")) {
                    phone2Text.setText(R.string.notset);
                } else {
                    phone2Text.setText(phone2);
                }
                phone2Dialog.dismiss();
                ImageView imageViewSent = findViewById(R.id.phone2Sent);
                imageViewSent.setVisibility(View.INVISIBLE);
                ImageView imageViewDeliv = findViewById(R.id.phone2Deliv);
                imageViewDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar modePB = findViewById(R.id.phone2PB);
                modePB.setVisibility(View.VISIBLE);
                sendCommand(phone, command, "phone2", phone2);

            }

        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(cancel.getWindowToken(), 0);
                phone2Dialog.dismiss();
            }

        });
        phone2Dialog.show();
    }

    ////////////////////////////////////////On Set Email1 Set////////////////////////////////////////

    public void setmail1(View view) {

        // Same pattern for the first address: the text is inserted unchanged between "ltl14*" and
        // "#aa". An empty text shows the not-set label and still sends. The key is "Email1",
        // matching the Email1PB, Email1Sent and Email1Deliv ids.
        final Button sendSMS = mail1Dialog.findViewById(R.id.btnSendMode);
        sendSMS.setText(R.string.sendsms);
        final Button cancel = mail1Dialog.findViewById(R.id.btnModeCancel);

        sendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(sendSMS.getWindowToken(), 0);
                email1 = mail1Edit.getText().toString();
                command = "ltl14*" + email1 + "#aa";
                if (email1.equals("")) {
                    mail1Text.setText(R.string.notset);
                } else {
                    mail1Text.setText(email1);
                }
                mail1Dialog.dismiss();

                ImageView imageViewSent = findViewById(R.id.Email1Sent);
                imageViewSent.setVisibility(View.INVISIBLE);
                ImageView imageViewDeliv = findViewById(R.id.Email1Deliv);
                imageViewDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar modePB = findViewById(R.id.Email1PB);
                modePB.setVisibility(View.VISIBLE);
                sendCommand(phone, command, "Email1", email1);

            }

        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(cancel.getWindowToken(), 0);
                mail1Dialog.dismiss();
            }

        });
        mail1Dialog.show();
    }

    ////////////////////////////////////////On Set Email2 Set////////////////////////////////////////

    public void setmail2(View view) {

        // Same pattern for the second address, with command number 15 and key "Email2". Its dialog
        // shares mail1Dialog's layout, so the edit field is found by the same id inside its own
        // dialog.
        final Button sendSMS = mail2Dialog.findViewById(R.id.btnSendMode);
        sendSMS.setText(R.string.sendsms);
        final Button cancel = mail2Dialog.findViewById(R.id.btnModeCancel);

        sendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(sendSMS.getWindowToken(), 0);
                email2 = mail2Edit.getText().toString();
                command = "ltl15*" + email2 + "#aa";
                if (email2.equals("")) {
                    mail2Text.setText(R.string.notset);
                } else {
                    mail2Text.setText(email2);
                }
                mail2Dialog.dismiss();
                ImageView imageViewSent = findViewById(R.id.Email2Sent);
                imageViewSent.setVisibility(View.INVISIBLE);
                ImageView imageViewDeliv = findViewById(R.id.Email2Deliv);
                imageViewDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar modePB = findViewById(R.id.Email2PB);
                modePB.setVisibility(View.VISIBLE);
                sendCommand(phone, command, "Email2", email2);
            }

        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(cancel.getWindowToken(), 0);
                mail2Dialog.dismiss();
            }

        });
        mail2Dialog.show();
    }

    ////////////////////////////////////////On Set Full Email Set////////////////////////////////////////

    public void setmailf(View view) {

        // Same pattern for the full-size address, with command number 16 and key "FullSizeEmail",
        // which is also the column and the view-id prefix the receiver uses.
        final Button sendSMS = mailFullDialog.findViewById(R.id.btnSendMode);
        sendSMS.setText(R.string.sendsms);
        final Button cancel = mailFullDialog.findViewById(R.id.btnModeCancel);

        sendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(sendSMS.getWindowToken(), 0);
                fullSizeEmail = mailFullEdit.getText().toString();
                command = "ltl16*" + fullSizeEmail + "#aa";
                if (fullSizeEmail.equals("")) {
                    mailFullText.setText(R.string.notset);
                } else {
                    mailFullText.setText(fullSizeEmail);
                }
                mailFullDialog.dismiss();
                ImageView imageViewSent = findViewById(R.id.FullSizeEmailSent);
                imageViewSent.setVisibility(View.INVISIBLE);
                ImageView imageViewDeliv = findViewById(R.id.FullSizeEmailDeliv);
                imageViewDeliv.setVisibility(View.INVISIBLE);
                if (!receiverRegistered) {
                    registerSmsReceiver();
                }
                ProgressBar modePB = findViewById(R.id.FullSizeEmailPB);
                modePB.setVisibility(View.VISIBLE);
                sendCommand(phone, command, "FullSizeEmail", fullSizeEmail);
            }

        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(cancel.getWindowToken(), 0);
                mailFullDialog.dismiss();
            }

        });
        mailFullDialog.show();
    }

    ////////////////////////////////////////SMS info////////////////////////////////////////

    public void smsinfo(View view) {
        // Shows the send history of one setting. The tapped view's resource entry name is used
        // directly as the query column, so each info view's id must equal a column of the
        // "acorn3g" table. A missing row shows nothing.
        String resourceName = getResources().getResourceEntryName(view.getId());
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        String[] projection = {resourceName};
        String[] selectionArgs = new String[]{phone};
        String selection = "pphone=?";
        Cursor cursor = readableDatabase.query("acorn3g", projection, selection, selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            String text = cursor.getString(cursor.getColumnIndex(resourceName));
            // The stored text is the value, the sent time in milliseconds, then either the
            // delivery time or "unknown". With only a value, nothing is shown. For example,
            // "Video&1000" reports sent and not received, "Video&1000&unknown" reports only the
            // sent time, and "Video&1000&2000" reports both times.
            String[] sms = text.split("&");
            if (sms.length > 1) {
                String message;
                if (sms.length > 2 && sms[2].equals("unknown")) {
                    String sentLabel = getResources().getString(R.string.comsent);
                    // Russian locales use the fixed pattern "HH:mm:ss   dd-MM-yyyy"; all others
                    // use the default date-time format of the current locale.
                    DateFormat dateFormat = Locale.getDefault().getLanguage().equals("ru") ? new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy") : DateFormat.getDateTimeInstance();
                    String formattedDate = dateFormat.format(new Date(Long.valueOf(sms[1])));
                    message = sentLabel + " " + formattedDate;
                } else {
                    String sentLabel = getResources().getString(R.string.comsent);
                    DateFormat dateFormat = Locale.getDefault().getLanguage().equals("ru") ? new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy") : DateFormat.getDateTimeInstance();
                    String formattedDate = dateFormat.format(new Date(Long.valueOf(sms[1])));
                    message = sentLabel + " " + formattedDate;
                    if (sms.length > 2) {
                        DateFormat dateFormat1 = Locale.getDefault().getLanguage().equals("ru") ? new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy") : DateFormat.getDateTimeInstance();
                        String formattedDate1 = dateFormat1.format(new Date(Long.valueOf(sms[2])));
                        message = message + "\n" + getString(R.string.comrec) + " " + formattedDate1;
                    } else {
                        message = message + "\n" + getString(R.string.comrec) + " " + getString(R.string.no);
                    }
                }
                // The Ok listener is empty, so pressing it only closes the dialog. The message
                // view is looked up after show because the dialog's views exist only once it is
                // shown; it is then given a larger size and extra line spacing.
                AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setTitle(getString(R.string.comstatus))
                        .setMessage(message)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
                TextView messageText = alertDialog.findViewById(android.R.id.message);
                messageText.setTextSize(16);
                messageText.setLineSpacing(10, 1);
            }
        }
        // The cursor and connection are closed whether or not a row or history was found.
        cursor.close();
        readableDatabase.close();
    }

    ////////////////////////////////////////SMS status receiver////////////////////////////////////////

    public final void registerSmsReceiver() {
        // A new receiver is created and registered on each call. Callers check receiverRegistered
        // first, so smsReceiver holds the single registered instance that onDestroy unregisters.
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast carries the row key in "param", and broadcasts without it are
                // ignored. The key plus "PB", "Sent" or "Deliv" is resolved to a view id at run
                // time. For example, "timer" finds timerPB, timerSent and timerDeliv.
                String actionString = intent.getStringExtra("param");
                if (actionString != null) {
                    switch (intent.getAction()) {
                        // Sent hides the progress bar and shows the sent icon. Not sent hides the
                        // progress bar only, so neither icon shows. Delivered swaps the sent icon
                        // for the delivered one.
                        case "sms_sent":
                            ProgressBar Sentmodel = findViewById(context.getResources().getIdentifier(actionString + "PB", "id", context.getPackageName()));
                            Sentmodel.setVisibility(View.INVISIBLE);
                            ImageView Sentmodelss = findViewById(context.getResources().getIdentifier(actionString + "Sent", "id", context.getPackageName()));
                            Sentmodelss.setVisibility(View.VISIBLE);
                            break;
                        case "sms_notsent":
                            ProgressBar Notmodel = findViewById(context.getResources().getIdentifier(actionString + "PB", "id", context.getPackageName()));
                            Notmodel.setVisibility(View.INVISIBLE);
                            break;
                        case "sms_delivered":
                            ImageView Delmodel = findViewById(context.getResources().getIdentifier(actionString + "Sent", "id", context.getPackageName()));
                            Delmodel.setVisibility(View.INVISIBLE);
                            ImageView Delmodeldd = findViewById(context.getResources().getIdentifier(actionString + "Deliv", "id", context.getPackageName()));
                            Delmodeldd.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }
        };
        // The filter covers exactly the three actions handled above. Registration goes through
        // LocalBroadcastManager, so only broadcasts sent the same way, as sendCommand does, reach
        // it.
        IntentFilter intentFilter = new IntentFilter("sms_sent");
        intentFilter.addAction("sms_notsent");
        intentFilter.addAction("sms_delivered");
        LocalBroadcastManager.getInstance(this).registerReceiver(smsReceiver, intentFilter);
        receiverRegistered = true;
    }

    /**
     * Sends text to number and records which setting (param) and value it carries. When SEND_SMS
     * is granted, the SMSsender service receives number, text, camera type "acorn3g", param and
     * value. Otherwise the user's SMS app is opened, where delivery cannot be followed, so only
     * the sent time is stored, with "unknown" as the delivery part.
     */
    protected final void sendCommand(String number, String text, String param, String value) {
        // Below API 23, PermissionChecker checks the grant for this process and uid; from API 23
        // on, checkSelfPermission reports the runtime grant.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M && PermissionChecker.checkPermission(this, Manifest.permission.SEND_SMS, Process.myPid(), Process.myUid(), getPackageName()) == PackageManager.PERMISSION_GRANTED) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED)) {
            Intent service = new Intent(this, SMSsender.class);
            service.putExtra("number", number);
            service.putExtra("text", text);
            service.putExtra("camtype", "acorn3g");
            service.putExtra("param", param);
            service.putExtra("value", value);
            startService(service);
        } else {
            // The intent is addressed to the default SMS app when one is reported, otherwise to
            // any app handling smsto:. The text is placed in "sms_body", and the flags start the
            // app in a new task next to this screen.
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(this);
            final Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setType("text/plain");
            sendIntent.setData(Uri.parse("smsto:" + number));
            sendIntent.putExtra("sms_body", text);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
            if (defaultSmsPackageName != null) {
                sendIntent.setPackage(defaultSmsPackageName);
            }
            final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

            // A stored "smsdontshowagain" of true skips the warning and opens the SMS app at once;
            // false or absent shows the warning dialog first.
            boolean alertSms = settings.getBoolean("smsdontshowagain", false);
            if (alertSms) {
                try {
                    // The "sent" state is posted once the SMS app has been started. The row then holds
                    // "value&<current millis>&unknown", and "unknown" in the third field is what
                    // onCreate and smsinfo read as "sent, delivery not known". For example, value
                    // "Video" is stored as "Video&<millis>&unknown".
                    startActivity(sendIntent);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("sms_sent").putExtra("param", param));
                    SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                    String[] args = new String[]{number};
                    ContentValues values = new ContentValues();
                    values.put(param, value + "&" + String.valueOf(System.currentTimeMillis() + "&" + "unknown"));
                    writableDatabase.update("acorn3g", values, "pphone=?", args);
                    writableDatabase.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("sms_notsent").putExtra("param", param));
                }
            } else {
                // The warning dialog holds a "don't show again" checkbox. Each toggle writes the
                // preference immediately, so the choice is kept even if the dialog is then
                // cancelled rather than confirmed.
                final AlertDialog.Builder ad = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog);
                ad.setTitle(R.string.warningtitle);
                final View view = View.inflate(this, R.layout.sendsms, null);
                ad.setView(view);
                // For package names containing the checked substring, the warning text is replaced
                // and the negative button asks for the permission; otherwise it opens help. The
                // same condition is tested again below when the button is chosen.
                if (getPackageName().contains("remote.guard")) {
                    final TextView sendSMSWarning = view.findViewById(R.id.textView126);
                    sendSMSWarning.setText(R.string.warningnosendsmspermission);
                }
                final CheckBox checkBox = view.findViewById(R.id.checkBox27);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            PreferenceManager.getDefaultSharedPreferences(Acorn3gControl.this).edit().putBoolean("smsdontshowagain", true).apply();
                        } else {
                            PreferenceManager.getDefaultSharedPreferences(Acorn3gControl.this).edit().putBoolean("smsdontshowagain", false).apply();
                        }
                    }
                });
                ad.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // As on the no-dialog path: open the SMS app, then post the sent state
                            // and store the timestamp.
                            startActivity(sendIntent);
                            LocalBroadcastManager.getInstance(Acorn3gControl.this).sendBroadcast(new Intent("sms_sent").putExtra("param", param));
                            // The row is updated only when a key was given. The broadcast above is
                            // still sent either way.
                            if (param != null) {
                                SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
                                String[] args = new String[]{number};
                                ContentValues values = new ContentValues();
                                values.put(param, value + "&" + String.valueOf(System.currentTimeMillis() + "&" + "unknown"));
                                writableDatabase.update("acorn3g", values, "pphone=?", args);
                                writableDatabase.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(Acorn3gControl.this, "Error", Toast.LENGTH_LONG).show();
                            LocalBroadcastManager.getInstance(Acorn3gControl.this).sendBroadcast(new Intent("sms_notsent").putExtra("param", param));
                        }
                    }
                });
                if (getPackageName().contains("remote.guard")) {
                    ad.setNegativeButton(R.string.grantpermission, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Acorn3gControl.this, PermissionDialog.class).putExtra("permission", "sms"));
                        }
                    });
                } else {
                    ad.setNegativeButton(R.string.help, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Acorn3gControl.this, HelpDialog.class));
                            // Opening help is treated as not sent, so the row's progress bar is
                            // cleared.
                            LocalBroadcastManager.getInstance(Acorn3gControl.this).sendBroadcast(new Intent("sms_notsent").putExtra("param", param));
                        }
                    });
                }
                // Cancelling the warning, by back or a touch outside, also reports not sent and
                // clears the progress bar.
                ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        LocalBroadcastManager.getInstance(Acorn3gControl.this).sendBroadcast(new Intent("sms_notsent").putExtra("param", param));
                    }
                });
                ad.show();
            }
        }
    }

    ////////////////////////////////////////Activity Starter////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acorn3g_control);
        Intent intent = getIntent();
        // phone must be present and non-empty, since substring(1) on a null or empty value throws
        // before anything is shown.
        phone = intent.getStringExtra("phone");
        phoneKey = "a" + phone.substring(1);
        cameraName = intent.getStringExtra("tname");
        receiverRegistered = false;

        // The 21 keys whose columns carry a sent/delivered suffix. Each is both a column name and
        // a view-id prefix. delaySec, the name, and the lapse and timer time parts are not listed,
        // so they never get status icons.
        String[] acorn3g = {

                "mode", "fotosize", "videosize", "fotonumber", "videolength", "delayMin", "serial", "timestamp", "sense", "sidePIR", "MMStype", "phone1","phone2","Email1","Email2","MMSlimit","lapse","timer","timer2","SMScontrol", "FullSizeEmail"

        };
        dbHelper = new PhotogalleryView.DatabaseHelper(Acorn3gControl.this);
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        String[] columns = acorn3g;
        String selection = "pphone=?";
        String[] selectionArgs = new String[]{phone};
        Cursor cursorSMS = readableDatabase.query("acorn3g", columns, selection, selectionArgs, null, null, null);
        if (cursorSMS.moveToFirst()) {
            // The bound 21 equals the key array's length. A column holding "value&millis", or
            // three parts ending in "unknown", shows its Sent icon. Any other third part shows
            // Deliv. A bare value shows neither. Each listed column must be non-null, since
            // getString's result is split directly.
            for (int i = 0; i < 21; i++) {
                int cs = cursorSMS.getColumnIndex(columns[i]);
                String[] smsarray = cursorSMS.getString(cs).split("&");
                if (smsarray.length > 1) {
                    if (smsarray.length == 2 || smsarray[2].equals("unknown")) {
                        ImageView deliveryReceipt = findViewById(getResources().getIdentifier(columns[i] + "Sent", "id", getPackageName()));
                        deliveryReceipt.setVisibility(View.VISIBLE);
                    } else {
                        ImageView deliveryReceipt = findViewById(getResources().getIdentifier(columns[i] + "Deliv", "id", getPackageName()));
                        deliveryReceipt.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        cursorSMS.close();
        readableDatabase.close();
        // Created here and kept for the whole activity, so the handlers' updates accumulate in it.
        contentValues = new ContentValues();
        // A second helper replaces the first; the status pass has already closed its connection.
        dbHelper = new PhotogalleryView.DatabaseHelper(Acorn3gControl.this);
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        // One query fetches every column the screen needs. Suffixed columns are split on "&" and
        // only the first part kept, while delaySec, the lapse parts and the timer parts are plain
        // values read whole.
        Cursor cursor = writableDatabase.query("acorn3g", new String[]{

                "pphone",
                "name",
                "mode",
                "fotosize",
                "videosize",
                "fotonumber",
                "videolength",
                "delayMin",
                "delaySec",
                "serial",
                "sense",
                "timestamp",
                "lapse",
                "lapseHH",
                "lapseMM",
                "lapseSS",
                "sidePIR",
                "MMStype",
                "MMSlimit",
                "timer",
                "timeronHH",
                "timeronMin",
                "timeroffHH",
                "timeroffMin",
                "timer2",
                "timer2onHH",
                "timer2onMin",
                "timer2offHH",
                "timer2offMin",
                "SMScontrol",
                "phone1",
                "phone2",
                "Email1",
                "Email2",
                "FullSizeEmail"

        }, "pphone=?", new String[]{phone}, null, null, null);
        // With no row for this number, the else branch at the end reports a database error instead
        // of building the screen.
        if (cursor.moveToFirst()) {
            String[] modearr = cursor.getString(cursor.getColumnIndex("mode")).split("&");
            mode = modearr[0];
            String[] fotoSizearr = cursor.getString(cursor.getColumnIndex("fotosize")).split("&");
            fotoSize = fotoSizearr[0];
            String[] videoSizearr = cursor.getString(cursor.getColumnIndex("videosize")).split("&");
            videoSize = videoSizearr[0];
            String[] fotoNumberarr = cursor.getString(cursor.getColumnIndex("fotonumber")).split("&");
            fotoNumber = fotoNumberarr[0];
            String[] videoLengtharr = cursor.getString(cursor.getColumnIndex("videolength")).split("&");
            videoLength = videoLengtharr[0];
            String[] delayMinarr = cursor.getString(cursor.getColumnIndex("delayMin")).split("&");
            delayMin = delayMinarr[0];
            delaySec = cursor.getString(cursor.getColumnIndex("delaySec"));
            String[] serialarr = cursor.getString(cursor.getColumnIndex("serial")).split("&");
            serial = serialarr[0];
            String[] sensearr = cursor.getString(cursor.getColumnIndex("sense")).split("&");
            sense = sensearr[0];
            String[] timestamparr = cursor.getString(cursor.getColumnIndex("timestamp")).split("&");
            timestamp = timestamparr[0];
            String[] lapsearr = cursor.getString(cursor.getColumnIndex("lapse")).split("&");
            lapse = lapsearr[0];
            lapseHour = cursor.getString(cursor.getColumnIndex("lapseHH"));
            lapseMinute = cursor.getString(cursor.getColumnIndex("lapseMM"));
            lapseSecond = cursor.getString(cursor.getColumnIndex("lapseSS"));
            String[] sidepirarr = cursor.getString(cursor.getColumnIndex("sidePIR")).split("&");
            sidePir = sidepirarr[0];
            String[] mmstypearr = cursor.getString(cursor.getColumnIndex("MMStype")).split("&");
            mmsType = mmstypearr[0];
            String[] mmslimitarr = cursor.getString(cursor.getColumnIndex("MMSlimit")).split("&");
            mmsLimit = mmslimitarr[0];
            String[] timerarr = cursor.getString(cursor.getColumnIndex("timer")).split("&");
            timer = timerarr[0];
            timerOnHour = cursor.getString(cursor.getColumnIndex("timeronHH"));
            timerOnMinute = cursor.getString(cursor.getColumnIndex("timeronMin"));
            timerOffHour = cursor.getString(cursor.getColumnIndex("timeroffHH"));
            timerOffMinute = cursor.getString(cursor.getColumnIndex("timeroffMin"));
            String[] timer2arr = cursor.getString(cursor.getColumnIndex("timer2")).split("&");
            timer2 = timer2arr[0];
            timer2OnHour = cursor.getString(cursor.getColumnIndex("timer2onHH"));
            timer2OnMinute = cursor.getString(cursor.getColumnIndex("timer2onMin"));
            timer2OffHour = cursor.getString(cursor.getColumnIndex("timer2offHH"));
            timer2OffMinute = cursor.getString(cursor.getColumnIndex("timer2offMin"));
            String[] smsintervalarr = cursor.getString(cursor.getColumnIndex("SMScontrol")).split("&");
            smsInterval = smsintervalarr[0];
            String[] phone1arr = cursor.getString(cursor.getColumnIndex("phone1")).split("&");
            phone1 = phone1arr[0];
            String[] phone2arr = cursor.getString(cursor.getColumnIndex("phone2")).split("&");
            phone2 = phone2arr[0];
            String[] email1arr = cursor.getString(cursor.getColumnIndex("Email1")).split("&");
            email1 = email1arr[0];
            String[] email2arr = cursor.getString(cursor.getColumnIndex("Email2")).split("&");
            email2 = email2arr[0];
            String[] fullsizeemailarr = cursor.getString(cursor.getColumnIndex("FullSizeEmail")).split("&");
            fullSizeEmail = fullsizeemailarr[0];
            // The connection is closed before the views are built; every later read or write opens
            // its own connection.
            cursor.close();
            writableDatabase.close();

            TextView cameraPhone = findViewById(R.id.textView13);
            // The header shows the camera name from the "tname" extra above the number.
            cameraPhone.setText(cameraName + "\n" + phone);

            ////////////////////////////////////////Set Mode////////////////////////////////////////

            modeDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
            modeDialog.setContentView(R.layout.setmode);
            // One LayoutParams object is reused for every dialog. Each block first copies that
            // dialog's window attributes into it, then sets the size: wrap content for most, full
            // width for the two timer dialogs.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(modeDialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            modeDialog.getWindow().setAttributes(layoutParams);
            modeDialog.setTitle(R.string.mode);
            modeText = (TextView) findViewById(R.id.txtmode);

            // The mode group is also looked up in setmode each time it opens; this assignment only
            // gives the shared field an initial value.
            radioGroup = (RadioGroup) modeDialog.findViewById(R.id.radiogroup);

            // An unrecognised stored mode leaves the mode label at its layout text.
            switch (mode) {
                case "Camera":
                    modeText.setText(R.string.cameramode);
                    break;
                case "camera":
                    modeText.setText(R.string.cameramode);
                    break;
                case "Video":

                    modeText.setText(R.string.videomode);
                    break;
                case "Cam+Video":
                    modeText.setText(R.string.photovideo);
                    break;

            }

            ////////////////////////////////////////Set Fotosize////////////////////////////////////////

            fotoSizeDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
            fotoSizeDialog.setContentView(R.layout.setfotosize);
            layoutParams.copyFrom(fotoSizeDialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            fotoSizeDialog.getWindow().setAttributes(layoutParams);
            fotoSizeDialog.setTitle(R.string.photosize);
            fotoSizeText = (TextView) findViewById(R.id.txtfotosize);
            // The photo size label shows the stored text itself, e.g. "5MP", both here and after a
            // send.
            fotoSizeText.setText(fotoSize);


            ////////////////////////////////////////Set Videosize////////////////////////////////////////

            videoSizeDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
            videoSizeDialog.setContentView(R.layout.setvideosize);
            layoutParams.copyFrom(videoSizeDialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            videoSizeDialog.getWindow().setAttributes(layoutParams);
            videoSizeDialog.setTitle(R.string.videosize);
            videoSizeText = (TextView) findViewById(R.id.txtvideosize);

            // An unrecognised video size leaves the label at its layout text, since no case
            // matches.
            switch (videoSize) {
                case "fullHD":
                    videoSizeText.setText("1440 x 1080");
                    break;
                case "halfHD":
                    videoSizeText.setText("1280 x 720");
                    break;
                case "VGA":
                    videoSizeText.setText("640 x 480");
                    break;
            }

            ////////////////////////////////////////Set Fotonumber////////////////////////////////////////

            fotoNumberDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
            fotoNumberDialog.setContentView(R.layout.setfotonumber);
            layoutParams.copyFrom(fotoNumberDialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            fotoNumberDialog.getWindow().setAttributes(layoutParams);
            fotoNumberDialog.setTitle(R.string.photonumber);
            fotoNumberText = (TextView) findViewById(R.id.txtfotonumber);
            fotoNumberText.setText(fotoNumber);


            ////////////////////////////////////////Set Videolength////////////////////////////////////////

            videoLengthText = (TextView) findViewById(R.id.textView23);
            videoLengthText.setText(videoLength);

            videoLengthDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
            videoLengthDialog.setContentView(R.layout.setvideolength);
            layoutParams.copyFrom(videoLengthDialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            videoLengthDialog.getWindow().setAttributes(layoutParams);
            videoLengthDialog.setTitle(R.string.videolength);

            // Range 1 to 60 without wrapping. The stored length must parse as an integer.
            // setvideolength never resets this picker, so it keeps its value across openings.
            videoLengthPicker = (NumberPicker) videoLengthDialog.findViewById(R.id.numberPicker2);
            videoLengthPicker.setMaxValue(60);
            videoLengthPicker.setMinValue(1);
            videoLengthPicker.setValue(Integer.valueOf(videoLength));
            videoLengthPicker.setWrapSelectorWheel(false);

            ////////////////////////////////////////Set Delay////////////////////////////////////////

            delayText = (TextView) findViewById(R.id.textView25);
            // The delay label format here has no space after the colon, e.g. "5m:30s"; a send
            // relabels it as "5m: 30s".
            delayText.setText(delayMin + "m:" + delaySec + "s");

            delayDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
            delayDialog.setContentView(R.layout.setdelay);
            layoutParams.copyFrom(delayDialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            delayDialog.getWindow().setAttributes(layoutParams);
            delayDialog.setTitle(R.string.delay);

            // Both delay pickers run from 0 to 59 without wrapping; setdelay resets them from the
            // stored fields on every open.
            delayMinPicker = (NumberPicker) delayDialog.findViewById(R.id.numberPicker1);
            delayMinPicker.setMaxValue(59);
            delayMinPicker.setMinValue(0);
            delayMinPicker.setWrapSelectorWheel(false);
            delayMinPicker.setValue(Integer.valueOf(delayMin));
            delaySecPicker = (NumberPicker) delayDialog.findViewById(R.id.numberPicker2);
            delaySecPicker.setMaxValue(59);
            delaySecPicker.setMinValue(0);
            delaySecPicker.setWrapSelectorWheel(false);
            delaySecPicker.setValue(Integer.valueOf(delaySec));

            ////////////////////////////////////////Set Serial////////////////////////////////////////

            serialDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
            serialDialog.setContentView(R.layout.setserial);
            layoutParams.copyFrom(serialDialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            serialDialog.getWindow().setAttributes(layoutParams);
            serialDialog.setTitle(R.string.cameraname);
            serialText = (TextView) findViewById(R.id.textView29);
            // A null or empty serial shows the not-set label. setSerial2 likewise treats an empty
            // serial as switch off.
            if (serial != null && !serial.equals("")) {
                serialText.setText(serial);
            } else {
                serialText.setText(R.string.notset);
            }

            ////////////////////////////////////////Set Sense////////////////////////////////////////

            senseDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
            senseDialog.setContentView(R.layout.setsense);
            layoutParams.copyFrom(senseDialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            senseDialog.getWindow().setAttributes(layoutParams);
            senseDialog.setTitle(R.string.sense);
            senseText = (TextView) findViewById(R.id.txtsense);

            // Stored sensitivity texts are shown through translated labels; any other text leaves
            // the layout's text.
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

            ////////////////////////////////////////Set Interval////////////////////////////////////////

            lapseText = (TextView) findViewById(R.id.textView33);
            // Only "off" in any letter case shows the off label. Any other value shows the stored
            // time, e.g. 1, 5 and 30 show "1h: 5m: 30s: ".
            if (lapse.equalsIgnoreCase("Off")) {
                lapseText.setText(R.string.off);
            } else {
                lapseText.setText(lapseHour + "h: " + lapseMinute + "m: " + lapseSecond + "s: ");
            }
            intervalDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
            intervalDialog.setContentView(R.layout.setinterval);
            layoutParams.copyFrom(intervalDialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            intervalDialog.getWindow().setAttributes(layoutParams);
            intervalDialog.setTitle(R.string.timelapse);
            // Switch off and pickers disabled are only the starting state; setInterval reapplies
            // the stored switch state and values each time the dialog opens.
            intervalSwitch = (Switch) intervalDialog.findViewById(R.id.switch2);
            intervalHourPicker = (NumberPicker) intervalDialog.findViewById(R.id.numberPicker1);
            intervalHourPicker.setMaxValue(23);
            intervalHourPicker.setMinValue(0);
            intervalHourPicker.setWrapSelectorWheel(false);
            intervalMinutePicker = (NumberPicker) intervalDialog.findViewById(R.id.numberPicker2);
            intervalMinutePicker.setMaxValue(59);
            intervalMinutePicker.setMinValue(0);
            intervalMinutePicker.setWrapSelectorWheel(false);
            intervalSecondPicker = (NumberPicker) intervalDialog.findViewById(R.id.numberPicker3);
            intervalSecondPicker.setMaxValue(59);
            intervalSecondPicker.setMinValue(0);
            intervalSecondPicker.setWrapSelectorWheel(false);
            intervalSwitch.setChecked(false);
            intervalHourPicker.setEnabled(false);
            intervalMinutePicker.setEnabled(false);
            intervalSecondPicker.setEnabled(false);

            ////////////////////////////////////////Set Time Stamp////////////////////////////////////////

            timestampDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
            timestampDialog.setContentView(R.layout.settimestamp);
            layoutParams.copyFrom(timestampDialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            timestampDialog.getWindow().setAttributes(layoutParams);
            timestampDialog.setTitle(R.string.timestamp);
            timestampText = (TextView) findViewById(R.id.txtstamp);

            // Timestamp values other than "On" and "Off" leave the label unchanged.
            switch (timestamp) {
                case "On":
                    timestampText.setText(R.string.on);
                    break;
                case "Off":
                    timestampText.setText(R.string.off);
                    break;
            }

            ////////////////////////////////////////Set Side PIR////////////////////////////////////////

            sidePirDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
            sidePirDialog.setContentView(R.layout.setpir);
            layoutParams.copyFrom(sidePirDialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            sidePirDialog.getWindow().setAttributes(layoutParams);
            sidePirDialog.setTitle(R.string.sidePIR);
            sidePirText = (TextView) findViewById(R.id.txtpir);

            // Side PIR values other than "On" and "Off" leave the label unchanged.
            switch (sidePir) {
                case "On":
                    sidePirText.setText(R.string.on);
                    break;
                case "Off":
                    sidePirText.setText(R.string.off);
                    break;
            }

            ////////////////////////////////////////Set MMS Type////////////////////////////////////////

            mmsTypeDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
            mmsTypeDialog.setContentView(R.layout.setsendtype);
            layoutParams.copyFrom(mmsTypeDialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mmsTypeDialog.getWindow().setAttributes(layoutParams);
            mmsTypeDialog.setTitle(R.string.mmstype);
            mmsTypeText = (TextView) findViewById(R.id.txtMMStype);

            // Both "MMS" and "VGA" are shown as MMS, matching how setmmstype preselects the same
            // button for either.
            switch (mmsType) {
                case "Email":
                    mmsTypeText.setText("Email");
                    break;
                case "MMS":
                    mmsTypeText.setText("MMS");
                    break;
                case "VGA":
                    mmsTypeText.setText("MMS");
                    break;
                case "Off":
                    mmsTypeText.setText(R.string.off);
                    break;

            }

            ////////////////////////////////////////Set Limit MMS////////////////////////////////////////

            mmsLimitDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
            mmsLimitDialog.setContentView(R.layout.setlimitmms);
            layoutParams.copyFrom(mmsLimitDialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mmsLimitDialog.getWindow().setAttributes(layoutParams);
            mmsLimitDialog.setTitle(R.string.mmslimit);
            mmsLimitText = (TextView) findViewById(R.id.tv38);

            // A stored limit of "0" is shown with the no-limit label, as after a send.
            if (mmsLimit.equals("0")){
                mmsLimitText.setText(R.string.nolimit);
            }else{
                mmsLimitText.setText(mmsLimit);
            }

            ////////////////////////////////////////Set Timer////////////////////////////////////////
            timerText = (TextView) findViewById(R.id.textView39);
            // With the timer on, the label shows unpadded times over two lines, e.g. "ON: 6h:5m"
            // and "OFF: 18h:30m".
            if (timer.equals("On")) {
                timerText.setText("ON: " + timerOnHour + "h:" + timerOnMinute + "m\nOFF: " + timerOffHour + "h:" + timerOffMinute + "m");
            } else {
                timerText.setText(R.string.off);
            }
            timerDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
            timerDialog.setContentView(R.layout.settimer);
            layoutParams.copyFrom(timerDialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            timerDialog.getWindow().setAttributes(layoutParams);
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

            // Picker values are loaded in both branches, so the last times stay visible when the
            // timer is off, and the pickers then start disabled. settimer attaches the switch
            // listener later, so setChecked here triggers nothing.
            if (timer.equals("On")) {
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


            ////////////////////////////////////////Set Timer2////////////////////////////////////////
            timer2Text = (TextView) findViewById(R.id.textView47);

            if (timer2.equals("On")) {
                timer2Text.setText("ON: " + timer2OnHour + "h:" + timer2OnMinute + "m\nOFF: " + timer2OffHour + "h:" + timer2OffMinute + "m");
            } else {
                timer2Text.setText(R.string.off);
            }
            timer2Dialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
            // Same layout as the first timer's dialog, but a separate Dialog, so numberPicker11 to
            // numberPicker14 resolve to picker instances distinct from the first timer's.
            timer2Dialog.setContentView(R.layout.settimer);
            layoutParams.copyFrom(timer2Dialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            timer2Dialog.getWindow().setAttributes(layoutParams);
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
            if (timer2.equals("On")) {
                timer2Switch.setChecked(true);
                timer2OnHourPicker.setValue(Integer.valueOf(timer2OnHour));
                timer2OnMinutePicker.setValue(Integer.valueOf(timer2OnMinute));
                timer2OffHourPicker.setValue(Integer.valueOf(timer2OffHour));
                timer2OffMinutePicker.setValue(Integer.valueOf(timer2OffMinute));
            } else {
                timer2Switch.setChecked(false);
                timer2OnHourPicker.setEnabled(false);
                timer2OnHourPicker.setValue(Integer.valueOf(timer2OnHour));
                timer2OnMinutePicker.setEnabled(false);
                timer2OnMinutePicker.setValue(Integer.valueOf(timer2OnMinute));
                timer2OffHourPicker.setEnabled(false);
                timer2OffHourPicker.setValue(Integer.valueOf(timer2OffHour));
                timer2OffMinutePicker.setEnabled(false);
                timer2OffMinutePicker.setValue(Integer.valueOf(timer2OffMinute));
            }

            ////////////////////////////////////////Set SMS interval////////////////////////////////////////
            smsIntervalText = (TextView) findViewById(R.id.textView49);
            // The label shows the raw stored interval text. The dialog starts with the switch on
            // and the picker at 0; setSMSinterval then sets the switch from the stored value on
            // each open.
            smsIntervalText.setText(smsInterval);
            smsIntervalDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
            smsIntervalDialog.setContentView(R.layout.smsnterval);
            layoutParams.copyFrom(smsIntervalDialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            smsIntervalDialog.getWindow().setAttributes(layoutParams);
            smsIntervalDialog.setTitle(R.string.SMScntrl);
            smsIntervalSwitch = (Switch) smsIntervalDialog.findViewById(R.id.switch3);
            smsIntervalPicker = (NumberPicker) smsIntervalDialog.findViewById(R.id.numberPicker2);
            smsIntervalPicker.setMaxValue(24);
            smsIntervalPicker.setMinValue(0);
            smsIntervalPicker.setWrapSelectorWheel(false);
            smsIntervalSwitch.setChecked(true);
            smsIntervalPicker.setValue(0);
            smsOffDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
            smsOffDialog.setContentView(R.layout.smsoff);
            layoutParams.copyFrom(smsOffDialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            smsOffDialog.getWindow().setAttributes(layoutParams);
            smsOffDialog.setTitle(R.string.warningtitle);

            ////////////////////////////////////////phones////////////////////////////////////////

            phone1Dialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
            // Both phone dialogs use the same layout, so their fields share the id editText4, and
            // each is found within its own dialog.
            phone1Dialog.setContentView(R.layout.setaddphone3g);
            layoutParams.copyFrom(phone1Dialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            phone1Dialog.getWindow().setAttributes(layoutParams);
            phone1Dialog.setTitle(R.string.phone11);
            phone1Edit = (EditText) phone1Dialog.findViewById(R.id.editText4);
            phone1Text = (TextView) findViewById(R.id.txtviewphone2);
            // A null or empty first number shows the not-set label, as after sending an empty
            // number.
            if (phone1 != null && !phone1.equals("")) {
                phone1Text.setText(phone1);
            } else {
                phone1Text.setText(R.string.notset);
            }

            phone2Dialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
            phone2Dialog.setContentView(R.layout.setaddphone3g);
            layoutParams.copyFrom(phone2Dialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            phone2Dialog.getWindow().setAttributes(layoutParams);
            phone2Dialog.setTitle(R.string.phone22);
            phone2Edit = (EditText) phone2Dialog.findViewById(R.id.editText4);
            phone2Text = (TextView) findViewById(R.id.txtviewphone3);
            if (phone2 != null && !phone2.equals("")) {
                phone2Text.setText(phone2);
            } else {
                phone2Text.setText(R.string.notset);
            }

            ////////////////////////////////////////Emails////////////////////////////////////////

            mail1Dialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
            // The first two address dialogs share one layout, and their fields are found by the
            // same id inside each dialog; the full-size dialog uses its own layout with the same
            // field id.
            mail1Dialog.setContentView(R.layout.setmail2);
            layoutParams.copyFrom(mail1Dialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mail1Dialog.getWindow().setAttributes(layoutParams);
            mail1Dialog.setTitle(R.string.email1);
            mail1Edit = (EditText) mail1Dialog.findViewById(R.id.edtxtemail);
            mail1Text = (TextView) findViewById(R.id.txtviewmail1);
            if (email1 != null && !email1.equals("")) {
                mail1Text.setText(email1);
            } else {
                mail1Text.setText(R.string.notset);
            }

            mail2Dialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
            mail2Dialog.setContentView(R.layout.setmail2);
            layoutParams.copyFrom(mail2Dialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mail2Dialog.getWindow().setAttributes(layoutParams);
            mail2Dialog.setTitle(R.string.email2);
            mail2Edit = (EditText) mail2Dialog.findViewById(R.id.edtxtemail);
            mail2Text = (TextView) findViewById(R.id.txtviewmail2);
            if (email2 != null && !email2.equals("")) {
                mail2Text.setText(email2);
            } else {
                mail2Text.setText(R.string.notset);
            }

            mailFullDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
            mailFullDialog.setContentView(R.layout.setmailf);
            layoutParams.copyFrom(mailFullDialog.getWindow().getAttributes());
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mailFullDialog.getWindow().setAttributes(layoutParams);
            mailFullDialog.setTitle(R.string.fullsizemail);
            mailFullEdit = (EditText) mailFullDialog.findViewById(R.id.edtxtemail);
            mailFullText = (TextView) findViewById(R.id.txtviewmailf);
            if (fullSizeEmail != null && !fullSizeEmail.equals("")) {
                mailFullText.setText(fullSizeEmail);
            } else {
                mailFullText.setText(R.string.notset);
            }

        } else {
            // No row for this number: the connection is closed, an error screen is started and
            // this activity finishes without building any dialog.
            cursor.close();
            writableDatabase.close();
            startActivity(new Intent(Acorn3gControl.this, DbErrorDialog.class));
            finish();
        }
    }

    /**
     * cameraName comes from the "tname" extra and is shown in the header above the number.
     */
    private String phoneKey, cameraName;

    /**
     * Created and registered by registerSmsReceiver on the first send, and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver smsReceiver;

    ////////////////////////////////////////Back Pressed////////////////////////////////////////

    @Override
    public void onBackPressed() {
        // Defers to the default behaviour, which finishes this activity.
        super.onBackPressed();
    }

    ////////////////////////////////////////On Destroy////////////////////////////////////////

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the local receiver so that status broadcasts sent after this activity is
        // destroyed no longer reach its views.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(smsReceiver);
    }

}
