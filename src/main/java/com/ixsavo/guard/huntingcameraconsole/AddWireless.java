/*
 * Registers a wireless camera, or the shared email gallery, by walking the user through a chain of
 * dialogs that starts from a grid of camera types. A grid click sets cameraType, cameraIcon and
 * cameraTitle, then showAddDialog opens the phone-number step, which leads to the name,
 * mail-receipt and files-to-keep steps, plus a cloud step for the "phototrap" type. The "common"
 * type skips the phone and name steps and goes straight to mail setup; addCommonGallery saves that
 * gallery itself. Every step reads and writes the same fragment fields (phoneNumber, cameraName,
 * smtpToMail, keepFilesNumber, gdriveEnabled, the cloud strings), so each dialog shows what
 * earlier steps stored, and the static helpers take the fragment as a parameter and write into
 * those same fields. addCamera hands the collected values to addCameraAsync in an Intent. Several
 * steps cast getActivity() to ChooseCamera, so the fragment works only inside that host.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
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
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.textfield.TextInputEditText;
import com.remoteguard.huntingcameraconsole.R;

import java.util.Arrays;

public class AddWireless extends Fragment {
    private View rootView;
    /**
     * Drawable resource id picked by the grid click; every dialog shows it as the header image.
     */
    int cameraIcon;
    /**
     * cameraType is the key chosen in the grid and decides the branches below ("common",
     * "phototrap") and the shortcut icon. cameraTitle becomes the hint of the name field.
     * cameraName is the user's name for the camera, used in summaries and as the shortcut label.
     */
    String cameraType, cameraTitle, cameraName;
    /**
     * Set in showKeepFilesDialog from the last signed-in Google account; it stays null when no
     * account is signed in.
     */
    GoogleSignInAccount googleAccount;
    /**
     * Default shared preferences, loaded in onCreateView; they supply the prices, product ids,
     * "gmailtoken" and "foreground".
     */
    SharedPreferences preferences;

    /**
     * An empty sender address makes the summaries show the "any mail" text instead of an address.
     */
    String smtpFromMail = "";
    String cloudUsername = "";
    String cloudPassword = "";
    /**
     * The cloud summaries count as on only when this equals "on" and cloudUsername is non-empty.
     * It starts as "" so the equals calls never see null.
     */
    String cloudEnabled = "";
    String cloudAutoAuth = "";
    /**
     * Number of files to keep, as a string; "0" means no limit. addCamera and addCommonGallery set
     * it back to "0" after each add, and turning the keep switch off also resets it.
     */
    String keepFilesNumber = "0";

    /**
     * One dialog per step, kept in fields so that listeners and other steps can reach the dialog
     * and its views after the method that built it returns.
     */
    private Dialog storageDialog;
    private Dialog phoneDialog;
    Dialog nameDialog;
    Dialog mailDialog;
    Dialog keepNumberDialog;
    Dialog smtpToDialog;
    Dialog memoryDialog;
    Dialog smsMmsDialog;
    Dialog cloudDialog;
    Dialog keepFilesDialog;
    Dialog pendingDialog;

    /**
     * Loaded from the "smtp" table in showSmtpToDialog; null columns are replaced there by "",
     * "disabled", "off" or "0".
     */
    boolean timerOn;
    String timerOnHour, timerOnMinute;
    String timerOffHour, timerOffMinute;
    String alwaysOn, smtpToMail, smtpToPassword, imapServer, imapPort,
            foreground, push, poll;

    /**
     * Switches taken from the step dialogs. smtpSwitch is read by showKeepNumberDialog, addCamera,
     * confirmAddCamera and the summaries, so the mail dialog must have been built first or those
     * calls hit null.
     */
    SwitchCompat smtpSwitch;
    SwitchCompat gdriveSwitch;
    SwitchCompat cloudSwitch;
    SwitchCompat keepFilesSwitch;

    /**
     * Shown by showSmtpToDialog when it skips its own dialog and triggers the email choice
     * directly.
     */
    View progressView;
    /**
     * Passed unchanged to addCameraAsync as the "sms" and "mms" extras.
     */
    String smsSetting, mmsSetting;

    /**
     * The mail dialog's switch starts checked only when this is true and smtpToMail is non-empty.
     */
    boolean smtpReady;
    /**
     * Saved under "gdriveFrom" in the "common" preferences by addCommonGallery.
     */
    String gdriveFrom;

    /**
     * Phone number with separators removed. It also names the camera's table and preferences file
     * ("a" plus the number without its first character) and serves as the shortcut id.
     */
    String phoneNumber;
    /**
     * Set to "enabled" by addCommonGallery, then written to the "common" preferences and the smtp
     * row.
     */
    private String pushState;

    // Switches the storage choice back to internal storage
    private BroadcastReceiver storageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The dialog is null until a storage chooser has been built, so the broadcast is
            // ignored before then.
            if (storageDialog != null) {
                ((RadioButton) storageDialog.findViewById(R.id.rbInternal)).setChecked(true);
            }
        }
    };
    private String spareString = "";
    /**
     * True when the host was started with the extra "who" = "main". The back button of the
     * keep-number step then returns to the host's storage chooser instead of mail setup.
     */
    boolean fromMain = false;
    /**
     * Sent as "enabled"/"disabled" and set back to false after each add, so the next camera starts
     * with Drive off.
     */
    boolean gdriveEnabled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Inflates the camera-type grid, and each click fills the type fields and opens the first
     * step. fromMain is cleared here so that a route taken on an earlier pass is not reused.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_add_wireless, container, false);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        fromMain = false;

        GridView gridView = rootView.findViewById(R.id.gridView);
        // Four columns stretched across the width; the click positions below depend on the adapter
        // keeping its item order.
        gridView.setNumColumns(4);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setAdapter(new CameraBrandAdapter(getActivity(), true));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    android.view.View v,
                                    int position, long id) {

                // Positions must follow the item order of CameraBrandAdapter. A position not
                // listed here keeps the type, icon and title from the previous click. cameraType
                // set here drives every later branch ("common", "phototrap") and the shortcut
                // icon.
                switch (position) {
                    case 0: cameraType = "phototrap"; cameraIcon = R.drawable.appicon512; cameraTitle = getString(R.string.phototrap); break;
                    case 1: cameraType = "acorn"; cameraIcon = R.drawable.ltl6210150_1; cameraTitle = "Ltl Acorn 2G"; break;
                    case 2: cameraType = "acorn3g"; cameraIcon = R.drawable.ltl6310_150; cameraTitle = "Ltl Acorn 3G"; break;
                    case 3: cameraType = "acorn4g"; cameraIcon = R.drawable.ltl6511_150; cameraTitle = "Ltl Acorn 4G"; break;
                    case 4: cameraType = "sifar"; cameraIcon = R.drawable.sifar150; cameraTitle = "Willfine 2G"; break;
                    case 5: cameraType = "sifar3g"; cameraIcon = R.drawable.sifar3g150; cameraTitle = "Willfine 3G"; break;
                    case 6: cameraType = "sifar35g"; cameraIcon = R.drawable.sifar35_150; cameraTitle = "Willfine 3.5G"; break;
                    case 7: cameraType = "sifar4g"; cameraIcon = R.drawable.sifar4g_150; cameraTitle = "Willfine 4G"; break;
                    case 8: cameraType = "balever"; cameraIcon = R.drawable.balever_150; cameraTitle = "Balever"; break;
                    case 9: cameraType = "wildguarder"; cameraIcon = R.drawable.wildguarder150; cameraTitle = "WildGuarder"; break;
                    case 10: cameraType = "keepguard"; cameraIcon = R.drawable.keepguard_150; cameraTitle = "KeepGuard"; break;
                    case 11: cameraType = "suntek"; cameraIcon = R.drawable.suntek4g; cameraTitle = "Suntek"; break;
                    case 12: cameraType = "bolyguard"; cameraIcon = R.drawable.bolyguard984; cameraTitle = "BolyGuard"; break;
                    case 13: cameraType = "spromise"; cameraIcon = R.drawable.spromise_150; cameraTitle = "Spromise"; break;
                    // "other" is the generic camera entry; its title is also the hint shown in the
                    // name step.
                    case 14: cameraType = "other"; cameraIcon = R.drawable.sg550_150; cameraTitle = "Camera"; break;
                    // "common" sets no phone number; showAddDialog sends it straight to
                    // showMailSetup.
                    case 15: cameraType = "common"; cameraIcon = R.drawable.emailicon; cameraTitle = "Email gallery"; break;
                }

                // cameraType must be non-null here, because showAddDialog calls equals on it; the
                // switch sets it for positions 0 to 15.
                showAddDialog();
            }
        });

        return rootView;
    }

    /**
     * Phone-number step built on the camaddphone layout, whose unused buttons and phone label are
     * hidden. A number entered on an earlier pass is prefilled, and in that case Next starts
     * enabled.
     */
    final void showAddDialog() {
        if (cameraType.equals("common")) {
            showMailSetup();
            return;
        }

        phoneDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
        phoneDialog.setCanceledOnTouchOutside(false);
        phoneDialog.setTitle(R.string.title_addcamera);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.camaddphone, null);
        phoneDialog.setContentView(v);

        ((ImageView)v.findViewById(R.id.imcam)).setImageResource(cameraIcon);
        EditText edtxt = v.findViewById(R.id.edtxt);
        v.findViewById(R.id.btn2).setVisibility(View.GONE);
        v.findViewById(R.id.btn4).setVisibility(View.GONE);
        v.findViewById(R.id.txtphone).setVisibility(View.GONE);
        Button btn3 = v.findViewById(R.id.btn3);
        // Prefilling fires the TextWatcher below only if it is attached first; it is not, so Next
        // is enabled explicitly for the restored text.
        if (phoneNumber != null) {
            edtxt.setText(phoneNumber);
            btn3.setEnabled(true);
        }
        else {
            btn3.setEnabled(false);
        }
        edtxt.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Next is enabled from five characters on: "12345" enables it, "1234" disables it.
                // The count includes separators, which are removed only on click.
                if (edtxt.getText().length() >= 5) {
                    btn3.setEnabled(true);
                }
                else {
                    btn3.setEnabled(false);
                }
            }
        });

        v.findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneDialog.dismiss();
            }
        });

        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Separators are stripped one kind at a time: "+1 (555) 010-20.30" becomes
                // "+15550102030". A leading "+" is kept, and the first character is later dropped
                // when the table name is built.
                phoneNumber = edtxt.getText().toString();

                phoneNumber = phoneNumber.replaceAll("-", "");
                phoneNumber = phoneNumber.replaceAll(" ", "");
                phoneNumber = phoneNumber.replaceAll("[()]", "");
                phoneNumber = phoneNumber.replaceAll("/", "");
                phoneNumber = phoneNumber.replaceAll("[.]", "");
                // Input made only of separators, such as "-----", passes the length check but
                // empties here, so Next is disabled and the dialog stays open.
                if (phoneNumber.isEmpty()) {
                    btn3.setEnabled(false);
                    return;
                }

                // An existing table for this number means the camera is already registered; a
                // toast appears and the dialog stays open for correction.
                if (cameraTableExists(phoneNumber)) {
                    Toast.makeText(getActivity(), R.string.samenumber, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The phone dialog is dismissed before the name step opens, so only one step
                // dialog is on screen at a time.
                phoneDialog.dismiss();
                showNameDialog(AddWireless.this);
            }
        });

        phoneDialog.show();
    }

    /**
     * For "common", notifications must be enabled; otherwise the user is sent to the app's
     * notification settings and the flow stops. A gallery already marked "enabled" opens
     * EditCommon and finishes the host instead of adding a new one. All other paths build
     * mailDialog and continue in showMailDialog.
     */
    final void showMailSetup() {
        if (cameraType.equals("common")) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getActivity());
            if (!notificationManager.areNotificationsEnabled()) {
                new AlertDialog.Builder(getActivity(), R.style.AlertDialogRoundedCornersWithTitle)
                        .setTitle(R.string.warningtitle)
                        .setMessage(R.string.enablenotifications)
                        .setPositiveButton(R.string.grantpermission,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        // Opens this app's own notification settings page;
                                        // EXTRA_APP_PACKAGE names the package whose settings
                                        // appear.
                                        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
                                        startActivity(intent);
                                    }
                                })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                return;
            }

            // Separate "common" preferences file, where a missing key counts as "disabled".
            SharedPreferences preferences = getActivity().getSharedPreferences("common", Context.MODE_PRIVATE);
            if (preferences.getString("common", "disabled").equals("enabled")) {
                Intent editCommonIntent = new Intent(getActivity(), EditCommon.class);
                startActivity(editCommonIntent);
                ((ChooseCamera)getActivity()).finish();
                return;
            }
        }

        mailDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
        mailDialog.setCanceledOnTouchOutside(false);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.camaddmail, null);
        mailDialog.setContentView(v);
        // For "common", camera-only rows (switch, phone, name) are hidden and the texts speak of
        // the email gallery. Both paths end in showMailDialog, which relies on mailDialog being
        // set just above.
        if (cameraType.equals("common")) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getActivity());
            if (!notificationManager.areNotificationsEnabled()) {
                new AlertDialog.Builder(getActivity(), R.style.AlertDialogRoundedCornersWithTitle)
                        .setTitle(R.string.warningtitle)
                        .setMessage(R.string.enablenotifications)
                        .setPositiveButton(R.string.grantpermission,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
                                        startActivity(intent);
                                    }
                                })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                return;
            }
            mailDialog.setTitle(R.string.addcommon);
            ((TextView)v.findViewById(R.id.txt)).setText(R.string.setemailgallery);
            v.findViewById(R.id.sw).setVisibility(View.GONE);
            v.findViewById(R.id.txtphone).setVisibility(View.GONE);
            v.findViewById(R.id.txtname).setVisibility(View.GONE);

            showMailDialog();
            return;
        }
        mailDialog.setTitle(R.string.title_addcamera);
        ((TextView)v.findViewById(R.id.txt)).setText(R.string.setmailmessage);

        showMailDialog();
    }

    private void showMailDialog() {
        ((ImageView)mailDialog.findViewById(R.id.imcam)).setImageResource(cameraIcon);
        ((TextView)mailDialog.findViewById(R.id.txtphone)).setText(phoneNumber);
        ((TextView)mailDialog.findViewById(R.id.txtname)).setText(cameraName);
        smtpSwitch = mailDialog.findViewById(R.id.sw);
        if (smtpToMail == null || smtpToMail.isEmpty() || !smtpReady) {
            smtpSwitch.setChecked(false);
        }
        else {
            smtpSwitch.setChecked(true);
        }
        Button btn3 = mailDialog.findViewById(R.id.btn3);
        mailDialog.findViewById(R.id.btn4).setVisibility(View.GONE);
        mailDialog.findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mailDialog.dismiss();
            }
        });

        // The "common" flow has no name step to go back to, so its back button is hidden.
        if (cameraType.equals("common")) {
            mailDialog.findViewById(R.id.btn2).setVisibility(View.GONE);
        }
        else {
            mailDialog.findViewById(R.id.btn2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mailDialog.dismiss();
                    showNameDialog(AddWireless.this);
                }
            });
        }

        btn3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog closes before branching, so each branch opens its own next dialog.
                mailDialog.dismiss();

                // The gallery goes on to the receive-address step instead of the keep-files step.
                if (cameraType.equals("common")) {
                    showSmtpToDialog(AddWireless.this);
                    return;
                }
                // When started from the main screen, the host's storage chooser takes over, and
                // fromMain makes the keep-number back button return there too.
                if (getActivity().getIntent() != null && getActivity().getIntent().getStringExtra("who") != null
                        && getActivity().getIntent().getStringExtra("who").equals("main")) {
                    fromMain = true;
                    ((ChooseCamera)getActivity()).showStorageChooser();
                    return;
                }
                showKeepNumberDialog();
            }
        });

        // The switch gets its listener only after setChecked above, so restoring the initial state
        // triggers no listener.
        smtpSwitch.setOnCheckedChangeListener(new AddWireless$6(this));

        mailDialog.show();
    }

    /**
     * Handles two request codes. For 100, a successful result is passed to a success listener and
     * a failure is silently dropped. For 101, the last signed-in account is handed to work on a
     * new background thread; with no account only a log line is printed. Other codes and non-OK
     * results do nothing.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                GoogleSignIn.getSignedInAccountFromIntent(data).addOnSuccessListener(new AddWireless$15(this))
                        .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                    }
                });
            }
        }
        else
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getActivity());
                if (account != null) {
                    // The account work runs on its own thread, off the main thread that delivers
                    // this result.
                    Thread thread = new Thread(new AddWireless$16(this, account));
                    thread.start();
                }
                else {
                    System.out.println("7777 AddWireless 101 last account = null");
                }
            }
        }
    }

    /**
     * Offers a subscription or a one-time purchase, with prices read from preferences ("NA" when
     * absent). OK launches the chosen product through the shared BillingGoogle instance. Cancel
     * and back both set the host's storage chooser back to internal storage if it is showing.
     */
    final void showSubscriptionDialog() {
        Dialog dialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
        dialog.setTitle(R.string.upgradetounlimited);
        dialog.setCanceledOnTouchOutside(false);
        View subscriptionView = LayoutInflater.from(getActivity()).inflate(R.layout.subscription, null);
        ((TextView)subscriptionView.findViewById(R.id.txtsubsdes))
                .setText(getString(R.string.subs6description, preferences.getString("subsprice", "NA")));
        ((TextView)subscriptionView.findViewById(R.id.txtinappdes))
                .setText(getString(R.string.purchasedescription, preferences.getString("inappprice", "NA")));
        subscriptionView.findViewById(R.id.infosubs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.tip)
                        .setMessage(getString(R.string.substip, preferences.getString("subsprice", "NA")))
                        .setPositiveButton(R.string.Ok, null)
                        .show();
            }
        });
        subscriptionView.findViewById(R.id.infoinapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.tip)
                        .setMessage(getString(R.string.inapptip, preferences.getString("inappprice", "NA")))
                        .setPositiveButton(R.string.Ok, null)
                        .show();
            }
        });
        subscriptionView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (((RadioButton)subscriptionView.findViewById(R.id.rbpurchase)).isChecked()) {
                    // BillingGoogle.instance is created on first use and reused afterwards; each
                    // branch checks it, so either choice works first.
                    if (BillingGoogle.instance == null) {
                        BillingGoogle.instance = new BillingGoogle(getActivity());
                    }
                    BillingGoogle billing = BillingGoogle.instance;
                    // The product id comes from preferences, falling back to "upgrade" for the
                    // one-time purchase and to "subs6" for the subscription.
                    billing.launchPurchaseActivity(preferences.getString("inappProductId", "upgrade"), "inapp");
                    return;
                }
                if (BillingGoogle.instance == null) {
                    BillingGoogle.instance = new BillingGoogle(getActivity());
                }
                BillingGoogle billing = BillingGoogle.instance;
                billing.launchPurchaseActivity(preferences.getString("subsProductId", "subs6"), "subs");
            }
        });
        subscriptionView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting the radio button only while the chooser is showing avoids touching a
                // dialog that was closed or never built.
                Dialog chooserDialog = ((ChooseCamera)getActivity()).storageDialog;
                if (chooserDialog != null && chooserDialog.isShowing()) {
                    ((RadioButton)chooserDialog.findViewById(R.id.rbInternal)).setChecked(true);
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(subscriptionView);
        // The window layout is set after setContentView so that the dialog spans the full width.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Dialog chooserDialog = ((ChooseCamera)getActivity()).storageDialog;
                if (chooserDialog != null && chooserDialog.isShowing()) {
                    ((RadioButton)chooserDialog.findViewById(R.id.rbInternal)).setChecked(true);
                }
            }
        });
        dialog.show();
    }

    /**
     * Keep-files step: it summarises phone, name and receive/sender addresses, and offers a switch
     * that limits how many files are kept. The switch is restored from keepFilesNumber before its
     * listener is attached, so restoring it does not reopen the number picker. Next leads to the
     * cloud step for "phototrap" and to the keep/Drive step for every other type.
     */
    final void showKeepNumberDialog() {
        keepNumberDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
        keepNumberDialog.setCanceledOnTouchOutside(false);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.keepfilenumberdialog, null);
        keepNumberDialog.setContentView(v);
        if (cameraType.equals("common")) {
            keepNumberDialog.setTitle(R.string.setemailtitle);
            v.findViewById(R.id.txtphone).setVisibility(View.GONE);
            v.findViewById(R.id.txtname).setVisibility(View.GONE);
        }
        else {
            keepNumberDialog.setTitle(R.string.title_addcamera);
        }
        ((ImageView)v.findViewById(R.id.imcam)).setImageResource(cameraIcon);
        ((TextView)v.findViewById(R.id.txtphone)).setText(phoneNumber);
        ((TextView)v.findViewById(R.id.txtname)).setText(cameraName);
        // With mail off (outside "common"), "receive email off" is shown and the sender row is
        // hidden. smtpSwitch must already exist from showMailDialog.
        if (!cameraType.equals("common") && !smtpSwitch.isChecked()) {
            ((TextView)v.findViewById(R.id.txtemailto)).setText(R.string.recemailoff);
            v.findViewById(R.id.txtemailfrom).setVisibility(View.GONE);
        }
        else {
            ((TextView)v.findViewById(R.id.txtemailto)).setText(smtpToMail);
            if (smtpFromMail != null && !smtpFromMail.isEmpty()) {
                ((TextView)v.findViewById(R.id.txtemailfrom)).setText(smtpFromMail);
            }
            else {
                ((TextView)v.findViewById(R.id.txtemailfrom)).setText(R.string.anymail);
            }
        }
        Button btn3 = v.findViewById(R.id.btn3);
        keepFilesSwitch = v.findViewById(R.id.sw1);
        if (!keepFilesNumber.equals("0")) {
            keepFilesSwitch.setChecked(true);
        }
        v.findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keepNumberDialog.dismiss();
            }
        });
        v.findViewById(R.id.btn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keepNumberDialog.dismiss();
                // Back follows the route taken: the host's storage chooser when launched from
                // main, otherwise mail setup, which builds a new mail dialog.
                if (fromMain) {
                    ((ChooseCamera)getActivity()).showStorageChooser();
                    return;
                }
                showMailSetup();
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keepNumberDialog.dismiss();
                // An unchecked switch wins over any number picked earlier, so Next sends "0" in
                // that case.
                if (!keepFilesSwitch.isChecked()) {
                    keepFilesNumber = "0";
                }
                if (cameraType.equals("phototrap")) {
                    showCloudDialog(AddWireless.this);
                    return;
                }
                showKeepFilesDialog(AddWireless.this);
            }
        });
        keepFilesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Turning the switch on opens the number picker; turning it off clears the limit
                // to "0" at once.
                if (checked) {
                    showMemoryDialog(AddWireless.this);
                    return;
                }
                keepFilesNumber = "0";
            }
        });
        keepNumberDialog.show();
    }

    /**
     * Starts addCameraAsync with action "add" and every collected setting. The SMTP and Drive
     * choices travel as "enabled"/"disabled" strings; "recreateSmtp" (a boolean) asks for the mail
     * listener's restart.
     */
    final void addCamera(boolean downloadAll) {
        Intent intent = new Intent(getActivity(), addCameraAsync.class);
        intent.putExtra("action", "add");
        intent.putExtra("downloadAll", downloadAll);
        intent.putExtra("phone", phoneNumber);
        intent.putExtra("type", cameraType).putExtra("tname", cameraName)
                .putExtra("smtp", smtpSwitch.isChecked() ? "enabled" : "disabled")
                .putExtra("recreateSmtp", smtpSwitch.isChecked())
                .putExtra("mms", mmsSetting).putExtra("sms", smsSetting)
                .putExtra("mmsrefresh", "disabled").putExtra("smtpToMail", smtpToMail).putExtra("smtpToPwd", smtpToPassword)
                .putExtra("smtpFromMail", smtpFromMail).putExtra("push", "enabled").putExtra("smtprefresh", "disabled")
                .putExtra("notif", "enabled").putExtra("keepfilesnumber", keepFilesNumber).putExtra("expandNotif", "enabled")
                .putExtra("gdrive", gdriveEnabled ? "enabled" : "disabled");
        // Cloud extras are added only for "phototrap"; other types leave those extras absent.
        if (cameraType.equals("phototrap")) {
            intent.putExtra("cloud", cloudEnabled);
            intent.putExtra("username", cloudUsername);
            intent.putExtra("userpwd", cloudPassword);
            intent.putExtra("autoauth", cloudAutoAuth);
        }
        startActivity(intent);
        // Dynamic shortcuts need API 25 (N_MR1) or newer; on older devices the camera is added
        // without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            createShortcut();
        }
        // Only the keep limit and the Drive choice are reset; phone, name and mail fields keep
        // their values for the next pass.
        keepFilesNumber = "0";
        gdriveEnabled = false;
    }

    /**
     * Saves the shared email gallery. It locks the orientation, checks the receive address, writes
     * the "common" preferences and the single smtp row, adds a "common" shortcut, and starts
     * updatedbWithSmtp. A failed check only shows a toast and saves nothing.
     */
    final void addCommonGallery(boolean downloadAll) {
        cameraType = "common";
        SQLiteDatabase db = PhotogalleryView.databaseHelper.getWritableDatabase();

        // Keep the current screen orientation fixed
        int orientation = getResources().getConfiguration().orientation;
        // Orientation is mapped from the current rotation: portrait at ROTATION_0 stays portrait,
        // portrait at ROTATION_90 or ROTATION_180 becomes reverse portrait, landscape at
        // ROTATION_0 or ROTATION_90 stays landscape, and landscape at ROTATION_180 or ROTATION_270
        // becomes reverse landscape.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
            if (rotation != Surface.ROTATION_90 && rotation != Surface.ROTATION_180) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            }
        }
        else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
            if (rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_90) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
            else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        if (smtpToMail != null && smtpToMail.contains("@")
                && (!smtpToPassword.equals("") || !preferences.getString("gmailtoken", "").equals(""))) {
            // The gallery counts as set up only with an address that passed the check.
            pushState = "enabled";
            getActivity().getSharedPreferences("common", Context.MODE_PRIVATE).edit().putString("common", "enabled").apply();
            getActivity().getSharedPreferences("common", Context.MODE_PRIVATE).edit().putString("smtpTo", smtpToMail).apply();
            // keepFilesNumber and gdriveEnabled are stored before their reset below, so the saved
            // settings keep this pass's choices.
            getActivity().getSharedPreferences("common", Context.MODE_PRIVATE).edit().putString("push", pushState)
                    .putString("smtprefresh", "disabled")
                    .putString("notif", "enabled").putString("keepfilesnumber", keepFilesNumber)
                    .putString("notifExpand", "enabled")
                    .putString("gdrive", gdriveEnabled ? "enabled" : "disabled").putString("gdriveFrom", gdriveFrom).apply();
            ContentValues cv = new ContentValues();
            cv.put("smtpToMail", smtpToMail);
            cv.put("smtpToPassword", smtpToPassword);
            if (pushState.equals("enabled")) {
                cv.put("push", pushState);
            }
            // A missing "foreground" preference counts as true and is stored as "on".
            cv.put("foreground", preferences.getBoolean("foreground", true) ? "on" : "off");
            // Counts rows that hold a non-empty address. If any exist, every row is updated (no
            // where clause); otherwise one row is inserted, so the table keeps the gallery's
            // settings in place of adding duplicates.
            Cursor cursor = db.query("smtp", new String[]{"smtpToMail"}, "smtpToMail!=?",
                    new String[]{""}, null, null, null);
            if (cursor.getCount() > 0) {
                db.update("smtp", cv, null, null);
            }
            else {
                db.insert("smtp", null, cv);
            }
            cursor.close();
            // The database is closed before the activities start; later readers open it again
            // through the helper.
            db.close();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                ShortcutManager shortcutManager = getActivity().getSystemService(ShortcutManager.class);
                Intent shortcutIntent = new Intent(getActivity(), PhotogalleryView.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                shortcutIntent.setAction("cameraView").putExtra("phone", "common").putExtra("camtype", "common")
                        .putExtra("shortcut", true);
                // The shortcut id is the fixed string "common", so it cannot clash with the camera
                // shortcuts, which use phone numbers as ids.
                ShortcutInfo shortcut = new ShortcutInfo.Builder(getActivity(), "common").setShortLabel("Common")
                        .setLongLabel(getString(R.string.commongallery))
                        .setIntent(shortcutIntent)
                        .setIcon(Icon.createWithResource(getActivity(), R.drawable.comgal60)).build();
                // Any exception from the shortcut manager is printed and the save continues.
                try {
                    shortcutManager.addDynamicShortcuts(Arrays.asList(new ShortcutInfo[]{shortcut}));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Intent intent = new Intent();
            intent.setClass(getActivity(), updatedbWithSmtp.class);
            intent.putExtra("tname", "common");
            intent.putExtra("downloadAll", downloadAll);
            intent.putExtra("phone", "common");
            // "addcommon" tells the started activity that this is a new gallery rather than a
            // camera.
            intent.putExtra("camtype", "addcommon");
            startActivity(intent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                // createShortcut adds a number-keyed shortcut only when phoneNumber is non-empty;
                // in the gallery flow it depends on what an earlier pass left there.
                createShortcut();
            }
            keepFilesNumber = "0";
            gdriveEnabled = false;
            return;
        }
        // Reached when the address check fails; the locked orientation stays as set above.
        Toast.makeText(getActivity(), getString(R.string.wrongrecemail), Toast.LENGTH_LONG).show();
    }

    /**
     * Adds a home-screen shortcut whose id is the phone number and which opens PhotogalleryView
     * for this camera. The label falls back to "Camera" when no name was given. Every grid type
     * except "common" gets its own icon; "common" reaches the default branch and keeps no icon.
     */
    private void createShortcut() {
        ShortcutManager shortcutManager = getActivity().getSystemService(ShortcutManager.class);
        String number = phoneNumber;
        String type = cameraType;
        String label = cameraName;
        if (label == null || label.isEmpty()) {
            label = "Camera";
        }
        // The non-empty check also keeps the substring(1) below from failing on "".
        if (number != null && !number.equals("") && type != null) {
            Intent intent = new Intent(getActivity(), PhotogalleryView.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setAction("cameraView").putExtra("phone", number).putExtra("camtype", cameraType).putExtra("shortcut", true);
            ShortcutInfo.Builder builder = new ShortcutInfo.Builder(getActivity(), number).setShortLabel(label)
                    .setLongLabel(label).setIntent(intent);
            switch (type) {
                case "spromise":
                    builder.setIcon(Icon.createWithResource(getActivity(), R.drawable.spromiseshortcut));
                    break;
                case "keepguard":
                    builder.setIcon(Icon.createWithResource(getActivity(), R.drawable.keepguardshortcut));
                    break;
                case "wildguarder":
                    builder.setIcon(Icon.createWithResource(getActivity(), R.drawable.wildguarder90));
                    break;
                case "acorn3g":
                    builder.setIcon(Icon.createWithResource(getActivity(), R.drawable.acorn3gshortcut1));
                    break;
                case "acorn4g":
                    builder.setIcon(Icon.createWithResource(getActivity(), R.drawable.acorn4gshortcut1));
                    break;
                case "suntek":
                    builder.setIcon(Icon.createWithResource(getActivity(), R.drawable.suntek4g90));
                    break;
                case "phototrap":
                    builder.setIcon(Icon.createWithResource(getActivity(), R.drawable.phototrapshortcut));
                    break;
                case "balever":
                    builder.setIcon(Icon.createWithResource(getActivity(), R.drawable.balevershortcut1));
                    break;
                case "bolyguard":
                    builder.setIcon(Icon.createWithResource(getActivity(), R.drawable.bolyguard98490));
                    break;
                case "acorn":
                    builder.setIcon(Icon.createWithResource(getActivity(), R.drawable.ltl6210shortcut1));
                    break;
                case "other":
                    builder.setIcon(Icon.createWithResource(getActivity(), R.drawable.sg550shortcut1));
                    break;
                case "sifar":
                    builder.setIcon(Icon.createWithResource(getActivity(), R.drawable.ltl7310shortcut1));
                    break;
                case "sifar35g":
                    builder.setIcon(Icon.createWithResource(getActivity(), R.drawable.willfine35shortcut));
                    break;
                case "sifar3g":
                    builder.setIcon(Icon.createWithResource(getActivity(), R.drawable.sifar3gshortcut1));
                    break;
                case "sifar4g":
                    builder.setIcon(Icon.createWithResource(getActivity(), R.drawable.willfine4gshortcut));
                    break;
                default:
                    break;
            }
            ShortcutInfo shortcut = builder.build();
            try {
                shortcutManager.addDynamicShortcuts(Arrays.asList(new ShortcutInfo[]{shortcut}));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Per-camera preferences file: "+15550102030" maps to "a15550102030". When its
            // "shortcutRecreate" flag is set, the label of the existing shortcut is also updated.
            if (getActivity().getSharedPreferences("a" + number.substring(1), Context.MODE_PRIVATE)
                    .getBoolean("shortcutRecreate", false)) {
                ShortcutInfo.Builder updateBuilder = new ShortcutInfo.Builder(getActivity(), number);
                updateBuilder.setShortLabel(label);
                // updateShortcuts runs only above API 25, that is from API 26 on.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                    try {
                        shortcutManager.updateShortcuts(Arrays.asList(new ShortcutInfo[]{updateBuilder.build()}));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Reports whether a table for this number exists, using the same naming as createShortcut ("a"
     * plus the number without its first character), through a bound parameter on sqlite_master.
     * The number must be non-empty or substring(1) throws; showAddDialog checks for empty first.
     */
    static boolean cameraTableExists(String number) {
        SQLiteDatabase db = PhotogalleryView.databaseHelper.getReadableDatabase();
        String tableName = "a" + number.substring(1);
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?",
                new String[]{tableName});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * Name step, built on the same layout as the phone step and stored in the fragment's
     * nameDialog. The type's title is the hint, and a name from an earlier pass is prefilled.
     * Plain text input replaces the layout's own input type. Its three buttons get listeners built
     * from the fragment, and Next also receives the text field to read the name from.
     */
    static void showNameDialog(AddWireless wireless) {
        wireless.nameDialog = new Dialog(wireless.getActivity(), R.style.DialogRoundedCornersWithTitle);
        wireless.nameDialog.setCanceledOnTouchOutside(false);
        View v = LayoutInflater.from(wireless.getActivity()).inflate(R.layout.camaddphone, null);
        wireless.nameDialog.setContentView(v);
        wireless.nameDialog.setTitle(R.string.title_addcamera);
        ((ImageView)v.findViewById(R.id.imcam)).setImageResource(wireless.cameraIcon);
        ((TextView)v.findViewById(R.id.txtphone)).setText(wireless.phoneNumber);
        ((TextView)v.findViewById(R.id.txt)).setText(R.string.setnamemessage);
        EditText nameText = v.findViewById(R.id.edtxt);
        nameText.setHint(wireless.cameraTitle);
        nameText.setInputType(InputType.TYPE_CLASS_TEXT);
        if (wireless.cameraName != null && !wireless.cameraName.isEmpty()) {
            nameText.setText(wireless.cameraName);
        }
        Button btn3 = v.findViewById(R.id.btn3);
        v.findViewById(R.id.btn4).setVisibility(View.GONE);
        v.findViewById(R.id.btn1).setOnClickListener(new AddWireless$54(wireless));
        v.findViewById(R.id.btn2).setOnClickListener(new AddWireless$59(wireless));
        btn3.setOnClickListener(new AddWireless$60(wireless, nameText));
        wireless.nameDialog.show();
    }

    static void showSmtpToDialog(AddWireless wireless) {
        // A new database helper bound to this activity replaces the static one before reading, so
        // later users of PhotogalleryView.databaseHelper get this instance.
        PhotogalleryView.databaseHelper = new PhotogalleryView.DatabaseHelper(wireless.getActivity());
        SQLiteDatabase db = PhotogalleryView.databaseHelper.getReadableDatabase();
        Cursor cursor = db.query("smtp", null, null, null, null, null, null);
        // Every row is read, and each overwrites the fields, so with several rows the last one
        // wins. With none, the fields keep their earlier values and receive the defaults below.
        if (cursor.moveToFirst()) {
            do {
                wireless.timerOnHour = cursor.getString(cursor.getColumnIndex("timerOnHH"));
                wireless.timerOnMinute = cursor.getString(cursor.getColumnIndex("timerOnMM"));
                wireless.timerOffHour = cursor.getString(cursor.getColumnIndex("timerOffHH"));
                wireless.timerOffMinute = cursor.getString(cursor.getColumnIndex("timerOffMM"));
                wireless.alwaysOn = cursor.getString(cursor.getColumnIndex("alwaysOn"));
                wireless.smtpToMail = cursor.getString(cursor.getColumnIndex("smtpToMail"));
                wireless.smtpToPassword = cursor.getString(cursor.getColumnIndex("smtpToPassword"));
                wireless.imapServer = cursor.getString(cursor.getColumnIndex("imapServer"));
                wireless.imapPort = cursor.getString(cursor.getColumnIndex("imapPort"));
                wireless.foreground = cursor.getString(cursor.getColumnIndex("foreground"));
                wireless.push = cursor.getString(cursor.getColumnIndex("push"));
                wireless.poll = cursor.getString(cursor.getColumnIndex("poll"));
                // The timer is on only for exactly "on"; null or any other text means off.
                String timerStr = cursor.getString(cursor.getColumnIndex("timer"));
                if (timerStr != null) {
                    wireless.timerOn = timerStr.equals("on");
                }
                else {
                    wireless.timerOn = false;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        // Defaults keep later equals calls from seeing null: "" for address and password,
        // "disabled" for push, "off" for poll and always-on, "0" for the timer hours and minutes.
        if (wireless.smtpToMail == null) {
            wireless.smtpToMail = "";
        }
        if (wireless.smtpToPassword == null) {
            wireless.smtpToPassword = "";
        }
        if (wireless.push == null) {
            wireless.push = "disabled";
        }
        if (wireless.poll == null) {
            wireless.poll = "off";
        }
        if (wireless.alwaysOn == null) {
            wireless.alwaysOn = "off";
        }
        if (wireless.timerOnHour == null) {
            wireless.timerOnHour = "0";
        }
        if (wireless.timerOnMinute == null) {
            wireless.timerOnMinute = "0";
        }
        if (wireless.timerOffHour == null) {
            wireless.timerOffHour = "0";
        }
        if (wireless.timerOffMinute == null) {
            wireless.timerOffMinute = "0";
        }

        // Receive-address dialog. Its six controls and the cancel action each get a listener built
        // from the fragment; the gear listener also receives the view.
        wireless.smtpToDialog = new Dialog(wireless.getActivity(), R.style.DialogRoundedCornersNoTitle);
        View v = LayoutInflater.from(wireless.getActivity()).inflate(R.layout.smtptodialog, null);
        wireless.smtpToDialog.setContentView(v);
        v.findViewById(R.id.imgear).setOnClickListener(new AddWireless$17(wireless, v));
        v.findViewById(R.id.btnCreate).setOnClickListener(new AddWireless$18(wireless));
        v.findViewById(R.id.imgmail).setOnClickListener(new AddWireless$19(wireless));
        v.findViewById(R.id.imemail).setOnClickListener(new AddWireless$20(wireless));
        v.findViewById(R.id.btnOk).setOnClickListener(new AddWireless$21(wireless));
        v.findViewById(R.id.btnCancel).setOnClickListener(new AddWireless$22(wireless));
        wireless.smtpToDialog.setOnCancelListener(new AddWireless$24(wireless));
        wireless.smtpToDialog.setCanceledOnTouchOutside(false);

        // With no stored address, the text is switched for "common", and the dialog offers the two
        // account options plus Create, or skips itself entirely.
        if (wireless.smtpToMail.equals("")) {
            if (wireless.cameraType.equals("common")) {
                ((TextView)v.findViewById(R.id.txtview)).setText(R.string.setrecemailgallery);
            }
            // Since && binds tighter than ||, this is true when either package-name check matches
            // together with its own preference flag; then both account choices are shown.
            if (wireless.getActivity().getPackageName().contains("remoteguard") && wireless.preferences.getBoolean("viaGoogleAccountLite", false) ||
                    wireless.getActivity().getPackageName().contains("remote.guard") && wireless.preferences.getBoolean("viaGoogleAccount", false)) {
                v.findViewById(R.id.imgmail).setVisibility(View.VISIBLE);
                v.findViewById(R.id.imemail).setVisibility(View.VISIBLE);
                v.findViewById(R.id.txtgmail).setVisibility(View.VISIBLE);
                v.findViewById(R.id.txtemail).setVisibility(View.VISIBLE);
                v.findViewById(R.id.imgear).setVisibility(View.GONE);
                v.findViewById(R.id.btnCreate).setVisibility(View.VISIBLE);
                v.findViewById(R.id.btnOk).setVisibility(View.GONE);
            }
            else {
                // performClick runs the imemail listener at once; the dialog is never shown on
                // this path and the progress view signals the work in progress. progressView must
                // be non-null here.
                v.findViewById(R.id.imemail).performClick();
                wireless.progressView.setVisibility(View.VISIBLE);
                return;
            }
        }
        else {
            ((TextView)v.findViewById(R.id.txtview)).setTextSize(18);
            ((TextView)v.findViewById(R.id.txtview)).setGravity(Gravity.CENTER_HORIZONTAL);
            ((TextView)v.findViewById(R.id.txtview)).setMaxLines(1);
            ((TextView)v.findViewById(R.id.txtview)).setEllipsize(TextUtils.TruncateAt.END);

            ((TextView)v.findViewById(R.id.txtview)).setText(wireless.smtpToMail);
            v.findViewById(R.id.imgmail).setVisibility(View.GONE);
            v.findViewById(R.id.imemail).setVisibility(View.GONE);
            v.findViewById(R.id.txtgmail).setVisibility(View.GONE);
            v.findViewById(R.id.txtemail).setVisibility(View.GONE);
            v.findViewById(R.id.imgear).setVisibility(View.VISIBLE);
            v.findViewById(R.id.imgear).setAlpha(1f);
            v.findViewById(R.id.btnCreate).setVisibility(View.GONE);
            v.findViewById(R.id.btnOk).setVisibility(View.VISIBLE);
        }
        wireless.smtpToDialog.show();
    }

    /**
     * Keep/Drive step, built on the keep-files layout with the number row swapped for a summary of
     * the limit. It sums up the earlier choices, shows the cloud user for "phototrap", and offers
     * a Drive switch labelled with the last signed-in account's email. For "common", Next reads
     * "finish" and the phone and name rows are hidden.
     */
    static void showKeepFilesDialog(AddWireless wireless) {
        wireless.keepFilesDialog = new Dialog(wireless.getActivity(), R.style.DialogRoundedCornersWithTitle);
        wireless.keepFilesDialog.setCanceledOnTouchOutside(false);
        if (wireless.cameraType.equals("common")) {
            wireless.keepFilesDialog.setTitle(R.string.setemailtitle);
        }
        else {
            wireless.keepFilesDialog.setTitle(R.string.title_addcamera);
        }
        View v = LayoutInflater.from(wireless.getActivity()).inflate(R.layout.keepfilenumberdialog, null);
        wireless.keepFilesDialog.setContentView(v);
        v.findViewById(R.id.txtkeepfilenumber).setVisibility(View.GONE);
        v.findViewById(R.id.txtkeepfilesmaxnumber).setVisibility(View.VISIBLE);
        // A limit of "50" fills the keepnumber text with "50"; "0" shows the unlimited text.
        if (!wireless.keepFilesNumber.equals("0")) {
            ((TextView)v.findViewById(R.id.txtkeepfilesmaxnumber)).setText(String.format(
                    wireless.getResources().getString(R.string.keepnumber), wireless.keepFilesNumber));
        }
        else {
            ((TextView)v.findViewById(R.id.txtkeepfilesmaxnumber)).setText(R.string.keepnumberunlimited);
        }
        ((ImageView)v.findViewById(R.id.imcam)).setImageResource(wireless.cameraIcon);
        if (wireless.cameraType.equals("common")) {
            v.findViewById(R.id.txtphone).setVisibility(View.GONE);
            v.findViewById(R.id.txtname).setVisibility(View.GONE);
        }
        else {
            ((TextView)v.findViewById(R.id.txtphone)).setText(wireless.phoneNumber);
            ((TextView)v.findViewById(R.id.txtname)).setText(wireless.cameraName);
        }
        if (wireless.cameraType.equals("phototrap")) {
            v.findViewById(R.id.txtcloud).setVisibility(View.VISIBLE);
            // The cloud user is named only when it is non-empty and cloudEnabled is "on";
            // otherwise the "off" string fills the same template.
            if (wireless.cloudUsername != null && !wireless.cloudUsername.isEmpty() && wireless.cloudEnabled.equals("on")) {
                ((TextView)v.findViewById(R.id.txtcloud)).setText(String.format(
                        wireless.getResources().getString(R.string.clouduser), wireless.cloudUsername));
            }
            else {
                ((TextView)v.findViewById(R.id.txtcloud)).setText(String.format(
                        wireless.getResources().getString(R.string.clouduser), wireless.getString(R.string.off)));
            }
        }
        // Outside "common", mail switched off shows "receive email off" and hides the sender row;
        // "common" always shows the addresses.
        if (!wireless.cameraType.equals("common") && !wireless.smtpSwitch.isChecked()) {
            ((TextView)v.findViewById(R.id.txtemailto)).setText(R.string.recemailoff);
            v.findViewById(R.id.txtemailfrom).setVisibility(View.GONE);
        }
        else {
            ((TextView)v.findViewById(R.id.txtemailto)).setText(wireless.smtpToMail);
            if (wireless.smtpFromMail != null && !wireless.smtpFromMail.isEmpty()) {
                ((TextView)v.findViewById(R.id.txtemailfrom)).setText(wireless.smtpFromMail);
            }
            else {
                ((TextView)v.findViewById(R.id.txtemailfrom)).setText(R.string.anymail);
            }
        }
        wireless.gdriveSwitch = v.findViewById(R.id.sw1);
        // The switch is set before its listener is attached, so restoring gdriveEnabled does not
        // trigger the listener.
        wireless.gdriveSwitch.setChecked(wireless.gdriveEnabled);
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(wireless.getActivity());
        wireless.googleAccount = account;
        if (account != null) {
            wireless.gdriveSwitch.setText(wireless.getString(R.string.googledrive, account.getEmail()));
        }
        else {
            // With no signed-in account, the Drive label is filled with an empty email.
            wireless.gdriveSwitch.setText(wireless.getString(R.string.googledrive, ""));
        }
        wireless.gdriveSwitch.setOnCheckedChangeListener(new AddWireless$41(wireless));
        // The buttons are found through the dialog rather than v; after setContentView both search
        // the same view tree.
        Button btn3 = wireless.keepFilesDialog.findViewById(R.id.btn3);
        if (wireless.cameraType.equals("common")) {
            btn3.setText(R.string.finish);
        }
        Button btn1 = wireless.keepFilesDialog.findViewById(R.id.btn1);
        Button btn2 = wireless.keepFilesDialog.findViewById(R.id.btn2);
        btn3.setOnClickListener(new AddWireless$42(wireless));
        btn1.setOnClickListener(new AddWireless$43(wireless));
        btn2.setOnClickListener(new AddWireless$44(wireless));
        wireless.keepFilesDialog.setOnCancelListener(new AddWireless$46(wireless));
        wireless.keepFilesDialog.show();
    }

    /**
     * Cloud sign-in dialog, prefilled with the stored user and password. The auto-login box always
     * starts checked, whatever cloudAutoAuth holds. OK passes both fields and the box to its
     * listener, so the values are read only when OK is pressed.
     */
    static void showCloudSignInDialog(AddWireless wireless) {
        androidx.appcompat.app.AlertDialog.Builder builder =
                new androidx.appcompat.app.AlertDialog.Builder(wireless.getActivity());
        View v = LayoutInflater.from(wireless.getActivity()).inflate(R.layout.signin, null);
        builder.setView(v);
        builder.setTitle(R.string.cloudtitle);
        EditText userText = v.findViewById(R.id.editText);
        TextInputEditText passwordText = v.findViewById(R.id.etPassword);
        userText.setText(wireless.cloudUsername);
        passwordText.setText(wireless.cloudPassword);
        CheckBox autoAuthBox = v.findViewById(R.id.checkBox26);
        autoAuthBox.setChecked(true);
        builder.setPositiveButton("Ok", new AddWireless$11(wireless, userText, passwordText, autoAuthBox));
        builder.setNegativeButton(R.string.cancel, new AddWireless$13(wireless));
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * SMS/MMS step that summarises cloud, mail, keep limit and Drive, hides btn3, and wires btn4
     * (which also receives the view) and two switches to listeners built from the fragment.
     */
    static void showSmsMmsDialog(AddWireless wireless) {
        wireless.smsMmsDialog = new Dialog(wireless.getActivity(), R.style.DialogRoundedCornersWithTitle);
        wireless.smsMmsDialog.setCanceledOnTouchOutside(false);
        View v = LayoutInflater.from(wireless.getActivity()).inflate(R.layout.smsmmsdialog, null);
        wireless.smsMmsDialog.setContentView(v);
        wireless.smsMmsDialog.setTitle(R.string.title_addcamera);
        ((ImageView)v.findViewById(R.id.imcam)).setImageResource(wireless.cameraIcon);
        ((TextView)v.findViewById(R.id.txtphone)).setText(wireless.phoneNumber);
        ((TextView)v.findViewById(R.id.txtname)).setText(wireless.cameraName);
        if (wireless.cameraType.equals("phototrap")) {
            v.findViewById(R.id.txtcloud).setVisibility(View.VISIBLE);
            if (wireless.cloudUsername != null && !wireless.cloudUsername.isEmpty() && wireless.cloudEnabled.equals("on")) {
                ((TextView)v.findViewById(R.id.txtcloud)).setText(String.format(
                        wireless.getResources().getString(R.string.clouduser), wireless.cloudUsername));
            }
            else {
                ((TextView)v.findViewById(R.id.txtcloud)).setText(String.format(
                        wireless.getResources().getString(R.string.clouduser), wireless.getString(R.string.off)));
            }
        }
        if (wireless.smtpSwitch.isChecked()) {
            ((TextView)v.findViewById(R.id.txtemailto)).setText(wireless.smtpToMail);
            if (wireless.smtpFromMail != null && !wireless.smtpFromMail.isEmpty()) {
                ((TextView)v.findViewById(R.id.txtemailfrom)).setText(wireless.smtpFromMail);
            }
            else {
                ((TextView)v.findViewById(R.id.txtemailfrom)).setText(R.string.anymail);
            }
        }
        else {
            ((TextView)v.findViewById(R.id.txtemailto)).setText(R.string.recemailoff);
            v.findViewById(R.id.txtemailfrom).setVisibility(View.GONE);
        }
        if (!wireless.keepFilesNumber.equals("0")) {
            ((TextView)v.findViewById(R.id.txtkeepnumber)).setText(String.format(
                    wireless.getResources().getString(R.string.keepnumber), wireless.keepFilesNumber));
        }
        else {
            ((TextView)v.findViewById(R.id.txtkeepnumber)).setText(R.string.keepnumberunlimited);
        }
        // Drive shows "yes" only when it was chosen and the host already holds a Drive service; a
        // choice without a service shows "no".
        if (wireless.gdriveEnabled && ((ChooseCamera)wireless.getActivity()).driveService != null) {
            ((TextView)v.findViewById(R.id.txtgdrive)).setText(
                    wireless.getString(R.string.gdrivename, wireless.getString(R.string.yes)));
        }
        else {
            ((TextView)v.findViewById(R.id.txtgdrive)).setText(
                    wireless.getString(R.string.gdrivename, wireless.getString(R.string.no)));
        }
        Button btn3 = v.findViewById(R.id.btn3);
        Button btn4 = v.findViewById(R.id.btn4);
        btn3.setVisibility(View.GONE);
        v.findViewById(R.id.btn1).setOnClickListener(new AddWireless$53(wireless));
        v.findViewById(R.id.btn2).setOnClickListener(new AddWireless$55(wireless));
        btn4.setOnClickListener(new AddWireless$56(wireless, v));
        ((SwitchCompat)v.findViewById(R.id.sw1)).setOnCheckedChangeListener(new AddWireless$57(wireless));
        ((SwitchCompat)v.findViewById(R.id.sw2)).setOnCheckedChangeListener(new AddWireless$58(wireless));
        wireless.smsMmsDialog.show();
    }

    /**
     * Sender-filter dialog, prefilled with a stored sender. OK receives the view so that it can
     * read the entered address; cancel and back have their own listeners.
     */
    static void showSmtpFromDialog(AddWireless wireless) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
                wireless.getActivity(), R.style.AlertDialogRoundedCornersWithTitle2);
        View v = LayoutInflater.from(wireless.getActivity()).inflate(R.layout.smtpfromdialog, null);
        builder.setView(v);
        builder.setTitle(R.string.smtpFrom);
        if (wireless.smtpFromMail != null && !wireless.smtpFromMail.isEmpty()) {
            ((EditText)v.findViewById(R.id.edSmtpFrom)).setText(wireless.smtpFromMail);
        }
        builder.setPositiveButton("Ok", new AddWireless$30(wireless, v));
        builder.setNegativeButton(R.string.cancel, new AddWireless$31(wireless));
        builder.setOnCancelListener(new AddWireless$32(wireless));
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Cloud step for "phototrap". It summarises mail and keep limit, and its switch starts on only
     * when a cloud user is stored and cloudEnabled is "on". The switch is restored before its
     * listener is attached.
     */
    static void showCloudDialog(AddWireless wireless) {
        wireless.cloudDialog = new Dialog(wireless.getActivity(), R.style.DialogRoundedCornersWithTitle);
        wireless.cloudDialog.setCanceledOnTouchOutside(false);
        View v = LayoutInflater.from(wireless.getActivity()).inflate(R.layout.camaddcloud, null);
        wireless.cloudDialog.setContentView(v);
        wireless.cloudDialog.setTitle(R.string.title_addcamera);
        ((ImageView)v.findViewById(R.id.imcam)).setImageResource(wireless.cameraIcon);
        ((TextView)v.findViewById(R.id.txt)).setText(R.string.setcloud);
        ((TextView)v.findViewById(R.id.txtphone)).setText(wireless.phoneNumber);
        ((TextView)v.findViewById(R.id.txtname)).setText(wireless.cameraName);
        if (wireless.smtpSwitch.isChecked()) {
            ((TextView)v.findViewById(R.id.txtemailto)).setText(wireless.smtpToMail);
            if (wireless.smtpFromMail != null && !wireless.smtpFromMail.isEmpty()) {
                ((TextView)v.findViewById(R.id.txtemailfrom)).setText(wireless.smtpFromMail);
            }
            else {
                ((TextView)v.findViewById(R.id.txtemailfrom)).setText(R.string.anymail);
            }
        }
        else {
            ((TextView)v.findViewById(R.id.txtemailto)).setText(R.string.recemailoff);
            v.findViewById(R.id.txtemailfrom).setVisibility(View.GONE);
        }
        if (!wireless.keepFilesNumber.equals("0")) {
            ((TextView)v.findViewById(R.id.txtkeepnumber)).setText(String.format(
                    wireless.getResources().getString(R.string.keepnumber), wireless.keepFilesNumber));
        }
        else {
            ((TextView)v.findViewById(R.id.txtkeepnumber)).setText(R.string.keepnumberunlimited);
        }
        wireless.cloudSwitch = v.findViewById(R.id.sw);
        if (wireless.cloudUsername != null && !wireless.cloudUsername.isEmpty() && wireless.cloudEnabled.equals("on")) {
            wireless.cloudSwitch.setChecked(true);
        }
        Button btn3 = v.findViewById(R.id.btn3);
        v.findViewById(R.id.btn4).setVisibility(View.GONE);
        v.findViewById(R.id.btn1).setOnClickListener(new AddWireless$7(wireless));
        v.findViewById(R.id.btn2).setOnClickListener(new AddWireless$8(wireless));
        btn3.setOnClickListener(new AddWireless$9(wireless));
        wireless.cloudSwitch.setOnCheckedChangeListener(new AddWireless$10(wireless));
        wireless.cloudDialog.show();
    }

    /**
     * Number picker for the keep limit. Indices 0 to 5 display "10", "20", "50", "100", "200",
     * "500"; for example index 3 shows "100". It starts at index 0 ("10") each time it opens. OK
     * receives the array and the picker to read the chosen index.
     */
    static void showMemoryDialog(AddWireless wireless) {
        wireless.memoryDialog = new Dialog(wireless.getActivity(), R.style.DialogRoundedCornersWithTitle);
        wireless.memoryDialog.setCanceledOnTouchOutside(false);
        wireless.memoryDialog.setContentView(R.layout.memorycontrol);
        wireless.memoryDialog.setTitle(R.string.memorycontrol);
        NumberPicker picker = wireless.memoryDialog.findViewById(R.id.npMemory);
        String[] values = {"10", "20", "50", "100", "200", "500"};
        picker.setDisplayedValues(values);
        // The maximum index must stay values.length - 1 so that each index has a displayed value.
        picker.setMaxValue(5);
        picker.setMinValue(0);
        picker.setValue(0);
        Button okButton = wireless.memoryDialog.findViewById(R.id.btn_OK);
        Button cancelButton = wireless.memoryDialog.findViewById(R.id.btn_cancel);
        okButton.setOnClickListener(new AddWireless$38(wireless, values, picker));
        cancelButton.setOnClickListener(new AddWireless$39(wireless));
        wireless.memoryDialog.setOnCancelListener(new AddWireless$40(wireless));
        wireless.memoryDialog.show();
    }

    /**
     * Hint dialog with three outcomes (yes, only new, cancel), each handled by its own listener
     * built from the fragment.
     */
    static void showRecreateHintDialog(AddWireless wireless) {
        new androidx.appcompat.app.AlertDialog.Builder(wireless.getActivity(),
                R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle(R.string.hint)
                .setMessage(R.string.recreate2)
                .setPositiveButton(R.string.yes, new AddWireless$52(wireless))
                .setNegativeButton(R.string.onlynew, new AddWireless$51(wireless))
                .setOnCancelListener(new AddWireless$50(wireless))
                .create()
                .show();
    }

    /**
     * Final confirmation. With mail receipt off, the camera is added at once with downloadAll
     * false; with it on, the user chooses between yes and only new, and cancel has its own
     * handler.
     */
    static void confirmAddCamera(AddWireless wireless) {
        if (!wireless.smtpSwitch.isChecked()) {
            wireless.addCamera(false);
            return;
        }
        new androidx.appcompat.app.AlertDialog.Builder(wireless.getActivity(),
                R.style.AlertDialogRoundedCornersWithTitle2)
                .setTitle(R.string.warningtitle)
                .setMessage(R.string.recreate)
                .setPositiveButton(R.string.yes, new AddWireless$49(wireless))
                .setNegativeButton(R.string.onlynew, new AddWireless$48(wireless))
                .setOnCancelListener(new AddWireless$47(wireless))
                .create()
                .show();
    }

}
