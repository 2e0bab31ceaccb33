package com.ixsavo.guard.huntingcameraconsole;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.remoteguard.huntingcameraconsole.R;

import java.util.Collections;

/**
 * One camera's settings, hosted by AddEditCamera under the tag "PrefFragment" (extras "pphone" and
 * "name"). The values come from the camera's row in its brand table and the mailbox from the smtp
 * row; saveSettings writes the row back when the screen is left.
 */
public class PrefFragment extends PreferenceFragment {
    /** Each check box's key and the brand-table column it stands for, "enabled" or "disabled". */
    private static final String[][] SWITCHES = {{"sms", "sms"}, {"mms", "mms"}, {"mmsrefresh", "mmsrefresh"},
            {"smtp", "smtp"}, {"emailnotif", "notif"}, {"smtprefresh", "smtprefresh"}, {"expandNotif", "notifExpand"}};

    String phone;
    /** The phone the camera's row and picture table are stored under until saveSettings moves them. */
    private String savedPhone;
    String cameraName;
    String camType;
    boolean pendingGdrive;
    String gdriveState;
    CheckBoxPreference gdrivePref;
    PhotogalleryView.DatabaseHelper dbHelper;
    SharedPreferences prefs;
    Dialog dialog;
    Dialog smtpToDialog;
    View loadingView;
    String smtpToMail, smtpToPassword, imapServer, imapPort;
    /** The cameras, and the e-mail gallery, whose e-mail is still listened for; set by countMails. */
    private int mailListeners;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_camera);
        setHasOptionsMenu(true);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        dbHelper = new PhotogalleryView.DatabaseHelper(getActivity());
        phone = savedPhone = getActivity().getIntent().getStringExtra("pphone");
        cameraName = getActivity().getIntent().getStringExtra("name");

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The camera's type is the brand table holding its row.
        for (int i = 0; i < BrandPhoneList.BRANDS.length && camType == null; i++) {
            Cursor cursor = db.query(BrandPhoneList.BRANDS[i], null, "pphone=?", new String[]{phone}, null, null, null);
            if (cursor.moveToFirst()) {
                camType = BrandPhoneList.BRANDS[i];
                cameraName = cursor.getString(cursor.getColumnIndex("name"));
                for (String[] box : SWITCHES)
                    ((CheckBoxPreference) findPreference(box[0])).setChecked("enabled".equals(cursor.getString(cursor.getColumnIndex(box[1]))));
                ((EditTextPreference) findPreference("emailfrom")).setText(cursor.getString(cursor.getColumnIndex("smtpFromMail")));
                gdriveState = cursor.getString(cursor.getColumnIndex("gdrive"));
                // The cloud sign-in (CustomDialogPreference) edits these default preferences.
                if (camType.equals("phototrap"))
                    prefs.edit().putString("username", cursor.getString(cursor.getColumnIndex("username")))
                            .putString("password", cursor.getString(cursor.getColumnIndex("userpwd")))
                            .putString("autoauth", cursor.getString(cursor.getColumnIndex("autoauth")))
                            .putBoolean("cloud", "on".equals(cursor.getString(cursor.getColumnIndex("cloud")))).apply();
            }
            cursor.close();
        }
        Cursor cursor = db.query("smtp", new String[]{"smtpToMail", "smtpToPassword", "imapServer", "imapPort"}, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            smtpToMail = cursor.getString(0);
            smtpToPassword = cursor.getString(1);
            imapServer = cursor.getString(2);
            imapPort = cursor.getString(3);
        }
        cursor.close();
        db.close();
        if (smtpToMail == null) smtpToMail = "";
        if (smtpToPassword == null) smtpToPassword = "";
        if (!"phototrap".equals(camType)) getPreferenceScreen().removePreference(findPreference("cloud"));

        Preference.OnPreferenceChangeListener nameOrPhone = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                // The phone names the camera's table, "a" plus all but its first character.
                if (preference.getKey().equals("phonenumber")) {
                    if (((String) value).length() < 2) return false;
                    phone = (String) value;
                } else {
                    // A camera always has a name: an empty one is refused and the old one kept.
                    if (((String) value).isEmpty()) return false;
                    cameraName = (String) value;
                }
                preference.setSummary((String) value);
                return true;
            }
        };
        for (String key : new String[]{"phonenumber", "cameraname"}) {
            EditTextPreference field = (EditTextPreference) findPreference(key);
            field.setText(key.equals("phonenumber") ? phone : cameraName);
            field.setSummary(field.getText());
            field.setOnPreferenceChangeListener(nameOrPhone);
        }

        findPreference("emailto").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                smtpToDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersNoTitle);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.smtptodialog, null);
                smtpToDialog.setContentView(view);
                ((TextView) view.findViewById(R.id.txtview)).setText(smtpToMail);
                // The address is edited in the receiving-mail dialog, which can also create a mailbox.
                View.OnClickListener edit = new PrefFragment$45(PrefFragment.this, prefs, new PrefFragment$34(PrefFragment.this));
                view.findViewById(R.id.imgear).setOnClickListener(edit);
                view.findViewById(R.id.imemail).setOnClickListener(edit);
                view.findViewById(R.id.btnOk).setOnClickListener(v -> smtpToDialog.dismiss());
                view.findViewById(R.id.btnCancel).setOnClickListener(v -> smtpToDialog.dismiss());
                smtpToDialog.show();
                return true;
            }
        });

        findPreference("emailnotif").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                ((CheckBoxPreference) preference).setChecked((Boolean) value);
                refreshListeningSummary();
                if ((Boolean) value && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !((PowerManager) getActivity().getSystemService(Context.POWER_SERVICE))
                        .isIgnoringBatteryOptimizations(getActivity().getPackageName()))
                    showBatteryDialog();
                return false;
            }
        });

        gdrivePref = (CheckBoxPreference) findPreference("gdrive");
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getActivity());
        // Drive is part of the full version, as in the e-mail gallery's settings.
        gdrivePref.setChecked("enabled".equals(gdriveState) && account != null
                && (!prefs.getBoolean("notpaid", true) || prefs.getBoolean("allowGDrive", false)));
        gdriveState = gdrivePref.isChecked() ? "enabled" : "disabled";
        if (gdrivePref.isChecked()) gdrivePref.setSummary(account.getEmail());
        else gdrivePref.setSummary(R.string.off);
        gdrivePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object value) {
                if (!(Boolean) value) {
                    gdriveState = "disabled";
                    gdrivePref.setSummary(R.string.off);
                    return true;
                }
                if (prefs.getBoolean("notpaid", true) && !prefs.getBoolean("allowGDrive", false)) {
                    AlertDialog.Builder unlock = new AlertDialog.Builder(getActivity(), R.style.AlertDialogRoundedCornersWithTitle)
                            .setTitle(R.string.warningtitle).setMessage(R.string.unlockmessage);
                    if (getActivity().getPackageName().contains("remoteguard"))
                        unlock.setPositiveButton(R.string.unlock, (unlockDialog, which) -> startUnlock())
                                .setNegativeButton(R.string.cancel, new PrefFragment$48(PrefFragment.this));
                    else
                        unlock.setPositiveButton(R.string.Ok, new PrefFragment$48(PrefFragment.this));
                    unlock.show();
                    return false;
                }
                // AddEditCamera signs in to Drive and sets gdriveState once it has an account.
                pendingGdrive = true;
                ((AddEditCamera) getActivity()).loadCamera(camType, phone, cameraName);
                return true;
            }
        });
        refreshListeningSummary();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_pref, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delcam) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.deldialog, null);
            new AlertDialog.Builder(getActivity(), R.style.AlertDialogRoundedCornersWithTitle)
                    .setTitle(R.string.warningtitle).setMessage(R.string.delcamera).setView(view)
                    .setPositiveButton(R.string.yes, new PrefFragment$36(this, savedPhone, view))
                    .setNegativeButton(R.string.no, new PrefFragment$37(this, savedPhone))
                    .show();
        }
        return super.onOptionsItemSelected(item);
    }

    /** Notifications come on time only without battery optimisation: offers to turn it off. */
    private void showBatteryDialog() {
        Dialog batteryDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
        batteryDialog.setContentView(R.layout.d23);
        batteryDialog.setTitle(R.string.warningtitle);
        ((TextView) batteryDialog.findViewById(R.id.textView108)).setText(R.string.enbattextnotif);
        ((TextView) batteryDialog.findViewById(R.id.textView109)).setText(R.string.disbattextnotif);
        ((CompoundButton) batteryDialog.findViewById(R.id.rbDisableOpt)).setChecked(true);
        ((CompoundButton) batteryDialog.findViewById(R.id.rbEnableOpt)).setOnCheckedChangeListener(new PrefFragment$41(this, batteryDialog));
        batteryDialog.findViewById(R.id.btnOk).setOnClickListener(v -> batteryDialog.dismiss());
        batteryDialog.show();
    }

    /** Shows the mailbox, and whether the camera's e-mail is listened for, as the e-mail gallery's settings do. */
    void refreshListeningSummary() {
        findPreference("emailto").setSummary(smtpToMail.isEmpty() ? getString(R.string.notset) : smtpToMail);
        CheckBoxPreference notif = (CheckBoxPreference) findPreference("emailnotif");
        if (!notif.isChecked()) notif.setSummary(R.string.off);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !((PowerManager) getActivity().getSystemService(Context.POWER_SERVICE))
                .isIgnoringBatteryOptimizations(getActivity().getPackageName()))
            notif.setSummary(R.string.awakelisteningnotif);
        else notif.setSummary(R.string.alwayslisteningnotif);
    }

    /**
     * Writes the settings to the camera's row. A new phone moves the row, its favourites and its
     * picture table, "a" plus the phone without its first character, which the gallery reads. Then
     * the camera's e-mail is listened for, or listening stops when no one needs it any more.
     */
    void saveSettings() {
        if (camType == null) return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (!phone.equals(savedPhone)) {
            try {
                db.execSQL("ALTER TABLE a" + savedPhone.substring(1) + " RENAME TO a" + phone.substring(1));
                values.put("pphone", phone);
                db.update("favorite", values, "pphone=?", new String[]{savedPhone});
                db.update("common", values, "pphone=?", new String[]{savedPhone});
            } catch (SQLException e) {
                // Another camera has that phone: this one keeps its own.
                phone = savedPhone;
            }
        }
        values.put("name", cameraName);
        for (String[] box : SWITCHES)
            values.put(box[1], ((CheckBoxPreference) findPreference(box[0])).isChecked() ? "enabled" : "disabled");
        values.put("smtpFromMail", ((EditTextPreference) findPreference("emailfrom")).getText());
        values.put("gdrive", gdriveState);
        if (camType.equals("phototrap")) {
            values.put("cloud", prefs.getBoolean("cloud", false) ? "on" : "off");
            values.put("username", prefs.getString("username", ""));
            values.put("userpwd", prefs.getString("password", ""));
            values.put("autoauth", prefs.getString("autoauth", "on"));
        }
        db.update(camType, values, "pphone=?", new String[]{savedPhone});
        db.close();
        savedPhone = phone;
        if (values.getAsString("smtp").equals("enabled") && values.getAsString("notif").equals("enabled")) {
            getActivity().startService(new Intent(getActivity(), AlarmManagerService.class).putExtra("action", "networkUp"));
        } else {
            countMails();
            sendMyBroadcast();
        }
    }

    /**
     * Counts the cameras whose e-mail is listened for (smtp on, with push or notifications), and the
     * e-mail gallery when its push or notifications are on. With none left, the mailbox's push is
     * switched off, so that no start brings the listener back.
     */
    void countMails() {
        SharedPreferences common = getActivity().getSharedPreferences("common", Context.MODE_PRIVATE);
        mailListeners = common.getString("common", "disabled").equals("enabled")
                && (common.getString("push", "enabled").equals("enabled") || common.getString("notif", "enabled").equals("enabled")) ? 1 : 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        for (String brand : BrandPhoneList.BRANDS) {
            Cursor cursor = db.query(brand, new String[]{"pphone"}, "smtp=? AND ( push=? OR notif=? )",
                    new String[]{"enabled", "enabled", "enabled"}, null, null, null);
            mailListeners += cursor.getCount();
            cursor.close();
        }
        if (mailListeners == 0) {
            ContentValues push = new ContentValues();
            push.put("push", "disabled");
            db.update("smtp", push, null, null);
        }
        db.close();
    }

    /** Tells the mail listener to stop when countMails found no one left to listen for. */
    void sendMyBroadcast() {
        if (mailListeners == 0) {
            getActivity().getSharedPreferences("Messages", Context.MODE_PRIVATE).edit().putStringSet("messages", null).apply();
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("stop_job"));
        }
    }

    /** Removes the camera's launcher shortcut, whose id is its phone. */
    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    void unregisterShortcuts(String phone) {
        ShortcutManager shortcuts = getActivity().getSystemService(ShortcutManager.class);
        shortcuts.removeDynamicShortcuts(Collections.singletonList(phone));
        shortcuts.disableShortcuts(Collections.singletonList(phone));
    }

    /** The unlock button of a locked setting: starts buying the full version. */
    void startUnlock() {
        if (BillingGoogle.instance == null) BillingGoogle.instance = new BillingGoogle(getActivity());
        BillingGoogle.instance.launchPurchaseActivity(prefs.getString("inappProductId", "upgrade"), "inapp");
    }

    /** Signs Drive out once no camera and no e-mail gallery copies to it any more. */
    void releaseSignInHelper() {
        if (((AddEditCamera) getActivity()).countGdriveEnabled() == 0) AddEditCamera.releaseSignInHelper();
    }
}
