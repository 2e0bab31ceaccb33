/*
 * Lets the user add a camera that has no wireless link. A brand grid sets the camera type, icon
 * and suggested name. A name dialog checks the name, and an add dialog with a Google Drive switch
 * then leads to createCamera. The fields cameraType, iconRes, defaultName, cameraName and
 * defaultOption carry state between these steps, so a grid click has to come before the dialogs.
 * createCamera stores a settings row in the table named by the type, creates a file table for the
 * camera, remembers it in preferences, opens PhotogalleryView and, on API 25 and up, adds a
 * launcher shortcut.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.remoteguard.huntingcameraconsole.R;

import java.util.Arrays;

/**
 * The hosting activity must be a ChooseCamera, since several handlers cast getActivity() to it.
 */
public class AddNonWireless extends Fragment {
    /**
     * Last signed-in Google account, read each time the add dialog opens. When it is null, turning
     * the Drive switch on starts sign-in; otherwise the add button starts the backup.
     */
    GoogleSignInAccount driveAccount;
    /**
     * Holds the typed name or the brand default. It is kept across dialogs so going back refills
     * the text field, and it also becomes the shortcut label.
     */
    String cameraName;
    /**
     * Also the name of the table that receives the camera's settings row in createCamera.
     */
    String cameraType;
    Dialog nameDialog;
    String defaultName;
    private View rootView;
    private int iconRes;
    Dialog addDialog;
    SwitchCompat driveSwitch;
    SharedPreferences prefs;
    /**
     * Starts as disabled. The add button sets it from the Drive switch just before createCamera,
     * which stores it in the gdrive column. It keeps its last value if the fragment adds another
     * camera.
     */
    String defaultOption = "disabled";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_add_non_wireless, container, false);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final GridView gridView = rootView.findViewById(R.id.gridView);
        gridView.setNumColumns(4);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setAdapter(new CameraBrandAdapter(getActivity(),false));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Positions 0 to 11 map to brands. Any other position leaves the previous type,
                // icon and default name in place before the name dialog opens.
                switch (position) {
                    case 0:
                        // createCamera inserts the settings row into a table with this name, so
                        // each value here names a settings table.
                        cameraType = "acorn";
                        iconRes = R.drawable.acorn_nw;
                        // defaultName is the hint in the name dialog and the name used when the
                        // field is left empty.
                        defaultName = "Ltl Acorn";
                        break;
                    case 1:
                        cameraType = "acorn4g";
                        iconRes = R.drawable.acorn4_nw;
                        defaultName = "Ltl Acorn";
                        break;
                    case 2:
                        cameraType = "sifar";
                        iconRes = R.drawable.willfine2_nw;
                        defaultName = "Willfine";
                        break;
                    case 3:
                        cameraType = "sifar3g";
                        iconRes = R.drawable.willfine3c_nw;
                        defaultName = "Willfine";
                        break;
                    case 4:
                        cameraType = "balever";
                        iconRes = R.drawable.balever_nw;
                        defaultName = "Balever";
                        break;
                    case 5:
                        cameraType = "wildguarder";
                        iconRes = R.drawable.wildguarder_nw;
                        defaultName = "WildGuarder";
                        break;
                    case 6:
                        cameraType = "bushnell";
                        iconRes = R.drawable.bushnell;
                        defaultName = "Bushnell";
                        break;
                    case 7:
                        cameraType = "uovision";
                        iconRes = R.drawable.uovision_nw;
                        defaultName = "Uovision";
                        break;
                    case 8:
                        cameraType = "suntek";
                        iconRes = R.drawable.suntek_nw;
                        defaultName = "Suntek";
                        break;
                    case 9:
                        cameraType = "bolyguard";
                        iconRes = R.drawable.bolyguard_nw;
                        defaultName = "BolyGuard";
                        break;
                    case 10:
                        cameraType = "spromise";
                        iconRes = R.drawable.spromise_nw;
                        defaultName = "Spromise";
                        break;
                    case 11:
                        cameraType = "other";
                        iconRes = R.drawable.reconyx;
                        defaultName = "Camera";
                        break;
                    default:
                        break;
                }
                // The name dialog drives the rest of the flow from here.
                showNameDialog();
            }
        });
        return rootView;
    }

    /**
     * Called only from the add button, with cameraName, after the name dialog has checked it
     * through cameraExists. The database work runs on the caller's thread.
     */
    final void createCamera(String name) {
        // The helper is shared through PhotogalleryView. This database is closed in the finally
        // below, also on the failure path.
        SQLiteDatabase db1 = PhotogalleryView.databaseHelper.getWritableDatabase();
        String phone = name;
        // The name becomes an identifier by turning spaces and hyphens into underscores and
        // dropping ( ) / . + apostrophes and any other ASCII character but letters, digits and _,
        // which an SQL name can't hold unquoted. For example, "Ltl Acorn (2)" gives "Ltl_Acorn_2",
        // stored as pphone "+Ltl_Acorn_2" with file table "aLtl_Acorn_2". cameraExists repeats
        // these steps, so they must stay in step.
        phone = phone.replaceAll(" ", "_");
        phone = phone.replaceAll("-", "_");
        phone = phone.replaceAll("[()]", "");
        phone = phone.replaceAll("/", "");
        phone = phone.replaceAll("[.]", "");
        phone = phone.replaceAll("[+]", "");
        phone = phone.replaceAll("'", "");
        phone = phone.replaceAll("[^\\w\\u0080-\\uffff]", "");
        // Every notification and refresh option starts disabled, keepfilesnumber starts at 0 and
        // the sender mail is empty.
        ContentValues cv2 = new ContentValues();
        cv2.put("pphone", "+" + phone);
        cv2.put("name", name);
        cv2.put("sms", "disabled");
        cv2.put("smtp", "disabled");
        cv2.put("mmsrefresh", "disabled");
        cv2.put("smtprefresh", "disabled");
        cv2.put("mms", "disabled");
        cv2.put("notif", "disabled");
        cv2.put("push", "disabled");
        cv2.put("smtpFromMail", "");
        cv2.put("keepfilesnumber", "0");
        cv2.put("notifExpand", "disabled");
        // gdrive is stored as defaultOption, the Drive switch's state at the add button.
        cv2.put("gdrive", defaultOption);

        // The row in the type table is written before the file table is created. If the create
        // below throws, the exception is printed, this row is removed and nothing else is done.
        long rowId = db1.insert(cameraType, null, cv2);
        // Every camera keeps its files in its own table named after the sanitized name
        String tableName = "a" + phone;
        // For "Ltl_Acorn_2" this builds create table aLtl_Acorn_2 (...), with the name joined into
        // the SQL text.
        StringBuilder sb = new StringBuilder();
        sb.append("create table ");
        sb.append(tableName);
        final String createQuery = sb.append(" (_id integer primary key autoincrement,camtype text,path text,name text,time text,mmsid text,id text);").toString();
        try {
            db1.execSQL(createQuery);
            // The same ContentValues is cleared and reused, so the file table's first row holds
            // only camtype and its other columns stay null.
            cv2.clear();
            cv2.put("camtype", cameraType);
            db1.insert(tableName, null, cv2);
        } catch (Exception e) {
            e.printStackTrace();
            // rowId is -1 if the first insert failed, in which case this delete matches no row.
            db1.delete(cameraType, "rowid = ?", new String[]{String.valueOf(rowId)});
            // Returning here skips the preferences, the gallery launch and the shortcut. The
            // finally still closes the database.
            return;
        } finally {
            db1.close();
        }
        // The remembered phone, the extra below, the shortcut ID and pphone all use "+" with the
        // sanitized name.
        prefs.edit().putString("lastPhone","+" + phone).putString("lastType", cameraType).apply();
        Intent intent1 = new Intent(getActivity(), PhotogalleryView.class);
        intent1.putExtra("phone","+" + phone).putExtra("camtype", cameraType);
        // Action newcamera differs from the cameraView action that the shortcut intent uses below.
        intent1.setAction("newcamera");
        startActivity(intent1);
        // Dynamic shortcuts need API 25 (N_MR1), so older devices skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = getActivity().getSystemService(ShortcutManager.class);
            String uniqueID = "+" + phone;
            String shortcutName = cameraName;
            // A shortcut label can't be empty, so Camera is used in that case.
            if(shortcutName == null || shortcutName.isEmpty()) {
                shortcutName = "Camera";
            }
            // NEW_TASK with CLEAR_TASK makes a shortcut launch start a fresh task on the gallery.
            // The shortcut extra marks that kind of launch.
            Intent intent = new Intent(getActivity(), PhotogalleryView.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setAction("cameraView").putExtra("phone", uniqueID).putExtra("camtype", cameraType).putExtra("shortcut",true);
            ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(getActivity(), uniqueID)
                    .setShortLabel(shortcutName)
                    .setLongLabel(shortcutName)
                    .setIcon(Icon.createWithResource(getActivity(),iconRes))
                    .setIntent(intent).build();
            try {
                // Failures such as going over the dynamic shortcut limit are printed and ignored,
                // so the rest of this method still runs.
                shortcutManager.addDynamicShortcuts(Arrays.asList(shortcutInfo));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Dropping the leading plus and adding a gives the same name as the file table, for
            // example aLtl_Acorn_2. The preferences file with that name is read for a
            // shortcutRecreate flag, which is false when absent.
            String idSP = "a" + uniqueID.substring(1);
            SharedPreferences sharedPreferencesThread = getActivity().getSharedPreferences(idSP, Context.MODE_PRIVATE);
            boolean shortcutRecreate = sharedPreferencesThread.getBoolean("shortcutRecreate",false);
            if (shortcutRecreate) {
                ShortcutInfo.Builder shortcutBuilder1 = new ShortcutInfo.Builder(getActivity(),uniqueID)
                        .setShortLabel(shortcutName);
                // The update runs only above API 25, so on API 25 itself the flag is read but
                // nothing is updated.
                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                    try {
                        shortcutManager.updateShortcuts(Arrays.asList(shortcutBuilder1.build()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Shows the final confirmation with the camera's icon, its name and the Drive backup switch.
     * Its add button is what calls createCamera.
     */
    final void showAddDialog() {
        addDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
        addDialog.setCanceledOnTouchOutside(false);
        // The keep-files-number layout is reused, with its phone, mail and count fields hidden.
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.keepfilenumberdialog, null);
        addDialog.setContentView(dialogView);
        dialogView.findViewById(R.id.txtkeepfilenumber).setVisibility(View.GONE);
        addDialog.setTitle(R.string.title_addcamera);
        ImageView imageView = dialogView.findViewById(R.id.imcam);
        imageView.setImageResource(iconRes);
        dialogView.findViewById(R.id.txtphone).setVisibility(View.GONE);
        TextView textView = dialogView.findViewById(R.id.txtname);
        textView.setText(cameraName);
        dialogView.findViewById(R.id.txtemailto).setVisibility(View.GONE);
        dialogView.findViewById(R.id.txtemailfrom).setVisibility(View.GONE);
        driveSwitch = (SwitchCompat) dialogView.findViewById(R.id.sw1);
        // Read each time the dialog opens. The account's email, or an empty string, fills the
        // switch label.
        driveAccount = GoogleSignIn.getLastSignedInAccount(getActivity());
        if (driveAccount != null) {
            driveSwitch.setText(getString(R.string.googledrive, driveAccount.getEmail()));
        } else {
            driveSwitch.setText(getString(R.string.googledrive, ""));
        }
        driveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only turning the switch on is handled. Turning it off does nothing until the add
                // button reads the state.
                if (isChecked) {
                    // Drive is allowed when notpaid is false or allowGDrive is true. With neither
                    // preference set, notpaid defaults to true and allowGDrive to false, so the
                    // unlock prompt shows.
                    if (!prefs.getBoolean("notpaid", true) || prefs.getBoolean("allowGDrive", false)) {
                        if (driveAccount == null) {
                            // Sign-in is started as soon as the switch is turned on if no account
                            // is signed in yet. The add button then starts a backup only when an
                            // account already exists. The ID is the pphone createCamera stores.
                            String id1 = "+" + cameraName.replaceAll("[+]", "");
                            id1 = id1.replaceAll(" ", "_");
                            id1 = id1.replaceAll("-", "_");
                            id1 = id1.replaceAll("[()]", "");
                            id1 = id1.replaceAll("/", "");
                            id1 = id1.replaceAll("[.]", "");
                            id1 = id1.replaceAll("'", "");

                            ((ChooseCamera) getActivity()).startDriveBackup(id1, cameraName, cameraType);
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.warningtitle).setMessage(R.string.unlockmessage);
                        // Only a package name containing remoteguard gets the unlock button that
                        // opens the upgrade dialog. Other packages get a plain OK.
                        if (getActivity().getPackageName().contains("remoteguard")) {
                            builder.setPositiveButton(R.string.unlock, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showUpgradeDialog();
                                }
                            }).setNegativeButton(R.string.cancel, null);
                        } else {
                            builder.setPositiveButton(R.string.Ok, null);
                        }
                        builder.show();
                        // The switch is turned back off after 200 ms. This listener ignores the
                        // off state, so no loop follows.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                driveSwitch.setChecked(false);
                            }
                        }, 200);
                    }
                }
            }
        });
        Button button = addDialog.findViewById(R.id.btn3);
        Button button1 = addDialog.findViewById(R.id.btn1);
        Button button2 = addDialog.findViewById(R.id.btn2);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDialog.dismiss();
                defaultOption = driveSwitch.isChecked() ? "enabled" : "disabled";
                // With the switch on and an account present, backup starts for the ID built below.
                // With no account, sign-in already started when the switch went on, so nothing
                // more is done here.
                if (driveSwitch.isChecked()) {
                    if (driveAccount != null) {
                        String id = "+" + cameraName.replaceAll("[+]", "");
                        id = id.replaceAll(" ", "_");
                        id = id.replaceAll("-", "_");
                        id = id.replaceAll("[()]", "");
                        id = id.replaceAll("/", "");
                        id = id.replaceAll("[.]", "");
                        id = id.replaceAll("'", "");
                        ((ChooseCamera) getActivity()).startDriveBackup(id, cameraName, cameraType);
                    }
                } else {
                    // With the switch off, Drive is signed out only when the host reports no Drive
                    // backups. The shared GoogleDriveBackup instance is created if needed and then
                    // cleared.
                    if (((ChooseCamera) getActivity()).hasNoGdriveBackups()) {
                        if (GoogleDriveBackup.instance == null) {
                            GoogleDriveBackup.instance = new GoogleDriveBackup(getActivity());
                        }
                        GoogleDriveBackup.instance.signOutDrive();
                        GoogleDriveBackup.instance = null;
                    }
                }
                // createCamera runs after the Drive step, so it stores the defaultOption set
                // above.
                createCamera(cameraName);
            }
        });
        // btn1 dismisses the dialog and turns the switch off. The cancel listener below does the
        // same when the dialog is cancelled another way.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDialog.dismiss();
                ((SwitchCompat)addDialog.findViewById(R.id.sw1)).setChecked(false);
            }
        });
        // btn2 goes back: to the storage chooser when who is main, otherwise to the name dialog,
        // which refills cameraName.
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDialog.dismiss();
                if (getActivity().getIntent() != null && getActivity().getIntent().getStringExtra("who") != null && getActivity().getIntent().getStringExtra("who").equals("main")) {
                    ((ChooseCamera) getActivity()).showStorageChooser();
                } else {
                    showNameDialog();
                }
            }
        });
        addDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ((SwitchCompat)addDialog.findViewById(R.id.sw1)).setChecked(false);
            }
        });
        addDialog.show();
    }

    /**
     * Offers a one-time purchase or a subscription, with prices read from preferences and NA when
     * absent. It is reached from the Drive switch's unlock button.
     */
    final void showUpgradeDialog() {
        final Dialog upgradeDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
        upgradeDialog.setTitle(R.string.upgradetounlimited);
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.subscription, null);
        ((TextView) view.findViewById(R.id.txtsubsdes)).setText(getString(R.string.subs6description, prefs.getString("subsprice", "NA")));
        ((TextView) view.findViewById(R.id.txtinappdes)).setText(getString(R.string.purchasedescription, prefs.getString("inappprice", "NA")));
        view.findViewById(R.id.infosubs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.tip);
                builder.setMessage(getString(R.string.substip, prefs.getString("subsprice", "NA"))).setPositiveButton(R.string.Ok, null).show();
            }
        });
        view.findViewById(R.id.infoinapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.tip);
                builder.setMessage(getString(R.string.inapptip, prefs.getString("inappprice", "NA"))).setPositiveButton(R.string.Ok, null).show();
            }
        });
        view.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                upgradeDialog.dismiss();
                if (((RadioButton) view.findViewById(R.id.rbpurchase)).isChecked()){
                    if (BillingGoogle.instance == null) {
                        BillingGoogle.instance = new BillingGoogle(getActivity());
                    }
                    BillingGoogle billing = BillingGoogle.instance;
                    String productId = prefs.getString("inappProductId","upgrade");
                    // The choice of button selects the billing product, "inapp" or "subs". One
                    // shared BillingGoogle instance is created on first use.
                    billing.launchPurchaseActivity(productId, "inapp");
                } else {
                    if (BillingGoogle.instance == null) {
                        BillingGoogle.instance = new BillingGoogle(getActivity());
                    }
                    BillingGoogle billing = BillingGoogle.instance;
                    String productId = prefs.getString("subsProductId","subs6");
                    billing.launchPurchaseActivity(productId, "subs");
                }
            }
        });
        // Cancelling, by button or by back, sets the host's storage dialog back to its internal
        // option when that dialog is showing.
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                Dialog dialog = ((ChooseCamera) getActivity()).storageDialog;
                if (dialog != null && dialog.isShowing()) {
                    ((RadioButton)dialog.findViewById(R.id.rbInternal)).setChecked(true);
                }
                upgradeDialog.dismiss();
            }
        });
        upgradeDialog.setContentView(view);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and a height fitted to
        // the content.
        upgradeDialog.getWindow().setLayout(-1, -2);
        upgradeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Dialog dialog1 = ((ChooseCamera) getActivity()).storageDialog;
                if (dialog1 != null && dialog1.isShowing()) {
                    ((RadioButton)dialog1.findViewById(R.id.rbInternal)).setChecked(true);
                }
            }
        });
        upgradeDialog.show();
    }

    /**
     * Asks for the camera name, with the brand name as hint. A previous cameraName is refilled,
     * for example when coming back from the add dialog.
     */
    final void showNameDialog() {
        nameDialog = new Dialog(getActivity(), R.style.DialogRoundedCornersWithTitle);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.camaddphone, null);
        nameDialog.setContentView(dialogView);
        nameDialog.setTitle(R.string.title_addcamera);
        ImageView imageView = dialogView.findViewById(R.id.imcam);
        imageView.setImageResource(iconRes);
        TextView phone = dialogView.findViewById(R.id.txtphone);
        phone.setVisibility(View.GONE);
        TextView txt = dialogView.findViewById(R.id.txt);
        txt.setText(R.string.setnamemessagenw);
        final EditText edtxt = dialogView.findViewById(R.id.edtxt);
        edtxt.setHint(defaultName);
        edtxt.setInputType(InputType.TYPE_CLASS_TEXT);
        if(cameraName != null && !cameraName.isEmpty()) {
            edtxt.setText(cameraName);
        }
        Button button3 = dialogView.findViewById(R.id.btn3);
        Button button4 = dialogView.findViewById(R.id.btn4);
        // Only btn1, which dismisses, and btn3, which validates, stay visible.
        button4.setVisibility(View.GONE);
        Button button1 = dialogView.findViewById(R.id.btn1);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameDialog.dismiss();
            }
        });
        Button button2 = dialogView.findViewById(R.id.btn2);
        button2.setVisibility(View.GONE);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input takes defaultName and skips the length rule. Otherwise fewer than 4
                // characters is refused: Cam is rejected, while an empty field becomes Ltl Acorn.
                cameraName = edtxt.getText().toString();
                if(cameraName.isEmpty()) {
                    cameraName = defaultName;
                } else if (cameraName.length() < 4) {
                    Toast.makeText(getActivity(),getString(R.string.name4),Toast.LENGTH_LONG).show();
                    return;
                }
                // Names that differ only in spaces, hyphens or dropped characters count as taken,
                // since cameraExists compares sanitized table names. My Cam and My-Cam both map to
                // aMy_Cam.
                boolean cameraExists = cameraExists(cameraName);
                if(cameraExists) {
                    Toast.makeText(getActivity(),R.string.samename,Toast.LENGTH_LONG).show();
                    return;
                }
                nameDialog.dismiss();
                // When who is main, the user goes to the host's storage chooser instead of the add
                // dialog.
                if (getActivity().getIntent() != null && getActivity().getIntent().getStringExtra("who") != null && getActivity().getIntent().getStringExtra("who").equals("main")) {
                    ((ChooseCamera) getActivity()).showStorageChooser();
                } else {
                    showAddDialog();
                }
            }
        });
        nameDialog.show();
    }

    /**
     * Takes a camera name, adds the a prefix and sanitizes it as createCamera does. It returns
     * true when a table with that name already exists. It is static, so it can run without a
     * fragment instance.
     */
    static boolean cameraExists(String phone) {
        SQLiteDatabase db4 = PhotogalleryView.databaseHelper.getReadableDatabase();
        phone = "a" + phone;
        phone = phone.replaceAll(" ", "_");
        phone = phone.replaceAll("-", "_");
        phone = phone.replaceAll("[()]", "");
        phone = phone.replaceAll("/", "");
        phone = phone.replaceAll("[.]", "");
        phone = phone.replaceAll("[+]", "");
        phone = phone.replaceAll("'", "");
        phone = phone.replaceAll("[^\\w\\u0080-\\uffff]", "");
        // sqlite_master lists the schema's tables. The name is bound as a parameter, so the match
        // is on the exact text.
        Cursor tab = db4.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{phone});
        if (tab != null) {
            // The cursor is closed on both paths before returning.
            if (tab.getCount() > 0) {
                tab.close();
                return true;
            }
            tab.close();
        }
        return false;
    }
}
