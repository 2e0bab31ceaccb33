/*
 * Fragment screen that edits three settings of one camera row in the local "wildguarder" table and
 * sends the chosen ones to the camera as a single text message. The three settings are
 * picture-message recipients and resolution, data upload by email or FTP, and a periodic SMS
 * control interval. onCreateView loads the row selected by the "phone" intent extra, turns each
 * setting into a command fragment kept in mmsCommand, dataCommand or intervalCommand, and wires
 * the buttons; the three dialog methods let the user change a setting, rebuild its fragment and
 * tick its row checkbox. The send button joins the ticked fragments behind "menu" and hands the
 * text either to a sending service or, when SEND_SMS is not granted, to a messaging app. Stored
 * columns keep a value followed by "&"-separated send and delivery timestamps; local broadcasts
 * and those timestamps drive each row's sent, delivered and progress indicators, and smsinfo shows
 * the times.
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
import java.util.Date;

/**
 * The fields hold the decoded row values and the three command fragments. The dialog methods and
 * the send handler read and replace them, so onCreateView must have set them before any dialog
 * opens or any send happens.
 */
public class WildguarderMmsSetup extends Fragment {

    private ContentValues values;

    /**
     * Inflated layout. The receiver, the indicator restore step and updateSendStatus all look up
     * indicator views in it by composed resource names.
     */
    View rootView;
    /**
     * A database is opened from this helper for each query or update and closed again afterwards,
     * rather than held open for the fragment's lifetime.
     */
    PhotogalleryView.DatabaseHelper dbHelper;
    private SQLiteDatabase database;
    /**
     * Shared layout object. Each dialog method copies its dialog's window attributes into it, sets
     * width and height, and writes it back, so its content only means something between those
     * three steps.
     */
    private WindowManager.LayoutParams windowParams;
    /**
     * In the switches below, mmsMode is "vga", "qvga" or "off" and dataMode is "smtp", "ftp" or
     * "off". phone is the camera number from the intent and is the pphone key of every query and
     * update here.
     */
    String mmsMode, dataMode, phone;
    private String templateName, phoneKey;

    /**
     * Summary labels in the main layout. They show the current recipients, the upload target and
     * the interval, and the dialogs rewrite them on confirm.
     */
    TextView mmsTypeView, dataTypeView, intervalView;
    /**
     * Each dialog is recreated every time its method runs; the fields keep only the latest
     * instance so the listeners can reach it.
     */
    Dialog mmsDialog, dataDialog, intervalDialog, smsOffDialog;

    /**
     * Each command fragment starts with a comma so the send handler can append it directly to
     * "menu". smsBody is rebuilt from scratch on every send.
     */
    String mmsCommand, dataCommand, intervalCommand, smsBody;

    /**
     * Created by setSMSinterval and read by that dialog's confirm listener.
     */
    NumberPicker hourPicker, minutePicker;
    Switch intervalSwitch;

    /**
     * Setting values with their "&" timestamp suffixes removed. The dialogs edit them in place and
     * write some of them back to the table.
     */
    String phone1, phone2, phone3, email1, email2, email3, ftpServer, ftpPort, ftpLogin, ftpPassword, smsControl;
    /**
     * Listens for the local sms_sent, sms_notsent and sms_delivered broadcasts. It is registered
     * in onCreateView and unregistered in onDestroy.
     */
    private BroadcastReceiver smsReceiver;

    /**
     * Builds the screen in a fixed order. It inflates the layout, reads the intent extras, wires
     * the row clicks, loads the table row or leaves for DbErrorDialog, derives labels and command
     * fragments, wires send and cancel, registers the receiver and finally restores the indicators
     * from stored timestamps.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.balever_mms_setup, container, false);

        // The hosting activity's intent must carry "phone" and "tname". phone is dereferenced
        // right away, so a missing extra throws a NullPointerException.
        Intent in = getActivity().getIntent();
        phone = in.getStringExtra("phone");
        // Drops the first character and prefixes "a", so "+100" becomes "a100".
        phoneKey = "a" + phone.substring(1);
        templateName = in.getStringExtra("tname");

        // For each row, the title and its summary label open the same dialog, and the separate
        // indicator view opens smsinfo for that row's send times. The data and interval rows below
        // follow the same pattern.
        rootView.findViewById(R.id.textView36).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setmmstype(v);
            }
        });

        rootView.findViewById(R.id.txtMMStype).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setmmstype(v);
            }
        });

        rootView.findViewById(R.id.sendmms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smsinfo(v);
            }
        });

        rootView.findViewById(R.id.textView366).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDataTypeDialog();
            }
        });

        rootView.findViewById(R.id.txtDatatype).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDataTypeDialog();
            }
        });

        rootView.findViewById(R.id.senddata).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smsinfo(v);
            }
        });

        rootView.findViewById(R.id.textView48).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSMSinterval(v);
            }
        });

        rootView.findViewById(R.id.textView49).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSMSinterval(v);
            }
        });

        rootView.findViewById(R.id.SMSinterval).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smsinfo(v);
            }
        });

        // This array is reassigned near the end of the method to the three column names used to
        // restore the indicators.
        String[] sms = {"SI", "MS", "GS"};
        values = new ContentValues();

        // The helper comes from PhotogalleryView, and the row is looked up by the camera number.
        dbHelper = new PhotogalleryView.DatabaseHelper(getActivity());
        database = dbHelper.getWritableDatabase();
        // Only the first matching row is read. When no row matches, the screen is replaced by
        // DbErrorDialog.
        Cursor cur = database.query("wildguarder", null, "pphone=?", new String[]{phone}, null, null, null);
        if (cur.moveToFirst()) {

            // Each column is stored as value&sentTime, optionally followed by &deliveredTime.
            // Index 0 strips the timestamps, so "vga&<time>" becomes "vga", and a value with no
            // "&" is kept whole.
            mmsMode = cur.getString(cur.getColumnIndex("MMSmode")).split("&")[0];
            phone1 = cur.getString(cur.getColumnIndex("phone1")).split("&")[0];
            phone2 = cur.getString(cur.getColumnIndex("phone2")).split("&")[0];
            phone3 = cur.getString(cur.getColumnIndex("phone3")).split("&")[0];
            dataMode = cur.getString(cur.getColumnIndex("gprsmode")).split("&")[0];
            email1 = cur.getString(cur.getColumnIndex("email1")).split("&")[0];
            email2 = cur.getString(cur.getColumnIndex("email2")).split("&")[0];
            email3 = cur.getString(cur.getColumnIndex("email3")).split("&")[0];
            ftpServer = cur.getString(cur.getColumnIndex("ftpserver")).split("&")[0];
            ftpPort = cur.getString(cur.getColumnIndex("ftpport")).split("&")[0];
            ftpLogin = cur.getString(cur.getColumnIndex("ftplogin")).split("&")[0];
            ftpPassword = cur.getString(cur.getColumnIndex("ftppwd")).split("&")[0];
            smsControl = cur.getString(cur.getColumnIndex("SMScontrol")).split("&")[0];

            // The database is closed on both branches before the loaded values are used.
            cur.close();
            database.close();

        } else {

            cur.close();
            database.close();

            // Returning here skips the rest of the setup, including the window parameters that the
            // dialogs need and the receiver registration.
            Intent intent = new Intent(getActivity(), DbErrorDialog.class);
            startActivity(intent);
            getActivity().finish();
            return rootView;
        }

        // Must exist before any dialog method runs, because each of them copies into it.
        windowParams = new WindowManager.LayoutParams();

        mmsTypeView = (TextView) rootView.findViewById(R.id.txtMMStype);
        // The summary label and the initial mmsCommand come from the stored mode. vga and qvga
        // differ only in the ,MS0 or ,MS1 selector.
        switch (mmsMode) {

            case "vga":

                // Recipients are listed one per line with no trailing break. With phone1 "111",
                // phone2 "" and phone3 "333" the label reads 111, a line break, then 333.
                if (phone1.isEmpty() && phone2.isEmpty() && phone3.isEmpty()) {

                    mmsTypeView.setText(R.string.phonesnotset);

                } else {

                    mmsTypeView.setText("");
                    if (!phone1.isEmpty()) {

                        mmsTypeView.append(phone1);

                        if (!phone2.isEmpty() || !phone3.isEmpty())
                            mmsTypeView.append("\n");

                    }

                    if (!phone2.isEmpty()) {

                        mmsTypeView.append(phone2);

                        if (!phone3.isEmpty())
                            mmsTypeView.append("\n");

                    }
                    if (!phone3.isEmpty()) {
                        mmsTypeView.append(phone3);
                    }

                }

                // A ,MPn;number part is added only for a non-empty number, so the example above
                // gives ",MS0,MP1;111,MP3;333".
                mmsCommand = ",MS0";
                if (!phone1.equals(""))
                    mmsCommand += ",MP1;" + phone1;
                if (!phone2.equals(""))
                    mmsCommand += ",MP2;" + phone2;
                if (!phone3.equals(""))
                    mmsCommand += ",MP3;" + phone3;
                break;

            case "qvga":

                if (phone1.isEmpty() && phone2.isEmpty() && phone3.isEmpty()) {

                    mmsTypeView.setText(R.string.phonesnotset);

                } else {

                    mmsTypeView.setText("");
                    if (!phone1.isEmpty()) {

                        mmsTypeView.append(phone1);

                        if (!phone2.isEmpty() || !phone3.isEmpty())
                            mmsTypeView.append("\n");

                    }

                    if (!phone2.isEmpty()) {

                        mmsTypeView.append(phone2);

                        if (!phone3.isEmpty())
                            mmsTypeView.append("\n");

                    }
                    if (!phone3.isEmpty()) {
                        mmsTypeView.append(phone3);
                    }

                }

                mmsCommand = ",MS1";
                if (!phone1.equals(""))
                    mmsCommand += ",MP1;" + phone1;
                if (!phone2.equals(""))
                    mmsCommand += ",MP2;" + phone2;
                if (!phone3.equals(""))
                    mmsCommand += ",MP3;" + phone3;
                break;

            // Off sends ,MS2 with no recipient parts, and the stored phone numbers are left as
            // they are.
            case "off":
                mmsTypeView.setText(R.string.off);
                mmsCommand = ",MS2";
                break;

        }

        dataTypeView = (TextView) rootView.findViewById(R.id.txtDatatype);

        // Email mode lists the addresses one per line, like the phones above; FTP mode shows only
        // the login.
        switch (dataMode) {

            case "smtp":

                // Built like mmsCommand: email1 "a@x" with the other two addresses empty gives
                // ",GS0,GP1;a@x".
                dataCommand = ",GS0";
                if (!email1.equals(""))
                    dataCommand += ",GP1;" + email1;
                if (!email2.equals(""))
                    dataCommand += ",GP2;" + email2;
                if (!email3.equals(""))
                    dataCommand += ",GP3;" + email3;

                if (!email1.isEmpty() || !email2.isEmpty() || !email3.isEmpty()) {

                    dataTypeView.setText("");
                    if (!email1.isEmpty()) {

                        dataTypeView.append(email1);

                        if (!email2.isEmpty() || !email3.isEmpty())
                            dataTypeView.append("\n");

                    }

                    if (!email2.isEmpty()) {

                        dataTypeView.append(email2);

                        if (!email3.isEmpty())
                            dataTypeView.append("\n");

                    }
                    if (!email3.isEmpty()) {
                        dataTypeView.append(email3);
                    }

                } else {

                    dataTypeView.setText(R.string.emailsnotset);
                }

                break;

            case "ftp":

                // At load only the ,GS1 selector is set. The ,FS, ,FT, ,FA and ,FP parts are added
                // when the data dialog is opened or confirmed.
                dataCommand = ",GS1";
                if (!ftpLogin.isEmpty()) {
                    dataTypeView.setText(ftpLogin);
                } else {

                    dataTypeView.setText(R.string.notset);
                }
                break;

            case "off":
                dataCommand = ",GS2";
                dataTypeView.setText(R.string.off);
                break;

            // An unknown data mode leaves dataCommand empty, so ticking the data row adds nothing
            // to the SMS body.
            default:
                dataCommand = "";
                dataTypeView.setText(R.string.notset);
                break;
        }

        intervalView = (TextView) rootView.findViewById(R.id.textView49);

        // smsControl is either "off" or an interval string. "off" gives ",SI1;"; any other value
        // is sent after ",SI0;", so "1:30" gives ",SI0;1:30" and the label "1h : 30m".
        if (smsControl.equals("off")) {

            intervalCommand = ",SI1;";
            intervalView.setText(R.string.off);

        } else {

            intervalCommand = ",SI0;" + smsControl;

            // A value without a colon, such as "10m", makes index 1 fail, so the catch shows the
            // raw string instead.
            try {

                intervalView.setText(smsControl.split(":")[0] + "h : " + smsControl.split(":")[1] + "m");

            } catch (Exception e) {

                intervalView.setText(smsControl);
            }
        }

        // Builds the outgoing text from the ticked rows only, switches those rows to the
        // in-progress display, and records in param which columns to stamp, as column&value;
        // pairs.
        Button btnSendSms = rootView.findViewById(R.id.btnSendSms);
        btnSendSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With MMS vga to "111" and data off both ticked, smsBody becomes
                // "menu,MS0,MP1;111,GS2" and param becomes "MMSmode&vga;gprsmode&off;".
                smsBody = "menu";
                String param = "";

                if (((CheckBox) rootView.findViewById(R.id.checkBoxmms)).isChecked()) {

                    smsBody += mmsCommand;
                    // The progress bar is shown and the old sent and delivered marks are hidden
                    // until a broadcast updates the row.
                    rootView.findViewById(R.id.sendmmsPB).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.sendmmsDeliv).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.sendmmsSent).setVisibility(View.INVISIBLE);
                    param += "MMSmode&" + mmsMode + ";";

                }

                if (((CheckBox) rootView.findViewById(R.id.checkBoxdata)).isChecked()) {

                    smsBody += dataCommand;
                    rootView.findViewById(R.id.senddataPB).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.senddataDeliv).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.senddataSent).setVisibility(View.INVISIBLE);
                    param += "gprsmode&" + dataMode + ";";

                }

                if (((CheckBox) rootView.findViewById(R.id.checkBoxSms)).isChecked()) {

                    smsBody += intervalCommand;
                    rootView.findViewById(R.id.SMSintervalPB).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.SMSintervalDeliv).setVisibility(View.INVISIBLE);
                    rootView.findViewById(R.id.SMSintervalSent).setVisibility(View.INVISIBLE);
                    param += "SMScontrol&" + smsControl + ";";

                }

                // A body that is still "menu" means no row was ticked. A warning is shown, and
                // nothing is sent or stored.
                if (smsBody.equals("menu")) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                    builder.setTitle(R.string.warningtitle);
                    builder.setMessage(R.string.balevermessage);
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    builder.show();

                    return;
                }

                // param is changed by += above, so the dialog listener cannot capture it; this
                // final copy can be captured instead.
                final String smsParams = param;

                // Below API 23 the grant is checked through PermissionChecker with this process's
                // pid and uid; from API 23 on it is checked with checkSelfPermission.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && PermissionChecker.checkPermission(getActivity(), "android.permission.SEND_SMS", android.os.Process.myPid(), android.os.Process.myUid(), getActivity().getPackageName()) == PackageManager.PERMISSION_GRANTED
                        || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity().checkSelfPermission("android.permission.SEND_SMS") == PackageManager.PERMISSION_GRANTED) {
                    // SMS permission has been granted.

                    Intent intent = new Intent(getActivity(), SMSsender.class);
                    // With the permission, the text goes to the SMSsender service along with the
                    // camera type, the number, the body and the column list. This path neither
                    // broadcasts nor updates the table itself, so the rows stay in progress until
                    // a broadcast arrives.
                    intent.putExtra("camtype", "wildguarder");
                    intent.putExtra("number", phone);
                    intent.putExtra("text", smsBody);
                    intent.putExtra("param", param);

                    getActivity().startService(intent);
                    return;
                }

                // Without the permission, the user must send from a messaging app. The intent is
                // tied to the default SMS app when one is reported; on null it stays unrestricted
                // and the system picks a handler.
                String packageOfCurrentMessageApp = Telephony.Sms.getDefaultSmsPackage(getActivity());

                final Intent sentIntent = new Intent("android.intent.action.SENDTO");
                sentIntent.setType("text/plain");
                sentIntent.setData(Uri.parse("smsto:" + phone));
                sentIntent.putExtra("sms_body", smsBody);
                // NEW_TASK starts the app in its own task, and LAUNCH_ADJACENT asks for it to open
                // beside this one in split-screen mode.
                sentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);

                if (packageOfCurrentMessageApp != null) {
                    sentIntent.setPackage(packageOfCurrentMessageApp);
                }

                // The flag is written by the checkbox in the explanation dialog below. Once it is
                // set, the messaging app opens without that dialog.
                if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("smsdontshowagain", false)) {

                    try {
                        startActivity(sentIntent);
                        // "sms_sent" is sent after the launch and before the database update. If
                        // either of those fails, the catch then sends "sms_notsent", so the indicators
                        // end in the not-sent state.
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("sms_sent"));
                        // Each param entry becomes value&now in its own column, so "MMSmode&vga"
                        // writes "vga&<millis>". split drops the empty piece after the final ";",
                        // so no empty entry is parsed.
                        SQLiteDatabase mdb = dbHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        for (String p : smsParams.split(";")) {
                            values.put(p.split("&")[0], p.split("&")[1] + "&" + String.valueOf(System.currentTimeMillis()));
                        }
                        mdb.update("wildguarder", values, "pphone=?", new String[]{phone});
                        values.clear();
                        mdb.close();



                    } catch (Exception e) {
                        // Any exception from the launch, the broadcast or the update ends up here.
                        e.printStackTrace();
                        Toasty.error(getActivity(), "Error", Toast.LENGTH_LONG).show();
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("sms_notsent"));
                    }

                } else {

                    // Explains that the message must be sent by hand. On OK the rows are stamped
                    // and the app is opened; on cancel sms_notsent is broadcast.
                    AlertDialog.Builder smsDialog = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog);
                    smsDialog.setTitle(R.string.warningtitle);
                    View smsView = View.inflate(getActivity(), R.layout.sendsms, null);
                    smsDialog.setView(smsView);

                    // A package name containing "remote.guard" gets a different message and a
                    // button to request the permission. Other packages get a help button instead.
                    if (getActivity().getPackageName().contains("remote.guard")) {

                        TextView text = smsView.findViewById(R.id.textView126);
                        text.setText(R.string.warningnosendsmspermission);
                    }

                    CheckBox dontShowAgain = smsView.findViewById(R.id.checkBox27);
                    dontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                            if (isChecked) {

                                // The choice is saved as soon as the box changes, even if the
                                // dialog is then cancelled.
                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("smsdontshowagain", true).apply();

                            } else {

                                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("smsdontshowagain", false).apply();

                            }
                        }
                    });

                    // Here the broadcast and the table update come before the launch. If the
                    // launch then throws, the table stays stamped as sent while the indicators
                    // switch to not sent.
                    smsDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            try {
                                // This is the same hand-off as the "don't show again" path. A
                                // failure here also sends "sms_notsent", so the indicators end in
                                // the not-sent state.
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("sms_sent"));
                                SQLiteDatabase mdb = dbHelper.getWritableDatabase();
                                ContentValues values = new ContentValues();
                                for (String p : smsParams.split(";")) {
                                    values.put(p.split("&")[0], p.split("&")[1] + "&" + String.valueOf(System.currentTimeMillis()));
                                }
                                mdb.update("wildguarder", values, "pphone=?", new String[]{phone});
                                values.clear();
                                mdb.close();

                                startActivity(sentIntent);

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toasty.error(getActivity(), "Error", Toast.LENGTH_LONG).show();
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("sms_notsent"));
                            }
                        }
                    });

                    if (getActivity().getPackageName().contains("remote.guard")) {

                        smsDialog.setNegativeButton(R.string.grantpermission, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Opens PermissionDialog with permission "sms". Neither negative
                                // button sends a broadcast, so the ticked rows keep showing
                                // progress.
                                Intent intent = new Intent(getActivity(), PermissionDialog.class);
                                intent.putExtra("permission", "sms");
                                startActivity(intent);
                            }
                        });
                    } else {

                        smsDialog.setNegativeButton(R.string.help, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Intent intent = new Intent(getActivity(), HelpDialog.class);
                                startActivity(intent);
                            }
                        });
                    }
                    // Pressing back or tapping outside cancels the dialog, and the broadcast then
                    // clears the progress marks of the ticked rows.
                    smsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {

                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("sms_notsent"));
                        }
                    });
                    smsDialog.show();
                }
            }
        });

        // Closes the host activity. Nothing is stored beyond what the dialogs have already
        // written.
        Button btnCancel = rootView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getActivity().finish();
            }
        });

        // Only rows whose checkbox is ticked when the broadcast arrives are updated, so unticking
        // a row before a result comes in leaves its marks unchanged.
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (((CheckBox) rootView.findViewById(R.id.checkBoxmms)).isChecked()) {

                    updateSendStatus(WildguarderMmsSetup.this, "MMSmode", intent.getAction());
                }

                if (((CheckBox) rootView.findViewById(R.id.checkBoxdata)).isChecked()) {

                    updateSendStatus(WildguarderMmsSetup.this, "gprsmode", intent.getAction());
                }

                if (((CheckBox) rootView.findViewById(R.id.checkBoxSms)).isChecked()) {

                    updateSendStatus(WildguarderMmsSetup.this, "SMScontrol", intent.getAction());
                }

            }
        };

        // These three actions match the ones broadcast above and the three branches of
        // updateSendStatus.
        IntentFilter intentFilter = new IntentFilter("sms_sent");
        intentFilter.addAction("sms_notsent");
        intentFilter.addAction("sms_delivered");

        // Local broadcasts stay inside this app. The registration lasts until onDestroy, including
        // while the fragment is paused.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(smsReceiver,
                intentFilter);


        // Restores the indicators from the stored timestamps, using a second helper and a readable
        // database.
        sms = new String[]{"MMSmode", "gprsmode", "SMScontrol"};
        dbHelper = new PhotogalleryView.DatabaseHelper(getActivity());
        database = dbHelper.getReadableDatabase();
        cur = database.query("wildguarder", sms, "pphone=?", new String[]{phone}, null, null, null);
        if (cur.moveToFirst()) {

            // The column names map to the indicator prefixes sendmms, senddata and SMSinterval.
            // Two parts (value&sent) show the Sent mark, three or more show Deliv, and a bare
            // value shows neither.
            for (int i = 0; i < sms.length; i++) {

                String column = sms[i];
                String[] sentdeliv = (cur.getString(cur.getColumnIndex(column)).split("&"));

                if (column.equals("MMSmode"))
                    column = "sendmms";

                if (column.equals("gprsmode"))
                    column = "senddata";

                if (column.equals("SMScontrol"))
                    column = "SMSinterval";

                if (sentdeliv.length > 1) {

                    if (sentdeliv.length == 2) {

                        // getIdentifier resolves the view id from the composed name, so the layout
                        // must contain ids such as sendmmsSent and sendmmsDeliv.
                        rootView.findViewById(getActivity().getResources().getIdentifier(column + "Sent", "id", getActivity().getPackageName())).setVisibility(View.VISIBLE);

                    } else {
                        rootView.findViewById(getActivity().getResources().getIdentifier(column + "Deliv", "id", getActivity().getPackageName())).setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        cur.close();
        database.close();

        return rootView;
    }


    /**
     * Opens the picture-message dialog. Its radio group picks vga, qvga or off and three fields
     * hold the recipients; confirming updates the mode, the command, the labels and the stored
     * numbers.
     */
    public void setmmstype(View view) {

        mmsDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
        mmsDialog.setContentView(R.layout.baleversetmmstype);
        // The dialog takes the full width, with its height fitted to the content.
        windowParams.copyFrom(mmsDialog.getWindow().getAttributes());
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mmsDialog.getWindow().setAttributes(windowParams);
        mmsDialog.setTitle(R.string.baleversendmmstitle);

        RadioGroup group = mmsDialog.findViewById(R.id.radioGroup2);
        // The listener is set before the group is checked below, so the initial check already
        // applies the field visibility.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // This will get the radiobutton that has changed in its check state
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // radioButton7 is off, so its fields and labels are hidden. Any other choice shows
                // them and reloads the saved numbers, so switching between vga and qvga replaces
                // edits that were not confirmed.
                if (checkedId == R.id.radioButton7) {

                    mmsDialog.findViewById(R.id.editText2).setVisibility(View.GONE);
                    mmsDialog.findViewById(R.id.editText3).setVisibility(View.GONE);
                    mmsDialog.findViewById(R.id.editText5).setVisibility(View.GONE);
                    mmsDialog.findViewById(R.id.textView121).setVisibility(View.GONE);
                    mmsDialog.findViewById(R.id.textView122).setVisibility(View.GONE);
                    mmsDialog.findViewById(R.id.textView123).setVisibility(View.GONE);
                    return;
                }

                mmsDialog.findViewById(R.id.editText2).setVisibility(View.VISIBLE);
                mmsDialog.findViewById(R.id.editText3).setVisibility(View.VISIBLE);
                mmsDialog.findViewById(R.id.editText5).setVisibility(View.VISIBLE);
                mmsDialog.findViewById(R.id.textView121).setVisibility(View.VISIBLE);
                mmsDialog.findViewById(R.id.textView122).setVisibility(View.VISIBLE);
                mmsDialog.findViewById(R.id.textView123).setVisibility(View.VISIBLE);
                ((EditText) mmsDialog.findViewById(R.id.editText2)).setText(phone1);
                ((EditText) mmsDialog.findViewById(R.id.editText3)).setText(phone2);
                ((EditText) mmsDialog.findViewById(R.id.editText5)).setText(phone3);
            }
        });

        // Preselects the stored mode, adds its resolution to the row title and rebuilds mmsCommand
        // the same way onCreateView does.
        switch (mmsMode) {

            case "vga":

                group.check(R.id.radioButton5);
                ((TextView) rootView.findViewById(R.id.textView36)).setText(getString(R.string.sendmms) + "\n" + "640 x 480");
                ((EditText) mmsDialog.findViewById(R.id.editText2)).setText(phone1);
                ((EditText) mmsDialog.findViewById(R.id.editText3)).setText(phone2);
                ((EditText) mmsDialog.findViewById(R.id.editText5)).setText(phone3);

                mmsCommand = ",MS0";
                if (!phone1.equals(""))
                    mmsCommand += ",MP1;" + phone1;
                if (!phone2.equals(""))
                    mmsCommand += ",MP2;" + phone2;
                if (!phone3.equals(""))
                    mmsCommand += ",MP3;" + phone3;
                break;

            case "qvga":

                group.check(R.id.radioButton6);
                ((TextView) rootView.findViewById(R.id.textView36)).setText(getString(R.string.sendmms) + "\n" + "320 x 240");
                ((EditText) mmsDialog.findViewById(R.id.editText2)).setText(phone1);
                ((EditText) mmsDialog.findViewById(R.id.editText3)).setText(phone2);
                ((EditText) mmsDialog.findViewById(R.id.editText5)).setText(phone3);

                mmsCommand = ",MS1";
                if (!phone1.equals(""))
                    mmsCommand += ",MP1;" + phone1;
                if (!phone2.equals(""))
                    mmsCommand += ",MP2;" + phone2;
                if (!phone3.equals(""))
                    mmsCommand += ",MP3;" + phone3;
                break;

            case "off":
                group.check(R.id.radioButton7);

                mmsCommand = ",MS2";
                break;

        }


        final Button button = mmsDialog.findViewById(R.id.btnSendMode);
        final Button button2 = mmsDialog.findViewById(R.id.btnModeCancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The choice is taken by child position, not by id: 0 is vga, 1 is qvga and 2 is
                // off, so the layout order of radioGroup2 must match. With nothing checked the
                // index is -1 and no case runs.
                int selectedId2 = group.getCheckedRadioButtonId();
                // find the radiobutton by returned id
                RadioButton radioButton2 = group.findViewById(selectedId2);
                int idx2 = group.indexOfChild(radioButton2);

                switch (idx2) {

                    case 0:

                        // The typed numbers replace phone1, phone2 and phone3 before the command
                        // and the summary label are rebuilt from them.
                        mmsMode = "vga";
                        mmsCommand = ",MS0";

                        phone1 = ((EditText) mmsDialog.findViewById(R.id.editText2)).getText().toString();
                        phone2 = ((EditText) mmsDialog.findViewById(R.id.editText3)).getText().toString();
                        phone3 = ((EditText) mmsDialog.findViewById(R.id.editText5)).getText().toString();

                        if (!phone1.equals(""))
                            mmsCommand += ",MP1;" + phone1;
                        if (!phone2.equals(""))
                            mmsCommand += ",MP2;" + phone2;
                        if (!phone3.equals(""))
                            mmsCommand += ",MP3;" + phone3;

                        ((TextView) rootView.findViewById(R.id.textView36)).setText(getString(R.string.sendmms) + "\n" + "640 x 480");

                        if (phone1.isEmpty() && phone2.isEmpty() && phone3.isEmpty()) {

                            mmsTypeView.setText(R.string.phonesnotset);

                        } else {

                            mmsTypeView.setText("");
                            if (!phone1.isEmpty()) {

                                mmsTypeView.append(phone1);

                                if (!phone2.isEmpty() || !phone3.isEmpty())
                                    mmsTypeView.append("\n");

                            }

                            if (!phone2.isEmpty()) {

                                mmsTypeView.append(phone2);

                                if (!phone3.isEmpty())
                                    mmsTypeView.append("\n");

                            }
                            if (!phone3.isEmpty()) {

                                mmsTypeView.append(phone3);
                            }

                        }

                        // Only the numbers are written now; the mode itself reaches MMSmode when a
                        // send stamps it.
                        SQLiteDatabase mdb = dbHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("phone1", phone1);
                        values.put("phone2", phone2);
                        values.put("phone3", phone3);
                        mdb.update("wildguarder", values, "pphone=?", new String[]{phone});
                        mdb.close();

                        break;

                    case 1:

                        mmsMode = "qvga";
                        mmsCommand = ",MS1";

                        phone1 = ((EditText) mmsDialog.findViewById(R.id.editText2)).getText().toString();
                        phone2 = ((EditText) mmsDialog.findViewById(R.id.editText3)).getText().toString();
                        phone3 = ((EditText) mmsDialog.findViewById(R.id.editText5)).getText().toString();

                        if (!phone1.equals(""))
                            mmsCommand += ",MP1;" + phone1;
                        if (!phone2.equals(""))
                            mmsCommand += ",MP2;" + phone2;
                        if (!phone3.equals(""))
                            mmsCommand += ",MP3;" + phone3;

                        ((TextView) rootView.findViewById(R.id.textView36)).setText(getString(R.string.sendmms) + "\n" + "320 x 240");

                        if (phone1.isEmpty() && phone2.isEmpty() && phone3.isEmpty()) {

                            mmsTypeView.setText(R.string.phonesnotset);

                        } else {

                            mmsTypeView.setText("");
                            if (!phone1.isEmpty()) {

                                mmsTypeView.append(phone1);

                                if (!phone2.isEmpty() || !phone3.isEmpty())
                                    mmsTypeView.append("\n");

                            }

                            if (!phone2.isEmpty()) {

                                mmsTypeView.append(phone2);

                                if (!phone3.isEmpty())
                                    mmsTypeView.append("\n");

                            }
                            if (!phone3.isEmpty()) {

                                mmsTypeView.append(phone3);
                            }

                        }

                        mdb = dbHelper.getWritableDatabase();
                        values = new ContentValues();
                        values.put("phone1", phone1);
                        values.put("phone2", phone2);
                        values.put("phone3", phone3);
                        mdb.update("wildguarder", values, "pphone=?", new String[]{phone});
                        mdb.close();

                        break;

                    case 2:

                        // Off changes only the title, the summary and the command; the numbers and
                        // the table stay unchanged.
                        mmsMode = "off";
                        mmsCommand = ",MS2";

                        ((TextView) rootView.findViewById(R.id.textView36)).setText(getString(R.string.sendmms));
                        mmsTypeView.setText(R.string.off);
                        break;
                }

                ((CheckBox) rootView.findViewById(R.id.checkBoxmms)).setChecked(true);
                // The MMS checkbox has just been ticked, so the next send includes this setting
                // even if the user never touched the box.
                mmsDialog.dismiss();
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mmsDialog.dismiss();
            }
        });

        mmsDialog.show();
    }

    /**
     * Same pattern for the upload target, which is email with three addresses, FTP with server,
     * port, login and password, or off.
     */
    public final void showDataTypeDialog() {

        dataDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
        dataDialog.setContentView(R.layout.baleversetdatatype);
        windowParams.copyFrom(dataDialog.getWindow().getAttributes());
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dataDialog.getWindow().setAttributes(windowParams);
        dataDialog.setTitle(R.string.wildguardersenddata);

        RadioGroup group = dataDialog.findViewById(R.id.radioGroup);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // This will get the radiobutton that has changed in its check state
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // radioButton3 is FTP, radioButton2 is email and radioButton4 is off. Each choice
                // shows its own fields and hides the other set, and the FTP and email choices
                // reload the saved values.
                switch (checkedId) {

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
                        ((EditText) dataDialog.findViewById(R.id.editText6)).setText(ftpServer);
                        ((EditText) dataDialog.findViewById(R.id.editText7)).setText(ftpPort);
                        ((EditText) dataDialog.findViewById(R.id.editText8)).setText(ftpLogin);
                        ((EditText) dataDialog.findViewById(R.id.editText9)).setText(ftpPassword);
                        break;

                    case R.id.radioButton2:

                        dataDialog.findViewById(R.id.textView114).setVisibility(View.VISIBLE);
                        dataDialog.findViewById(R.id.textView115).setVisibility(View.VISIBLE);
                        dataDialog.findViewById(R.id.textView116).setVisibility(View.VISIBLE);
                        dataDialog.findViewById(R.id.edtxtEmail1).setVisibility(View.VISIBLE);
                        dataDialog.findViewById(R.id.edtxtEmail2).setVisibility(View.VISIBLE);
                        dataDialog.findViewById(R.id.edtxtEmail3).setVisibility(View.VISIBLE);
                        ((EditText) dataDialog.findViewById(R.id.edtxtEmail1)).setText(email1);
                        ((EditText) dataDialog.findViewById(R.id.edtxtEmail2)).setText(email2);
                        ((EditText) dataDialog.findViewById(R.id.edtxtEmail3)).setText(email3);
                        dataDialog.findViewById(R.id.textView117).setVisibility(View.GONE);
                        dataDialog.findViewById(R.id.textView118).setVisibility(View.GONE);
                        dataDialog.findViewById(R.id.textView119).setVisibility(View.GONE);
                        dataDialog.findViewById(R.id.textView120).setVisibility(View.GONE);
                        dataDialog.findViewById(R.id.editText6).setVisibility(View.GONE);
                        dataDialog.findViewById(R.id.editText7).setVisibility(View.GONE);
                        dataDialog.findViewById(R.id.editText8).setVisibility(View.GONE);
                        dataDialog.findViewById(R.id.editText9).setVisibility(View.GONE);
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

        // Preselects the stored mode and sets the row title. The listener above then fills and
        // shows the matching fields.
        switch (dataMode) {


            case "smtp":

                group.check(R.id.radioButton2);
                if (!email1.equals(""))
                    dataCommand += ",GP1;" + email1;
                if (!email2.equals(""))
                    dataCommand += ",GP2;" + email2;
                if (!email3.equals(""))
                    dataCommand += ",GP3;" + email3;

                ((TextView) rootView.findViewById(R.id.textView366)).setText(getString(R.string.wildguardersenddata) + "\n" + "Email");
                ((EditText) dataDialog.findViewById(R.id.edtxtEmail1)).setText(email1);
                ((EditText) dataDialog.findViewById(R.id.edtxtEmail2)).setText(email2);
                ((EditText) dataDialog.findViewById(R.id.edtxtEmail3)).setText(email3);

                // dataCommand is reset to ,GS0 here, so anything appended above is discarded. The
                // result is ,GS0 followed by one ,GPn;address part for each non-empty address.
                dataCommand = ",GS0";
                if (!email1.equals(""))
                    dataCommand += ",GP1;" + email1;
                if (!email2.equals(""))
                    dataCommand += ",GP2;" + email2;
                if (!email3.equals(""))
                    dataCommand += ",GP3;" + email3;
                break;

            case "ftp":

                group.check(R.id.radioButton3);

                ((TextView) rootView.findViewById(R.id.textView366)).setText(getString(R.string.wildguardersenddata) + "\n" + "FTP");
                ((EditText) dataDialog.findViewById(R.id.editText6)).setText(ftpServer);
                ((EditText) dataDialog.findViewById(R.id.editText7)).setText(ftpPort);
                ((EditText) dataDialog.findViewById(R.id.editText8)).setText(ftpLogin);
                ((EditText) dataDialog.findViewById(R.id.editText9)).setText(ftpPassword);
                // Each FTP part is added only when its value is set, so server "s" and login "u"
                // alone give ",GS1,FS;s,FA;u".
                dataCommand = ",GS1";

                if (!ftpServer.equals(""))
                    dataCommand += ",FS;" + ftpServer;
                if (!ftpPort.equals(""))
                    dataCommand += ",FT;" + ftpPort;
                if (!ftpLogin.equals(""))
                    dataCommand += ",FA;" + ftpLogin;
                if (!ftpPassword.equals(""))
                    dataCommand += ",FP;" + ftpPassword;

                break;

            case "off":
                group.check(R.id.radioButton4);
                // Opening the dialog in off mode also resets the main summary label.
                dataTypeView.setText(R.string.off);
                dataCommand = ",GS2";
                break;


        }


        final Button button = dataDialog.findViewById(R.id.btnSendMode);
        final Button button2 = dataDialog.findViewById(R.id.btnModeCancel);

        // Repeats the preselection above for the same three modes.
        switch (dataMode) {

            case "off":
                group.check(R.id.radioButton4);
                break;

            case "smtp":
                group.check(R.id.radioButton2);
                break;

            case "ftp":
                group.check(R.id.radioButton3);
                break;

        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // As in setmmstype, the child position decides the mode: 0 is email, 1 is FTP and
                // 2 is off, following radioGroup's layout order.
                int selectedId2 = group.getCheckedRadioButtonId();
                // find the radiobutton by returned id
                RadioButton radioButton2 = group.findViewById(selectedId2);
                int idx2 = group.indexOfChild(radioButton2);

                switch (idx2) {
                    case 0:
                        dataMode = "smtp";

                        email1 = ((EditText) dataDialog.findViewById(R.id.edtxtEmail1)).getText().toString();
                        email2 = ((EditText) dataDialog.findViewById(R.id.edtxtEmail2)).getText().toString();
                        email3 = ((EditText) dataDialog.findViewById(R.id.edtxtEmail3)).getText().toString();

                        dataCommand = ",GS0";
                        if (!email1.equals(""))
                            dataCommand += ",GP1;" + email1;
                        if (!email2.equals(""))
                            dataCommand += ",GP2;" + email2;
                        if (!email3.equals(""))
                            dataCommand += ",GP3;" + email3;

                        ((TextView) rootView.findViewById(R.id.textView366)).setText(getString(R.string.wildguardersenddata) + "\n" + "Email");

                        if (email1.isEmpty() && email2.isEmpty() && email3.isEmpty()) {

                            dataTypeView.setText(R.string.emailsnotset);

                        } else {

                            dataTypeView.setText("");
                            if (!email1.isEmpty()) {

                                dataTypeView.append(email1);

                                if (!email2.isEmpty() || !email3.isEmpty())
                                    dataTypeView.append("\n");

                            }

                            if (!email2.isEmpty()) {

                                dataTypeView.append(email2);

                                if (!email3.isEmpty())
                                    dataTypeView.append("\n");

                            }
                            if (!email3.isEmpty()) {

                                dataTypeView.append(email3);
                            }

                        }

                        // Only the addresses are stored now; gprsmode is stamped when a send
                        // happens.
                        SQLiteDatabase mdb = dbHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("email1", email1);
                        values.put("email2", email2);
                        values.put("email3", email3);
                        mdb.update("wildguarder", values, "pphone=?", new String[]{phone});
                        mdb.close();

                        break;

                    case 1:
                        dataMode = "ftp";

                        ftpServer = ((EditText) dataDialog.findViewById(R.id.editText6)).getText().toString();
                        ftpPort = ((EditText) dataDialog.findViewById(R.id.editText7)).getText().toString();
                        ftpLogin = ((EditText) dataDialog.findViewById(R.id.editText8)).getText().toString();
                        ftpPassword = ((EditText) dataDialog.findViewById(R.id.editText9)).getText().toString();
                        dataCommand = ",GS1";

                        if (!ftpServer.equals(""))
                            dataCommand += ",FS;" + ftpServer;
                        if (!ftpPort.equals(""))
                            dataCommand += ",FT;" + ftpPort;
                        if (!ftpLogin.equals(""))
                            dataCommand += ",FA;" + ftpLogin;
                        if (!ftpPassword.equals(""))
                            dataCommand += ",FP;" + ftpPassword;

                        ((TextView) rootView.findViewById(R.id.textView366)).setText(getString(R.string.wildguardersenddata) + "\n" + "FTP");

                        // The summary names only the FTP login, and an empty login shows
                        // ftpsnotset.
                        if (ftpLogin.isEmpty()) {

                            dataTypeView.setText(R.string.ftpsnotset);

                        } else {

                            dataTypeView.setText(ftpLogin);
                        }

                        // All four FTP values are stored, including empty ones.
                        mdb = dbHelper.getWritableDatabase();
                        values = new ContentValues();
                        values.put("ftpserver", ftpServer);
                        values.put("ftpport", ftpPort);
                        values.put("ftplogin", ftpLogin);
                        values.put("ftppwd", ftpPassword);
                        mdb.update("wildguarder", values, "pphone=?", new String[]{phone});
                        mdb.close();

                        break;

                    case 2:
                        // Off leaves the stored addresses and FTP values as they are.
                        dataMode = "off";
                        dataCommand = ",GS2";

                        ((TextView) rootView.findViewById(R.id.textView366)).setText(getString(R.string.wildguardersenddata));
                        dataTypeView.setText(R.string.off);

                        break;
                }

                ((CheckBox) rootView.findViewById(R.id.checkBoxdata)).setChecked(true);
                // The data checkbox has just been ticked, so the next send includes this setting.
                dataDialog.dismiss();

            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dataDialog.dismiss();
            }
        });

        dataDialog.show();
    }

    /**
     * Dialog for the SMS control interval. A switch turns control on or off, and two wheels give
     * hours and minutes, which are stored as "H:M" in smsControl on confirm.
     */
    public void setSMSinterval(View view) {

        intervalDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
        intervalDialog.setContentView(R.layout.baleversmsinterval);
        windowParams.copyFrom(intervalDialog.getWindow().getAttributes());
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        intervalDialog.getWindow().setAttributes(windowParams);

        intervalDialog.setTitle(R.string.SMScntrl);

        intervalSwitch = (Switch) intervalDialog.findViewById(R.id.switch9);

        hourPicker = (NumberPicker) intervalDialog.findViewById(R.id.numberPicker1);
        // Hours run from 0 to 23 and minutes from 0 to 59, without wrapping, so each wheel stops
        // at its ends.
        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);
        hourPicker.setWrapSelectorWheel(false);

        minutePicker = (NumberPicker) intervalDialog.findViewById(R.id.numberPicker2);
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);
        minutePicker.setWrapSelectorWheel(false);


        // The value "10m" is shown as 0 h 10 m. Any other value except "off" must be "H:M" with
        // whole numbers, or Integer.valueOf throws.
        if (smsControl.equals("10m")) {

            hourPicker.setValue(0);
            minutePicker.setValue(10);

        } else if (!smsControl.equals("off")) {

            hourPicker.setValue(Integer.valueOf(smsControl.split(":")[0]));
            minutePicker.setValue(Integer.valueOf(smsControl.split(":")[1]));
        }

        // The pickers and their labels are visible only while control is on. intervalCommand is
        // reset from the stored value each time the dialog opens.
        if (!smsControl.equals("off")) {

            intervalSwitch.setChecked(true);
            intervalDialog.findViewById(R.id.textView124).setVisibility(View.VISIBLE);
            intervalDialog.findViewById(R.id.textView112).setVisibility(View.VISIBLE);
            intervalDialog.findViewById(R.id.textView113).setVisibility(View.VISIBLE);
            hourPicker.setVisibility(View.VISIBLE);
            minutePicker.setVisibility(View.VISIBLE);
            intervalCommand = ",SI0;" + smsControl;

        } else {

            intervalSwitch.setChecked(false);
            intervalDialog.findViewById(R.id.textView124).setVisibility(View.GONE);
            intervalDialog.findViewById(R.id.textView112).setVisibility(View.GONE);
            intervalDialog.findViewById(R.id.textView113).setVisibility(View.GONE);
            hourPicker.setVisibility(View.GONE);
            minutePicker.setVisibility(View.GONE);
            intervalCommand = ",SI1;";
        }

        // The confirmation dialog for switching off is built together with the interval dialog, so
        // its buttons can be wired when they are needed.
        smsOffDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
        smsOffDialog.setContentView(R.layout.smsoff);
        windowParams.copyFrom(smsOffDialog.getWindow().getAttributes());
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        smsOffDialog.getWindow().setAttributes(windowParams);
        smsOffDialog.setTitle(R.string.warningtitle);

        final Button button = intervalDialog.findViewById(R.id.btnSendMode);
        final Button button2 = intervalDialog.findViewById(R.id.btnModeCancel);

        // The switch is set again here, before its listener exists, so this does not trigger any
        // visibility change.
        if (smsControl.equals("off")) {

            intervalSwitch.setChecked(false);

        } else {

            intervalSwitch.setChecked(true);
        }

        // With hour 0 the minute wheel's minimum becomes 10, which keeps the shortest interval at
        // 10 minutes; other hours allow 0. This rule runs only when the hour wheel is moved.
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                if (newVal == 0) {

                    minutePicker.setMinValue(10);
                } else minutePicker.setMinValue(0);
            }
        });

        // Only toggles visibility; smsControl changes only on confirm.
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

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (intervalSwitch.isChecked()) {

                    // Values are joined without padding: 1 hour and 5 minutes give "1:5", the
                    // label becomes the each string followed by "1h : 5m", and the command is
                    // ",SI0;1:5".
                    smsControl = String.valueOf(hourPicker.getValue()) + ":" + String.valueOf(minutePicker.getValue());
                    intervalView.setText(getString(R.string.each) + " " + smsControl.split(":")[0] + "h : " + smsControl.split(":")[1] + "m");
                    intervalCommand = ",SI0;" + smsControl;

                } else {

                    // Turning control off asks for confirmation in a second dialog. Only its OK
                    // button sets "off" and ",SI1;". Cancelling keeps the previous interval
                    // command, although the row checkbox has already been ticked below.
                    Button button = smsOffDialog.findViewById(R.id.btnSendMode);
                    final Button button2 = smsOffDialog.findViewById(R.id.btnModeCancel);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            intervalCommand = ",SI1;";
                            intervalView.setText(R.string.off);
                            smsControl = "off";
                            smsOffDialog.dismiss();
                        }
                    });

                    button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            smsOffDialog.dismiss();
                        }
                    });

                    smsOffDialog.show();
                }

                ((CheckBox) rootView.findViewById(R.id.checkBoxSms)).setChecked(true);
                // The interval dialog closes right away, while the off confirmation, if one was
                // shown, stays open on its own.
                intervalDialog.dismiss();
            }
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                intervalDialog.dismiss();
            }
        });

        intervalDialog.show();
    }


    /**
     * Shows when a row's setting was last sent and, where recorded, delivered, using the
     * timestamps stored after its value.
     */
    public void smsinfo(View view) {

        // The clicked view's resource name picks the column: sendmms, senddata and SMSinterval map
        // to MMSmode, gprsmode and SMScontrol.
        String field = getResources().getResourceEntryName(view.getId());

        if (field.equals("sendmms"))
            field = "MMSmode";
        if (field.equals("senddata"))
            field = "gprsmode";
        if (field.equals("SMSinterval"))
            field = "SMScontrol";

        String sms;
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cur = database.query("wildguarder", new String[]{field}, "pphone=?", new String[]{phone}, null, null, null);
        // Nothing is shown when the row is missing or the stored value has no timestamp.
        if (cur.moveToFirst()) {

            // Index 1 is the sent time and index 2, if present, is the delivery time, both in
            // milliseconds since the epoch. A non-numeric part makes Long.valueOf throw.
            String[] sentdeliv = (cur.getString(cur.getColumnIndex(field)).split("&"));

            if (sentdeliv.length > 1) {

                // With SEND_SMS granted, a received line is added, reading the no string when only
                // the sent time exists. Without the permission, only the sent line is shown.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && PermissionChecker.checkPermission(getActivity(), "android.permission.SEND_SMS", android.os.Process.myPid(), android.os.Process.myUid(), getActivity().getPackageName()) == PackageManager.PERMISSION_GRANTED
                        || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity().checkSelfPermission("android.permission.SEND_SMS") == PackageManager.PERMISSION_GRANTED) {
                    // SMS permission has been granted.

                    sms = getString(R.string.comsent) + " " + new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy").format(new Date(Long.valueOf(sentdeliv[1]))) + "\n" +
                            getString(R.string.comrec) + " " + (sentdeliv.length > 2 ? new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy").format(new Date(Long.valueOf(sentdeliv[2]))) : getString(R.string.no));

                } else {

                    sms = getString(R.string.comsent) + " " + new SimpleDateFormat("HH:mm:ss   dd-MM-yyyy").format(new Date(Long.valueOf(sentdeliv[1])));

                }

                // show() returns the created dialog, so its message view can be found and restyled
                // below.
                AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setTitle(getString(R.string.comstatus)).setMessage(sms)

                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })

                        .show();

                ((TextView) dialog.findViewById(android.R.id.message)).setTextSize(16);
                ((TextView) dialog.findViewById(android.R.id.message)).setLineSpacing(10, 1);

            }
        }

        // Closed on every path, including when no row matched.
        cur.close();
        database.close();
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
     * Unregistering here pairs with the registration in onCreateView.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(smsReceiver);
    }

    // Shows the sent/delivered/progress indicators of the row belonging to the given database column.
    private static void updateSendStatus(WildguarderMmsSetup setup, String column, String action) {

        // Maps the column to its indicator prefix; any other column leaves the prefix empty.
        String prefix;
        if (column.equals("MMSmode")) {
            prefix = "sendmms";
        } else {
            prefix = "";
        }
        if (column.equals("gprsmode"))
            prefix = "senddata";
        if (column.equals("SMScontrol"))
            prefix = "SMSinterval";

        // Sent: the Sent mark is shown, and Deliv and the progress bar are hidden.
        if (action.equals("sms_sent")) {

            setup.rootView.findViewById(setup.getActivity().getResources().getIdentifier(prefix.concat("Sent"), "id", setup.getActivity().getPackageName())).setVisibility(View.VISIBLE);
            setup.rootView.findViewById(setup.getActivity().getResources().getIdentifier(prefix.concat("Deliv"), "id", setup.getActivity().getPackageName())).setVisibility(View.INVISIBLE);
            setup.rootView.findViewById(setup.getActivity().getResources().getIdentifier(prefix.concat("PB"), "id", setup.getActivity().getPackageName())).setVisibility(View.INVISIBLE);
            return;
        }

        // Delivered: only the Deliv mark is shown.
        if (action.equals("sms_delivered")) {

            setup.rootView.findViewById(setup.getActivity().getResources().getIdentifier(prefix.concat("Sent"), "id", setup.getActivity().getPackageName())).setVisibility(View.INVISIBLE);
            setup.rootView.findViewById(setup.getActivity().getResources().getIdentifier(prefix.concat("Deliv"), "id", setup.getActivity().getPackageName())).setVisibility(View.VISIBLE);
            setup.rootView.findViewById(setup.getActivity().getResources().getIdentifier(prefix.concat("PB"), "id", setup.getActivity().getPackageName())).setVisibility(View.INVISIBLE);
            return;
        }

        // Not sent: all three views are hidden, so the row shows no status. Any other action
        // changes nothing.
        if (action.equals("sms_notsent")) {

            setup.rootView.findViewById(setup.getActivity().getResources().getIdentifier(prefix.concat("Sent"), "id", setup.getActivity().getPackageName())).setVisibility(View.INVISIBLE);
            setup.rootView.findViewById(setup.getActivity().getResources().getIdentifier(prefix.concat("Deliv"), "id", setup.getActivity().getPackageName())).setVisibility(View.INVISIBLE);
            setup.rootView.findViewById(setup.getActivity().getResources().getIdentifier(prefix.concat("PB"), "id", setup.getActivity().getPackageName())).setVisibility(View.INVISIBLE);
        }
    }
}
