/*
 * Shows and changes the settings of one camera, identified by the phone number passed in the
 * "phone" extra, by sending SMS command strings to that number. onCreate reads the camera's row
 * from the "keepguard" table, shows each setting's current value and Sent/Deliv icons, and builds
 * one dialog per setting. Each set* handler builds a command, updates its label, shows that row's
 * progress view and calls sendSmsWithValue or sendSms. Those calls either start the SMSsender
 * service when SEND_SMS is granted, or hand the text to the default SMS app. Status comes back as
 * local broadcasts "sms_sent", "sms_delivered" and "sms_notsent" carrying a "param" key, which
 * registerSmsReceiver maps to views named key+"PB", key+"Sent" and key+"Deliv".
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import android.widget.Toast;
import androidx.core.content.PermissionChecker;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.remoteguard.huntingcameraconsole.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import es.dmoral.toasty.Toasty;

/**
 * Keeps the camera's setting codes, labels and dialogs in fields, so each OK handler can update
 * the label, the stored code and the command in one step.
 */
public class KeepguardControl extends Activity {

    /**
     * Holds the last command text built by a click handler. Each OK, add or delete handler
     * overwrites it just before passing it to sendSms or sendSmsWithValue, so it only has meaning
     * between those two steps.
     */
    String command;

    /**
     * Holds the first '&' part of the phone column, or "" when that column is null or the number
     * was deleted. The same field is what the phone dialog's edit box is prefilled with.
     */
    String phone;
    EditText phoneEdit;
    String email;
    EditText emailEdit;
    /**
     * Setting codes read from the row and changed by the OK handlers. They are the codes stored in
     * the database, and they are not always the digit sent in the command. For example, sense code
     * 4 goes out as "#109#3#".
     */
    int mode, photoSize, flashPower, videoSize, sense, imageSend, wireless;
    TextView phoneView, mailView, modeText, photoSizeText, videoSizeText, flashPowerText, senseText, imageSendText, wirelessText;
    /**
     * Each read or write opens a database from this helper and closes it again when done. The SMS
     * fallback paths create their own helper instead.
     */
    PhotogalleryView.DatabaseHelper dbHelper;
    RadioGroup modeGroup, photoSizeGroup, videoSizeGroup, flashPowerGroup, senseGroup, imageSendGroup, wirelessGroup;
    /**
     * Built once in onCreate and reused. Each set* call binds fresh button listeners to its dialog
     * before showing it, so the latest binding is the one that runs.
     */
    Dialog modeDialog, photoSizeDialog, videoSizeDialog, flashPowerDialog, senseDialog, imageSendDialog, wirelessDialog, phoneDialog, mailDialog;
    /**
     * The camera's number. It is the value matched against pphone in every query and update, and
     * the destination of every command.
     */
    String phoneNumber;
    /**
     * Built from the camera number as "a" followed by the number without its first character. For
     * example, "+100" gives "a100".
     */
    String phoneKey;
    String targetName;
    BroadcastReceiver smsReceiver;
    /**
     * Starts false in onCreate and becomes true in registerSmsReceiver. Every send handler checks
     * it, so the receiver is registered once, on the first send.
     */
    Boolean smsReceiverRegistered;
    private ContentValues values;
    /**
     * Set only on the fallback path of sendSms and sendSmsWithValue, to the param key and the
     * value as text of that send.
     */
    private String pendingParam;
    private String pendingValue;
    /**
     * Lets anonymous listeners pass the activity as a Context, because inside them `this` is the
     * listener object.
     */
    final Activity self = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keepguard_control);
        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("phone");
        // For example, an extra of "+100" gives phoneKey "a100". A null "phone" extra would throw
        // here, before any view is set up.
        phoneKey = "a" + phoneNumber.substring(1);
        targetName = intent.getStringExtra("tname");
        // Each key does two jobs: it is a column name, or the prefix of a "<key>smsstatus" column,
        // and it is the prefix of the layout ids key+"Sent" and key+"Deliv".
        String[] itemKeys = new String[]{"mode", "photosize", "flashpower", "videosize", "sense", "phone", "email", "imagesend", "wireless"};

        dbHelper = new PhotogalleryView.DatabaseHelper(self);
        SQLiteDatabase db;
        // One readable database serves both queries below, and both branches of the second query
        // close it.
        db = dbHelper.getReadableDatabase();
        // установим команду на выборку данных
        // Обновляем информацию о номерах
        Cursor checkquery;
        // Reads every column of this camera's row. Only the first row is used, and when no row
        // exists the icon loop is skipped.
        checkquery = db.query("keepguard", null, "pphone=?", new String[]{phoneNumber}, null, null, null);
        if (checkquery.moveToFirst()) {
            for (int i = 0; i < itemKeys.length; i++) {
                // Defaults to a one-element array, so a null column counts as "nothing sent" and
                // leaves both icons hidden.
                String[] smsdelivinfo = {""};
                String key = itemKeys[i];
                // Phone and email keep their send time in the same column as their value. The
                // other settings use a separate smsstatus column, so the column read here depends
                // on the key.
                if (key.equals("phone") || key.equals("email")) {
                    String tempstring = checkquery.getString(checkquery.getColumnIndex(key));
                    if (tempstring != null) {
                        smsdelivinfo = tempstring.split("&");
                    }
                } else {
                    String tempstring = checkquery.getString(checkquery.getColumnIndex(key + "smsstatus"));
                    if (tempstring != null) {
                        smsdelivinfo = tempstring.split("&");
                    }
                }
                // phone and email hold "value&sentMillis" after a send, the other settings keep
                // "&sentMillis" in <key>smsstatus, and a third '&' part is read as the delivery
                // time. One part means nothing was sent, two parts show the Sent icon, and three or
                // more show the Deliv icon. For example, "&1700000000000" in photosizesmsstatus
                // shows photosizeSent.
                if (smsdelivinfo.length > 1) {
                    if (smsdelivinfo.length == 2) {
                        // getIdentifier resolves the view id from its name at run time, for
                        // example "photosize" + "Sent". If the layout has no such id it returns 0,
                        // findViewById then gives null, and setVisibility would throw.
                        ImageView doneimg = findViewById(getResources().getIdentifier(key + "Sent", "id", getPackageName()));
                        doneimg.setVisibility(View.VISIBLE);
                    } else {
                        ImageView doneimg = findViewById(getResources().getIdentifier(key + "Deliv", "id", getPackageName()));
                        doneimg.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // The database stays open because the second query below still needs it.
        checkquery.close();

        // Reset before any click, so the first send registers the receiver.
        smsReceiverRegistered = false;
        values = new ContentValues();

        Cursor theCursor;
        // The second query selects only the columns needed to fill the labels and the radio
        // groups.
        theCursor = db.query("keepguard", new String[]{"pphone", "name", "mode", "photosize", "flashpower", "videosize", "sense", "imagesend", "wireless", "phone", "email"}, "pphone=?", new String[]{phoneNumber}, null, null, null);
        if (theCursor.moveToFirst()) {
            // Codes that match no case in the switches below leave that label and radio group as
            // the layouts define them.
            mode = theCursor.getInt(theCursor.getColumnIndex("mode"));
            photoSize = theCursor.getInt(theCursor.getColumnIndex("photosize"));
            flashPower = theCursor.getInt(theCursor.getColumnIndex("flashpower"));
            videoSize = theCursor.getInt(theCursor.getColumnIndex("videosize"));
            sense = theCursor.getInt(theCursor.getColumnIndex("sense"));
            imageSend = theCursor.getInt(theCursor.getColumnIndex("imagesend"));
            wireless = theCursor.getInt(theCursor.getColumnIndex("wireless"));
            // Keeps only the part before the first '&'. For example, "+200&1700000000000" gives
            // "+200". A null column throws on split and is caught, which leaves phone as "".
            try {
                String tempstr = theCursor.getString(theCursor.getColumnIndex("phone"));
                String[] temparr = tempstr.split("&");
                phone = temparr[0];
            } catch (Exception e) {
                phone = "";
            }
            try {
                String tempstr = theCursor.getString(theCursor.getColumnIndex("email"));
                String[] temparr = tempstr.split("&");
                email = temparr[0];
            } catch (Exception e) {
                email = "";
            }
            // Closed here because the rest of this branch only touches views.
            theCursor.close();
            db.close();


            // Устанавливаем текущие данные камеры из базы на экран

            TextView txtname = findViewById(R.id.textView13);
            // Shows the camera name on the first line and its number on the second.
            txtname.setText(targetName + "\n" + phoneNumber);

            // setMode Dialog

            modeDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
            modeDialog.setContentView(R.layout.setcameramode);
            // One params object is reused for all dialogs. It is refilled from each dialog's own
            // window attributes before the size is overridden and written back.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(modeDialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            modeDialog.getWindow().setAttributes(params);
            modeDialog.setTitle(R.string.mode);
            // The label lives in the activity layout and the radio group in the dialog, so the two
            // are looked up in different places.
            modeText = findViewById(R.id.txtmode);
            modeGroup = modeDialog.findViewById(R.id.radiogroup);
            // photos = 1 video = 2
            switch (mode) {
                case 1:
                    modeText.setText(R.string.cameramode);
                    modeGroup.check(R.id.radioModeCamera);

                    break;
                case 2:
                    modeText.setText(R.string.videomode);
                    modeGroup.check(R.id.radioModeVideo);

                    break;
            }

            // photos size Dialog
            photoSizeDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
            photoSizeDialog.setContentView(R.layout.setphotosize);

            params.copyFrom(photoSizeDialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            photoSizeDialog.getWindow().setAttributes(params);
            photoSizeDialog.setTitle(R.string.fotosize);

            photoSizeText = findViewById(R.id.textView65);
            photoSizeGroup = photoSizeDialog.findViewById(R.id.radiogroup);

            // Stored photo codes are the megapixel counts themselves, so the label text is built
            // from the same number.
            switch (photoSize) {
                case 12:
                    photoSizeText.setText("12 MP");
                    photoSizeGroup.check(R.id.radio12MP);
                    break;
                case 8:
                    photoSizeText.setText("8 MP");
                    photoSizeGroup.check(R.id.radio8MP);
                    break;
                case 5:
                    photoSizeText.setText("5 MP");
                    photoSizeGroup.check(R.id.radio5MP);
                    break;
                case 3:
                    photoSizeText.setText("3 MP");
                    photoSizeGroup.check(R.id.radio3MP);
                    break;
            }

            // Flash Power Dialog
            flashPowerDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
            flashPowerDialog.setContentView(R.layout.setflashpower);
            params.copyFrom(flashPowerDialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            flashPowerDialog.getWindow().setAttributes(params);
            flashPowerDialog.setTitle(R.string.flashpower);

            flashPowerText = findViewById(R.id.textView67);
            flashPowerGroup = flashPowerDialog.findViewById(R.id.radiogroup);

            // Flash codes run from 3 (high) down to 1 (low), and the command digit equals the
            // stored code.
            switch (flashPower) {
                case 3:
                    flashPowerText.setText(R.string.high);
                    flashPowerGroup.check(R.id.radioflashhigh);
                    break;
                case 2:
                    flashPowerText.setText(R.string.middle);
                    flashPowerGroup.check(R.id.radioflashmiddle);
                    break;
                case 1:
                    flashPowerText.setText(R.string.low);
                    flashPowerGroup.check(R.id.radioflashlow);
                    break;
            }


            // Video Size Dialog
            videoSizeDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
            videoSizeDialog.setContentView(R.layout.setvideosize_keepguard);
            params.copyFrom(videoSizeDialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            videoSizeDialog.getWindow().setAttributes(params);
            videoSizeDialog.setTitle(R.string.videosize);

            videoSizeText = findViewById(R.id.textView69);
            videoSizeGroup = videoSizeDialog.findViewById(R.id.radiogroup);

            // Video codes run from 4 down to 1 for the four resolutions. The radio buttons are
            // checked by id, so their order in the layout does not affect this step.
            switch (videoSize) {
                case 4:
                    videoSizeText.setText("1920 x 1080");
                    videoSizeGroup.check(R.id.radioFullHD);
                    break;
                case 3:
                    videoSizeText.setText("1280 x 720");
                    videoSizeGroup.check(R.id.radioHalfHD);
                    break;
                case 2:
                    videoSizeText.setText("848 x 480");
                    videoSizeGroup.check(R.id.radioButton);
                    break;
                case 1:
                    videoSizeText.setText("640 x 480");
                    videoSizeGroup.check(R.id.radioVGA);
                    break;


            }

            // Sense Dialog
            senseDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
            senseDialog.setContentView(R.layout.setsense_keepguard);
            params.copyFrom(senseDialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            senseDialog.getWindow().setAttributes(params);
            senseDialog.setTitle(R.string.sense);

            senseText = findViewById(R.id.txtsense);
            senseGroup = senseDialog.findViewById(R.id.radiogroup);

            // Sense codes run from 4 (high) down to 1 (auto). In setsense the radio order is auto
            // first, so the index-to-code mapping there differs from this list.
            switch (sense) {
                case 4:
                    senseText.setText(R.string.high);
                    senseGroup.check(R.id.radiosensehigh);
                    break;
                case 3:
                    senseText.setText(R.string.middle);
                    senseGroup.check(R.id.radiosensenormal);
                    break;
                case 2:
                    senseText.setText(R.string.low);
                    senseGroup.check(R.id.radiosenselow);
                    break;
                case 1:
                    senseText.setText(R.string.auto);
                    senseGroup.check(R.id.radiosenseauto);
                    break;
            }

            // MMS SEnd(PIR ON / OFF)
            imageSendDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
            imageSendDialog.setContentView(R.layout.setpir);
            params.copyFrom(imageSendDialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            imageSendDialog.getWindow().setAttributes(params);
            imageSendDialog.setTitle(R.string.imagesend);

            imageSendText = findViewById(R.id.txtMMStype);
            imageSendGroup = imageSendDialog.findViewById(R.id.radiogroup);

            // Code 2 means on and 1 means off. The dialog lists "on" first, and setimagesend
            // relies on that order.
            switch (imageSend) {
                case 2:
                    imageSendText.setText(R.string.on);
                    imageSendGroup.check(R.id.radioPIRon);
                    break;
                case 1:
                    imageSendText.setText(R.string.off);
                    imageSendGroup.check(R.id.radioPIRoff);
                    break;
            }

            // Wireless Dialog / Wireless on/off / awake mode /eco mode

            wirelessDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
            wirelessDialog.setContentView(R.layout.setwireless);
            params.copyFrom(wirelessDialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wirelessDialog.getWindow().setAttributes(params);
            wirelessDialog.setTitle(R.string.wirelessset);

            wirelessText = findViewById(R.id.textView39);
            wirelessGroup = wirelessDialog.findViewById(R.id.radiogroup);
            // Wireless codes are 1 off, 2 on, 3 awake and 4 eco. The radio order in the dialog is
            // on, off, awake, eco, so setwireless maps by index, not by code.
            switch (wireless) {
                case 4:
                    wirelessText.setText(R.string.eco);
                    wirelessGroup.check(R.id.radiowirelesseco);
                    break;
                case 3:
                    wirelessText.setText(R.string.awakeon);
                    wirelessGroup.check(R.id.radiowirelessawake);
                    break;
                case 2:
                    wirelessText.setText(R.string.wirelesson);
                    wirelessGroup.check(R.id.radiowirelesson);
                    break;
                case 1:
                    wirelessText.setText(R.string.wirelessoff);
                    wirelessGroup.check(R.id.radiowirelessoff);
                    break;
            }

            // phone dialog
            phoneDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
            phoneDialog.setContentView(R.layout.setphone1);
            params.copyFrom(phoneDialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            phoneDialog.getWindow().setAttributes(params);
            phoneDialog.setTitle(R.string.setphones);

            phoneView = findViewById(R.id.txtviewphone1);
            // An empty phone, which is what a deleted number or an unreadable column leaves, is
            // shown as "not set".
            if (phone == null || phone.isEmpty()) {
                phoneView.setText(R.string.notset);
            } else {
                phoneView.setText(phone);
            }

            mailDialog = new Dialog(this, R.style.DialogRoundedCornersWithTitle);
            mailDialog.setContentView(R.layout.setmail);
            params.copyFrom(mailDialog.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mailDialog.getWindow().setAttributes(params);
            mailDialog.setTitle(R.string.setemails);

            // Looked up here and again in setmail, so both refer to the edit box inside
            // mailDialog.
            emailEdit = mailDialog.findViewById(R.id.edtxtemail);

            mailView = findViewById(R.id.txtviewmail);
            // Only a null email shows "not set". Any other value, including an empty one, is shown
            // as text.
            if (email == null) {
                mailView.setText(R.string.notset);
            } else {
                mailView.setText(email);
            }

        } else {
            // No row for this number: the cursor and database are closed, an error screen opens
            // and this activity finishes. The labels and dialogs are never built.
            theCursor.close();
            db.close();
            Intent dberror = new Intent(this, DbErrorDialog.class);
            startActivity(dberror);
            finish();
        }
    }

    /**
     * Creates the status receiver and registers it with LocalBroadcastManager, so only broadcasts
     * sent inside this app reach it. The set* handlers call it once through the
     * smsReceiverRegistered flag, always before their first send.
     */
    final public void registerSmsReceiver() {
        // Тут обрабатываем статус отправки смс.
        smsReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(final Context context, Intent intent) {

                // The param extra names the setting row whose icons change, for example "sense".
                // Broadcasts without it are ignored.
                String param = intent.getStringExtra("param");

                if (param != null) {
                    switch (intent.getAction()) {
                        case "sms_sent":
                            // The progress view for this param is hidden and its Sent icon is
                            // shown. The view ids come from param + "PB" and param + "Sent".
                            View progressbarview = findViewById(getResources().getIdentifier(param + "PB", "id", context.getPackageName()));
                            progressbarview.setVisibility(View.INVISIBLE);

                            View doneimg1 = findViewById(getResources().getIdentifier(param + "Sent", "id", context.getPackageName()));
                            doneimg1.setVisibility(View.VISIBLE);

                            // Only broadcasts that carry a "value" extra lead to a database write
                            // below. The broadcasts sent by this class's SMS-app fallback paths
                            // carry only param, and those paths write the row themselves.
                            String sendingvalue = intent.getStringExtra("value");

                            if (sendingvalue != null) {
                                SQLiteDatabase db;
                                db = dbHelper.getWritableDatabase();
                                ContentValues values = new ContentValues();

                                // Sets the icons to their final "sent" state: Sent visible, Deliv
                                // and progress hidden, whatever they showed before.
                                View sentimg = findViewById(getResources().getIdentifier(param + "Sent", "id", getPackageName()));
                                sentimg.setVisibility(View.VISIBLE);
                                View delivimg = findViewById(getResources().getIdentifier(param + "Deliv", "id", getPackageName()));
                                delivimg.setVisibility(View.INVISIBLE);
                                View pbimg = findViewById(getResources().getIdentifier(param + "PB", "id", getPackageName()));
                                pbimg.setVisibility(View.INVISIBLE);

                                // Phone and email store "value&millis" in their own column. Other
                                // settings store the value and put "&millis" in their smsstatus
                                // column. For example, param "mode" with value "2" writes mode=2
                                // and modesmsstatus="&1700000000000". This is the format onCreate
                                // and smsinfo read back.
                                if (param.equals("phone") || param.equals("email")) {
                                    values.put(param, sendingvalue + "&" + String.valueOf(System.currentTimeMillis()));
                                } else {
                                    values.put(param, sendingvalue);
                                    values.put(param + "smsstatus", "&" + String.valueOf(System.currentTimeMillis()));
                                }
                                // The update matches on pphone, so if the row no longer exists
                                // nothing is written.
                                db.update("keepguard", values, "pphone=?", new String[]{phoneNumber});
                                values.clear();

                                db.close();
                            }
                            break;

                        // Delivery only swaps the Sent icon for the Deliv icon. No database write
                        // happens in this case.
                        case "sms_delivered":
                            View doneimgsent1 = findViewById(getResources().getIdentifier(param + "Sent", "id", context.getPackageName()));
                            doneimgsent1.setVisibility(View.INVISIBLE);

                            View doneimgdeliv1 = findViewById(getResources().getIdentifier(param + "Deliv", "id", context.getPackageName()));
                            doneimgdeliv1.setVisibility(View.VISIBLE);
                            break;
                        // A failed send only hides the progress view. The Sent and Deliv icons
                        // were already hidden when the send began, so the row shows no status.
                        case "sms_notsent":
                            View progressbarview3 = findViewById(getResources().getIdentifier(param + "PB", "id", context.getPackageName()));
                            progressbarview3.setVisibility(View.INVISIBLE);
                            break;
                    }
                }
            }
        };
        // The three action names match the strings used in the broadcasts sent from this class.
        IntentFilter intentFilter = new IntentFilter("sms_sent");
        intentFilter.addAction("sms_notsent");
        intentFilter.addAction("sms_delivered");
        LocalBroadcastManager.getInstance(this).registerReceiver(smsReceiver, intentFilter);
        smsReceiverRegistered = true;
    }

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
        super.onDestroy();
        // Removes the receiver from LocalBroadcastManager when the activity is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(smsReceiver);
    }

    /**
     * Mode = 1 = photo
     * mode = 2 video
     */
    public void setmode(View view) {
        // set mode button action
        Button btnOK = modeDialog.findViewById(R.id.btnSendMode);
        // Takes a View so it can act as a click handler. Each call relabels the OK button, rebinds
        // OK and Cancel, and shows the mode dialog, which keeps the radio choice from its last
        // use.
        btnOK.setText(R.string.sendsms);
        Button btnCancel = modeDialog.findViewById(R.id.btnModeCancel);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checked button is turned into its position in the group, so the mapping
                // follows the button order in the layout. For example, the second button gives
                // index 1, which sets mode 2 and command "#100#1#".
                RadioButton rb = modeGroup.findViewById(modeGroup.getCheckedRadioButtonId());
                int num = modeGroup.indexOfChild(rb);
                switch (num) {
                    case 0:
                        mode = 1;
                        command = "#100#0#";
                        modeText.setText(R.string.cameramode);
                        break;
                    case 1:
                        mode = 2;
                        command = "#100#1#";
                        modeText.setText(R.string.videomode);
                        break;

                }

                // The old Sent and Deliv icons are cleared first, so a new send never shows a
                // status left over from an earlier command.
                modeDialog.dismiss();

                ImageView sentimg = findViewById(R.id.modeSent);
                sentimg.setVisibility(View.INVISIBLE);
                ImageView delivimg = findViewById(R.id.modeDeliv);
                delivimg.setVisibility(View.INVISIBLE);
                // Registering before the send means any broadcast issued during sendSmsWithValue
                // finds the receiver already in place.
                if (!smsReceiverRegistered) {
                    registerSmsReceiver();
                }

                View modePB = findViewById(R.id.modePB);
                modePB.setVisibility(View.VISIBLE);

                // The mode code is passed as the value, and it is what later reaches the mode
                // column.
                sendSmsWithValue(phoneNumber, command, "mode", mode);


            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog. The label, code and icons stay as they were.
                modeDialog.dismiss();
            }
        });
        modeDialog.show();
    }

    /**
     * МЕГАПИКСЕЛИ
     * 12 =12MP
     * 8 = 8MP
     * 5 = 5MP
     * 3 = 3MP
     */
    public void setfotosize(View view) {

        // Handles the photo-size row the same way setmode handles mode. Radio index 0 to 3 maps to
        // 12, 8, 5 and 3 megapixels, and the same number goes into both the code and the "#101#"
        // command.
        Button btmOK = photoSizeDialog.findViewById(R.id.btnSendMode);
        btmOK.setText(R.string.sendsms);
        Button btnCancel = photoSizeDialog.findViewById(R.id.btnModeCancel);
        btmOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For example, the third button, index 2, sets photoSize 5, command "#101#5#" and
                // label "5 MP".
                RadioButton rb = photoSizeGroup.findViewById(photoSizeGroup.getCheckedRadioButtonId());
                int num = photoSizeGroup.indexOfChild(rb);
                switch (num) {
                    case 0:
                        photoSize = 12;
                        command = "#101#12#";
                        photoSizeText.setText("12 MP");
                        break;
                    case 1:
                        photoSize = 8;
                        command = "#101#8#";
                        photoSizeText.setText("8 MP");
                        break;
                    case 2:
                        photoSize = 5;
                        command = "#101#5#";
                        photoSizeText.setText("5 MP");
                        break;
                    case 3:
                        photoSize = 3;
                        command = "#101#3#";
                        photoSizeText.setText("3 MP");
                        break;
                }

                photoSizeDialog.dismiss();
                ImageView sentimg = findViewById(R.id.photosizeSent);
                sentimg.setVisibility(View.INVISIBLE);
                ImageView delivimg = findViewById(R.id.photosizeDeliv);
                delivimg.setVisibility(View.INVISIBLE);
                if (!smsReceiverRegistered) {
                    registerSmsReceiver();
                }

                View pbimg = findViewById(R.id.photosizePB);
                pbimg.setVisibility(View.VISIBLE);

                // The megapixel number is both the stored code and the value passed for the
                // photosize column.
                sendSmsWithValue(phoneNumber, command, "photosize", photoSize);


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
     * 3 = high
     * 2 = Middle
     * 1 = Low
     */
    public void setflashpower(View view) {
        //set flash power button
        Button btnOK = flashPowerDialog.findViewById(R.id.btnSendMode);
        // Handles the flash row. Index 0 is high, with code 3 and command "#104#3#", and lower
        // buttons step down to code 1.
        btnOK.setText(R.string.sendsms);
        Button btnCancel = flashPowerDialog.findViewById(R.id.btnModeCancel);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton rb = flashPowerGroup.findViewById(flashPowerGroup.getCheckedRadioButtonId());
                int num = flashPowerGroup.indexOfChild(rb);
                // The stored code equals the digit sent. For example, index 1 gives flashPower 2
                // and "#104#2#".
                switch (num) {
                    case 0:
                        flashPower = 3;
                        command = "#104#3#";
                        flashPowerText.setText(R.string.high);
                        break;
                    case 1:
                        flashPower = 2;
                        command = "#104#2#";
                        flashPowerText.setText(R.string.middle);
                        break;
                    case 2:
                        flashPower = 1;
                        command = "#104#1#";
                        flashPowerText.setText(R.string.low);
                        break;

                }


                flashPowerDialog.dismiss();
                ImageView sentimg = findViewById(R.id.flashpowerSent);
                sentimg.setVisibility(View.INVISIBLE);
                ImageView delivimg = findViewById(R.id.flashpowerDeliv);
                delivimg.setVisibility(View.INVISIBLE);
                if (!smsReceiverRegistered) {
                    registerSmsReceiver();
                }

                View pbimg = findViewById(R.id.flashpowerPB);
                pbimg.setVisibility(View.VISIBLE);
                // The code passed here ends up in the flashpower column once the send is reported.
                sendSmsWithValue(phoneNumber, command, "flashpower", flashPower);


            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flashPowerDialog.dismiss();
            }
        });
        flashPowerDialog.show();
    }

    /**
     * VIDEO SIZE
     * 4 = 1080
     * 3 = 720
     * 2 = 480
     */
    public void setvideosize(View view) {
        //set video size button
        Button btnOK = videoSizeDialog.findViewById(R.id.btnSendMode);
        // Handles the video-size row. The stored code runs from 4 down to 1, while the command
        // carries a vertical resolution, such as "#106#1080#" for code 4.
        btnOK.setText(R.string.sendsms);
        Button btnCancel = videoSizeDialog.findViewById(R.id.btnModeCancel);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton rb = videoSizeGroup.findViewById(videoSizeGroup.getCheckedRadioButtonId());
                int num = videoSizeGroup.indexOfChild(rb);
                // For example, index 1 sets videoSize 3, the label "1280 x 720" and the command
                // "#106#720#".
                switch (num) {
                    case 0:
                        videoSize = 4;
                        videoSizeText.setText("1920 x 1080");
                        command = "#106#1080#";
                        break;
                    case 1:
                        videoSize = 3;
                        videoSizeText.setText("1280 x 720");
                        command = "#106#720#";
                        break;
                    case 2:
                        videoSize = 2;
                        videoSizeText.setText("848 x 480");
                        command = "#106#480#";
                        break;
                    case 3:
                        videoSize = 1;
                        videoSizeText.setText("640 x 480");
                        command = "#106#480#";
                        break;

                }

                videoSizeDialog.dismiss();
                ImageView sentimg = findViewById(R.id.videosizeSent);
                sentimg.setVisibility(View.INVISIBLE);
                ImageView delivimg = findViewById(R.id.videosizeDeliv);
                delivimg.setVisibility(View.INVISIBLE);
                if (!smsReceiverRegistered) {
                    registerSmsReceiver();
                }

                View pbimg = findViewById(R.id.videosizePB);
                pbimg.setVisibility(View.VISIBLE);

                // The stored code, not the resolution in the command, is passed as the value for
                // the videosize column.
                sendSmsWithValue(phoneNumber, command, "videosize", videoSize);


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
     * SENSE of CAMERA
     * 4 = high
     * 3 = middle
     * 2 = low
     * 1 = auto
     */

    public void setsense(View view) {
        //set sense button
        Button btnOK = senseDialog.findViewById(R.id.btnSendMode);
        // Handles the sense row. Auto is the first radio button here, while it is the lowest code
        // in storage.
        btnOK.setText(R.string.sendsms);
        Button btnCancel = senseDialog.findViewById(R.id.btnModeCancel);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton rb = senseGroup.findViewById(senseGroup.getCheckedRadioButtonId());
                int num = senseGroup.indexOfChild(rb);
                // The stored code is always the command digit plus one. For example, index 1 gives
                // sense 4 and "#109#3#", and index 0 (auto) gives sense 1 and "#109#0#".
                switch (num) {
                    case 0:
                        sense = 1;
                        command = "#109#0#";
                        senseText.setText(R.string.auto);
                        break;
                    case 1:
                        sense = 4;
                        command = "#109#3#";
                        senseText.setText(R.string.high);
                        break;
                    case 2:
                        sense = 3;
                        command = "#109#2#";
                        senseText.setText(R.string.middle);
                        break;
                    case 3:
                        sense = 2;
                        command = "#109#1#";
                        senseText.setText(R.string.low);
                        break;

                }


                senseDialog.dismiss();
                ImageView sentimg = findViewById(R.id.senseSent);
                sentimg.setVisibility(View.INVISIBLE);
                ImageView delivimg = findViewById(R.id.senseDeliv);
                delivimg.setVisibility(View.INVISIBLE);
                if (!smsReceiverRegistered) {
                    registerSmsReceiver();
                }

                View pbimg = findViewById(R.id.sensePB);
                pbimg.setVisibility(View.VISIBLE);

                // The stored code (1 to 4) is sent along for the sense column, not the command
                // digit.
                sendSmsWithValue(phoneNumber, command, "sense", sense);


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

    /**
     * PIR on/off / MMS TYPE
     * 2 = on
     * 1 = off
     */

    public void setimagesend(View view) {

        //set imagesend button
        Button btnOK = imageSendDialog.findViewById(R.id.btnSendMode);
        // Handles the image-send row. Its commands carry no value part: "#150#" for on (code 2)
        // and "#160#" for off (code 1).
        btnOK.setText(R.string.sendsms);
        Button btnCancel = imageSendDialog.findViewById(R.id.btnModeCancel);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton rb = imageSendGroup.findViewById(imageSendGroup.getCheckedRadioButtonId());
                int num = imageSendGroup.indexOfChild(rb);
                // The first radio button is "on", so index 0 gives code 2.
                switch (num) {
                    case 0:
                        imageSend = 2;
                        command = "#150#";
                        imageSendText.setText(R.string.on);
                        break;
                    case 1:
                        imageSend = 1;
                        command = "#160#";
                        imageSendText.setText(R.string.off);
                        break;


                }


                imageSendDialog.dismiss();
                ImageView sentimg = findViewById(R.id.imagesendSent);
                sentimg.setVisibility(View.INVISIBLE);
                ImageView delivimg = findViewById(R.id.imagesendDeliv);
                delivimg.setVisibility(View.INVISIBLE);
                if (!smsReceiverRegistered) {
                    registerSmsReceiver();
                }

                View pbimg = findViewById(R.id.imagesendPB);
                pbimg.setVisibility(View.VISIBLE);

                // The code 2 or 1 is what reaches the imagesend column.
                sendSmsWithValue(phoneNumber, command, "imagesend", imageSend);


            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageSendDialog.dismiss();
            }
        });
        imageSendDialog.show();


    }

    /**
     * WIRELESS onoff, awake mode
     * 4 = Eco
     * 3 = awake
     * 2 = on
     * 1 = off
     */

    public void setwireless(View view) {
        //set wireless button
        Button btnOK = wirelessDialog.findViewById(R.id.btnSendMode);
        // Handles the wireless row. Each state has its own command with no value part, and the
        // radio order (on, off, awake, eco) is not the code order.
        btnOK.setText(R.string.sendsms);
        Button btnCancel = wirelessDialog.findViewById(R.id.btnModeCancel);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton rb = wirelessGroup.findViewById(wirelessGroup.getCheckedRadioButtonId());
                int num = wirelessGroup.indexOfChild(rb);
                // For example, index 2 gives wireless 3, the "awake" label and "#135#". Index 3
                // gives code 4 and "#136#".
                switch (num) {
                    case 0:
                        wireless = 2;
                        wirelessText.setText(R.string.wirelesson);
                        command = "#180#";
                        break;
                    case 1:
                        wireless = 1;
                        wirelessText.setText(R.string.wirelessoff);
                        command = "#181#";
                        break;
                    case 2:
                        wireless = 3;
                        wirelessText.setText(R.string.awakeon);
                        command = "#135#";
                        break;
                    case 3:
                        wireless = 4;
                        wirelessText.setText(R.string.eco);
                        command = "#136#";
                        break;

                }


                wirelessDialog.dismiss();
                ImageView sentimg = findViewById(R.id.wirelessSent);
                sentimg.setVisibility(View.INVISIBLE);
                ImageView delivimg = findViewById(R.id.wirelessDeliv);
                delivimg.setVisibility(View.INVISIBLE);
                if (!smsReceiverRegistered) {
                    registerSmsReceiver();
                }

                View pbimg = findViewById(R.id.wirelessPB);
                pbimg.setVisibility(View.VISIBLE);

                // The wireless code 1 to 4 is what the wireless column receives.
                sendSmsWithValue(phoneNumber, command, "wireless", wireless);


            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wirelessDialog.dismiss();
            }
        });
        wirelessDialog.show();


    }

    /**
     * SET PHONE
     */
    public void setphone(View view) {
        // set phones button

        Button addbtn = phoneDialog.findViewById(R.id.addphonebtn);
        // Binds the add, delete and cancel buttons of the phone dialog, then shows it. The edit
        // box is prefilled with the current phone, which may be "".
        Button btnCancel = phoneDialog.findViewById(R.id.btnModeCancel);
        Button delbtn = phoneDialog.findViewById(R.id.deletephonebtn);
        phoneEdit = phoneDialog.findViewById(R.id.edphone1);
        phoneEdit.setText(phone);

        addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden through the button's window token before the dialog
                // closes.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(addbtn.getWindowToken(), 0);


                // The text is used as typed. For example, "+300" gives the command "#120#+300#"
                // and the label "+300".
                phone = phoneEdit.getText().toString();

                command = "#120#" + phone + "#";

                TextView setphones = findViewById(R.id.txtviewphone1);
                setphones.setText(phone);

                phoneDialog.dismiss();

                ImageView sentimg = findViewById(R.id.phoneSent);
                sentimg.setVisibility(View.INVISIBLE);
                ImageView delivimg = findViewById(R.id.phoneDeliv);
                delivimg.setVisibility(View.INVISIBLE);
                if (!smsReceiverRegistered) {
                    registerSmsReceiver();
                }

                View pbimg = findViewById(R.id.phonePB);
                pbimg.setVisibility(View.VISIBLE);

                // The number is passed as a string, so the stored phone column becomes
                // "+300&<millis>" through the "value&millis" format.
                sendSms(phoneNumber, command, "phone", phone);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(btnCancel.getWindowToken(), 0);

                phoneDialog.dismiss();
            }
        });

        delbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(delbtn.getWindowToken(), 0);
                // The delete command uses the number still in the edit box, for example
                // "#121#+300#". Only after that is phone cleared.
                phone = phoneEdit.getText().toString();
                command = "#121#" + phone + "#";


                TextView setphones = findViewById(R.id.txtviewphone1);
                setphones.setText(R.string.notset);
                // With phone now "", the value sent along is empty and the stored column becomes
                // "&<millis>". onCreate reads its first part as "" and shows "not set".
                phone = "";


                phoneDialog.dismiss();

                ImageView sentimg = findViewById(R.id.phoneSent);
                sentimg.setVisibility(View.INVISIBLE);
                ImageView delivimg = findViewById(R.id.phoneDeliv);
                delivimg.setVisibility(View.INVISIBLE);
                if (!smsReceiverRegistered) {
                    registerSmsReceiver();
                }

                View pbimg = findViewById(R.id.phonePB);
                pbimg.setVisibility(View.VISIBLE);

                // Delete goes through sendSms with param "phone", so it shares the phone row's
                // icons and progress view with add.
                sendSms(phoneNumber, command, "phone", phone);

            }
        });
        phoneDialog.show();
    }

    /**
     * Handles the email row like setphone: "#130#<email>#" adds an address and "#131#<email>#"
     * deletes the one in the edit box, and the result is stored as "value&millis" in the email
     * column.
     */
    public void setmail(View view) {
        // set email button

        Button addbtn = mailDialog.findViewById(R.id.addemailbtn);
        Button btnCancel = mailDialog.findViewById(R.id.btnModeCancel);
        Button delbtn = mailDialog.findViewById(R.id.delemailbtn);
        emailEdit = mailDialog.findViewById(R.id.edtxtemail);
        // Prefills the box with the current email, which is "" after a delete or an unreadable
        // column.
        emailEdit.setText(email);

        addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(addbtn.getWindowToken(), 0);

                // The address is taken as typed. For example, "a@b" gives "#130#a@b#".
                email = emailEdit.getText().toString();
                command = "#130#" + email + "#";


                TextView mailtxt = findViewById(R.id.txtviewmail);
                mailtxt.setText(email);

                mailDialog.dismiss();

                ImageView sentimg = findViewById(R.id.emailSent);
                sentimg.setVisibility(View.INVISIBLE);
                ImageView delivimg = findViewById(R.id.emailDeliv);
                delivimg.setVisibility(View.INVISIBLE);
                if (!smsReceiverRegistered) {
                    registerSmsReceiver();
                }

                View pbimg = findViewById(R.id.emailPB);
                pbimg.setVisibility(View.VISIBLE);

                // Passes the typed address as the value stored in the email column.
                sendSms(phoneNumber, command, "email", email);


            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(btnCancel.getWindowToken(), 0);

                mailDialog.dismiss();
            }
        });

        delbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(delbtn.getWindowToken(), 0);

                email = emailEdit.getText().toString();
                // The delete command is built from the box contents before email is cleared, so
                // the camera receives the old address.
                command = "#131#" + email + "#";


                TextView setmail = findViewById(R.id.txtviewmail);
                setmail.setText(R.string.notset);
                // After clearing, the value sent along is "" and the email column becomes
                // "&<millis>".
                email = "";

                mailDialog.dismiss();

                ImageView sentimg = findViewById(R.id.emailSent);
                sentimg.setVisibility(View.INVISIBLE);
                ImageView delivimg = findViewById(R.id.emailDeliv);
                delivimg.setVisibility(View.INVISIBLE);
                if (!smsReceiverRegistered) {
                    registerSmsReceiver();
                }

                View pbimg = findViewById(R.id.emailPB);
                pbimg.setVisibility(View.VISIBLE);

                sendSms(phoneNumber, command, "email", email);
            }
        });


        mailDialog.show();
    }

    /**
     * Shows the send and delivery times for a row. The key is the clicked view's id name, so that
     * name must match "phone", "email" or a setting key. For example, a view with id "sense" reads
     * the sensesmsstatus column.
     */
    public void smsinfo(View view) {
        String viewname = getResources().getResourceEntryName(view.getId());
        SQLiteDatabase db;
        db = dbHelper.getReadableDatabase();

        long smssenttime;
        long smsdelivtime;

        String sentime = "";
        String delivtime = "";

        // Phone and email keep their times in their own column, and every other key uses
        // "<key>smsstatus", the same split as in onCreate.
        if (viewname.equals("phone") || viewname.equals("email")) {
            Cursor checkquery;
            checkquery = db.query("keepguard", new String[]{viewname}, "pphone=?", new String[]{phoneNumber}, null, null, null);

            if (checkquery.moveToFirst()) {
                String sendnumber = checkquery.getString(checkquery.getColumnIndex(viewname));
                if (sendnumber != null) {
                    // For example, "+300&1700000000000" splits into two parts: the second becomes
                    // the send time and the delivery time shows "no". A part that is not a number
                    // makes Long.valueOf throw.
                    String[] numberandtime = sendnumber.split("&");
                    if (numberandtime.length > 1) {
                        smssenttime = Long.valueOf(numberandtime[1]);
                        Date date = new Date(smssenttime);
                        // The pattern gives the time first, then day-month-year, separated by
                        // three spaces, in the device's default time zone.
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy");
                        sentime = sdf.format(date);
                        // A third part is treated as the delivery time in milliseconds.
                        if (numberandtime.length > 2) // проверка, доставлена смс или нет
                        {
                            smsdelivtime = Long.valueOf(numberandtime[2]);
                            Date date2 = new Date(smsdelivtime);
                            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy");
                            delivtime = sdf2.format(date2);
                        } else {
                            delivtime = getString(R.string.no);
                        }
                    }

                }

            }
            checkquery.close();
        } else {
            Cursor checkquery;
            checkquery = db.query("keepguard", new String[]{viewname + "smsstatus"}, "pphone=?", new String[]{phoneNumber}, null, null, null);

            if (checkquery.moveToFirst()) {
                String sendnumber = checkquery.getString(checkquery.getColumnIndex(viewname + "smsstatus"));
                if (sendnumber != null) {
                    // Stored statuses start with '&', so "&1700000000000" splits into an empty
                    // first part and the send time.
                    String[] numberandtime = sendnumber.split("&");
                    if (numberandtime.length > 1) {
                        smssenttime = Long.valueOf(numberandtime[1]);
                        Date date = new Date(smssenttime);
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy");
                        sentime = sdf.format(date);

                        if (numberandtime.length > 2) // проверка, доставлена смс или нет
                        {
                            smsdelivtime = Long.valueOf(numberandtime[2]);
                            Date date2 = new Date(smsdelivtime);
                            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy");
                            delivtime = sdf2.format(date2);
                        } else {
                            delivtime = getString(R.string.no);
                        }
                    }
                }
            }
            checkquery.close();
        }

        // Both branches have closed their cursor, so the database can be closed before any dialog
        // is built.
        db.close();
        String smsinfo;
        // Because && binds tighter than ||, the condition reads as (before M and granted through
        // PermissionChecker) or (M or later and checkSelfPermission granted). The delivery line is
        // added only when SEND_SMS is granted.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) && PermissionChecker.checkPermission(self, Manifest.permission.SEND_SMS, android.os.Process.myPid(), android.os.Process.myUid(), getPackageName()) == PackageManager.PERMISSION_GRANTED || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
            smsinfo = getString(R.string.comsent) + " " + sentime + "\n" + getString(R.string.comrec) + " " + delivtime;
        } else {
            smsinfo = getString(R.string.comsent) + " " + sentime;
        }
        // An empty send time means no send was recorded, and then no dialog appears.
        if (!sentime.isEmpty()) {
            AlertDialog d = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setTitle(getString(R.string.comstatus))
                    .setMessage(smsinfo)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
            // The message TextView exists only once the dialog is shown, so the size and line
            // spacing are set after show().
            TextView textView = d.findViewById(android.R.id.message);
            textView.setTextSize(16);
            textView.setLineSpacing(10, 1);
        }

    }

    /**
     * Sends a command whose value is text, used for phone and email. With SEND_SMS granted it
     * passes everything to the SMSsender service. Otherwise it opens the default SMS app with the
     * text filled in, either at once or after a warning dialog.
     */
    protected final void sendSms(final String number, String text, final String param, final String value) {
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) && PermissionChecker.checkPermission(self, Manifest.permission.SEND_SMS, android.os.Process.myPid(), android.os.Process.myUid(), getPackageName()) == PackageManager.PERMISSION_GRANTED || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
            // if sms permission granted send sms
            Intent smsservice = new Intent(this, SMSsender.class);
            smsservice.putExtra("number", number);
            smsservice.putExtra("text", text);
            smsservice.putExtra("camtype", "keepguard");
            smsservice.putExtra("param", param);
            smsservice.putExtra("value", value);
            startService(smsservice);
        } else {
            pendingParam = param;
            pendingValue = value;

            // Получаем пакет с СМС-приложением по умолчанию
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(self);
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setType("text/plain");
            // The "smsto:" URI sets the recipient, and "sms_body" fills in the command text.
            sendIntent.setData(Uri.parse("smsto:" + number));
            sendIntent.putExtra("sms_body", text);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 0x00001000);

            // Если пакет СМС-приложения по умолчанию определен,
            // то указываем его для отправки Intent.
            if (defaultSmsPackageName != null) {
                sendIntent.setPackage(defaultSmsPackageName);
            }

            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(self);
            // The saved checkbox choice decides whether the warning dialog is skipped.
            Boolean dontshowagain = settings.getBoolean("smsdontshowagain", false);
            if (dontshowagain) {
                try {
                    startActivity(sendIntent);
                    // The Sent icon is shown and the row marked sent once the SMS app opens, so
                    // the stored time is the hand-off time. Whether the user actually sends the
                    // text is not known here.
                    LocalBroadcastManager.getInstance(self).sendBroadcast((new Intent("sms_sent")).putExtra("param", param));

                    // Writes "value&millis" into the param column, the format onCreate and smsinfo
                    // split for phone and email.
                    SQLiteDatabase db;
                    db = new PhotogalleryView.DatabaseHelper(self).getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put(param, value + "&" + String.valueOf(System.currentTimeMillis()));
                    db.update("keepguard", values, "pphone=?", new String[]{number});
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toasty.error(self, "Error", Toast.LENGTH_LONG).show();
                    LocalBroadcastManager.getInstance(self).sendBroadcast(new Intent("sms_notsent").putExtra("param", param));
                }

            } else {
                // Without the preference set, a warning dialog built from the sendsms layout
                // explains the SMS-app route before anything is sent.
                AlertDialog.Builder takeWarning = new AlertDialog.Builder(self, R.style.Theme_AppCompat_Light_Dialog);
                takeWarning.setTitle(R.string.warningtitle);

                LayoutInflater inflater = LayoutInflater.from(self); //get layout inflater of your activity
                final View view = inflater.inflate(R.layout.sendsms, null);
                takeWarning.setView(view);
                // Package names containing "remote.guard" get different warning text and a
                // negative button that opens the permission screen. Other packages get a help
                // button instead.
                if (getPackageName().contains("remote.guard")) {
                    TextView textView = view.findViewById(R.id.textView126);
                    textView.setText(R.string.warningnosendsmspermission);
                }
                // Each toggle of the checkbox is saved at once, so the next send skips or shows
                // the dialog accordingly.
                CheckBox checkBox = view.findViewById(R.id.checkBox27);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(self);
                            settings.edit().putBoolean("smsdontshowagain", true).apply();
                        } else {
                            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(self);
                            settings.edit().putBoolean("smsdontshowagain", false).apply();
                        }
                    }
                });
                // OK does the same as the skip-dialog path: it opens the SMS app, broadcasts
                // "sms_sent" and writes "value&millis".
                takeWarning.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    startActivity(sendIntent);
                                    LocalBroadcastManager.getInstance(self).sendBroadcast(new Intent("sms_sent").putExtra("param", param));

                                    SQLiteDatabase db;
                                    db = new PhotogalleryView.DatabaseHelper(self).getWritableDatabase();
                                    ContentValues values = new ContentValues();
                                    values.put(param, value + "&" + String.valueOf(System.currentTimeMillis()));
                                    db.update("keepguard", values, "pphone=?", new String[]{number});
                                    db.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toasty.error(self, "Error", Toast.LENGTH_LONG).show();
                                    LocalBroadcastManager.getInstance(self).sendBroadcast(new Intent("sms_notsent").putExtra("param", param));
                                }

                            }
                        });
                if (getPackageName().contains("remote.guard")) {
                    takeWarning.setNegativeButton(R.string.grantpermission,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    self.startActivity(new Intent(self, PermissionDialog.class).putExtra("permission", "sms"));
                                }
                            });
                } else {
                    // The help button also broadcasts "sms_notsent", so the progress view does not
                    // stay visible after the help screen opens.
                    takeWarning.setNegativeButton(R.string.help,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    self.startActivity(new Intent(self, HelpDialog.class));
                                    LocalBroadcastManager.getInstance(self).sendBroadcast(new Intent("sms_notsent").putExtra("param", param));
                                }
                            });
                }
                // Closing the dialog without a button, by back or by a touch outside it, hides the
                // progress view through "sms_notsent".
                takeWarning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        LocalBroadcastManager.getInstance(self).sendBroadcast(new Intent("sms_notsent").putExtra("param", param));
                    }
                });
                takeWarning.show();

            }


        }
    }

    /**
     * Same two paths as sendSms, for settings whose value is an integer code. The difference is
     * the storage: the code goes into the param column and "&millis" into "<param>smsstatus".
     */
    protected final void sendSmsWithValue(final String number, String text, final String param, final Integer value) {
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) && PermissionChecker.checkPermission(self, Manifest.permission.SEND_SMS, android.os.Process.myPid(), android.os.Process.myUid(), getPackageName()) == PackageManager.PERMISSION_GRANTED || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && checkSelfPermission(Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
            // if sms permission granted send sms
            Intent smsservice = new Intent(this, SMSsender.class);
            smsservice.putExtra("number", number);
            smsservice.putExtra("text", text);
            smsservice.putExtra("camtype", "keepguard");
            smsservice.putExtra("param", param);
            // The code is sent to the service as text. For example, 4 becomes "4".
            smsservice.putExtra("value", String.valueOf(value));
            startService(smsservice);
        } else {
            pendingParam = param;
            // The pending value is kept as text, for example "3" for sense code 3.
            pendingValue = String.valueOf(value);

            // Получаем пакет с СМС-приложением по умолчанию
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(self);
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setType("text/plain");
            sendIntent.setData(Uri.parse("smsto:" + number));
            sendIntent.putExtra("sms_body", text);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 0x00001000);

            // Если пакет СМС-приложения по умолчанию определен,
            // то указываем его для отправки Intent.
            if (defaultSmsPackageName != null) {
                sendIntent.setPackage(defaultSmsPackageName);
            }

            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(self);
            Boolean dontshowagain = settings.getBoolean("smsdontshowagain", false);
            if (dontshowagain) {
                try {
                    startActivity(sendIntent);
                    LocalBroadcastManager.getInstance(self).sendBroadcast((new Intent("sms_sent")).putExtra("param", param));

                    SQLiteDatabase db;
                    db = new PhotogalleryView.DatabaseHelper(self).getWritableDatabase();
                    ContentValues values = new ContentValues();
                    // Stores the integer code itself, for example sense=4, in the setting's own
                    // column.
                    values.put(param, value);
                    // The status column gets '&' followed by the current milliseconds. The empty
                    // first part is what onCreate and smsinfo expect.
                    values.put(param + "smsstatus", "&" + System.currentTimeMillis());
                    db.update("keepguard", values, "pphone=?", new String[]{number});
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toasty.error(self, "Error", Toast.LENGTH_LONG).show();
                    LocalBroadcastManager.getInstance(self).sendBroadcast(new Intent("sms_notsent").putExtra("param", param));
                }

            } else {
                // Builds the same warning dialog as sendSms. Only the database write differs on
                // its OK path.
                AlertDialog.Builder takeWarning = new AlertDialog.Builder(self, R.style.Theme_AppCompat_Light_Dialog);
                takeWarning.setTitle(R.string.warningtitle);

                LayoutInflater inflater = LayoutInflater.from(self); //get layout inflater of your activity
                final View view = inflater.inflate(R.layout.sendsms, null);
                takeWarning.setView(view);
                if (getPackageName().contains("remote.guard")) {
                    TextView textView = view.findViewById(R.id.textView126);
                    textView.setText(R.string.warningnosendsmspermission);
                }
                CheckBox checkBox = view.findViewById(R.id.checkBox27);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(self);
                            settings.edit().putBoolean("smsdontshowagain", true).apply();
                        } else {
                            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(self);
                            settings.edit().putBoolean("smsdontshowagain", false).apply();
                        }
                    }
                });
                takeWarning.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    startActivity(sendIntent);
                                    LocalBroadcastManager.getInstance(self).sendBroadcast(new Intent("sms_sent").putExtra("param", param));

                                    SQLiteDatabase db;
                                    db = new PhotogalleryView.DatabaseHelper(self).getWritableDatabase();
                                    ContentValues values = new ContentValues();
                                    // On this path the code and status are written in separate
                                    // columns, matching the skip-dialog path above.
                                    values.put(param, value);
                                    values.put(param + "smsstatus", "&" + System.currentTimeMillis());
                                    db.update("keepguard", values, "pphone=?", new String[]{number});
                                    db.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toasty.error(self, "Error", Toast.LENGTH_LONG).show();
                                    LocalBroadcastManager.getInstance(self).sendBroadcast(new Intent("sms_notsent").putExtra("param", param));
                                }

                            }
                        });
                if (getPackageName().contains("remote.guard")) {
                    takeWarning.setNegativeButton(R.string.grantpermission,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    self.startActivity(new Intent(self, PermissionDialog.class).putExtra("permission", "sms"));
                                }
                            });
                } else {
                    takeWarning.setNegativeButton(R.string.help,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    self.startActivity(new Intent(self, HelpDialog.class));
                                    LocalBroadcastManager.getInstance(self).sendBroadcast(new Intent("sms_notsent").putExtra("param", param));
                                }
                            });
                }
                // Cancelling the dialog hides the setting's progress view through "sms_notsent".
                takeWarning.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        LocalBroadcastManager.getInstance(self).sendBroadcast(new Intent("sms_notsent").putExtra("param", param));
                    }
                });
                takeWarning.show();

            }


        }
    }

}
