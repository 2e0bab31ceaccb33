/*
 * The fragment edits the settings of the shared "common" gallery: the receiving mailbox, when mail
 * is fetched, notification behaviour, shortcuts, a kept-file limit and Drive archiving. onCreate
 * loads the "smtp" table and the "common" and default SharedPreferences into fields, builds the
 * push, timer, memory and recreate-warning dialogs once, and seeds each preference widget from
 * those fields. After onResume registers the fragment as a listener, onSharedPreferenceChanged
 * reacts to each widget key by updating fields and opening confirmation dialogs, whose cancel
 * paths put the widget back. saveSettings runs from onBackRequested or from the recreate warning;
 * it writes the fields back, unregisters the listener, and may stop the alarm service or restart
 * the IMAP listener. updateSummaries rebuilds the summaries from the fields and is called after
 * most changes.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.preference.CheckBoxPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.remoteguard.huntingcameraconsole.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Listens to the default SharedPreferences, where the preference widgets store their values.
 * onResume registers the listener and saveSettings unregisters it, so widget changes made after a
 * save are no longer acted on by this class.
 */
public class PrefFragmentCommon extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private ContentValues cv;
    private Boolean defaultFlag =false;

    private CheckBoxPreference foregroundPref;
    CheckBoxPreference gdrivePref;
    private CheckBoxPreference shortcutPref;
    CheckBoxPreference emailNotifPref;
    CheckBoxPreference smtpToPref;
    CheckBoxPreference expandNotifPref;

    MultiSelectListPreference downloadPref;

    private CheckBoxPreference notifSettingsPref;
    CheckBoxPreference memoryPref;

    Dialog smtpToDialog;
    Dialog timerDialog;
    private AlertDialog.Builder warningBuilder;
    /**
     * Raw "foreground" column of the "smtp" table, read only in onCreate to seed the foreground
     * checkbox.
     */
    private String foregroundSetting;
    /**
     * Push state as it was when the screen opened. onCreate first reads the "push" column and then
     * replaces it with the "common" preference of the same name, default "enabled". saveSettings
     * compares pushState with it to decide whether the IMAP listener must restart.
     */
    private String pushSaved;
    /**
     * "enabled" or "disabled", kept in step with smtpRefreshEnabled whenever the "download" set is
     * parsed, and stored under "smtprefresh" by saveSettings.
     */
    String smtpRefreshState;
    /**
     * "enabled" or "disabled". saveSettings recomputes it from pushEnabled before storing it, so
     * values set by the dialogs only matter until then.
     */
    String pushState;
    /**
     * Stored under "notif" by saveSettings. It becomes "disabled" when email_notif is unchecked,
     * and "enabled" when the internet dialog is accepted during a notification request.
     */
    String notifState;
    private String notifExpandState;
    /**
     * Drive archiving state written under "gdrive" by saveSettings; forced to "disabled" at load
     * when the app is neither paid nor allowed Drive.
     */
    String gdriveState;
    /**
     * Set when the sender dialog is accepted; the same handler clears it again through the tagged
     * fragment when an account is already signed in.
     */
    boolean gdriveAccountSet;
    /**
     * Sender filter for Drive archiving, stored under "gdriveFrom"; an empty value makes the
     * dialog show the "any" hint instead of text.
     */
    private String gdriveFrom;
    private SharedPreferences commonPrefs;
    SharedPreferences.Editor commonEditor;

    String imapPort;
    String imapServer;

    /**
     * Pickers of the timer dialog; hours run from 0 to 23 and minutes from 0 to 59, without
     * wrapping past either end.
     */
    NumberPicker onHourPicker, onMinutePicker, offHourPicker, offMinutePicker;
    /**
     * Highest number of files to keep, as one of the memory dialog's strings or "0". The value "0"
     * makes updateSummaries show the cleaning summary and uncheck the memory checkbox.
     */
    String keepFilesNumber;
    /**
     * Timer window as decimal strings without padding, "0" when unset. Equal on and off times mean
     * no window, so a loaded 0:0 to 0:0 is treated as unset.
     */
    String timerOnHour,timerOnMinute,timerOffHour,timerOffMinute;
    /**
     * "off" or the minutes chosen from the poll menu, "5" through "60".
     */
    String pollInterval;
    /**
     * "on" or "off"; "on" disables the timer and poll controls in the push dialog and the pickers
     * of the timer dialog.
     */
    String alwaysOn;

    /**
     * Parsed from the "download" multi-select: the entry "push" sets pushEnabled and "smtprefresh"
     * sets smtpRefreshEnabled; any other entry, such as the empty placeholder, is ignored.
     */
    boolean pushEnabled, smtpRefreshEnabled;
    /**
     * True while an email notification request is being confirmed or is active. The cancel paths
     * of the push, battery, timer and internet dialogs branch on it: when true they uncheck
     * email_notif, otherwise they reset the "download" set.
     */
    boolean notifEnabled;
    /**
     * Whether the timer window is active; set from the "timer" column and by the timer dialog, and
     * cleared whenever the timer checkbox is unchecked. showInternetDialog writes it as "on" or
     * "off" below Android M.
     */
    boolean timerEnabled;
    private NetworkInfo activeNetwork;
    private GoogleDriveBackup driveHelper;
    private GoogleSignInAccount signedInAccount;

    /**
     * Last result of measureFreeSpace in bytes; the memoryControl off branch reuses it without
     * measuring again.
     */
    private long freeSpace;
    /**
     * Copied from the "newcommon" intent extra. While true, onBackRequested shows the recreate
     * warning instead of saving directly; cancelling that warning clears it.
     */
    boolean newCommon;
    /**
     * Set when the delete menu item is chosen; saveSettings then returns right after unregistering
     * the listener, so nothing is written after the delete request.
     */
    private boolean deleteRequested;
    PhotogalleryView.DatabaseHelper dbHelper;

    Dialog spareDialog;
    Dialog pushDialog;

    /**
     * Together with the three initial fields below, a snapshot of the account taken in onCreate
     * after null mailbox and password become ""; saveSettings restarts the IMAP listener when any
     * of them differs from the current value.
     */
    String initialMail;
    private String initialPassword;
    private String initialImapServer;
    private String initialImapPort;
    String smtpToMail;
    String smtpToPassword;

    private boolean recreateConfirmed;

    SharedPreferences defaultPrefs;
    Dialog memoryDialog;
    /**
     * Progress view of the auto-settings dialog, inflated anew by each imemail click. The gear
     * handler calls performClick first, which runs that listener at once, so the view exists
     * before it is made visible.
     */
    View progressView;


    /**
     * Builds the whole screen in one pass. Database values are read first because the dialogs and
     * widgets below are seeded from the resulting fields. Listeners on dialog controls are
     * attached only after the controls' initial states are set, so seeding does not run their side
     * effects.
     */
    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activeNetwork = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        addPreferencesFromResource(R.xml.pref_common);
        // The file's rows that only the older settings_common_gallery handles leave this screen.
        for (String key : new String[]{"smtpTo", "pwdTo", "push", "smtp_refresh"}) {
            getPreferenceScreen().removePreference(findPreference(key));
        }

        // Reads every row of "smtp"; each row overwrites the fields, so with several rows the last
        // one wins, and with none the fields stay null until the defaults below.
        dbHelper =  new PhotogalleryView.DatabaseHelper(getActivity());
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor cursor;

        cursor = database.query("smtp", null,
                null, null ,null, null, null);
        if (cursor.moveToFirst()) {
            do{
                smtpToMail = cursor.getString(cursor.getColumnIndex("smtpToMail"));
                smtpToPassword = cursor.getString(cursor.getColumnIndex("smtpToPassword"));
                imapServer = cursor.getString(cursor.getColumnIndex("imapServer"));
                imapPort = cursor.getString(cursor.getColumnIndex("imapPort"));
                foregroundSetting = cursor.getString(cursor.getColumnIndex("foreground"));
                pushSaved = cursor.getString(cursor.getColumnIndex("push"));
                timerOnHour = cursor.getString(cursor.getColumnIndex("timerOnHH"));
                timerOnMinute = cursor.getString(cursor.getColumnIndex("timerOnMM"));
                timerOffHour = cursor.getString(cursor.getColumnIndex("timerOffHH"));
                timerOffMinute = cursor.getString(cursor.getColumnIndex("timerOffMM"));
                alwaysOn = cursor.getString(cursor.getColumnIndex("alwaysOn"));
                pollInterval = cursor.getString(cursor.getColumnIndex("poll"));
                String timerString = cursor.getString(cursor.getColumnIndex("timer"));
                // The "timer" column counts as enabled only when it holds exactly "on"; null or
                // any other text gives false.
                if (timerString != null)
                {
                    timerEnabled = timerString.equals("on");
                }else
                {
                    timerEnabled = false;
                }
            }
            while (cursor. moveToNext());
        }
        cursor.close();

        database.close();

        // The defaults give later equals and Integer.valueOf calls a value: mailbox and password
        // become "", poll and always-on "off", the timer parts "0". The snapshot is taken after
        // the mailbox and password defaults but keeps a null server or port, which is why
        // saveSettings compares those two with Objects.equals.
        if (smtpToMail == null) {smtpToMail = "";}
        if (smtpToPassword == null) {smtpToPassword = "";}
        initialMail = smtpToMail;
        initialPassword = smtpToPassword;
        initialImapServer = imapServer;
        initialImapPort = imapPort;
        if (pollInterval == null) {pollInterval = "off";}
        if (alwaysOn == null){alwaysOn = "off";}
        if (timerOnHour == null){timerOnHour = "0";}
        if (timerOnMinute == null){timerOnMinute = "0";}
        if (timerOffHour == null){timerOffHour = "0";}
        if (timerOffMinute == null){timerOffMinute = "0";}

        if (getActivity().getIntent().getBooleanExtra("newcommon",false)){
            newCommon = true;
        }else
        {
            newCommon = false;
        }

        cv = new ContentValues();

        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        commonPrefs = getActivity().getSharedPreferences("common", Context.MODE_PRIVATE);
        commonEditor = commonPrefs.edit();

        // Mirrors the stored timer flag into the default preferences, where the push dialog's
        // buttons, the timer dialog and updateSummaries read and write it.
        defaultPrefs.edit().putBoolean("timer",timerEnabled).apply();

        // One LayoutParams object sizes the push dialog to wrap its content; it is replaced before
        // the timer dialog copies its own attributes.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        // Warning shown by onBackRequested only while newCommon is true. Both buttons save and
        // then start updatedbWithSmtp for "common" and finish the host activity; they differ in
        // the camtype extra, "common" or "addcommon", and in whether existing files are registered
        // first.
        warningBuilder = new AlertDialog.Builder(getActivity(),  R.style.AlertDialogRoundedCornersWithTitle);
        // AlertDialog title
        warningBuilder.setTitle(R.string.warningtitle);
        // Set the message
        warningBuilder.setMessage(R.string.recreate2);
        // "No" keeps the files already in the mailbox folder: it writes the mailbox to every
        // "smtp" row, then inserts one "common" row per file found in the folder named after the
        // mailbox under PhotogalleryView.currentFolder.
        warningBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("smtpToMail", smtpToMail);
                cv.put("smtpToPassword", smtpToPassword);
                db.update("smtp", cv, null, null);
                File newDir = new File(PhotogalleryView.currentFolder+File.separator+smtpToMail);
                if (newDir.exists() && newDir.isDirectory())
                {
                    cv.clear();
                    cv.put("id", "smtp");
                    cv.put("pphone", "common");
                    for (File file: newDir.listFiles()
                    ) {
                        // Time is stored in whole seconds: a lastModified of 12345678 ms becomes
                        // 12345.
                        cv.put("time", file.lastModified() / 1000);
                        cv.put("path", file.getAbsolutePath());
                        db.insert("common",null,cv);
                    }
                }
                db.close();

                // saveSettings runs before finish because it needs getActivity() for the
                // preferences, the orientation and its services.
                saveSettings();
                Intent intent = new Intent();
                intent.setClass(getActivity(), updatedbWithSmtp.class);
                intent.putExtra("tname", "common");
                intent.putExtra("phone", "common");
                intent.putExtra("camtype", "common");
                // The warning is shown only while newCommon is true, so this extra carries true on
                // both buttons.
                intent.putExtra("smtpIsChanged", newCommon);
                if (getActivity().getIntent().getBooleanExtra("fromchoosecamera",false))
                {
                    intent.putExtra("fromchoosecamera",true);
                }
                startActivity(intent);
                getActivity().finish();
            }
        });
        // "Yes" sets camtype to "addcommon" and registers no existing files before handing over.
        warningBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                recreateConfirmed = true;
                saveSettings();
                Intent intent = new Intent();
                intent.setClass(getActivity(), updatedbWithSmtp.class);
                intent.putExtra("tname", "common");
                intent.putExtra("phone", "common");
                intent.putExtra("camtype", "addcommon");
                intent.putExtra("smtpIsChanged", newCommon);
                if (getActivity().getIntent().getBooleanExtra("fromchoosecamera",false))
                {
                    intent.putExtra("fromchoosecamera",true);
                }
                startActivity(intent);
                getActivity().finish();
            }
        });
        // Cancelling clears newCommon, so the next back press saves and finishes without the
        // warning.
        warningBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                newCommon = false;
            }
        });

        //Confirmation pushDialog
        pushDialog = new Dialog(getActivity());
        // Push-mode dialog used below Android M, opened when push or email notifications are
        // turned on; its cancel path restores the control that opened it.
        pushDialog.setContentView(R.layout.dpush);
        lp.copyFrom(pushDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        pushDialog.getWindow().setAttributes(lp);
        pushDialog.setTitle(R.string.autointtitle);
        pushDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (notifEnabled) {
                    emailNotifPref.setChecked(false);
                }else {
                    // Keeps only the refresh choice: with refresh on the set becomes {"",
                    // "smtprefresh"}, otherwise {""}. The empty entry matches neither key when the
                    // set is parsed later.
                    downloadPref.setValues(new HashSet<>(Arrays.asList("", (smtpRefreshEnabled ? "smtprefresh":""))));
                }
            }
        });
        CheckBox alwaysOnCbx = pushDialog.findViewById(R.id.checkBox);
        CheckBox timerCbx = pushDialog.findViewById(R.id.checkBox8);
        CheckBox pollCbx = pushDialog.findViewById(R.id.checkBox9);

        // Seeds the poll checkbox and its label before the listener is attached; for pollInterval
        // "20" the label reads the every-string followed by "20 min ".
        if (pollInterval.equals("off")){
            pollCbx.setChecked(false);
            ((TextView) pushDialog.findViewById(R.id.textView107)).setText("");
        }else {
            pollCbx.setChecked(true);
            ((TextView) pushDialog.findViewById(R.id.textView107)).setText(getString(R.string.every) + " " + pollInterval + " min ");
        }
        // Unchecking stores "off"; checking opens a menu of intervals. Dismissing the menu without
        // a choice leaves the box checked and pollInterval as it was, and the Ok button only
        // forces "off" for an unchecked box.
        pollCbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!b){
                    pollInterval = "off";
                    pollCbx.setChecked(false);
                    ((TextView) pushDialog.findViewById(R.id.textView107)).setText("");
                }else {
                    PopupMenu pollMenu = new PopupMenu(getActivity(), pollCbx);

                    pollMenu.getMenuInflater().inflate(R.menu.polluder, pollMenu.getMenu());

                    // Set a listener so we are notified if a menu item is clicked
                    pollMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.mi5: {
                                    pollCbx.setChecked(true);
                                    pollInterval = "5";
                                    ((TextView) pushDialog.findViewById(R.id.textView107)).setText(getString(R.string.every) + " " + pollInterval + " min ");
                                    break;
                                }
                                case R.id.mi10: {
                                    pollCbx.setChecked(true);
                                    pollInterval = "10";
                                    ((TextView) pushDialog.findViewById(R.id.textView107)).setText(getString(R.string.every) + " " + pollInterval + " min ");
                                    break;
                                }
                                case R.id.mi20: {
                                    pollCbx.setChecked(true);
                                    pollInterval = "20";
                                    ((TextView) pushDialog.findViewById(R.id.textView107)).setText(getString(R.string.every) + " " + pollInterval + " min ");
                                    break;
                                }
                                case R.id.mi30: {
                                    pollCbx.setChecked(true);
                                    pollInterval = "30";
                                    ((TextView) pushDialog.findViewById(R.id.textView107)).setText(getString(R.string.every) + " " + pollInterval + " min ");
                                    break;
                                }
                                case R.id.mi40: {
                                    pollCbx.setChecked(true);
                                    pollInterval = "40";
                                    ((TextView) pushDialog.findViewById(R.id.textView107)).setText(getString(R.string.every) + " " + pollInterval + " min ");
                                    break;
                                }
                                case R.id.mi50: {
                                    pollCbx.setChecked(true);
                                    pollInterval = "50";
                                    ((TextView) pushDialog.findViewById(R.id.textView107)).setText(getString(R.string.every) + " " + pollInterval + " min ");
                                    break;
                                }
                                case R.id.mi60: {
                                    pollCbx.setChecked(true);
                                    pollInterval = "60";
                                    ((TextView) pushDialog.findViewById(R.id.textView107)).setText(getString(R.string.every) + " " + pollInterval + " min ");
                                    break;
                                }

                            }
                            return true;
                        }
                    });
                    pollMenu.show();
                }

            }
        });
        // Initial state is set before the listener exists, so the dimming and disabling done by
        // the listener do not run here.
        if (alwaysOn.equals("on")) {
            alwaysOnCbx.setChecked(true);
            timerCbx.setChecked(false);
        }else {
            alwaysOnCbx.setChecked(false);
            ((TextView) pushDialog.findViewById(R.id.textView105)).setText("");
        }
        // Turning always-on on unchecks the timer and poll boxes, whose own listeners then run:
        // the timer listener re-enables this box and clears timerEnabled, and the poll listener
        // stores "off". Both boxes are then disabled and their labels dimmed to 0.2 alpha.
        alwaysOnCbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!b){
                    alwaysOn = "off";
                    timerCbx.setEnabled(true);
                    pollCbx.setEnabled(true);
                    pushDialog.findViewById(R.id.textView103).setAlpha(1);
                    pushDialog.findViewById(R.id.textView104).setAlpha(1);
                    pushDialog.findViewById(R.id.textView106).setAlpha(1);
                    pushDialog.findViewById(R.id.textView107).setAlpha(1);
                    ((TextView) pushDialog.findViewById(R.id.textView105)).setText("");
                }else {
                    alwaysOn = "on";
                    timerCbx.setChecked(false);
                    timerCbx.setEnabled(false);
                    pollCbx.setChecked(false);
                    pollCbx.setEnabled(false);
                    pushDialog.findViewById(R.id.textView103).setAlpha((float) 0.2);
                    pushDialog.findViewById(R.id.textView104).setAlpha((float) 0.2);
                    pushDialog.findViewById(R.id.textView106).setAlpha((float) 0.2);
                    pushDialog.findViewById(R.id.textView107).setAlpha((float) 0.2);
                    ((TextView) pushDialog.findViewById(R.id.textView105)).setText(getString(R.string.timersumm));
                }
            }
        });

        // Seeds the timer box and its label before the listener exists; equal on and off times
        // show the sametime text instead of a range.
        if (timerEnabled){
            timerCbx.setChecked(true);
            if (timerOnHour.equals(timerOffHour) && timerOnMinute.equals(timerOffMinute)){
                ((TextView) pushDialog.findViewById(R.id.textView106)).setText(R.string.sametime);
            }else {
                ((TextView) pushDialog.findViewById(R.id.textView106)).setText(getString(R.string.from) + ": " + timerOnHour + "h:" + timerOnMinute + "m " + getString(R.string.to) + ": " + timerOffHour + "h:" + timerOffMinute + "m");
            }
        }else {
            ((TextView) pushDialog.findViewById(R.id.textView106)).setText("");
            timerCbx.setChecked(false);
        }
        // Checking the timer unchecks always-on, whose listener stores "off" and re-enables the
        // timer and poll boxes; this then disables always-on and opens the timer dialog to pick
        // the window. timerDialog is assigned later in onCreate, which is enough because this runs
        // only on later clicks.
        timerCbx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    alwaysOnCbx.setChecked(false);
                    alwaysOnCbx.setEnabled(false);
                    pushDialog.findViewById(R.id.textView3).setAlpha((float) 0.2);
                    pushDialog.findViewById(R.id.textView105).setAlpha((float) 0.2);
                    timerDialog.show();
                }else {
                    alwaysOnCbx.setEnabled(true);
                    pushDialog.findViewById(R.id.textView3).setAlpha((float) 1);
                    pushDialog.findViewById(R.id.textView105).setAlpha((float) 1);
                    ((TextView) pushDialog.findViewById(R.id.textView106)).setText("");
                    timerEnabled = false;
                }
            }
        });
        Button btnOk = pushDialog.findViewById(R.id.btnSendMode);
        Button btnCancel = pushDialog.findViewById(R.id.btnModeCancel);

        // Ok keeps the choices: an unchecked poll box forces "off", and the timer box state goes
        // to the "timer" preference. The values reach the database only through
        // showInternetDialog's Ok button.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!pollCbx.isChecked()){
                    pollInterval = "off";
                }
                if (!timerCbx.isChecked()) {
                    defaultPrefs.edit().putBoolean("timer",false).apply();
                }
                else {
                    defaultPrefs.edit().putBoolean("timer",true).apply();
                }

                showInternetDialog();

                pushDialog.dismiss();
                updateSummaries();
            }
        });
        // Cancel clears the timer and push preferences and restores the control that opened the
        // dialog, then refreshes the summaries.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                defaultPrefs.edit().putBoolean("timer",false).apply();
                defaultPrefs.edit().putBoolean("push",false).apply();
                if (notifEnabled)
                {
                    emailNotifPref.setChecked(false);
                }else {
                    downloadPref.setValues(new HashSet<>(Arrays.asList("", (smtpRefreshEnabled ? "smtprefresh":""))));
                }
                pushDialog.dismiss();
                updateSummaries();
            }
        });

        if (!defaultPrefs.getBoolean("timer",false)){
            ((TextView) pushDialog.findViewById(R.id.textView106)).setText("");
        }else {
            ((TextView) pushDialog.findViewById(R.id.textView106)).setText(getString(R.string.from) + ": " + timerOnHour + "h:" + timerOnMinute + "m " + getString(R.string.to) + ": " + timerOffHour + "h:" + timerOffMinute + "m");
        }


        //onClick timerCbx set timerDialog.show()
        //Dialog to set timerDialog
        lp = new WindowManager.LayoutParams();
        // Timer-window dialog opened by checking the timer box; its Ok stores the pickers into the
        // timer fields.
        timerDialog = new Dialog(getActivity());
        timerDialog.setContentView(R.layout.autodowntimer_);
        lp.copyFrom(timerDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        timerDialog.getWindow().setAttributes(lp);
        timerDialog.setTitle(R.string.autointtitle);
        // A stored window with equal on and off times counts as unset. Because the timer listener
        // is attached now, unchecking a checked box here also re-enables always-on and clears
        // timerEnabled.
        if (timerOnHour.equals(timerOffHour) && timerOnMinute.equals(timerOffMinute)){
            ((TextView) pushDialog.findViewById(R.id.textView106)).setText("");
            timerCbx.setChecked(false);
        }
        // Cancelling the timer dialog clears the timer in the field, the preference and the box,
        // and also backs out of the push or notification request that led here.
        timerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                defaultPrefs.edit().putBoolean("timer", false).apply();
                ((TextView) pushDialog.findViewById(R.id.textView106)).setText("");
                timerCbx.setChecked(false);
                timerEnabled = false;
                if (notifEnabled) {
                    emailNotifPref.setChecked(false);
                }else {
                    downloadPref.setValues(new HashSet<>(Arrays.asList("", (smtpRefreshEnabled ? "smtprefresh":""))));
                }
                updateSummaries();
            }
        });
        onHourPicker = (NumberPicker) timerDialog.findViewById(R.id.numberPicker11);
        onHourPicker.setMaxValue(23);
        onHourPicker.setMinValue(0);
        onHourPicker.setWrapSelectorWheel(false);
        onMinutePicker = (NumberPicker) timerDialog.findViewById(R.id.numberPicker12);
        onMinutePicker.setMaxValue(59);
        onMinutePicker.setMinValue(0);
        onMinutePicker.setWrapSelectorWheel(false);
        offHourPicker = (NumberPicker) timerDialog.findViewById(R.id.numberPicker13);
        offHourPicker.setMaxValue(23);
        offHourPicker.setMinValue(0);
        offHourPicker.setWrapSelectorWheel(false);
        offMinutePicker = (NumberPicker) timerDialog.findViewById(R.id.numberPicker14);
        offMinutePicker.setMaxValue(59);
        offMinutePicker.setMinValue(0);
        offMinutePicker.setWrapSelectorWheel(false);
        Button bOk = timerDialog.findViewById(R.id.btnSendMode);
        Button bCancel = timerDialog.findViewById(R.id.btnModeCancel);

       if (alwaysOn.equals("on")){
           onHourPicker.setEnabled(false);
           onMinutePicker.setEnabled(false);
           offHourPicker.setEnabled(false);
           offMinutePicker.setEnabled(false);
       }else {

           onHourPicker.setEnabled(true);
           onMinutePicker.setEnabled(true);
           offHourPicker.setEnabled(true);
           offMinutePicker.setEnabled(true);
       }
        // Integer.valueOf relies on the "0" defaults set above; a stored "7" shows as 7 and is
        // read back as "7", without padding.
        onHourPicker.setValue(Integer.valueOf(timerOnHour));
        onMinutePicker.setValue(Integer.valueOf(timerOnMinute));
        offHourPicker.setValue(Integer.valueOf(timerOffHour));
        offMinutePicker.setValue(Integer.valueOf(timerOffMinute));
        // Reads the pickers into the timer fields. With the timer box checked, equal times are
        // refused with a toast and the box is unchecked; otherwise the label shows the range, for
        // example 22:0 to 6:30 appears as "22h:0m" and "6h:30m" after the from and to labels.
        bOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timerOnHour = String.valueOf(onHourPicker.getValue());
                timerOnMinute = String.valueOf(onMinutePicker.getValue());
                timerOffHour = String.valueOf(offHourPicker.getValue());
                timerOffMinute = String.valueOf(offMinutePicker.getValue());
                if (timerCbx.isChecked() && timerOnHour.equals(timerOffHour) && timerOnMinute.equals(timerOffMinute)){
                    ((TextView) pushDialog.findViewById(R.id.textView106)).setText("");
                    timerCbx.setChecked(false);
                    Toast.makeText(getActivity(),getString(R.string.same),Toast.LENGTH_LONG).show();
                    timerEnabled = false;
                }else if (timerCbx.isChecked() ){
                    ((TextView) pushDialog.findViewById(R.id.textView106)).setText(getString(R.string.from) + ": " + timerOnHour + "h:" + timerOnMinute + "m " + getString(R.string.to) + ": " + timerOffHour + "h:" + timerOffMinute + "m");
                    timerEnabled = true;
                }else {
                    ((TextView) pushDialog.findViewById(R.id.textView106)).setText("");
                    timerEnabled = false;
                }
                timerDialog.dismiss();
            }
        });
        // Cancel clears the timer flag in the field and the preferences and unchecks the box,
        // whose listener re-enables always-on.
        bCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                defaultPrefs.edit().putBoolean("timer", false).apply();
                timerEnabled = false;
                ((TextView) pushDialog.findViewById(R.id.textView106)).setText("");
                timerCbx.setChecked(false);

                timerDialog.dismiss();
            }
        });

        smtpToPref = (CheckBoxPreference) findPreference("smtpRec");
        if (smtpToMail != null && !smtpToMail.equals(""))
        {
            smtpToPref.setSummary(smtpToMail);
        }else {
            smtpToPref.setSummary(R.string.notset);
        }

        foregroundPref = (CheckBoxPreference) findPreference("foreground");
        // The "foreground" column holds "on" or "off", as saveSettings writes it; a mailbox row
        // that has none yet counts as on, as the "foreground" preference does.
        if (!"off".equals(foregroundSetting))
        {
            foregroundPref.setChecked(true);
        }else {
            foregroundPref.setChecked(false);
        }

        // Re-reads the push state from the "common" preferences, replacing the database value read
        // earlier; this is the value saveSettings compares against.
        pushSaved = commonPrefs.getString("push", "enabled");
        smtpRefreshState = commonPrefs.getString("smtprefresh", "disabled");
        smtpRefreshEnabled = smtpRefreshState.equals("enabled");
        pushState = pushSaved;
        pushEnabled = pushState.equals("enabled");
        downloadPref = (MultiSelectListPreference) findPreference("download");
        // Example: push on and refresh off give {"push", ""}; both off give {""}, a single empty
        // entry because the set drops the duplicate.
        Set<String> init = new HashSet<>(
                Arrays.asList(pushEnabled ? "push" : "", (smtpRefreshEnabled ? "smtprefresh":""))
        );
        downloadPref.setValues(init);
        // Parses the stored "download" set into the two flags, enables expanded notifications only
        // with push, and opens the battery or push dialog only when push turns on. Returning true
        // lets the new value be stored, which then reaches onSharedPreferenceChanged under the
        // same key while the fragment is registered.
        downloadPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {

                String[] array = defaultPrefs.getStringSet("download", new HashSet<String>()).toArray(new String[0]);

                boolean alreadyPush = pushEnabled;
                pushEnabled = false;
                smtpRefreshEnabled = false;
                smtpRefreshState = "disabled";
                for (String download: array
                ) {

                    if (download.equals("push")){pushEnabled = true;}
                    if (download.equals("smtprefresh")){smtpRefreshEnabled = true;smtpRefreshState = "enabled";}
                }

                if (!pushEnabled){
                    expandNotifPref.setChecked(false);
                    expandNotifPref.setEnabled(false);
                }else {
                    expandNotifPref.setEnabled(true);
                }

                // The XOR is true only on a change of push state: off to on opens a dialog, on to
                // off marks pushState disabled, and no change just refreshes summaries.
                if ((pushEnabled) ^ (alreadyPush)) {
                    if (pushEnabled) {
                        // notifEnabled is cleared first so the battery or push dialog, and their
                        // cancel paths, treat this as a push request rather than a notification
                        // request.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            notifEnabled = false;
                            showBatteryDialog();
                        }else {
                            notifEnabled = false;
                            pushDialog.setTitle(R.string.autointtitle);
                            ((TextView) pushDialog.findViewById(R.id.textView110)).setText(R.string.pushmode);
                            pushDialog.show();
                        }
                    }
                    else
                    {
                        pushState = "disabled";
                        updateSummaries();
                    }
                }
                else {
                    updateSummaries();
                }

                return true;
            }
        });

        shortcutPref = (CheckBoxPreference) findPreference("shortcut");

        // Shortcuts are disabled on API 25 alone; below it the launcher broadcast is used and
        // above it pinned shortcuts.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1){
            shortcutPref.setSummary(getString(R.string.shnotavail));
            shortcutPref.setEnabled(false);
        }

        if (commonPrefs.getBoolean("shortcut", false)){
            shortcutPref.setChecked(true);
        }else {
            shortcutPref.setChecked(false);}

        emailNotifPref = (CheckBoxPreference) getPreferenceScreen().findPreference("email_notif");
        // The "notif" preference defaults to "enabled", and the email_notif preference is stored
        // to match it.
        notifState = commonPrefs.getString("notif", "enabled");
        if (notifState.equals("enabled")){
            notifEnabled = true;
            defaultPrefs.edit().putBoolean("email_notif", true).apply();
        }else{
            notifEnabled = false;
            defaultPrefs.edit().putBoolean("email_notif", false).apply();
            emailNotifPref.setSummary(R.string.off);
        }


        notifSettingsPref = (CheckBoxPreference) getPreferenceScreen().findPreference("notif_settings");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            getPreferenceScreen().removePreference(notifSettingsPref);
        }
        // When the system blocks the app's notifications, email_notif is stored as off whatever
        // the "notif" preference says.
        if (!NotificationManagerCompat.from(getActivity()).areNotificationsEnabled()) {
            defaultPrefs.edit().putBoolean("email_notif",false).apply();
        }

        memoryPref = (CheckBoxPreference) findPreference("memoryControl");

        gdrivePref = (CheckBoxPreference) findPreference("gdrive");
        gdriveState = getActivity().getSharedPreferences("common", Context.MODE_PRIVATE).getString("gdrive", "disabled");
        // Drive is locked when "notpaid" (default true) is set and "allowGDrive" (default false)
        // is not; a locked state is written back as "disabled". The single & evaluates both reads
        // but gives the same result as &&.
        if ((PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("notpaid",true)) &
                !PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("allowGDrive",false))
        {
            gdriveState = "disabled";
            getActivity().getSharedPreferences("common", Context.MODE_PRIVATE).edit().putString("gdrive", "disabled").apply();
        }
        gdriveFrom  = getActivity().getSharedPreferences("common", Context.MODE_PRIVATE).getString("gdriveFrom", "");
        signedInAccount = GoogleSignIn.getLastSignedInAccount(getActivity());

        // The checkbox shows on only with the state enabled, an account signed in and the lock
        // lifted; the summary then shows the account's email.
        if (gdriveState.equals("enabled") && signedInAccount != null &&
                (!PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("notpaid",true) ||
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("allowGDrive",false))){

            gdrivePref.setSummary(signedInAccount.getEmail());
            gdrivePref.setChecked(true);
        }else {
            gdrivePref.setChecked(false);
            gdrivePref.setSummary(R.string.off);
        }

        // Dialog for the kept-file limit; the picker shows the strings of items while its value is
        // an index into them.
        memoryDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
        memoryDialog.setContentView(R.layout.memorycontrol);
        memoryDialog.setTitle(R.string.memorycontrol);

        NumberPicker npMemory = memoryDialog.findViewById(R.id.npMemory);
        final String[] items = {"10","20","50","100","200","500","1000"};
        npMemory.setDisplayedValues(items);
        npMemory.setMaxValue(items.length - 1);
        npMemory.setMinValue(0);
        // A stored "0" matches no entry, so the picker stays at index 0, showing "10".
        String initValue = getActivity().getSharedPreferences("common", Context.MODE_PRIVATE).getString("keepfilesnumber", "0");
        for (int i=0;i<items.length;i++) {
            if (items[i].equals(initValue))
            {
                npMemory.setValue(i);
                break;
            }
        }
        Button btn_ok = memoryDialog.findViewById(R.id.btn_OK);
        Button btn_cancel = memoryDialog.findViewById(R.id.btn_cancel);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: index 3 gives "100", stored under "keepfilesnumber"; the summary then
                // lists 100 images and the free space in MB, where 5368709120 free bytes show as
                // 5120.
                keepFilesNumber = items[npMemory.getValue()];
                getActivity().getSharedPreferences("common", Context.MODE_PRIVATE).edit().putString("keepfilesnumber",keepFilesNumber).apply();
                if (Integer.valueOf(keepFilesNumber) > 0)
                {
                    memoryPref.setSummary(getString(R.string.maximum) + " "+keepFilesNumber + " " + getString(R.string.images) + "\n" +
                            getString(R.string.freespace) + " " + (measureFreeSpace()/1024)/1024 +" Mb");
                    memoryDialog.dismiss();
                    memoryPref.setChecked(true);
                }else {
                    memoryPref.setSummary(getString(R.string.memorycleaning) + "\n" +
                            getString(R.string.freespace) + " " + (measureFreeSpace()/1024)/1024 +" Mb");
                    memoryDialog.dismiss();
                    memoryPref.setChecked(false);
                }
            }
        });

        // Cancel and back both uncheck the memory box; when it was checked, that change reaches
        // the memoryControl branch of onSharedPreferenceChanged, which stores "0".
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                memoryDialog.dismiss();
                memoryPref.setChecked(false);
                memoryPref.setSummary(getString(R.string.memorycleaning) + "\n" +
                        getString(R.string.freespace) + " " + (measureFreeSpace()/1024)/1024 +" Mb");
            }
        });

        memoryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                memoryPref.setChecked(false);
                memoryPref.setSummary(getString(R.string.memorycleaning) + "\n" +
                        getString(R.string.freespace) + " " + (measureFreeSpace()/1024)/1024 +" Mb");
            }
        });

        keepFilesNumber = getActivity().getSharedPreferences("common", Context.MODE_PRIVATE).getString("keepfilesnumber", "0");

        notifExpandState = getActivity().getSharedPreferences("common", Context.MODE_PRIVATE).getString("notifExpand", "enabled");
        expandNotifPref = (CheckBoxPreference) getPreferenceScreen().findPreference("expandNotif");
        // Expanded notifications are removed below API 24 and disabled while push is off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            getPreferenceScreen().removePreference(expandNotifPref);
        }
        if (!pushEnabled){
            expandNotifPref.setEnabled(false);
        }
        // Locked when "notpaid" (default true) is set and "allowExpandNotif" (default true) is
        // cleared; a locked state shows the box unchecked.
        if ((defaultPrefs.getBoolean("notpaid",true)) &
                !defaultPrefs.getBoolean("allowExpandNotif",true))
        {
            notifExpandState = "disabled";
        }
        expandNotifPref.setChecked(notifExpandState.equals("enabled"));


        // Without this call the fragment's onCreateOptionsMenu is not invoked and the delete item
        // does not appear.
        setHasOptionsMenu(true);
        //show summaries
        updateSummaries();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflate the options menu from XML
        inflater.inflate(R.menu.menu_pref, menu);
    }

    /**
     * The delete item hands the deletion to PhotogalleryView with action "deletecommon", delivered
     * to an existing instance when it is on top, and marks deleteRequested so a later saveSettings
     * stores nothing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.delcam)
        {
            Intent intent = new Intent(getActivity(), PhotogalleryView.class).setAction("deletecommon").setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            deleteRequested = true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Deletes the oldest files, by lastModified, from the folder named after the stored receiving
     * address under "consoleDir" until at most keepFilesNumber remain, or until the oldest file
     * cannot be deleted, where it stops and keeps that file's row. It also removes their rows
     * from the "common" table. Returns how many files were deleted, or 0 when no address is stored
     * or the folder cannot be listed. Example: 105 files with a limit of "100" take five passes,
     * and each pass scans the whole list for the oldest file.
     */
    final int trimOldFiles(){
        Cursor cursor;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        cursor = db.query("smtp", new String[] {"smtpToMail"},
                null, null ,null, null, null);
        String mail = "";
        // Uses the first "smtp" row, while onCreate keeps the last one it reads.
        if(cursor.moveToFirst())
        {
            mail = cursor.getString(cursor.getColumnIndex("smtpToMail"));
        }
        cursor.close();

        if (mail != null && !mail.isEmpty())
        {
            int deleteCounter = 0;
            String extFolder = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("consoleDir","");
            // A consoleDir starting with "content" is a tree URI handled through DocumentFile;
            // anything else is used as a plain folder path.
            if (extFolder.startsWith("content"))
            {
                DocumentFile commonFolder;
                DocumentFile[] filesList;
                // A missing mailbox folder makes findFile return null, so listFiles throws and the
                // method returns 0 after closing the database.
                try {
                    Uri uri =  Uri.parse(extFolder);
                    DocumentFile folder =  DocumentFile.fromTreeUri(getActivity(), uri);
                    commonFolder = folder.findFile(mail);
                    filesList = commonFolder.listFiles();
                } catch (Exception e) {
                    e.printStackTrace();
                    db.close();
                    return 0;
                }
                if (filesList != null) {

                    // Delete the oldest files until no more than the allowed number remain
                    while (filesList.length>Integer.valueOf(keepFilesNumber))
                    {
                        // Each pass finds the file with the smallest lastModified; ties keep the
                        // earlier index. Example: times 30, 10, 10 pick index 1.
                        long initTime = filesList[0].lastModified();
                        int minIndex = 0;
                        for (int i = 0
                        ; i < filesList.length; i++){
                            if (filesList[i].lastModified() < initTime)
                            {
                                initTime = filesList[i].lastModified();
                                minIndex = i;
                            }
                        }
                        Uri oldFileUri = filesList[minIndex].getUri();
                        DocumentFile oldFile = DocumentFile.fromSingleUri(getActivity(), oldFileUri);
                        // Deletion goes through a single-document handle for that URI, and only
                        // rows whose path equals the URI string are removed from "common".
                        if (oldFile.delete())
                        {
                            db.delete("common", "path=?", new String[] {oldFileUri.toString()});
                            deleteCounter++;
                        } else {
                            break;
                        }
                        // Lists the folder again after each deletion instead of dropping the entry
                        // from the array, so the loop test sees the current count.
                        filesList = commonFolder.listFiles();
                    }
                }
            }else
            {
                // mkdirs creates the folder when missing, so a new mailbox gives an empty list
                // rather than none; null remains possible when the path cannot be listed.
                File commonFolder = new File(extFolder,mail);
                commonFolder.mkdirs();
                File[] filesList = commonFolder.listFiles();
                if (filesList !=null) {

                    // Same oldest-first loop as the tree branch, on plain files; a failed delete
                    // stops it with the rest kept.
                    while (filesList.length > Integer.valueOf(keepFilesNumber)) {
                        long initTime = filesList[0].lastModified();
                        int minIndex = 0;
                        for (int i = 0
                        ; i < filesList.length; i++) {
                            if (filesList[i].lastModified() < initTime) {
                                initTime = filesList[i].lastModified();
                                minIndex = i;
                            }
                        }
                        // The path is taken before deleting, for removing the row with that exact
                        // path.
                        String oldFilePath = filesList[minIndex].getAbsolutePath();
                        if (filesList[minIndex].delete()) {
                            db.delete("common", "path=?", new String[]{oldFilePath});
                            deleteCounter++;
                        } else {
                            break;
                        }
                        commonFolder = new File(extFolder, mail);
                        filesList = commonFolder.listFiles();
                    }
                }
            }
            db.close();
            return deleteCounter;
        }else
        {
            db.close();
            return 0;
        }
    }

    /**
     * Returns the first removable external media directory. A null entry makes the primary
     * external storage path the fallback, but the loop keeps looking; with no removable directory
     * and no null entry the result is "".
     */
    private String getExternalRootPath() {
        String verifiedPath="";
        File[] external = getActivity().getExternalMediaDirs();
        for (File extDir: external
        ) {
            if (extDir==null){verifiedPath = Environment.getExternalStorageDirectory().getAbsolutePath();}
            else if (Environment.isExternalStorageRemovable(extDir)){verifiedPath = extDir.getAbsolutePath(); return verifiedPath;}
        }
        return verifiedPath;
    }
    /**
     * Free bytes on the storage holding consoleDir. From API 24 a removable volume whose UUID
     * appears in the consoleDir text selects the removable path; otherwise the primary external
     * storage is measured. A StatFs failure, such as on the empty path, returns 0 and leaves
     * freeSpace as it was.
     */
    final long measureFreeSpace()
    {
        // Check whether the console folder is on removable storage
        String consoleDir = defaultPrefs.getString("consoleDir","");
        boolean toExternal = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            StorageManager storageManager = (StorageManager) getActivity().getSystemService(Context.STORAGE_SERVICE);
            List<StorageVolume> volumes = storageManager.getStorageVolumes();
            for (StorageVolume volume: volumes
            ) {
                String uuid = volume.getUuid();
                if (uuid != null && consoleDir.contains(uuid))
                {
                    if (volume.isRemovable()){toExternal = true;break;}
                }
            }
        }
        if (toExternal)
        {
            try {
                StatFs stats = new StatFs(getExternalRootPath());
                // Both factors are widened to long before multiplying: 4096-byte blocks times
                // 1,000,000 free blocks is 4,096,000,000, past the int range.
                freeSpace = (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }else {
            try {
                StatFs stats = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
                freeSpace = (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return freeSpace;
    }

    /**
     * Explains battery optimization before push or notification listening is accepted. The radio
     * buttons reflect whether the app is exempt; choosing the exemption opens the system request,
     * and both that choice and the Ok button lead to showInternetDialog. Cancelling backs out of
     * the request.
     */
    @SuppressLint("SetTextI18n")
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected final void showBatteryDialog() {
        // Returns when the fragment is detached, because the dialog is built on the activity.
        if (getActivity() == null){return;}

        final Dialog batteryDialog = new Dialog(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog);
        batteryDialog.setContentView(R.layout.d23);
        batteryDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        batteryDialog.setTitle(R.string.warningtitle);
        if (notifEnabled) {
            ((TextView) batteryDialog.findViewById(R.id.textView108)).setText(R.string.enbattextnotif);
            ((TextView) batteryDialog.findViewById(R.id.textView109)).setText(R.string.disbattextnotif);
        }else {
            ((TextView) batteryDialog.findViewById(R.id.textView108)).setText(R.string.enbattext);
            ((TextView) batteryDialog.findViewById(R.id.textView109)).setText(R.string.disbattext);
        }
        RadioButton enableOpt = batteryDialog.findViewById(R.id.rbEnableOpt);
        RadioButton disableOpt = batteryDialog.findViewById(R.id.rbDisableOpt);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // The radio states and texts are set before the listener is attached, so the initial
            // checked state does not open any settings screen.
            if (!((PowerManager) getActivity().getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(getActivity().getPackageName())) {
                disableOpt.setChecked(true);
                enableOpt.setText(R.string.disablebatopt);
            } else {
                enableOpt.setChecked(true);
                disableOpt.setText(R.string.enablebatopt);
            }

            batteryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {

                    pushEnabled = false;
                    downloadPref.setValues(new HashSet<>(Arrays.asList("", (smtpRefreshEnabled ? "smtprefresh":""))));
                }
            });
        }
        enableOpt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean on) {

                // The direct exemption request can fail to start, for example when no activity
                // handles it; the general battery optimization settings list is opened instead.
                if (on) {
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    try {
                        startActivity(intent);
                    }catch (Exception e){
                        Intent intentDoze = new Intent();
                        intentDoze.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                        startActivity(intentDoze);
                        }
                    batteryDialog.dismiss();
                    showInternetDialog();

                }else {
                    batteryDialog.dismiss();//just dismiss this dialog
                }
            }
        });

        // Backing out unchecks email_notif for a notification request; otherwise it stores push as
        // disabled, clears pushEnabled and resets the download set to the refresh choice.
        batteryDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

                if (notifEnabled){emailNotifPref.setChecked(false);}
                else {
                    commonEditor.putString("push", "disabled").apply();
                    pushEnabled = false;
                    downloadPref.setValues(new HashSet<>(Arrays.asList("", (smtpRefreshEnabled ? "smtprefresh":""))));
                }
                updateSummaries();
            }
        });
        batteryDialog.show();
        // The Ok button is wired after show(); findViewById already works because setContentView
        // inflated the layout.
        Button btnOk = batteryDialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInternetDialog();
                batteryDialog.dismiss();
            }
        });

    }
    /**
     * Last confirmation before listening starts. Its Ok button stores the push state and account,
     * plus the timer schedule below Android M, then clears the saved "messages" set and broadcasts
     * "stop_job"; cancelling backs out as the other dialogs do.
     */
    protected final void showInternetDialog()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogRoundedCornersWithTitle);
        // AlertDialog title
        alertDialogBuilder.setTitle(R.string.warningtitle);
        if (notifEnabled) {
            // Set the message
            alertDialogBuilder.setMessage(R.string.internetnotif);
        }else {
            alertDialogBuilder.setMessage(R.string.internet);
        }
        // Cancelling unchecks email_notif for a notification request, or stores push as disabled
        // and resets the download set to the refresh choice.
        alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (notifEnabled){
                    emailNotifPref.setChecked(false);
                }
                else {
                    commonEditor.putString("push", "disabled").apply();
                    pushEnabled = false;
                    downloadPref.setValues(new HashSet<>(Arrays.asList("", (smtpRefreshEnabled ? "smtprefresh":""))));
                }
                updateSummaries();
            }
        });
        // Accepting writes to the "smtp" table. From Android M only the push flag and account are
        // written, inserting a row when the table is empty; below M the timer window, always-on
        // and poll settings are written as well and the alarm service is told to stop.
        alertDialogBuilder.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                PreferenceManager.getDefaultSharedPreferences(getActivity());
                updateSummaries();
                // pushState becomes "enabled" even for a notification request; saveSettings later
                // recomputes it from pushEnabled.
                if (notifEnabled) {notifState="enabled";}
                pushState = "enabled";
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ContentValues cv = new ContentValues();
                    cv.put("push", "enabled");
                    cv.put("smtpToMail", smtpToMail);
                    cv.put("smtpToPassword", smtpToPassword);
                    // The row check chooses between update and insert; update with a null where
                    // clause changes every row of the table.
                    Cursor cursor = db.query("smtp", null, null, null, null, null, null);
                    if (cursor.moveToFirst()) {
                        db.update("smtp",cv, null, null);
                    }else {
                        db.insert("smtp",null, cv);
                    }
                    cursor.close();
                    db.close();
                }else {
                    // Save the timer settings and stop the alarm service
                    ContentValues cv = new ContentValues();
                    cv.put("smtpToMail", smtpToMail);
                    cv.put("smtpToPassword", smtpToPassword);
                    cv.put("push", "enabled");
                    cv.put("timerOnHH", timerOnHour);
                    cv.put("timerOnMM", timerOnMinute);
                    cv.put("timerOffHH", timerOffHour);
                    cv.put("timerOffMM", timerOffMinute);
                    cv.put("alwaysOn", alwaysOn);
                    cv.put("poll", pollInterval);
                    if(timerEnabled)
                    {
                        cv.put("timer","on");
                    }
                    else {
                        cv.put("timer","off");
                    }

                    db.update("smtp",cv, null, null);
                    db.close();
                    Intent intent = new Intent(getActivity(), AlarmManagerService.class);
                    intent.putExtra("action", "stop");
                    getActivity().startService(intent);
                }

                // Clearing the "messages" set and broadcasting "stop_job" happen on both branches,
                // after the database is closed.
                getActivity().getSharedPreferences("Messages", Context.MODE_PRIVATE).edit().putStringSet("messages", null).apply();
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("stop_job"));
            }
        });
        // The positive button carries the cancel label and runs the same back-out as cancelling
        // the dialog.
        alertDialogBuilder.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {

                if (notifEnabled){
                    emailNotifPref.setChecked(false);

                }else {
                    commonEditor.putString("push", "disabled").apply();
                    pushEnabled = false;
                    downloadPref.setValues(new HashSet<>(Arrays.asList("", (smtpRefreshEnabled ? "smtprefresh":""))));
                }
                updateSummaries();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Rebuilds the download, notification, mailbox, notification-settings and memory summaries
     * from the fields. The listening text comes first and a download-at-opening line is appended
     * when push is on; email_notif gets a parallel text only while that preference is stored true.
     */
    private void updateSummaries(){
        if (getActivity() == null) {return;}
        // Listening texts apply when push is on or email_notif is stored true; otherwise only the
        // refresh choice is shown and email_notif reads off.
        if (pushEnabled || PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("email_notif", false)) {
            // From Android M the text depends only on the battery exemption; the always-on, timer
            // and poll settings are used below M.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (getActivity() != null && !((PowerManager) getActivity().getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(getActivity().getPackageName())) {

                    downloadPref.setSummary(R.string.awakelistening);
                    if (defaultPrefs.getBoolean("email_notif",false)){
                        emailNotifPref.setSummary(R.string.awakelisteningnotif);
                    }
                }else {
                    downloadPref.setSummary(R.string.alwayslistening);
                    if (defaultPrefs.getBoolean("email_notif",false)){
                        emailNotifPref.setSummary(R.string.alwayslisteningnotif);
                    }
                }
            }else {
                if (alwaysOn.equals("on")) {
                    downloadPref.setSummary(R.string.alwayslistening);
                    if (defaultPrefs.getBoolean("email_notif",false)){
                        emailNotifPref.setSummary(R.string.alwayslisteningnotif);
                    }
                } else {
                    // OLD VERSIONS
                    ((TextView) pushDialog.findViewById(R.id.textView105)).setText("");
                    // Below M without always-on: a timer with distinct times shows the range, plus
                    // a second line with the poll interval when polling is on. Example: 22:0 to
                    // 6:0 with poll "10" gives the range, a newline and the every-text with "10
                    // min " and insleep. Equal times or no timer fall back to the poll text, or to
                    // awakelistening with poll off.
                    if (defaultPrefs.getBoolean("timer", false)) {

                        if (timerOnHour.equals(timerOffHour) && timerOnMinute.equals(timerOffMinute)) {
                            if (pollInterval.equals("off")) {
                                downloadPref.setSummary(R.string.awakelistening);
                                if (defaultPrefs.getBoolean("email_notif",false)){
                                    emailNotifPref.setSummary(R.string.awakelisteningnotif);
                                }
                            } else {
                                downloadPref.setSummary(getString(R.string.every) + " " + pollInterval + " min " + getString(R.string.insleep));
                                if (defaultPrefs.getBoolean("email_notif",false)){
                                    emailNotifPref.setSummary(getString(R.string.every) + " " + pollInterval + " min " + getString(R.string.insleep));
                                }
                            }
                        }else {
                            if (pollInterval.equals("off")) {
                                downloadPref.setSummary(getString(R.string.from) + ": " + timerOnHour + "h:" + timerOnMinute + "m"+getString(R.string.to) + ": " + timerOffHour + "h:" + timerOffMinute + "m");
                                if (defaultPrefs.getBoolean("email_notif",false)){
                                    emailNotifPref.setSummary(getString(R.string.fromnotif) + ": " + timerOnHour + "h:" + timerOnMinute + "m"+getString(R.string.to) + ": " + timerOffHour + "h:" + timerOffMinute + "m");
                                }
                            } else {
                                downloadPref.setSummary(getString(R.string.from) + ": " + timerOnHour + "h:" + timerOnMinute + "m" + getString(R.string.to) + ": " + timerOffHour + "h:" + timerOffMinute + "m\n" + getString(R.string.every) + " " + pollInterval + " min " + getString(R.string.insleep));
                                if (defaultPrefs.getBoolean("email_notif",false)){
                                    emailNotifPref.setSummary(getString(R.string.fromnotif) + ": " + timerOnHour + "h:" + timerOnMinute + "m" + getString(R.string.to) + ": " + timerOffHour + "h:" + timerOffMinute + "m\n" + getString(R.string.every) + " " + pollInterval + " min " + getString(R.string.insleep));
                                }
                            }
                        }
                    } else {
                        if (!pollInterval.equals("off")) {
                            downloadPref.setSummary(getString(R.string.every) + " " + pollInterval + " min " + getString(R.string.insleep));
                            if (defaultPrefs.getBoolean("email_notif",false)){
                                emailNotifPref.setSummary(getString(R.string.every) + " " + pollInterval + " min " + getString(R.string.insleep));
                            }
                        } else {
                            downloadPref.setSummary(R.string.awakelistening);
                            if (defaultPrefs.getBoolean("email_notif",false)){
                                emailNotifPref.setSummary(R.string.awakelisteningnotif);
                            }
                        }
                    }
                }
            }
            // Appending to getSummary keeps the listening line; without push the summary is
            // replaced by the refresh line alone or by off.
            if (pushEnabled){
                if (smtpRefreshEnabled){
                    downloadPref.setSummary(downloadPref.getSummary() + "\n" + getString(R.string.downloadatopening) + " " + getString(R.string.on));
                }else {
                    downloadPref.setSummary(downloadPref.getSummary() + "\n" + getString(R.string.downloadatopening) + " " + getString(R.string.off));
                }
            }else if (smtpRefreshEnabled){
                downloadPref.setSummary(getString(R.string.downloadatopening) + " " + getString(R.string.on));
            }else {
                downloadPref.setSummary(R.string.off);
            }
        }else {
            if (smtpRefreshEnabled){
                downloadPref.setSummary(getString(R.string.downloadatopening) + " " + getString(R.string.on));
                emailNotifPref.setSummary(R.string.off);
            }else {
                downloadPref.setSummary(R.string.off);
                emailNotifPref.setSummary(R.string.off);
            }
        }
        if (smtpToMail != null && !smtpToMail.equals(""))
        {
            smtpToPref.setSummary(smtpToMail);
        }
        // While system notifications are blocked, email_notif is disabled and its summary
        // overrides any text set above.
        if (notifSettingsPref != null) {
            if (!NotificationManagerCompat.from(getActivity()).areNotificationsEnabled()) {
                notifSettingsPref.setSummary(R.string.notificationsblocked);
                emailNotifPref.setSummary(getString(R.string.off) + "\n" + getString(R.string.enablenotiffirst));
                emailNotifPref.setEnabled(false);
            }else {
                notifSettingsPref.setSummary("");
                emailNotifPref.setEnabled(true);
            }
        }

        // measureFreeSpace runs on every refresh, so each summary update queries the storage
        // statistics again.
        if (!keepFilesNumber.equals("0")) {
            memoryPref.setSummary(getString(R.string.maximum) + " " + keepFilesNumber + " " + getString(R.string.images) + "\n" +
                    getString(R.string.freespace) + " " + (measureFreeSpace() / 1024) / 1024 + " Mb");
            memoryPref.setChecked(true);
        }else {
            memoryPref.setSummary(getString(R.string.memorycleaning) + "\n" +
                    getString(R.string.freespace) + " " + (measureFreeSpace() / 1024) / 1024 + " Mb");
            memoryPref.setChecked(false);
        }
    }

    /**
     * Handles sign-in results. Code 100 is the first sign-in; on success it starts a second
     * sign-in from driveHelper with code 101, and code 101 creates the Drive root folder on a new
     * thread. A resultCode of -1 is Activity.RESULT_OK; other results and sign-in failures are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode==-1)
            {
                GoogleSignIn.getSignedInAccountFromIntent(data)
                        .addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
                            @Override
                            public void onSuccess(GoogleSignInAccount googleSignInAccount) {
                                signedInAccount = GoogleSignIn.getLastSignedInAccount(getActivity());
                                // driveHelper is set in the imgmail handler, whose server sign-in
                                // uses this request code.
                                startActivityForResult(driveHelper.getSignInIntent(), 101);


                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                            }
                        });
            }
        } else if (requestCode == 101) {
            if (resultCode==-1)
            {
                GoogleSignInAccount localAccount = GoogleSignIn.getLastSignedInAccount(getActivity());
                if (localAccount != null) {
                    // createRootFolder runs off the main thread for the signed-in account; without
                    // one only a line is printed.
                    Thread createRootFolder = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            driveHelper.createRootFolder(localAccount, null);
                        }
                    });
                    createRootFolder.start();
                }else
                {
                    System.out.println("7777 PrefFragmentCommon 101 last account = null");
                }
            }

        }
    }

    /**
     * Registers for preference changes while visible. The notification check runs on each resume,
     * so a change made in system settings shows on return; when blocked, storing email_notif as
     * false reaches the listener just registered when it was true, which turns the notification
     * state off.
     */
    @Override
    public void onResume() {
        super.onResume();
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .registerOnSharedPreferenceChangeListener(this);

        if (notifSettingsPref != null) {
            if (!NotificationManagerCompat.from(getActivity()).areNotificationsEnabled()) {
                notifSettingsPref.setSummary(R.string.notificationsblocked);
                emailNotifPref.setSummary(getString(R.string.off) + "\n" + getString(R.string.enablenotiffirst));
                emailNotifPref.setEnabled(false);
                defaultPrefs.edit().putBoolean("email_notif",false).apply();
            }else {
                notifSettingsPref.setSummary("");
                emailNotifPref.setEnabled(true);
                updateSummaries();
            }
        }
    }

    /**
     * Each preference key has its own block. Several blocks change checkboxes, which store a new
     * value and call this method again for the same key, so each block must handle its own undo.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {


        if (getActivity() == null) {
            return;
        }

        // From Android O, and only when the package name contains "remoteguard", turning
        // foreground off is undone at once and a dialog with a help button is shown; the undo
        // stores true, so the nested call skips the dialog.
        if (s.equals("foreground") && getActivity().getPackageName().contains("remoteguard")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                if (!sharedPreferences.getBoolean("foreground", true)) {
                    foregroundPref.setChecked(true);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogRoundedCornersWithTitle)
                            .setTitle(R.string.warningtitle)
                            .setMessage(R.string.hidemessage)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            })
                            .setNegativeButton(R.string.help, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    startActivity(new Intent(getActivity(), HelpDialog.class));
                                }
                            });
                    builder.show();
                }
            }

        }

        // Any change of the smtpRec checkbox, checked or not, opens the mailbox dialog showing the
        // current address on one ellipsized line; the account-choice views start hidden.
        if (s.equals("smtpRec")) {
                smtpToDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersNoTitle);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.smtptodialog, null);
                smtpToDialog.setContentView(view);
                ((TextView) view.findViewById(R.id.txtview)).setText(smtpToMail);
                ((TextView) view.findViewById(R.id.txtview)).setMaxLines(1);
                ((TextView) view.findViewById(R.id.txtview)).setEllipsize(TextUtils.TruncateAt.END);
                ((TextView) view.findViewById(R.id.txtview)).setTextSize(18);
                ((TextView) view.findViewById(R.id.txtview)).setGravity(Gravity.CENTER_HORIZONTAL);
                view.findViewById(R.id.imgmail).setVisibility(View.GONE);
                view.findViewById(R.id.imemail).setVisibility(View.GONE);
                view.findViewById(R.id.txtgmail).setVisibility(View.GONE);
                view.findViewById(R.id.txtemail).setVisibility(View.GONE);
                view.findViewById(R.id.btnCreate).setVisibility(View.GONE);
                view.findViewById(R.id.btnCancel).setVisibility(View.GONE);

                // The gear swaps the account choices and the Ok button when the preference flag
                // matching the package is set: "viaGoogleAccountLite" for a name containing
                // "remoteguard", "viaGoogleAccount" for one containing "remote.guard". Otherwise
                // it goes straight to the auto-settings dialog.
                view.findViewById(R.id.imgear).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                            if ((getActivity().getPackageName().contains("remoteguard") && defaultPrefs.getBoolean("viaGoogleAccountLite",false))
                                    || (getActivity().getPackageName().contains("remote.guard") && defaultPrefs.getBoolean("viaGoogleAccount",false))) {

                                if (view.findViewById(R.id.imgmail).getVisibility() == View.VISIBLE) {
                                    view.findViewById(R.id.imgmail).setVisibility(View.GONE);
                                    view.findViewById(R.id.txtgmail).setVisibility(View.GONE);
                                    view.findViewById(R.id.txtemail).setVisibility(View.GONE);
                                    view.findViewById(R.id.imemail).setVisibility(View.GONE);
                                    view.findViewById(R.id.btnCreate).setVisibility(View.GONE);
                                    view.findViewById(R.id.btnOk).setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.btnCancel).setVisibility(View.GONE);
                                } else {
                                    view.findViewById(R.id.imgmail).setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.imemail).setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.txtgmail).setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.txtemail).setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.btnCreate).setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.btnOk).setVisibility(View.GONE);
                                    view.findViewById(R.id.btnCancel).setVisibility(View.VISIBLE);
                                }
                            } else {
                                view.findViewById(R.id.imemail).performClick();
                                progressView.setVisibility(View.VISIBLE);
                            }
                    }
                });

                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Verify if email and password are valid
                        EditText editTextO = view.findViewById(R.id.edSmtpToEmail);
                        EditText editText = view.findViewById(R.id.edSmtpToPassword);
                        String userNameString = editTextO.getText().toString();
                        String userPasswordString = editText.getText().toString();
                        int atsign = userNameString.indexOf('@');
                        boolean mailOk = false;
                        if (atsign != -1 && userNameString.indexOf('.', atsign) != -1) {
                            mailOk = true;
                        } else {
                            mailOk = false;
                            Toast.makeText(getActivity(), getString(R.string.enterrecemail), Toast.LENGTH_LONG).show();
                        }
                        if (mailOk && (userPasswordString.isEmpty() || userPasswordString.length() < 8)) {
                            if (userPasswordString.isEmpty()) {
                                Toast.makeText(getActivity(), getString(R.string.enterreceivingpass), Toast.LENGTH_LONG).show();
                            } else if (userPasswordString.length() < 8) {
                                Toast.makeText(getActivity(), getString(R.string.enterreceivingpass8letters), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                };

                view.findViewById(R.id.btnCreate).setOnClickListener(onClickListener);

                // Opens the auto-settings status dialog with a hidden progress view; its Skip
                // button runs the same checks as the create button.
                view.findViewById(R.id.imemail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        progressView = LayoutInflater.from(getActivity()).inflate(R.layout.progressview, null);
                        progressView.setVisibility(View.GONE);
                        new AlertDialog.Builder(getActivity(), R.style.AlertDialogRoundedCornersWithTitle)
                                .setTitle(R.string.status)
                                .setMessage(R.string.autosettings)
                                .setView(progressView)
                                .setNegativeButton(getString(R.string.skip), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, final int id) {
                                        dialog.dismiss();
                                        onClickListener.onClick(view.findViewById(R.id.btnCreate));

                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(final DialogInterface dialog) {
                                        dialog.dismiss();

                                    }
                                })
                                .show();
                    }
                });

                // Signs out of the server client, prepares a fresh one and starts its sign-in with
                // code 100 from this fragment, so onActivityResult here receives it.
                view.findViewById(R.id.imgmail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (driveHelper == null) {
                            driveHelper = new GoogleDriveBackup(getActivity());
                        }
                        driveHelper.signOutServer();
                        driveHelper.initServerSignInClient();
                        startActivityForResult(driveHelper.getServerSignInIntent(), 100);

                    }
                });
                view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        smtpToDialog.dismiss();
                    }
                });
                view.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        smtpToDialog.dismiss();
                    }
                });

                smtpToDialog.show();

        }

        // Same parsing as the download change listener in onCreate. When push goes from on to off,
        // pushState becomes "disabled" only while no notification request is active.
        if (s.equals("download")) {
            String[] array = defaultPrefs.getStringSet("download", new HashSet<String>()).toArray(new String[0]);

            boolean alreadyPush = pushEnabled;
            pushEnabled = false;
            smtpRefreshEnabled = false;
            smtpRefreshState = "disabled";
            for (String download: array
            ) {

                if (download.equals("push")){pushEnabled = true;}
                if (download.equals("smtprefresh")){smtpRefreshEnabled = true;smtpRefreshState = "enabled";}
            }

            if (!pushEnabled){
                expandNotifPref.setChecked(false);
                expandNotifPref.setEnabled(false);
            }else {
                expandNotifPref.setEnabled(true);
            }

            if ((pushEnabled) ^ (alreadyPush)) {
                if (pushEnabled) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        notifEnabled = false;
                        showBatteryDialog();
                    }else {
                        notifEnabled = false;
                        pushDialog.setTitle(R.string.autointtitle);
                        ((TextView) pushDialog.findViewById(R.id.textView110)).setText(R.string.pushmode);
                        pushDialog.show();
                    }
                }
                else
                {
                    if(!notifEnabled)
                    {
                        pushState = "disabled";
                    }
                    updateSummaries();
                }
            }
            else {
                updateSummaries();
            }
        }

        // The default of true applies only when the key is missing. Turning notifications on uses
        // the battery dialog from Android M and the push dialog with the notification title below
        // it; turning them off only updates fields and the summary.
        if (s.equals("email_notif")) {
            if ((PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("email_notif", true))) {
                notifEnabled = true;


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    showBatteryDialog();
                }else {
                    pushDialog.setTitle(R.string.autonotiftitle);
                    ((TextView) pushDialog.findViewById(R.id.textView110)).setText(R.string.pushmodenotif);
                    pushDialog.show();
                }
            } else {
                notifEnabled = false;
                notifState = "disabled";
                emailNotifPref.setSummary(R.string.off);
            }
        }
        // The shortcut needs a stored mailbox; without one a checked box is unchecked and a
        // warning shown, and the nested call for the unchecked value does nothing further.
        if (s.equals("shortcut")){
            if (smtpToMail != null && !smtpToMail.isEmpty()){
            if (shortcutPref.isChecked()) {
                commonEditor.putBoolean("shortcut", true);
                shortcutPref.setSummary(getString(R.string.shortcutwillbecreated));
            }else {
                commonEditor.putBoolean("shortcut", false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                shortcutPref.setSummary(getString(R.string.removeshortcut));
                }else
                {
                    shortcutPref.setSummary(getString(R.string.shortcutwillberemoved));
                }
            }

            // apply() updates the in-memory preferences at once, so the reads below already see
            // the new "shortcut" value.
            commonEditor.apply();

                // Acts only when the wish and the created flag differ, or when a recreate is
                // pending. In the removal test below, && binds tighter than ||, so it reads as
                // (not wanted and created) or (wanted and recreate pending).
                if ((commonPrefs.getBoolean("shortcut",false) ^ commonPrefs.getBoolean("shortcutCreated",false)) ||
                        (commonPrefs.getBoolean("shortcut",false)&&commonPrefs.getBoolean("shortcutRecreate",false)))
                {

            Intent shortcutIntent = new Intent(getActivity(), PhotogalleryView.class);

            shortcutIntent.setAction("cameraView");
            shortcutIntent.putExtra("tname","common");
            shortcutIntent.putExtra("camtype","common");
            shortcutIntent.putExtra("shortcut", true);
            Intent addIntent = new Intent();
                    ShortcutManager mShortcutManager = null;
                    ShortcutInfo.Builder pinShortcutInfo = null;

                    // Below API 25 the legacy broadcast extras carry the target intent; from API
                    // 25 a ShortcutInfo uses the mailbox as both its id and short label.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
                        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                    }else
                    {
                        mShortcutManager = getActivity().getSystemService(ShortcutManager.class);
                        pinShortcutInfo = new ShortcutInfo.Builder(getActivity(), smtpToMail);
                    pinShortcutInfo.setShortLabel(smtpToMail);
                    pinShortcutInfo.setLongLabel(getString(R.string.commongallery));
                        pinShortcutInfo.setIntent(shortcutIntent);
                    }
                    if (Build.VERSION.SDK_INT <Build.VERSION_CODES.N_MR1) {
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,Intent.ShortcutIconResource.fromContext(getActivity(),
                    R.drawable.comgal60));}
                    else
                   {
                    pinShortcutInfo.setIcon(Icon.createWithResource(getActivity(), R.drawable.comgal60));
                   }
                    boolean installNew = commonPrefs.getBoolean("shortcut",false);
                    // Installation happens only when the shortcut is wanted and not yet created:
                    // below API 25 by the INSTALL_SHORTCUT broadcast, above 25 by
                    // requestPinShortcut, whose false result or exception counts as failure.
                    // shortcutCreated is set only without failure; shortcutRecreate is cleared
                    // either way.
                    if (installNew && !commonPrefs.getBoolean("shortcutCreated",false)) {
                        boolean pinFailed = false;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            //Adding shortcut on Home screen
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, smtpToMail);
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            getActivity().sendBroadcast(addIntent);
                        }else
                        {
                            ShortcutInfo pinShortcutInfo2 = pinShortcutInfo.build();
                            if (Build.VERSION.SDK_INT >Build.VERSION_CODES.N_MR1) {
                                try {
                                    pinFailed = !mShortcutManager.requestPinShortcut(pinShortcutInfo2, null);
                                }catch (Exception e){e.printStackTrace(); pinFailed = true;}
                            }
                        }
                        if (!pinFailed) {
                            commonPrefs.edit().putBoolean("shortcutCreated",true).commit();
                        }
                        commonPrefs.edit().putBoolean("shortcutRecreate",false).commit();
                    }

                    // Example: unchecking after creation gives installNew false with
                    // shortcutCreated true, so the removal path runs.
                    if (!installNew && commonPrefs.getBoolean("shortcutCreated",false) ||
                            commonPrefs.getBoolean("shortcut",false)&&commonPrefs.getBoolean("shortcutRecreate",false)) {
                        // From Android M removal is left to the user: the dialog's Ok opens system
                        // settings. Below M the UNINSTALL_SHORTCUT broadcast is sent.
                        // shortcutCreated is cleared afterwards on both paths.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){


                            AlertDialog.Builder removeShortcutDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogRoundedCornersWithTitle);
                            removeShortcutDialog.setTitle(R.string.warningtitle);
                            removeShortcutDialog.setMessage(getString(R.string.removeshortcut));
                            removeShortcutDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //Open the settings dialog to remove shortcut manually
                                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                    startActivity(intent);
                                }

                            });
                            removeShortcutDialog.show();

                            if (!commonPrefs.getBoolean("shortcutRecreate",false)) {
                                commonEditor.putBoolean("shortcutCreated", false).commit();
                            }

                        }else {
                            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, smtpToMail);
                            addIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
                            getActivity().sendBroadcast(addIntent);
                        }
                        commonPrefs.edit().putBoolean("shortcutCreated",false).commit();
                    }
                }
            }else
            {
                if (shortcutPref.isChecked())
                {
                    shortcutPref.setChecked(false);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogRoundedCornersWithTitle)
                            .setTitle(R.string.warningtitle)
                            .setMessage(R.string.shortcutcom)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                    builder.show();
                }

            }
        }


        // With the unlock condition unmet, the box is unchecked again and an unlock dialog shown;
        // for a package name containing "remoteguard" it offers a purchase dialog, otherwise only
        // Ok.
        if (s.equals("expandNotif"))
        {
            if (expandNotifPref.isChecked()) {

                if (defaultPrefs.getBoolean("notpaid",true) && !defaultPrefs.getBoolean("allowExpandNotif",true)) {
                    expandNotifPref.setChecked(false);
                    notifExpandState = "disabled";

                    AlertDialog.Builder unlockDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogRoundedCornersWithTitle)
                            .setTitle(R.string.warningtitle)
                            .setMessage(R.string.unlockmessage);
                    if (getActivity().getPackageName().contains("remoteguard")) {
                        unlockDialog
                                .setPositiveButton(R.string.unlock, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Dialog inappDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
                                        inappDialog.setTitle(R.string.upgradetounlimited);

                                        View inappDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.subscription, null);
                                        ((TextView) inappDialogView.findViewById(R.id.txtsubsdes)).setText(getString(R.string.subs6description, defaultPrefs.getString("subsprice", "NA")));
                                        ((TextView) inappDialogView.findViewById(R.id.txtinappdes)).setText(getString(R.string.purchasedescription, defaultPrefs.getString("inappprice", "NA")));
                                        inappDialogView.findViewById(R.id.infosubs).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                AlertDialog.Builder subsDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogRoundedCornersWithTitle)
                                                        .setTitle(R.string.subscriptioninformation)
                                                        .setMessage(R.string.subscriptiondescription)
                                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int whichButton) {

                                                            }
                                                        });
                                                subsDialog.show();
                                            }
                                        });
                                        inappDialogView.findViewById(R.id.infoinapp).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                AlertDialog.Builder inappInfoDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogRoundedCornersWithTitle)
                                                        .setTitle(R.string.upgradeinformation)
                                                        .setMessage(R.string.upgradedescription)
                                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                            }
                                                        });
                                                inappInfoDialog.show();
                                            }
                                        });

                                        inappDialogView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                inappDialog.dismiss();
                                                // The casts require the host activity to implement
                                                // InappPurchase; the selected radio button chooses
                                                // between the subscription and the one-time purchase
                                                // flow.
                                                if (((RadioButton) inappDialogView.findViewById(R.id.rbsubs)).isChecked()) {
                                                    ((InappPurchase) getActivity()).launchSubscriptionFlow();
                                                } else {
                                                    ((InappPurchase) getActivity()).launchInappPurchaseFlow();
                                                }

                                            }
                                        });

                                        inappDialogView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                inappDialog.dismiss();
                                            }
                                        });

                                        inappDialog.setContentView(inappDialogView);
                                        inappDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        inappDialog.show();
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null);

                    } else {
                        unlockDialog
                                .setPositiveButton(R.string.Ok, null);
                    }

                    unlockDialog.show();

                } else {
                    notifExpandState = "enabled";
                }
            }else {
                notifExpandState = "disabled";
            }

        }
        // Checking opens the limit dialog; unchecking stores "0" and shows the cleaning summary
        // with the last measured free space.
        if (s.equals("memoryControl"))
        {
            if (memoryPref.isChecked())
            {

                memoryDialog.show();
            }else
            {
                if (getActivity()!=null) {
                    getActivity().getSharedPreferences("common", Context.MODE_PRIVATE).edit().putString("keepfilesnumber", "0").apply();
                }
                memoryPref.setSummary(getString(R.string.memorycleaning) + "\n" +
                        getString(R.string.freespace) + " " + (freeSpace/1024)/1024 +" Mb");
                keepFilesNumber = "0";

            }
        }

        // Locked Drive: an unlock dialog, then the box is unchecked 200 ms later through a
        // Handler. That unchecking reaches the else branch of this block, which marks Drive
        // disabled and may sign out.
        if (s.equals("gdrive")) {
            if (gdrivePref.isChecked()) {

                if (defaultPrefs.getBoolean("notpaid",true) && !defaultPrefs.getBoolean("allowGDrive",false)) {


                    AlertDialog.Builder unlockDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogRoundedCornersWithTitle)
                            .setTitle(R.string.warningtitle)
                            .setMessage(R.string.unlockmessage);
                    if (getActivity().getPackageName().contains("remoteguard")) {
                        unlockDialog
                                .setPositiveButton(R.string.unlock, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Dialog inappDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
                                        inappDialog.setTitle(R.string.upgradetounlimited);

                                        View inappDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.subscription, null);
                                        ((TextView) inappDialogView.findViewById(R.id.txtsubsdes)).setText(getString(R.string.subs6description, defaultPrefs.getString("subsprice", "NA")));
                                        ((TextView) inappDialogView.findViewById(R.id.txtinappdes)).setText(getString(R.string.purchasedescription, defaultPrefs.getString("inappprice", "NA")));
                                        inappDialogView.findViewById(R.id.infosubs).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                AlertDialog.Builder subsDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogRoundedCornersWithTitle)
                                                        .setTitle(R.string.subscriptioninformation)
                                                        .setMessage(R.string.subscriptiondescription)
                                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int whichButton) {

                                                            }
                                                        });
                                                subsDialog.show();
                                            }
                                        });
                                        inappDialogView.findViewById(R.id.infoinapp).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                AlertDialog.Builder inappInfoDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogRoundedCornersWithTitle)
                                                        .setTitle(R.string.upgradeinformation)
                                                        .setMessage(R.string.upgradedescription)
                                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                            }
                                                        });
                                                inappInfoDialog.show();
                                            }
                                        });

                                        inappDialogView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                inappDialog.dismiss();
                                                if (((RadioButton) inappDialogView.findViewById(R.id.rbsubs)).isChecked()) {
                                                    ((InappPurchase) getActivity()).launchSubscriptionFlow();
                                                } else {
                                                    ((InappPurchase) getActivity()).launchInappPurchaseFlow();
                                                }

                                            }
                                        });

                                        inappDialogView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                inappDialog.dismiss();
                                            }
                                        });

                                        inappDialog.setContentView(inappDialogView);
                                        inappDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        inappDialog.show();
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null);

                    } else {
                        unlockDialog
                                .setPositiveButton(R.string.Ok, null);
                    }

                    unlockDialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            gdrivePref.setChecked(false);
                        }
                    }, 200);

                }else {

                    // Require and open dialog for FROM address
                    final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogRoundedCornersWithTitle);
                    // Unlocked: a dialog asks for the sender address and whether to archive all
                    // files; the summary is meanwhile set from the account known at load.
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.smtpfromdialog, null);
                    builder.setView(view);
                    view.findViewById(R.id.archiveAllChbx).setVisibility(View.VISIBLE);
                    ((CheckBox) view.findViewById(R.id.archiveAllChbx)).setText(R.string.archiveAllFilesEmail);
                    builder.setTitle(R.string.sendingemailparams);
                    view.findViewById(R.id.txtcamemail).setVisibility(View.GONE);
                    ((TextView) view.findViewById(R.id.textView125)).setText(R.string.archiveFromEmailText);
                            if (gdriveFrom != null && !gdriveFrom.isEmpty())
                            {
                                ((EditText) view.findViewById(R.id.edSmtpFrom)).setText(gdriveFrom);
                            }else
                            {
                                ((EditText) view.findViewById(R.id.edSmtpFrom)).setHint(R.string.any);

                            }
                    // Ok stores the sender and uses the shared GoogleDriveBackup instance,
                    // creating it when absent, flagging a full sync when "archive all" is checked.
                    // Without a signed-in account the activity starts the Drive sign-in with code
                    // 100; with one, the fragment found under the tag "PrefFragmentCommon" is
                    // marked enabled and the root folder created.
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            gdriveFrom = ((EditText) view.findViewById(R.id.edSmtpFrom)).getText().toString();
                            getActivity().getSharedPreferences("common", Context.MODE_PRIVATE).edit().putString("gdriveFrom", gdriveFrom).apply();
                            gdriveAccountSet = true;
                            EditCommon activity = (EditCommon) getActivity();

                            boolean archiveAll = ((CheckBox) view.findViewById(R.id.archiveAllChbx)).isChecked();
                            if (GoogleDriveBackup.instance == null) { GoogleDriveBackup.instance = new GoogleDriveBackup(activity);}
                            if (archiveAll) {
                                GoogleDriveBackup.instance.syncingCommon = true;
                            }
                            GoogleSignInAccount lastAccount = GoogleSignIn.getLastSignedInAccount(activity);
                            if (lastAccount == null) {
                                    GoogleDriveBackup.instance.initDriveSignInClient();
                                    activity.startActivityForResult(GoogleDriveBackup.instance.getSignInIntent(), 100);
                            }else
                            {
                                ((PrefFragmentCommon)activity.getFragmentManager().findFragmentByTag("PrefFragmentCommon")).
                                        gdriveAccountSet = false;
                                ((PrefFragmentCommon)activity.getFragmentManager().findFragmentByTag("PrefFragmentCommon")).gdriveState = "enabled";
                                ((PrefFragmentCommon)activity.getFragmentManager().findFragmentByTag("PrefFragmentCommon")).gdrivePref.setSummary(lastAccount.getEmail());
                                GoogleDriveBackup.instance.createRootFolder(lastAccount,null);
                            }
                        }
                    });

                    // Cancel and back both uncheck the box, which runs the disabled branch below
                    // through the preference listener.
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            gdrivePref.setChecked(false);
                        }
                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            gdrivePref.setChecked(false);
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                   if (signedInAccount != null){
                        gdrivePref.setSummary(signedInAccount.getEmail());
                    }else {
                        gdrivePref.setSummary("");
                    }                }

            }else {
                // Disabling counts the Drive users left: rows with gdrive "enabled" in each of the
                // seventeen tables queried, plus the common gallery itself. The host activity must
                // be an EditCommon, and PhotogalleryView's shared helper is created when absent.
                gdriveState = "disabled";
                gdrivePref.setSummary(R.string.off);
                EditCommon activity = (EditCommon) getActivity();
                if (PhotogalleryView.databaseHelper == null) {PhotogalleryView.databaseHelper =  new PhotogalleryView.DatabaseHelper(activity);}
                SQLiteDatabase db = PhotogalleryView.databaseHelper.getReadableDatabase();

                Cursor acornCursor = db.query("acorn", new String[]{"gdrive"},
                        "gdrive=?", new String[]{("enabled")}, null, null, null);
                Cursor sifarCursor = db.query("sifar", new String[]{"gdrive"},
                        "gdrive=?", new String[]{("enabled")}, null, null, null);
                Cursor sifar3gCursor = db.query("sifar3g", new String[]{"gdrive"},
                        "gdrive=?", new String[]{("enabled")}, null, null, null);
                Cursor otherCursor = db.query("other", new String[]{"gdrive"},
                        "gdrive=?", new String[]{("enabled")}, null, null, null);
                Cursor baleverCursor = db.query("balever", new String[]{"gdrive"},
                        "gdrive=?", new String[]{("enabled")}, null, null, null);
                Cursor acorn3gCursor = db.query("acorn3g", new String[]{"gdrive"},
                        "gdrive=?", new String[]{("enabled")}, null, null, null);

                Cursor acorn4gCursor = db.query("acorn4g", new String[]{"gdrive"},
                        "gdrive=?", new String[]{("enabled")}, null, null, null);
                Cursor spromiseCursor = db.query("spromise", new String[]{"gdrive"},
                        "gdrive=?", new String[]{("enabled")}, null, null, null);
                Cursor phototrapCursor = db.query("phototrap", new String[]{"gdrive"},
                        "gdrive=?", new String[]{("enabled")}, null, null, null);
                Cursor keepguardCursor = db.query("keepguard", new String[]{"gdrive"},
                        "gdrive=?", new String[]{("enabled")}, null, null, null);

                Cursor sifar35gCursor = db.query("sifar35g", new String[]{"gdrive"},
                        "gdrive=?", new String[]{("enabled")}, null, null, null);

                Cursor sifar4gCursor = db.query("sifar4g", new String[]{"gdrive"},
                        "gdrive=?", new String[]{("enabled")}, null, null, null);
                Cursor suntekCursor = db.query("suntek", new String[]{"gdrive"},
                        "gdrive=?", new String[]{("enabled")}, null, null, null);
                Cursor bolyguardCursor = db.query("bolyguard", new String[]{"gdrive"},
                        "gdrive=?", new String[]{("enabled")}, null, null, null);

                Cursor wildguarderCursor = db.query("wildguarder", new String[]{"gdrive"},
                        "gdrive=?", new String[]{("enabled")}, null, null, null);

                Cursor bushnellCursor = db.query("bushnell", new String[]{"gdrive"},
                        "gdrive=?", new String[]{("enabled")}, null, null, null);

                Cursor uovisionCursor = db.query("uovision", new String[]{"gdrive"},
                        "gdrive=?", new String[]{("enabled")}, null, null, null);

                int count = acornCursor.getCount()+sifarCursor.getCount()+otherCursor.getCount()+
                        sifar3gCursor.getCount()+baleverCursor.getCount()+acorn3gCursor.getCount()+
                        spromiseCursor.getCount()+phototrapCursor.getCount()+keepguardCursor.getCount()+
                        acorn4gCursor.getCount()+sifar35gCursor.getCount()+sifar4gCursor.getCount()+suntekCursor.getCount()+
                        bolyguardCursor.getCount()+wildguarderCursor.getCount()+bushnellCursor.getCount() + uovisionCursor.getCount();

                acornCursor.close();
                sifarCursor.close();
                otherCursor.close();
                sifar3gCursor.close();
                baleverCursor.close();
                acorn3gCursor.close();
                spromiseCursor.close();
                phototrapCursor.close();
                keepguardCursor.close();
                acorn4gCursor.close();
                sifar35gCursor.close();
                sifar4gCursor.close();
                suntekCursor.close();
                bolyguardCursor.close();
                wildguarderCursor.close();
                bushnellCursor.close();
                uovisionCursor.close();
                db.close();
                boolean commonCounted = activity.getSharedPreferences("common",Context.MODE_PRIVATE).getString("common","disabled").equals("enabled") &&
                        activity.getSharedPreferences("common",Context.MODE_PRIVATE).getString("gdrive","disabled").equals("enabled");
                if (commonCounted)
                {
                    count++;
                }
                // gdriveState was set to "disabled" only in memory. The "gdrive" key in the common
                // preferences still says "enabled" until saveSettings runs, so with the common
                // gallery enabled it counts itself above. A count of 1 that includes the common
                // gallery means no other Drive user is left, and the account is signed out.
                // Example: no camera rows, with common and gdrive both enabled, gives 0 + 1 = 1.
                if (count == 1 && commonCounted)
                {
                    EditCommon editCommon = (EditCommon) getActivity();
                    EditCommon.signOutGoogle();
                }
            }
        }
    }

    /**
     * Writes the fields back. The listener is unregistered first so the writes here do not
     * re-enter onSharedPreferenceChanged; after a delete request nothing else happens. Then the
     * current orientation is requested, the preferences stored, the account row updated or
     * inserted, and listening stopped or restarted according to the push and notification states.
     */
    final void saveSettings() {
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .unregisterOnSharedPreferenceChangeListener(this);

        if (deleteRequested) {return;}
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Requests the orientation matching the current rotation: landscape at rotation 0 or 90
        // stays landscape and otherwise becomes reverse landscape; portrait at 90 or 180 becomes
        // reverse portrait, otherwise portrait.
        switch (getResources().getConfiguration().orientation)
        {
            case Configuration.ORIENTATION_LANDSCAPE:
            {
                int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90){
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            }break;
            case Configuration.ORIENTATION_PORTRAIT:
            {
                int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
                if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_180){
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                }else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }break;
        }

        // pushState follows pushEnabled here, overriding values set by the dialogs.
        if (pushEnabled) {
            pushState = "enabled";
        }else {
            pushState = "disabled";
        }

        // Marks the common gallery enabled and stores its mailbox and states in the "common"
        // preferences, with three editors applied in turn.
        getActivity().getSharedPreferences("common", Context.MODE_PRIVATE).edit().putString("common", "enabled").apply();
        getActivity().getSharedPreferences("common", Context.MODE_PRIVATE).edit().putString("smtpTo", smtpToMail).apply();
        getActivity().getSharedPreferences("common", Context.MODE_PRIVATE).edit().putString("push", pushState).
                putString("smtprefresh", smtpRefreshState).
                        putString("notif", notifState).
                        putString("keepfilesnumber",keepFilesNumber).
                        putString("notifExpand",notifExpandState).
                        putString("gdrive", gdriveState).
                        putString("gdriveFrom", gdriveFrom).apply();

        // The account row is written only for an address containing "@" with a password or a
        // stored "gmailtoken"; otherwise a toast reports a wrong address and the remaining steps
        // still run. smtpToPassword cannot be null here, as onCreate replaces null with "".
        if (smtpToMail != null && smtpToMail.contains("@") && (!smtpToPassword.equals("") || !defaultPrefs.getString("gmailtoken","").equals(""))) {

            ContentValues cv = new ContentValues();

            cv.put("smtpToMail", smtpToMail);
            cv.put("smtpToPassword", smtpToPassword);
            // The push column is written only when enabled; a disabled state is written by the
            // stop branch below, when no listed table still has a listening row.
            if (pushState.equals("enabled")){cv.put("push", pushState);}

            cv.put("foreground", (defaultPrefs.getBoolean("foreground", true) ? "on" : "off"));

            // With any row holding a non-empty address, every row is updated; otherwise a new row
            // is inserted.
            Cursor cursor = db.query("smtp", new String[] {"smtpToMail"},
                    "smtpToMail!=?", new String[] {""},
                    null, null, null);
            if(cursor.getCount() > 0)
            {
                db.update("smtp", cv, null, null);
            }else {
                db.insert("smtp",null,cv);
            }
            cursor.close();
            // From API 25 the dynamic shortcut for the common gallery is added or refreshed on
            // each save.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1){
            createShortcut("common");
            }
        }else{Toast.makeText(getActivity(),getString(R.string.wrongrecemail), Toast.LENGTH_LONG).show();}

        // With push and notifications both off, listening stops only when none of the fifteen
        // tables queried has a row with smtp enabled and push or notif enabled. It then stops the
        // alarm service, clears the saved messages, broadcasts "stop_job" and marks push disabled
        // in "smtp". One such row in any table keeps listening.
        if (pushState.equals("disabled") && notifState.equals("disabled")) {
            // Stop listening when no camera uses push or notifications
            Cursor cur1 = db.query("acorn", new String[]{"smtp", "notif", "push", "pphone"},
                    "smtp=? AND ( push=? OR notif=? )", new String[]{"enabled", "enabled", "enabled"}, null, null, null);
            Cursor cur2 = db.query("sifar", new String[]{"smtp", "notif", "push", "pphone"},
                    "smtp=? AND ( push=? OR notif=? )", new String[]{"enabled", "enabled", "enabled"}, null, null, null);
            Cursor cur3 = db.query("sifar3g", new String[]{"smtp", "notif", "push", "pphone"},
                    "smtp=? AND ( push=? OR notif=? )", new String[]{"enabled", "enabled", "enabled"}, null, null, null);
            Cursor cur4 = db.query("other", new String[]{"smtp", "notif", "push", "pphone"},
                    "smtp=? AND ( push=? OR notif=? )", new String[]{"enabled", "enabled", "enabled"}, null, null, null);
            Cursor cur5 = db.query("balever", new String[]{"smtp", "notif", "push", "pphone"},
                    "smtp=? AND ( push=? OR notif=? )", new String[]{"enabled", "enabled", "enabled"}, null, null, null);
            Cursor cur6 = db.query("acorn3g", new String[]{"smtp", "notif", "push", "pphone"},
                    "smtp=? AND ( push=? OR notif=? )", new String[]{"enabled", "enabled", "enabled"}, null, null, null);
            Cursor cur7 = db.query("spromise", new String[]{"smtp", "notif", "push", "pphone"},
                    "smtp=? AND ( push=? OR notif=? )", new String[]{"enabled", "enabled", "enabled"}, null, null, null);
            Cursor cur8 = db.query("phototrap", new String[]{"smtp", "notif", "push", "pphone"},
                    "smtp=? AND ( push=? OR notif=? )", new String[]{"enabled", "enabled", "enabled"}, null, null, null);
            Cursor cur9 = db.query("keepguard", new String[]{"smtp", "notif", "push", "pphone"},
                    "smtp=? AND ( push=? OR notif=? )", new String[]{"enabled", "enabled", "enabled"}, null, null, null);
            Cursor cur10 = db.query("acorn4g", new String[]{"smtp", "notif", "push", "pphone"},
                    "smtp=? AND ( push=? OR notif=? )", new String[]{"enabled", "enabled", "enabled"}, null, null, null);
            Cursor cur11 = db.query("sifar35g", new String[]{"smtp", "notif", "push", "pphone"},
                    "smtp=? AND ( push=? OR notif=? )", new String[]{"enabled", "enabled", "enabled"}, null, null, null);
            Cursor cur12 = db.query("sifar4g", new String[]{"smtp", "notif", "push", "pphone"},
                    "smtp=? AND ( push=? OR notif=? )", new String[]{"enabled", "enabled", "enabled"}, null, null, null);
            Cursor cur13 = db.query("suntek", new String[]{"smtp", "notif", "push", "pphone"},
                    "smtp=? AND ( push=? OR notif=? )", new String[]{"enabled", "enabled", "enabled"}, null, null, null);
            Cursor cur14 = db.query("bolyguard", new String[]{"smtp", "notif", "push", "pphone"},
                    "smtp=? AND ( push=? OR notif=? )", new String[]{"enabled", "enabled", "enabled"}, null, null, null);

            Cursor cur15 = db.query("wildguarder", new String[]{"smtp", "notif", "push", "pphone"},
                    "smtp=? AND ( push=? OR notif=? )", new String[]{"enabled", "enabled", "enabled"}, null, null, null);


            if (  cur1.getCount()+
                    cur2.getCount()+
                    cur3.getCount()+
                    cur4.getCount()+
                    cur5.getCount()+
                    cur6.getCount()+
                    cur7.getCount()+
                    cur8.getCount()+
                    cur9.getCount()+
                    cur10.getCount()+
                    cur11.getCount()+
                    cur12.getCount()+
                    cur13.getCount()+
                    cur14.getCount()+
                    cur15.getCount() == 0) {

                Intent intent = new Intent(getActivity(), AlarmManagerService.class);
                intent.putExtra("action", "stop");
                getActivity().startService(intent);
                getActivity().getSharedPreferences("Messages", Context.MODE_PRIVATE).edit().putStringSet("messages", null).apply();
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("stop_job"));
                ContentValues cv = new ContentValues();
                cv.put("push", "disabled");
                db.update("smtp", cv, null, null);

            }

            cur1.close();
            cur2.close();
            cur3.close();
            cur4.close();
            cur5.close();
            cur6.close();
            cur7.close();
            cur8.close();
            cur9.close();
            cur10.close();
            cur11.close();
            cur12.close();
            cur13.close();
            cur14.close();
            cur15.close();

        } else {
                // Restart the IMAP listener when push or the account settings changed
                if (!pushState.equals(pushSaved) || !smtpToMail.equals(initialMail)
                        || !smtpToPassword.equals(initialPassword)
                        || !Objects.equals(imapServer, initialImapServer)
                        || !Objects.equals(imapPort, initialImapPort))
                {
                    // Otherwise the IMAP listener restarts when push or any account value changed
                    // since load. Example: pushSaved "disabled" with push now enabled restarts it;
                    // an unchanged account with unchanged push does not.
                    Intent intent = new Intent(getActivity(), IMAPListener.class);
                    intent.putExtra("action", "restart");
                    getActivity().startService(intent);
                }

        }

        db.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A new gallery gets the recreate warning, whose buttons save and finish; otherwise settings
     * are saved and the activity is finished at once.
     */
    public final void onBackRequested() {
        if (newCommon) {
            recreateConfirmed = false;
            warningBuilder.show();
        }else {
            saveSettings();

            getActivity().finish();
        }
    }

    // Adds a dynamic shortcut to the gallery
    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    private void createShortcut(String camDir) {

        // Adds the dynamic shortcut with id "common" for camDir "common", otherwise one with id
        // "favorite"; both open PhotogalleryView in a fresh task. Adding an id that already exists
        // updates that shortcut, and any exception from the shortcut manager is only printed.
        ShortcutInfo.Builder pinShortcutInfo;
        ShortcutManager shortcutManager = getActivity().getSystemService(ShortcutManager.class);
        Intent shortcutIntent = new Intent(getActivity(), PhotogalleryView.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        shortcutIntent.setAction("cameraView").putExtra("camtype", "common").putExtra("shortcut", true);
        if (camDir.equals("common")) {
            pinShortcutInfo =
                    new ShortcutInfo.Builder(getActivity(), "common")
                            .setShortLabel("Common")
                            .setLongLabel(getString(R.string.commongallery))
                            .setIcon(Icon.createWithResource(getActivity(), R.drawable.comgal60))
                            .setIntent(shortcutIntent);
            try {
                shortcutManager.addDynamicShortcuts(Arrays.asList(pinShortcutInfo.build()));
            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }else {
            pinShortcutInfo =
                    new ShortcutInfo.Builder(getActivity(), "favorite")
                            .setShortLabel("Favorite")
                            .setLongLabel(getString(R.string.favmenu))
                            .setIcon(Icon.createWithResource(getActivity(), R.drawable.fav60))
                            .setIntent(shortcutIntent);
            try {
                shortcutManager.addDynamicShortcuts(Arrays.asList(pinShortcutInfo.build()));
            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }

    }
}
