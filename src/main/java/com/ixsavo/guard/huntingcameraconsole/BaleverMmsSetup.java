/*
 * Edits and sends the settings of one camera, picked by the "phone" extra, against that number's
 * row in the balever table. onCreateView reads the row once, fills the screen and builds three
 * reusable dialogs: one for the MMS row's phone numbers, one for the data row's addresses or
 * server details, and one for the SMS interval. It also precomputes one command fragment per row
 * in mmsCommand, dataCommand and intervalCommand. The dialog handlers setmmstype, showDataDialog
 * and setSMSinterval rewrite those fragments and fields, and save numbers, addresses or server
 * details back to the row. The send button joins "menu" with the fragments of the checked rows and
 * sends the text, and the local broadcasts sms_sent, sms_delivered and sms_notsent then switch
 * each row's icons.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import android.widget.Toast;
import androidx.core.content.PermissionChecker;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.remoteguard.huntingcameraconsole.R;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Status columns sendmms, senddata and SMSinterval hold "mode&sentMillis", with an optional third
 * "&" field that is read as a delivery time. onCreateView and smsinfo both parse this layout, so
 * any writer must keep the order of its fields.
 */
public class BaleverMmsSetup extends Fragment {
    /**
     * The camera's number. Every query and update uses it as the pphone key, and every outgoing
     * message is addressed to it.
     */
    String phoneNumber;
    /**
     * The first "&" field of the sendmms column: "vga", "qvga" or "off". Any other value matches
     * no switch case in onCreateView, so no radio button is checked and mmsCommand stays unset.
     */
    String mmsMode;
    /**
     * The first "&" field of the senddata column, compared against "smtp", "ftp" and "off" in both
     * onCreateView and showDataDialog.
     */
    String dataMode;
    String phone1;
    String phone2;
    String phone3;
    private String phoneKey;
    String email1;
    String email2;
    String email3;
    private String targetName;
    /**
     * Either "off" or an "H:M" text as built by setSMSinterval. It is compared by string equality,
     * so only the exact text "off" counts as disabled.
     */
    String smsInterval;
    String ftpServer;
    String ftpPort;
    String ftpAccount;
    String ftpPassword;

    /**
     * Rebuilt from "menu" on every click of the send button. It holds only the fragments of the
     * rows whose checkboxes are ticked at that moment.
     */
    String smsCommand;
    /**
     * The three fragments below are kept in step with the dialogs and are appended verbatim after
     * "menu", each starting with a comma.
     */
    String mmsCommand;
    String dataCommand = "";
    String intervalCommand;

    private ContentValues values;
    private SQLiteDatabase database;
    /**
     * A database handle is taken from this helper for each read or write and closed right after.
     * No handle stays open between callbacks.
     */
    PhotogalleryView.DatabaseHelper dbHelper;

    /**
     * Registered at the end of onCreateView and unregistered in onDestroy. It only updates icon
     * views and never touches the database.
     */
    private BroadcastReceiver smsStatusReceiver;

    View rootView;

    TextView mmsStatusView;
    TextView dataStatusView;
    TextView intervalStatusView;

    /**
     * The dialogs are built once per view and reused. Typed text and radio states survive being
     * dismissed, so reopening one after Cancel shows the unconfirmed input.
     */
    Dialog mmsDialog;
    Dialog dataDialog;
    Dialog intervalDialog;
    Dialog offWarningDialog;

    /**
     * Shared between onCreateView, which sets their ranges and visibility, and setSMSinterval,
     * which reads them and adds listeners.
     */
    NumberPicker hourPicker;
    NumberPicker minutePicker;
    Switch intervalSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.balever_mms_setup, container, false);

        // The "phone" extra must be present and non-empty, because substring(1) is called on it
        // straight away.
        Intent intent = getActivity().getIntent();
        phoneNumber = intent.getStringExtra("phone");
        phoneKey = "a" + phoneNumber.substring(1);
        targetName = intent.getStringExtra("tname");

        // Each settings row has the same wiring: its header and its status text open the row's
        // dialog, and its info button calls smsinfo.
        TextView txtView36 = rootView.findViewById(R.id.textView36);
        txtView36.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setmmstype(v);
            }
        });

        mmsStatusView = rootView.findViewById(R.id.txtMMStype);
        mmsStatusView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setmmstype(v);
            }
        });

        // smsinfo turns the clicked view's id name into a column name, so the ids sendmms,
        // senddata and SMSinterval must equal the column names.
        View btnSendmms = rootView.findViewById(R.id.sendmms);
        btnSendmms.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                smsinfo(v);
            }
        });

        TextView txtView366 = rootView.findViewById(R.id.textView366);
        txtView366.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDataDialog();
            }
        });

        dataStatusView = rootView.findViewById(R.id.txtDatatype);
        dataStatusView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDataDialog();
            }
        });

        View btnSenddata = rootView.findViewById(R.id.senddata);
        btnSenddata.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                smsinfo(v);
            }
        });

        TextView txtView48 = rootView.findViewById(R.id.textView48);
        txtView48.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setSMSinterval(v);
            }
        });

        TextView txtViewInterval = rootView.findViewById(R.id.textView49);
        txtViewInterval.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setSMSinterval(v);
            }
        });

        View btnSMSinterval = rootView.findViewById(R.id.SMSinterval);
        btnSMSinterval.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                smsinfo(v);
            }
        });

        String[] arrKey = new String[] {"SI", "MS", "GS"};

        values = new ContentValues();
        dbHelper = new PhotogalleryView.DatabaseHelper(getActivity());
        // The table holds one row per camera number. Only the first match is read if several rows
        // share the number.
        database = dbHelper.getWritableDatabase();
        Cursor cursor = database.query("balever", null, "pphone=?",
                new String[] {phoneNumber}, null, null, null);
        if (cursor.moveToFirst()) {
            // The split keeps only the mode and drops the timestamps, so "qvga&T1&T2" becomes
            // "qvga". A null column would throw here.
            mmsMode = cursor.getString(cursor.getColumnIndex("sendmms")).split("&")[0];
            phone1 = cursor.getString(cursor.getColumnIndex("phone1"));
            phone2 = cursor.getString(cursor.getColumnIndex("phone2"));
            phone3 = cursor.getString(cursor.getColumnIndex("phone3"));
            dataMode = cursor.getString(cursor.getColumnIndex("senddata")).split("&")[0];
            email1 = cursor.getString(cursor.getColumnIndex("email1"));
            email2 = cursor.getString(cursor.getColumnIndex("email2"));
            email3 = cursor.getString(cursor.getColumnIndex("email3"));
            ftpServer = cursor.getString(cursor.getColumnIndex("ftpserver"));
            ftpPort = cursor.getString(cursor.getColumnIndex("ftpport"));
            ftpAccount = cursor.getString(cursor.getColumnIndex("ftpaccount"));
            ftpPassword = cursor.getString(cursor.getColumnIndex("ftppwd"));
            smsInterval = cursor.getString(cursor.getColumnIndex("SMSinterval")).split("&")[0];
        } else {
            cursor.close();
            database.close();
            Intent dbErrorDialog = new Intent(getActivity(), DbErrorDialog.class);
            startActivity(dbErrorDialog);
            getActivity().finish();
            return rootView;
        }

        // Both handles are released here. Later callbacks reopen the database through dbHelper
        // when they need it.
        cursor.close();
        database.close();

        // One params object serves all four dialogs. Each dialog first copies its own window
        // attributes into it, so only width and height are overridden to wrap content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        mmsDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
        mmsDialog.setContentView(R.layout.baleversetmmstype);
        lp.copyFrom(mmsDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mmsDialog.getWindow().setAttributes(lp);
        mmsDialog.setTitle(R.string.baleversendmmstitle);

        final RadioGroup modeGroup = mmsDialog.findViewById(R.id.radioGroup2);
        // "Off" hides the three number fields and their labels, while any other choice shows them.
        // Registering this listener before the switch below means that check() there already sets
        // the right visibility.
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.radioButton7) {
                    mmsDialog.findViewById(R.id.editText2).setVisibility(View.GONE);
                    mmsDialog.findViewById(R.id.editText3).setVisibility(View.GONE);
                    mmsDialog.findViewById(R.id.editText5).setVisibility(View.GONE);
                    mmsDialog.findViewById(R.id.textView121).setVisibility(View.GONE);
                    mmsDialog.findViewById(R.id.textView122).setVisibility(View.GONE);
                    mmsDialog.findViewById(R.id.textView123).setVisibility(View.GONE);
                } else {
                    mmsDialog.findViewById(R.id.editText2).setVisibility(View.VISIBLE);
                    mmsDialog.findViewById(R.id.editText3).setVisibility(View.VISIBLE);
                    mmsDialog.findViewById(R.id.editText5).setVisibility(View.VISIBLE);
                    mmsDialog.findViewById(R.id.textView121).setVisibility(View.VISIBLE);
                    mmsDialog.findViewById(R.id.textView122).setVisibility(View.VISIBLE);
                    mmsDialog.findViewById(R.id.textView123).setVisibility(View.VISIBLE);
                }
            }
        });

        // The stored mode selects the radio button, the header text, the status text and the
        // starting mmsCommand. The two resolutions differ only in the ",MS0" or ",MS1" prefix and
        // in the size shown.
        switch (mmsMode) {
            case "vga":
                modeGroup.check(R.id.radioButton5);
                txtView36.setText(getString(R.string.sendmms) + "\n640 x 480");
                // Non-empty numbers are joined with newlines, and an empty slot adds no blank
                // line. For example, phone1 "", phone2 "555" and phone3 "777" display as
                // "555\n777".
                String cellnumber = "";
                if (!phone1.equals("")) {
                    cellnumber = phone1;
                }
                if (!phone2.equals("")) {
                    String divider;
                    if (cellnumber.equals("")) {
                        divider = "";
                    } else {
                        divider = "\n";
                    }
                    cellnumber = cellnumber + divider + phone2;
                }
                if (!phone3.equals("")) {
                    String divider;
                    if (cellnumber.equals("")) {
                        divider = "";
                    } else {
                        divider = "\n";
                    }
                    cellnumber = cellnumber + divider + phone3;
                }
                mmsStatusView.setText(cellnumber);
                ((EditText) mmsDialog.findViewById(R.id.editText2)).setText(phone1);
                ((EditText) mmsDialog.findViewById(R.id.editText3)).setText(phone2);
                ((EditText) mmsDialog.findViewById(R.id.editText5)).setText(phone3);
                // Empty slots are left out but the others keep their slot tags. For example,
                // phone1 "555", phone2 "" and phone3 "777" give ",MS0,MP1;555,MP3;777".
                mmsCommand = ",MS0";
                if (!phone1.equals("")) {
                    mmsCommand = mmsCommand + ",MP1;" + phone1;
                }
                if (!phone2.equals("")) {
                    mmsCommand = mmsCommand + ",MP2;" + phone2;
                }
                if (!phone3.equals("")) {
                    mmsCommand = mmsCommand + ",MP3;" + phone3;
                }
                break;
            case "qvga":
                modeGroup.check(R.id.radioButton6);
                txtView36.setText(getString(R.string.sendmms) + "\n320 x 240");
                cellnumber = "";
                if (!phone1.equals("")) {
                    cellnumber = phone1;
                }
                if (!phone2.equals("")) {
                    String divider;
                    if (cellnumber.equals("")) {
                        divider = "";
                    } else {
                        divider = "\n";
                    }
                    cellnumber = cellnumber + divider + phone2;
                }
                if (!phone3.equals("")) {
                    String divider;
                    if (cellnumber.equals("")) {
                        divider = "";
                    } else {
                        divider = "\n";
                    }
                    cellnumber = cellnumber + divider + phone3;
                }
                mmsStatusView.setText(cellnumber);
                ((EditText) mmsDialog.findViewById(R.id.editText2)).setText(phone1);
                ((EditText) mmsDialog.findViewById(R.id.editText3)).setText(phone2);
                ((EditText) mmsDialog.findViewById(R.id.editText5)).setText(phone3);
                // The same layout as the vga case, with the ",MS1" prefix.
                mmsCommand = ",MS1";
                if (!phone1.equals("")) {
                    mmsCommand = mmsCommand + ",MP1;" + phone1;
                }
                if (!phone2.equals("")) {
                    mmsCommand = mmsCommand + ",MP2;" + phone2;
                }
                if (!phone3.equals("")) {
                    mmsCommand = mmsCommand + ",MP3;" + phone3;
                }
                break;
            // With the mode off, no number fragments are sent, and the dialog's number fields are
            // left empty even though the row still stores the numbers.
            case "off":
                modeGroup.check(R.id.radioButton7);
                mmsStatusView.setText(R.string.off);
                mmsCommand = ",MS2";
                break;
        }

        dataDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
        dataDialog.setContentView(R.layout.baleversetdatatype);
        lp.copyFrom(dataDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dataDialog.getWindow().setAttributes(lp);
        dataDialog.setTitle(R.string.baleversenddatatitle);

        RadioGroup dataGroup = dataDialog.findViewById(R.id.radioGroup);
        // radioButton2 shows the three address fields, radioButton3 shows the four server fields,
        // and radioButton4 hides both groups. Every case sets all fourteen views, so no earlier
        // choice leaves a field visible.
        dataGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButton2:
                        dataDialog.findViewById(R.id.textView114).setVisibility(View.VISIBLE);
                        dataDialog.findViewById(R.id.textView115).setVisibility(View.VISIBLE);
                        dataDialog.findViewById(R.id.textView116).setVisibility(View.VISIBLE);
                        dataDialog.findViewById(R.id.edtxtEmail1).setVisibility(View.VISIBLE);
                        dataDialog.findViewById(R.id.edtxtEmail2).setVisibility(View.VISIBLE);
                        dataDialog.findViewById(R.id.edtxtEmail3).setVisibility(View.VISIBLE);
                        dataDialog.findViewById(R.id.textView117).setVisibility(View.GONE);
                        dataDialog.findViewById(R.id.textView118).setVisibility(View.GONE);
                        dataDialog.findViewById(R.id.textView119).setVisibility(View.GONE);
                        dataDialog.findViewById(R.id.textView120).setVisibility(View.GONE);
                        dataDialog.findViewById(R.id.editText6).setVisibility(View.GONE);
                        dataDialog.findViewById(R.id.editText7).setVisibility(View.GONE);
                        dataDialog.findViewById(R.id.editText8).setVisibility(View.GONE);
                        dataDialog.findViewById(R.id.editText9).setVisibility(View.GONE);
                        break;
                    case R.id.radioButton3:
                        dataDialog.findViewById(R.id.textView114).setVisibility(View.GONE);
                        dataDialog.findViewById(R.id.textView115).setVisibility(View.GONE);
                        dataDialog.findViewById(R.id.textView116).setVisibility(View.GONE);
                        dataDialog.findViewById(R.id.edtxtEmail1).setVisibility(View.GONE);
                        dataDialog.findViewById(R.id.edtxtEmail2).setVisibility(View.GONE);
                        dataDialog.findViewById(R.id.edtxtEmail3).setVisibility(View.GONE);
                        dataDialog.findViewById(R.id.textView117).setVisibility(View.VISIBLE);
                        dataDialog.findViewById(R.id.textView118).setVisibility(View.VISIBLE);
                        dataDialog.findViewById(R.id.textView119).setVisibility(View.VISIBLE);
                        dataDialog.findViewById(R.id.textView120).setVisibility(View.VISIBLE);
                        dataDialog.findViewById(R.id.editText6).setVisibility(View.VISIBLE);
                        dataDialog.findViewById(R.id.editText7).setVisibility(View.VISIBLE);
                        dataDialog.findViewById(R.id.editText8).setVisibility(View.VISIBLE);
                        dataDialog.findViewById(R.id.editText9).setVisibility(View.VISIBLE);
                        break;
                    case R.id.radioButton4:
                        dataDialog.findViewById(R.id.textView114).setVisibility(View.GONE);
                        dataDialog.findViewById(R.id.textView115).setVisibility(View.GONE);
                        dataDialog.findViewById(R.id.textView116).setVisibility(View.GONE);
                        dataDialog.findViewById(R.id.edtxtEmail1).setVisibility(View.GONE);
                        dataDialog.findViewById(R.id.edtxtEmail2).setVisibility(View.GONE);
                        dataDialog.findViewById(R.id.edtxtEmail3).setVisibility(View.GONE);
                        dataDialog.findViewById(R.id.textView117).setVisibility(View.GONE);
                        dataDialog.findViewById(R.id.textView118).setVisibility(View.GONE);
                        dataDialog.findViewById(R.id.textView119).setVisibility(View.GONE);
                        dataDialog.findViewById(R.id.textView120).setVisibility(View.GONE);
                        dataDialog.findViewById(R.id.editText6).setVisibility(View.GONE);
                        dataDialog.findViewById(R.id.editText7).setVisibility(View.GONE);
                        dataDialog.findViewById(R.id.editText8).setVisibility(View.GONE);
                        dataDialog.findViewById(R.id.editText9).setVisibility(View.GONE);
                        break;
                }
            }
        });

        // check() fires the listener above, so the matching group of fields is visible before the
        // dialog is first opened.
        switch (dataMode) {
            case "smtp":
                dataGroup.check(R.id.radioButton2);
                if (!email1.equals("")) {
                    dataCommand = dataCommand + ",GP1;" + email1;
                }
                // The header uses the address list. A divider is added only when the text built so
                // far is non-empty: email1 "", email2 "b" and email3 "c" display as "b\nc".
                String cellnumber = email1;
                if (!email2.equals("")) {
                    dataCommand = dataCommand + ",GP2;" + email2;
                }
                String divider;
                if (cellnumber.equals("")) {
                    divider = "";
                } else {
                    divider = "\n";
                }
                cellnumber = cellnumber + divider + email2;
                if (!email3.equals("")) {
                    dataCommand = dataCommand + ",GP3;" + email3;
                }
                if (cellnumber.equals("")) {
                    divider = "";
                } else {
                    divider = "\n";
                }
                cellnumber = cellnumber + divider + email3;
                ((TextView)rootView.findViewById(R.id.textView366)).setText(getString(R.string.baleversenddata) + "\nEmail");
                dataStatusView.setText(cellnumber);
                ((EditText)dataDialog.findViewById(R.id.edtxtEmail1)).setText(email1);
                ((EditText)dataDialog.findViewById(R.id.edtxtEmail2)).setText(email2);
                ((EditText)dataDialog.findViewById(R.id.edtxtEmail3)).setText(email3);
                // dataCommand is reassigned here, so the final smtp fragment is this one.
                // Addresses "a" and "c" with email2 empty give ",GS0,GP1;a,GP3;c".
                dataCommand = ",GS0";
                if (!email1.equals("")) {
                    dataCommand = dataCommand + ",GP1;" + email1;
                }
                if (!email2.equals("")) {
                    dataCommand = dataCommand + ",GP2;" + email2;
                }
                if (!email3.equals("")) {
                    dataCommand = dataCommand + ",GP3;" + email3;
                }
                break;
            // For FTP the status line shows only the account. The fragment lists only the
            // non-empty fields, so server "host", port "21", account "user" and an empty password
            // give ",GS1,FS;host,FT;21,FA;user".
            case "ftp":
                dataGroup.check(R.id.radioButton3);
                txtView366.setText(getString(R.string.baleversenddata) + "\nFTP");
                dataStatusView.setText(ftpAccount);
                ((EditText)dataDialog.findViewById(R.id.editText6)).setText(ftpServer);
                ((EditText)dataDialog.findViewById(R.id.editText7)).setText(ftpPort);
                ((EditText)dataDialog.findViewById(R.id.editText8)).setText(ftpAccount);
                ((EditText)dataDialog.findViewById(R.id.editText9)).setText(ftpPassword);
                dataCommand = ",GS1";
                if (!ftpServer.equals("")) {
                    dataCommand = dataCommand + ",FS;" + ftpServer;
                }
                if (!ftpPort.equals("")) {
                    dataCommand = dataCommand + ",FT;" + ftpPort;
                }
                if (!ftpAccount.equals("")) {
                    dataCommand = dataCommand + ",FA;" + ftpAccount;
                }
                if (!ftpPassword.equals("")) {
                    dataCommand = dataCommand + ",FP;" + ftpPassword;
                }
                break;
            case "off":
                // Off sends only ",GS2", and the stored addresses and server fields are not loaded
                // into the dialog.
                dataGroup.check(R.id.radioButton4);
                dataStatusView.setText(R.string.off);
                dataCommand = ",GS2";
                break;
        }

        intervalStatusView = rootView.findViewById(R.id.textView49);
        // At load the raw stored text is shown. After the user confirms a value, setSMSinterval
        // prefixes it with the R.string.each text.
        if (smsInterval.equals("off")) {
            intervalStatusView.setText(R.string.off);
        } else {
            intervalStatusView.setText(smsInterval);
        }

        intervalDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
        intervalDialog.setContentView(R.layout.baleversmsinterval);
        lp.copyFrom(intervalDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        intervalDialog.getWindow().setAttributes(lp);
        intervalDialog.setTitle(R.string.SMScntrl);

        intervalSwitch = intervalDialog.findViewById(R.id.switch9);
        hourPicker = intervalDialog.findViewById(R.id.numberPicker1);
        // The ranges are 0–23 for hours and 0–59 for minutes, with no wrapping. Both pickers start
        // at the maximum rather than at the stored interval, so reopening the dialog does not show
        // the saved value.
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);
        hourPicker.setWrapSelectorWheel(false);
        hourPicker.setValue(23);
        minutePicker = intervalDialog.findViewById(R.id.numberPicker2);
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);
        minutePicker.setWrapSelectorWheel(false);
        minutePicker.setValue(59);

        // The switch and the picker visibility follow the stored interval. Enabled gives ",SI0;"
        // plus the "H:M" text, and disabled gives ",SI1;" with nothing after the semicolon.
        if (!smsInterval.equals("off")) {
            intervalSwitch.setChecked(true);
            intervalDialog.findViewById(R.id.textView124).setVisibility(View.VISIBLE);
            intervalDialog.findViewById(R.id.textView112).setVisibility(View.VISIBLE);
            intervalDialog.findViewById(R.id.textView113).setVisibility(View.VISIBLE);
            hourPicker.setVisibility(View.VISIBLE);
            minutePicker.setVisibility(View.VISIBLE);
            intervalCommand = ",SI0;" + smsInterval;
        } else {
            intervalSwitch.setChecked(false);
            intervalDialog.findViewById(R.id.textView124).setVisibility(View.GONE);
            intervalDialog.findViewById(R.id.textView112).setVisibility(View.GONE);
            intervalDialog.findViewById(R.id.textView113).setVisibility(View.GONE);
            hourPicker.setVisibility(View.GONE);
            minutePicker.setVisibility(View.GONE);
            intervalCommand = ",SI1;";
        }

        // A confirmation dialog that setSMSinterval shows when the user saves with the switch off.
        // Its buttons get new listeners each time it is shown.
        offWarningDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
        offWarningDialog.setContentView(R.layout.smsoff);
        lp.copyFrom(offWarningDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        offWarningDialog.getWindow().setAttributes(lp);
        offWarningDialog.setTitle(R.string.warningtitle);

        Button btnSendSms = rootView.findViewById(R.id.btnSendSms);
        btnSendSms.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Example: with only the MMS and interval rows ticked, vga with phone1 "555", and
                // the interval off, the text becomes "menu,MS0,MP1;555,SI1;".
                smsCommand = "menu";
                String smsParam = "";
                if(((CheckBox) rootView.findViewById(R.id.checkBoxmms)).isChecked()) {
                    smsCommand = smsCommand + mmsCommand;
                    // A ticked row shows its progress bar and hides both result icons until a
                    // broadcast reports the outcome.
                    rootView.findViewById(R.id.sendmmsPB).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.sendmmsDeliv).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.sendmmsSent).setVisibility(View.INVISIBLE);
                    // smsParam lists column&mode pairs ended by ";", for example
                    // "sendmms&vga;SMSinterval&1:5;". It is later used to stamp exactly those
                    // columns.
                    smsParam = "sendmms&" + mmsMode + ";";
                }
                if(((CheckBox) rootView.findViewById(R.id.checkBoxdata)).isChecked()) {
                    smsCommand = smsCommand + dataCommand;
                    rootView.findViewById(R.id.senddataPB).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.senddataDeliv).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.senddataSent).setVisibility(View.INVISIBLE);
                    smsParam = smsParam + "senddata&" + dataMode + ";";
                }
                if(((CheckBox) rootView.findViewById(R.id.checkBoxSms)).isChecked()) {
                    smsCommand = smsCommand + intervalCommand;
                    rootView.findViewById(R.id.SMSintervalPB).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.SMSintervalDeliv).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.SMSintervalSent).setVisibility(View.INVISIBLE);
                    smsParam = smsParam + "SMSinterval&" + smsInterval + ";";
                }
                // With no row ticked nothing is sent, and only a warning is shown.
                if(smsCommand.equals("menu")) {
                    AlertDialog.Builder dlgWarning = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                    dlgWarning.setTitle(R.string.warningtitle);
                    dlgWarning.setMessage(R.string.balevermessage);
                    dlgWarning.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dlgWarning.show();
                } else {
                    // On API 23 and above this reduces to checkSelfPermission not returning
                    // granted. Below 23 it reduces to PermissionChecker not returning granted.
                    boolean noPermission = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            || PermissionChecker.checkPermission(getActivity(), Manifest.permission.SEND_SMS,
                            android.os.Process.myPid(), android.os.Process.myUid(),
                            getActivity().getPackageName()) != PackageManager.PERMISSION_GRANTED)
                            && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                            || getActivity().checkSelfPermission(Manifest.permission.SEND_SMS)
                            != PackageManager.PERMISSION_GRANTED);
                    // With the permission, the SMSsender service gets the number, the text and
                    // smsParam. The icons then change only when matching broadcasts arrive.
                    if(!noPermission) {
                        // pozwolenie uzyskane - wysłanie sms-ów
                        Intent SendSmsIntent = new Intent(getActivity(),
                                SMSsender.class);
                        SendSmsIntent.putExtra("camtype", "balever");
                        SendSmsIntent.putExtra("number", phoneNumber);
                        SendSmsIntent.putExtra("text", smsCommand);
                        SendSmsIntent.putExtra("param", smsParam);
                        getActivity().startService(SendSmsIntent);
                    } else {
                        // brak pozwolenia na wysyłanie sms-ów
                        // uzyskanie domyślnej apki do wysyłania smsów
                        String defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(getActivity());
                        // tworzenie intentu i próba wysłania sms-ów
                        final Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setType("text/plain");
                        intent.setData(Uri.parse("smsto:" + String.valueOf(phoneNumber)));
                        intent.putExtra("sms_body", smsCommand);
                        // NEW_TASK plus LAUNCH_ADJACENT lets the compose screen open in its own
                        // task, beside this one where the device supports it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
                        if (defaultSmsApp != null) {
                            intent.setPackage(defaultSmsApp);
                        }
                        SharedPreferences notshowagain = PreferenceManager
                                .getDefaultSharedPreferences(getActivity());
                        // The prompt below has a checkbox that writes this preference. Once it is
                        // true, the compose screen opens at once with no prompt.
                        if(notshowagain.getBoolean("smsdontshowagain", false)) {
                            // wyłączony prośba o pozwolenie
                            // wysłanie sms-ów
                            try {
                                startActivity(intent);
                                // sms_sent is broadcast as soon as the compose screen starts, so
                                // the row icons show "sent" before the user actually sends from
                                // the other app.
                                LocalBroadcastManager.getInstance(getActivity())
                                        .sendBroadcast(new Intent("sms_sent"));
                                // String.split drops the trailing empty item after the last ";".
                                // "sendmms&vga;SMSinterval&1:5;" therefore yields exactly two
                                // pairs.
                                String[] param = smsParam.split(";");
                                SQLiteDatabase database = dbHelper.getWritableDatabase();
                                ContentValues values = new ContentValues();
                                for(int i = 0; i < param.length; i++) {
                                    // Each column is overwritten with "value&currentMillis", so
                                    // any earlier third field is dropped. For example, sendmms
                                    // becomes "vga&1234567890".
                                    values.put(param[i].split("&")[0], param[i].split("&")[1] + "&"
                                            + String.valueOf(System.currentTimeMillis()));
                                }
                                // The update touches only the columns named in smsParam, so
                                // unticked rows keep their earlier status and times.
                                database.update("balever", values, "pphone=?",
                                        new String[]{phoneNumber});
                                values.clear();
                                database.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toasty.error(getActivity(), "Error", Toast.LENGTH_LONG).show();
                                LocalBroadcastManager.getInstance(getActivity())
                                        .sendBroadcast(new Intent("sms_notsent"));
                            }
                        } else {
                            // właczony prośba o pozwolenie
                            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(
                                    getActivity(), R.style.Theme_AppCompat_Light_Dialog);
                            dlgAlert.setTitle(R.string.warningtitle);
                            // The prompt explains the missing permission. It offers OK, which
                            // sends as above, and one extra button chosen below.
                            View sendSmsView = View.inflate(getActivity(), R.layout.sendsms, null);
                            dlgAlert.setView(sendSmsView);

                            // When the package name contains "remote.guard", the prompt shows
                            // different wording and its extra button opens the permission screen
                            // instead of help.
                            if(getActivity().getPackageName().contains("remote.guard")) {
                                ((TextView) sendSmsView.findViewById(R.id.textView126))
                                        .setText(R.string.warningnosendsmspermission);
                            }
                            ((CheckBox) sendSmsView.findViewById(R.id.checkBox27))
                                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton buttonView,
                                                                     boolean isChecked) {
                                            if(isChecked) {
                                                PreferenceManager.getDefaultSharedPreferences(getActivity())
                                                        .edit().putBoolean("smsdontshowagain", true).apply();
                                            } else {
                                                PreferenceManager.getDefaultSharedPreferences(getActivity())
                                                        .edit().putBoolean("smsdontshowagain", false).apply();
                                            }
                                        }
                                    });

                            // A final copy of smsParam so the OK listener can capture it.
                            final String smsCommands = smsParam;
                            // OK repeats the send-and-stamp steps of the no-prompt branch.
                            dlgAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        startActivity(intent);
                                        LocalBroadcastManager.getInstance(getActivity())
                                                .sendBroadcast(new Intent("sms_sent"));
                                        String[] param = smsCommands.split(";");
                                        SQLiteDatabase database = dbHelper.getWritableDatabase();
                                        ContentValues values = new ContentValues();
                                        for(int i =0; i < param.length; i++) {
                                            values.put(param[i].split("&")[0], param[i].split("&")[1] + "&"
                                                    + String.valueOf(System.currentTimeMillis()));
                                        }
                                        database.update("balever", values, "pphone=?",
                                                new String[]{phoneNumber});
                                        values.clear();
                                        database.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toasty.error(getActivity(), "Error", Toast.LENGTH_LONG).show();
                                        LocalBroadcastManager.getInstance(getActivity())
                                                .sendBroadcast(new Intent("sms_notsent"));
                                    }
                                }
                            });
                            // uruchomienie okna pozwoleń lub pomocy
                            if (getActivity().getPackageName().contains("remote.guard"))
                            {
                                // Opens the permission screen with "permission" set to "sms".
                                // Nothing is sent and no status broadcast follows.
                                dlgAlert.setNegativeButton(R.string.grantpermission,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent smsPermissionIntent = new Intent(
                                                        getActivity(), PermissionDialog.class);
                                                smsPermissionIntent.putExtra("permission",
                                                        "sms");
                                                startActivity(smsPermissionIntent);
                                            }
                                        });
                            } else {
                                dlgAlert.setNegativeButton(R.string.help,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent smsHelpIntent = new Intent(
                                                        getActivity(), HelpDialog.class);
                                                startActivity(smsHelpIntent);
                                            }
                                        });
                            }
                            // jeśli użytkownik anulował okno
                            dlgAlert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dialog) {
                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                                            new Intent("sms_notsent"));
                                }
                            });
                            dlgAlert.show();
                        }
                    }
                }
            }
        });

        Button btnCancel = rootView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closes the host activity without sending anything. Saved numbers, addresses and
                // server details stay in the table.
                getActivity().finish();
            }
        });

        // For each row whose checkbox is ticked when the broadcast arrives, the row shows at most
        // one of its Sent or Deliv icons and hides its progress bar. A row unticked after sending
        // keeps its old icons.
        smsStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(((CheckBox) rootView.findViewById(R.id.checkBoxmms)).isChecked()) {
                    String key = "sendmms";
                    switch (intent.getAction()) {
                        case "sms_sent":
                            // The icon ids are looked up by name as key plus "Sent", "Deliv" or
                            // "PB", for example sendmmsSent. These layout ids must follow that
                            // pattern for all three keys.
                            rootView.findViewById(getActivity().getResources()
                                    .getIdentifier( key + "Sent","id",getActivity().getPackageName()))
                                    .setVisibility(View.VISIBLE);
                            rootView.findViewById(getActivity().getResources()
                                    .getIdentifier( key + "Deliv","id",getActivity().getPackageName()))
                                    .setVisibility(View.INVISIBLE);
                            rootView.findViewById(getActivity().getResources()
                                    .getIdentifier( key + "PB","id",getActivity().getPackageName()))
                                    .setVisibility(View.INVISIBLE);
                            break;
                        case "sms_delivered":
                            rootView.findViewById(getActivity().getResources()
                                    .getIdentifier( key + "Sent","id",getActivity().getPackageName()))
                                    .setVisibility(View.INVISIBLE);
                            rootView.findViewById(getActivity().getResources()
                                    .getIdentifier( key + "Deliv","id",getActivity().getPackageName()))
                                    .setVisibility(View.VISIBLE);
                            rootView.findViewById(getActivity().getResources()
                                    .getIdentifier( key + "PB","id",getActivity().getPackageName()))
                                    .setVisibility(View.INVISIBLE);
                            break;
                        // A failure hides both icons and the progress bar, leaving the row blank.
                        case "sms_notsent":
                            rootView.findViewById(getActivity().getResources()
                                    .getIdentifier( key + "Sent","id",getActivity().getPackageName()))
                                    .setVisibility(View.INVISIBLE);
                            rootView.findViewById(getActivity().getResources()
                                    .getIdentifier( key + "Deliv","id",getActivity().getPackageName()))
                                    .setVisibility(View.INVISIBLE);
                            rootView.findViewById(getActivity().getResources()
                                    .getIdentifier( key + "PB","id",getActivity().getPackageName()))
                                    .setVisibility(View.INVISIBLE);
                            break;
                    }
                }
                if(((CheckBox) rootView.findViewById(R.id.checkBoxdata)).isChecked()) {
                    String key = "senddata";
                    switch (intent.getAction()) {
                        case "sms_sent":
                            rootView.findViewById(getActivity().getResources()
                                    .getIdentifier( key + "Sent","id",getActivity().getPackageName()))
                                    .setVisibility(View.VISIBLE);
                            rootView.findViewById(getActivity().getResources()
                                    .getIdentifier( key + "Deliv","id",getActivity().getPackageName()))
                                    .setVisibility(View.INVISIBLE);
                            rootView.findViewById(getActivity().getResources()
                                    .getIdentifier( key + "PB","id",getActivity().getPackageName()))
                                    .setVisibility(View.INVISIBLE);
                            break;
                        case "sms_delivered":
                            rootView.findViewById(getActivity().getResources()
                                    .getIdentifier( key + "Sent","id",getActivity().getPackageName()))
                                    .setVisibility(View.INVISIBLE);
                            rootView.findViewById(getActivity().getResources()
                                    .getIdentifier( key + "Deliv","id",getActivity().getPackageName()))
                                    .setVisibility(View.VISIBLE);
                            rootView.findViewById(getActivity().getResources()
                                    .getIdentifier( key + "PB","id",getActivity().getPackageName()))
                                    .setVisibility(View.INVISIBLE);
                            break;
                        case "sms_notsent":
                            rootView.findViewById(getActivity().getResources()
                                    .getIdentifier( key + "Sent","id",getActivity().getPackageName()))
                                    .setVisibility(View.INVISIBLE);
                            rootView.findViewById(getActivity().getResources()
                                    .getIdentifier( key + "Deliv","id",getActivity().getPackageName()))
                                    .setVisibility(View.INVISIBLE);
                            rootView.findViewById(getActivity().getResources()
                                    .getIdentifier( key + "PB","id",getActivity().getPackageName()))
                                    .setVisibility(View.INVISIBLE);
                            break;
                    }
                }
                if(((CheckBox) rootView.findViewById(R.id.checkBoxSms)).isChecked()) {
                    String key = "SMSinterval";
                    switch (intent.getAction()) {
                        case "sms_sent":
                            rootView.findViewById(getActivity().getResources()
                                    .getIdentifier( key + "Sent","id",getActivity().getPackageName()))
                                    .setVisibility(View.VISIBLE);
                            rootView.findViewById(getActivity().getResources()
                                    .getIdentifier( key + "Deliv","id",getActivity().getPackageName()))
                                    .setVisibility(View.INVISIBLE);
                            rootView.findViewById(getActivity().getResources()
                                    .getIdentifier( key + "PB","id",getActivity().getPackageName()))
                                    .setVisibility(View.INVISIBLE);
                            break;
                        case "sms_delivered":
                            rootView.findViewById(getActivity().getResources()
                                    .getIdentifier( key + "Sent","id",getActivity().getPackageName()))
                                    .setVisibility(View.INVISIBLE);
                            rootView.findViewById(getActivity().getResources()
                                    .getIdentifier( key + "Deliv","id",getActivity().getPackageName()))
                                    .setVisibility(View.VISIBLE);
                            rootView.findViewById(getActivity().getResources()
                                    .getIdentifier( key + "PB","id",getActivity().getPackageName()))
                                    .setVisibility(View.INVISIBLE);
                            break;
                        case "sms_notsent":
                            rootView.findViewById(getActivity().getResources()
                                    .getIdentifier( key + "Sent","id",getActivity().getPackageName()))
                                    .setVisibility(View.INVISIBLE);
                            rootView.findViewById(getActivity().getResources()
                                    .getIdentifier( key + "Deliv","id",getActivity().getPackageName()))
                                    .setVisibility(View.INVISIBLE);
                            rootView.findViewById(getActivity().getResources()
                                    .getIdentifier( key + "PB","id",getActivity().getPackageName()))
                                    .setVisibility(View.INVISIBLE);
                            break;
                    }
                }
            }
        };

        // The three actions match the ones this class and the send paths broadcast.
        // LocalBroadcastManager keeps them inside the app's own process.
        IntentFilter filter = new IntentFilter("sms_sent");
        filter.addAction("sms_notsent");
        filter.addAction("sms_delivered");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((smsStatusReceiver),
                filter);

        // The icons are restored from the stored statuses, so a reopened screen shows the last
        // known result for each row.
        String[] param = new String[]{"sendmms", "senddata", "SMSinterval"};
        String statusKey, statusItem;
        // This replaces the helper created earlier, and later handlers use this one.
        dbHelper = new PhotogalleryView.DatabaseHelper(getActivity());
        SQLiteDatabase mydatabase = dbHelper.getReadableDatabase();
        cursor = mydatabase.query("balever", param, "pphone=?",
                new String[]{phoneNumber}, null, null, null);
        if(cursor.moveToFirst()) {
            for (int i = 0; i < 3; i++) {
                statusKey = param[i];
                statusItem = cursor.getString(cursor.getColumnIndex(statusKey));
                String[] sent = statusItem.split("&");
                // "vga" alone shows nothing, "vga&T" shows the Sent icon, and "vga&T1&T2" or any
                // longer value shows the Deliv icon.
                if(sent.length > 1) {
                    if(sent.length == 2) {
                        ((ImageView) rootView.findViewById(getActivity().getResources()
                                .getIdentifier(statusKey + "Sent", "id",
                                        getActivity().getPackageName())))
                                .setVisibility(View.VISIBLE);
                    } else {
                        ((ImageView) rootView.findViewById(getActivity().getResources()
                                .getIdentifier(statusKey + "Deliv", "id",
                                        getActivity().getPackageName())))
                                .setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        cursor.close();
        mydatabase.close();

        return rootView;
    }

    /**
     * Opens the MMS dialog. New OK and Cancel listeners replace the earlier ones on every call, so
     * they never stack. The radio selection is not reset from mmsMode, so an unconfirmed choice
     * survives a Cancel.
     */
    public void setmmstype(View v) {
        final Button btnSendMmsMode = mmsDialog.findViewById(R.id.btnSendMode);
        Button btnModeCancel = mmsDialog.findViewById(R.id.btnModeCancel);
        final RadioGroup modeGroup = mmsDialog.findViewById(R.id.radioGroup2);

        btnSendMmsMode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The position of the checked button inside radioGroup2 picks the case, so the
                // layout order must stay vga, qvga, off. With nothing checked the index is -1,
                // which matches no case.
                switch(modeGroup.indexOfChild(modeGroup.findViewById(modeGroup.getCheckedRadioButtonId()))) {
                    case 0:
                        mmsMode = "vga";
                        mmsCommand = ",MS0";
                        // The fields are read even when they were hidden, and their text is
                        // whatever was last typed or loaded.
                        phone1 = ((EditText) mmsDialog.findViewById(R.id.editText2)).getText().toString();
                        phone2 = ((EditText) mmsDialog.findViewById(R.id.editText3)).getText().toString();
                        phone3 = ((EditText) mmsDialog.findViewById(R.id.editText5)).getText().toString();
                        if (!phone1.equals("")) {
                            mmsCommand = mmsCommand + ",MP1;" + phone1;
                        }
                        if (!phone2.equals("")) {
                            mmsCommand = mmsCommand + ",MP2;" + phone2;
                        }
                        if (!phone3.equals("")) {
                            mmsCommand = mmsCommand + ",MP3;" + phone3;
                        }
                        ((TextView)rootView.findViewById(R.id.textView36)).setText(getString(R.string.sendmms) + "\n640 x 480");
                        String cellnumber = "";
                        if (!phone1.equals("")) {
                            cellnumber = phone1;
                        }
                        if (!phone2.equals("")) {
                            String divider;
                            if (cellnumber.equals("")) {
                                divider = "";
                            } else {
                                divider = "\n";
                            }
                            cellnumber = cellnumber + divider + phone2;
                        }
                        if (!phone3.equals("")) {
                            String divider;
                            if (cellnumber.equals("")) {
                                divider = "";
                            } else {
                                divider = "\n";
                            }
                            cellnumber = cellnumber + divider + phone3;
                        }
                        mmsStatusView.setText(cellnumber);
                        // Only the numbers are saved here. The sendmms column, which holds the
                        // mode, changes only when a send passes smsParam on.
                        SQLiteDatabase database = dbHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("phone1", phone1);
                        values.put("phone2", phone2);
                        values.put("phone3", phone3);
                        database.update("balever", values, "pphone=?", new String[]{phoneNumber});
                        database.close();
                        break;
                    case 1:
                        mmsMode = "qvga";
                        mmsCommand = ",MS1";
                        phone1 = ((EditText) mmsDialog.findViewById(R.id.editText2)).getText().toString();
                        phone2 = ((EditText) mmsDialog.findViewById(R.id.editText3)).getText().toString();
                        phone3 = ((EditText) mmsDialog.findViewById(R.id.editText5)).getText().toString();
                        if (!phone1.equals("")) {
                            mmsCommand = mmsCommand + ",MP1;" + phone1;
                        }
                        if (!phone2.equals("")) {
                            mmsCommand = mmsCommand + ",MP2;" + phone2;
                        }
                        if (!phone3.equals("")) {
                            mmsCommand = mmsCommand + ",MP3;" + phone3;
                        }
                        ((TextView)rootView.findViewById(R.id.textView36)).setText(getString(R.string.sendmms) + "\n320 x 240");
                        cellnumber = "";
                        if (!phone1.equals("")) {
                            cellnumber = phone1;
                        }
                        if (!phone2.equals("")) {
                            String divider;
                            if (cellnumber.equals("")) {
                                divider = "";
                            } else {
                                divider = "\n";
                            }
                            cellnumber = cellnumber + divider + phone2;
                        }
                        if (!phone3.equals("")) {
                            String divider;
                            if (cellnumber.equals("")) {
                                divider = "";
                            } else {
                                divider = "\n";
                            }
                            cellnumber = cellnumber + divider + phone3;
                        }
                        mmsStatusView.setText(cellnumber);
                        database = dbHelper.getWritableDatabase();
                        values = new ContentValues();
                        values.put("phone1", phone1);
                        values.put("phone2", phone2);
                        values.put("phone3", phone3);
                        database.update("balever", values, "pphone=?", new String[]{phoneNumber});
                        database.close();
                        break;
                    case 2:
                        // Turning the mode off keeps the stored numbers and writes nothing to the
                        // table. The header loses its resolution line.
                        mmsMode = "off";
                        ((TextView)rootView.findViewById(R.id.textView36)).setText(getString(R.string.sendmms));
                        mmsStatusView.setText(R.string.off);
                        mmsCommand = ",MS2";
                        break;
                }
                ((CheckBox)rootView.findViewById(R.id.checkBoxmms)).setChecked(true);
                mmsDialog.dismiss();
            }
        });

        btnModeCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mmsDialog.dismiss();
            }
        });
        mmsDialog.show();
    }

    /**
     * Opens the data dialog. Unlike setmmstype, it resets the radio selection from dataMode each
     * time, so an unconfirmed choice is undone on reopening. check() also restores the matching
     * field visibility.
     */
    public final void showDataDialog() {
        final Button btnSenddataMode = dataDialog.findViewById(R.id.btnSendMode);
        Button btnModeCancel = dataDialog.findViewById(R.id.btnModeCancel);
        final RadioGroup dataGroup = dataDialog.findViewById(R.id.radioGroup);

        switch (dataMode) {
            case "smtp":
                dataGroup.check(R.id.radioButton2);
                break;
            case "ftp":
                dataGroup.check(R.id.radioButton3);
                break;
            case "off":
                dataGroup.check(R.id.radioButton4);
                break;
        }

        btnSenddataMode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The position of the checked button inside radioGroup picks the case, so the
                // layout order must stay smtp, ftp, off.
                switch(dataGroup.indexOfChild(dataGroup.findViewById(dataGroup.getCheckedRadioButtonId()))) {
                    case 0:
                        dataMode = "smtp";
                        email1 = ((EditText)dataDialog.findViewById(R.id.edtxtEmail1)).getText().toString();
                        email2 = ((EditText)dataDialog.findViewById(R.id.edtxtEmail2)).getText().toString();
                        email3 = ((EditText)dataDialog.findViewById(R.id.edtxtEmail3)).getText().toString();
                        // Builds the same ",GS0" plus ",GPn;address" fragment as onCreateView,
                        // leaving out empty addresses.
                        dataCommand = ",GS0";
                        if (!email1.equals("")) {
                            dataCommand = dataCommand + ",GP1;" + email1;
                        }
                        if (!email2.equals("")) {
                            dataCommand = dataCommand + ",GP2;" + email2;
                        }
                        if (!email3.equals("")) {
                            dataCommand = dataCommand + ",GP3;" + email3;
                        }
                        // The display text is joined by the same rule as in onCreateView, so both
                        // paths show the same list for the same addresses.
                        String cellnumber = "";
                        cellnumber = email1;
                        String divider;
                        if (cellnumber.equals("")) {
                            divider = "";
                        } else {
                            divider = "\n";
                        }
                        cellnumber = cellnumber + divider + email2;
                        if (cellnumber.equals("")) {
                            divider = "";
                        } else {
                            divider = "\n";
                        }
                        cellnumber = cellnumber + divider + email3;

                        ((TextView)rootView.findViewById(R.id.textView366)).setText(getString(R.string.baleversenddata) + "\nEmail");
                        dataStatusView.setText(cellnumber);
                        // The three addresses are saved. The senddata column is left for the send
                        // flow to stamp.
                        SQLiteDatabase database = dbHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("email1", email1);
                        values.put("email2", email2);
                        values.put("email3", email3);
                        database.update("balever", values, "pphone=?", new String[]{phoneNumber});
                        database.close();
                        break;
                    case 1:
                        dataMode = "ftp";
                        ftpServer = ((EditText)dataDialog.findViewById(R.id.editText6)).getText().toString();
                        ftpPort = ((EditText)dataDialog.findViewById(R.id.editText7)).getText().toString();
                        ftpAccount = ((EditText)dataDialog.findViewById(R.id.editText8)).getText().toString();
                        ftpPassword = ((EditText)dataDialog.findViewById(R.id.editText9)).getText().toString();
                        // Port and password go into the fragment as plain text, with the ",FT;"
                        // and ",FP;" tags, whenever they are non-empty.
                        dataCommand = ",GS1";
                        if (!ftpServer.equals("")) {
                            dataCommand = dataCommand + ",FS;" + ftpServer;
                        }
                        if (!ftpPort.equals("")) {
                            dataCommand = dataCommand + ",FT;" + ftpPort;
                        }
                        if (!ftpAccount.equals("")) {
                            dataCommand = dataCommand + ",FA;" + ftpAccount;
                        }
                        if (!ftpPassword.equals("")) {
                            dataCommand = dataCommand + ",FP;" + ftpPassword;
                        }
                        ((TextView)rootView.findViewById(R.id.textView366)).setText(getString(R.string.baleversenddata) + "\nFTP");
                        dataStatusView.setText(ftpAccount);
                        // All four server fields are saved, including empty ones, so clearing a
                        // field here clears it in the table too.
                        database = dbHelper.getWritableDatabase();
                        values = new ContentValues();
                        values.put("ftpserver", ftpServer);
                        values.put("ftpport", ftpPort);
                        values.put("ftpaccount", ftpAccount);
                        values.put("ftppwd", ftpPassword);
                        database.update("balever", values, "pphone=?", new String[]{phoneNumber});
                        database.close();
                        break;
                    case 2:
                        // Off leaves the stored addresses and server details untouched, both in
                        // the fields and in the table.
                        dataMode = "off";
                        dataCommand = ",GS2";
                        ((TextView)rootView.findViewById(R.id.textView366)).setText(getString(R.string.baleversenddata));
                        dataStatusView.setText(R.string.off);
                        break;
                }
                ((CheckBox)rootView.findViewById(R.id.checkBoxdata)).setChecked(true);
                dataDialog.dismiss();
            }
        });

        btnModeCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dataDialog.dismiss();
            }
        });
        dataDialog.show();
    }

    /**
     * Opens the interval dialog. The switch is reset from smsInterval on each call, but the
     * pickers keep their last values. Listeners are replaced on every call.
     */
    public void setSMSinterval(View v) {
        Button btnSendSMSinterval = intervalDialog.findViewById(R.id.btnSendMode);
        Button btnSMSintervalCancel = intervalDialog.findViewById(R.id.btnModeCancel);

        if (smsInterval.equals("off")) {
            intervalSwitch.setChecked(false);
        } else {
            intervalSwitch.setChecked(true);
        }

        // With the hour at 0 the minute minimum rises to 10, so the shortest interval that can be
        // picked is 0:10. Any other hour allows minutes from 0.
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                if (newVal == 0) {
                    minutePicker.setMinValue(10);
                } else {
                    minutePicker.setMinValue(0);
                }
            }
        });

        // The switch only changes visibility, and nothing is saved until OK is pressed.
        intervalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    intervalDialog.findViewById(R.id.textView124).setVisibility(View.VISIBLE);
                    intervalDialog.findViewById(R.id.textView112).setVisibility(View.VISIBLE);
                    intervalDialog.findViewById(R.id.textView113).setVisibility(View.VISIBLE);
                    hourPicker.setVisibility(View.VISIBLE);
                    minutePicker.setVisibility(View.VISIBLE);
                } else {
                    intervalDialog.findViewById(R.id.textView124).setVisibility(View.GONE);
                    intervalDialog.findViewById(R.id.textView112).setVisibility(View.GONE);
                    intervalDialog.findViewById(R.id.textView113).setVisibility(View.GONE);
                    hourPicker.setVisibility(View.GONE);
                    minutePicker.setVisibility(View.GONE);
                }
            }
        });

        btnSendSMSinterval.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (intervalSwitch.isChecked()) {
                    // Values are not zero-padded: hour 1 and minute 5 give "1:5", the command
                    // ",SI0;1:5" and the status text "each"-prefix plus "1:5".
                    smsInterval = String.valueOf(hourPicker.getValue())
                            + ":" + String.valueOf(minutePicker.getValue());
                    intervalStatusView.setText(getString(R.string.each) + " " + smsInterval);
                    intervalCommand = ",SI0;" + smsInterval;
                } else {
                    // With the switch off, intervalCommand and smsInterval change only when the
                    // warning's confirm button is pressed. The row is still ticked and this dialog
                    // still closes, so cancelling the warning keeps the previous command marked
                    // for sending.
                    Button btnSwitchTo = offWarningDialog.findViewById(R.id.btnSendMode);
                    Button btnOffWarnCancel = offWarningDialog.findViewById(R.id.btnModeCancel);

                    btnSwitchTo.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            intervalCommand = ",SI1;";
                            intervalStatusView.setText(R.string.off);
                            smsInterval = "off";
                            offWarningDialog.dismiss();
                        }
                    });

                    btnOffWarnCancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            offWarningDialog.dismiss();
                        }
                    });
                    offWarningDialog.show();
                }
                ((CheckBox)rootView.findViewById(R.id.checkBoxSms)).setChecked(true);
                intervalDialog.dismiss();
            }
        });

        btnSMSintervalCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                intervalDialog.dismiss();
            }
        });
        intervalDialog.show();
    }

    /**
     * Shows when the command for one row was sent and, when possible, when it was delivered. The
     * column comes from the clicked view's id name, and the times come from the second and third
     * "&" fields of that column.
     */
    public void smsinfo(View v) {
        String key = getResources().getResourceEntryName(v.getId());
        SQLiteDatabase mydatabase = dbHelper.getReadableDatabase();
        Cursor cursor = mydatabase.query("balever", new String[]{key}, "pphone=?",
                new String[]{phoneNumber}, null, null, null);
        if(cursor.moveToFirst()) {
            String statusItem = cursor.getString(cursor.getColumnIndex(key));

            String[] sent = statusItem.split("&");
            // A value with only a mode and no timestamp, such as "off", opens no dialog at all.
            if(sent.length > 1) {
                String message;
                // The same permission test as the send path. Without the permission only the sent
                // time is shown. With it, the delivered time is shown, or the R.string.no text
                // when there is no third field.
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        || PermissionChecker.checkPermission(getActivity(), Manifest.permission.SEND_SMS,
                        android.os.Process.myPid(), android.os.Process.myUid(),
                        getActivity().getPackageName()) != PackageManager.PERMISSION_GRANTED)
                        && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || getActivity().checkSelfPermission(Manifest.permission.SEND_SMS)
                        != PackageManager.PERMISSION_GRANTED)) {
                    // Times are epoch milliseconds, formatted in local time as
                    // hours:minutes:seconds followed by day-month-year.
                    message = getString(R.string.comsent) + " " + new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy")
                            .format(new Date(Long.valueOf(sent[1])));
                } else {
                    message = getString(R.string.comsent) + " " + new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy")
                            .format(new Date(Long.valueOf(sent[1]))) + "\n"
                            + getString(R.string.comrec) + " ";
                    if(sent.length > 2) {
                        message = message + new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy")
                                .format(new Date(Long.valueOf(sent[2])));
                    } else {
                        message = message + getString(R.string.no);
                    }
                }
                final AlertDialog dlgStatus = new AlertDialog.Builder(getActivity(),
                        R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setTitle(getString(R.string.comstatus))
                        .setMessage(message)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();

                ((TextView) dlgStatus.findViewById(android.R.id.message)).setTextSize(16);
                ((TextView) dlgStatus.findViewById(android.R.id.message)).setLineSpacing(10, 1);
            }
        }
        // The cursor and handle are closed whether or not a status was found.
        cursor.close();
        mydatabase.close();
    }

    //_____________________OVERRIDABLE________________________________________________________________
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of onCreateView, so no status broadcasts reach
        // this fragment's views after it is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(smsStatusReceiver);
    }
}
