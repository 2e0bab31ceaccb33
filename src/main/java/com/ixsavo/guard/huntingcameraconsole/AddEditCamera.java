/*
 * Provides the per-camera settings screen: it hosts a PrefFragment, answers the fragment's help
 * buttons with hint dialogs, and turns the saved settings into a launcher shortcut when the user
 * leaves. Every method that touches the settings finds the fragment by the tag "PrefFragment" and
 * reads or writes its public fields (phone, cameraName, camType, gdriveState, gdrivePref,
 * pendingGdrive). Google Drive backup starts in loadCamera. If no account is signed in yet,
 * sign-in runs as a separate activity with request code 100 and resumes in onActivityResult. Both
 * paths end in showArchiveDialog, which hands the account and the camera's file list to the shared
 * GoogleDriveBackup instance. countGdriveEnabled sums how many cameras have Drive backup switched
 * on, across the database tables and the "common" preferences.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.remoteguard.huntingcameraconsole.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The activity has no layout of its own; the content view is the PrefFragment. The public methods
 * taking a View are click handlers that the fragment's preference layouts bind to by name, so
 * renaming one breaks that binding.
 */
public class AddEditCamera extends AppCompatActivity {
    /**
     * Drive account used for backup. It is set either in loadCamera from the last signed-in
     * account or in the sign-in success callback, and showArchiveDialog reads it when calling
     * createRootFolder.
     */
    private GoogleSignInAccount signedInAccount;
    /**
     * File records for the camera chosen in loadCamera, or null for the "common" brand. It is kept
     * as a field because the sign-in result arrives later in onActivityResult and must still pass
     * the same list to showArchiveDialog.
     */
    private ArrayList<BrandPhoneList.PhoneRecord> cameraFiles;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tag given here is the key every later findFragmentByTag("PrefFragment") call depends
        // on. If the tag changes here but not in those calls, they return null and the casts that
        // follow throw.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new PrefFragment(),"PrefFragment").commit();

    }


    /**
     * Each hint method follows the same pattern: a titled dialog with one text resource, and an
     * "Ok" button whose empty listener does nothing except let the button dismiss the dialog.
     */
    public void phonenumberinfo(View v) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this,R.style.AlertDialogRoundedCornersWithTitle);
        builder.setTitle( R.string.hint);
        builder.setMessage( R.string.phonenumberhelp);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        })
        .show();
    }

    /**
     * Same hint pattern as phonenumberinfo, showing the camera-name help text.
     */
    public void cameranameinfo(View v) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this,R.style.AlertDialogRoundedCornersWithTitle);
        builder.setTitle( R.string.hint);
        builder.setMessage( R.string.cameranamehelp);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        })
                .show();
    }

    public void shortcutinfo(View v) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this,R.style.AlertDialogRoundedCornersWithTitle);
        builder.setTitle( R.string.hint);
        builder.setMessage( R.string.shortcuthelp);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        })
                .show();
    }

    public void cloudinfo(View v) {

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this,R.style.AlertDialogRoundedCornersWithTitle);
        builder.setTitle( R.string.hint);
        builder.setMessage( R.string.cloudhelp);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        })
                .show();
    }
    /**
     * Same hint pattern, showing the foreground-mode help text.
     */
    public void foregroundinfo(View v) {

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this,R.style.AlertDialogRoundedCornersWithTitle);
        builder.setTitle(R.string.hint);
        builder.setMessage(R.string.foregroundhelp);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    public void memorycleaninginfo(View v) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this,R.style.AlertDialogRoundedCornersWithTitle);
        builder.setTitle(R.string.hint);
        builder.setMessage(R.string.memorycleaninghelp);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    public void smsinfo(View v) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this,R.style.AlertDialogRoundedCornersWithTitle);
        builder.setTitle(R.string.hint);
        builder.setMessage(R.string.smshelp2);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        })
                .show();
    }

    /**
     * Same hint pattern, showing the SMS-notification help text.
     */
    public void smsnotifinfo(View v) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this,R.style.AlertDialogRoundedCornersWithTitle);
        builder.setTitle(R.string.hint);
        builder.setMessage(R.string.smsnotifhelp);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        })
                .show();
    }

    public void mmsnotifinfo(View v) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this,R.style.AlertDialogRoundedCornersWithTitle);
        builder.setTitle(R.string.hint);
        builder.setMessage(R.string.mmsnotifhelp);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        })
                .show();
    }

    public void mmsrefreshinfo(View v) {
        AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(this,R.style.AlertDialogRoundedCornersWithTitle);
        builder.setTitle(R.string.hint);
        builder.setMessage(R.string.mmsrefreshhelp);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        })
                .show();
    }

    public void mmsinfo(View v) {
        AlertDialog.Builder builder;

            builder = new AlertDialog.Builder(this,R.style.AlertDialogRoundedCornersWithTitle);

        builder.setTitle(R.string.hint);
        builder.setMessage(R.string.mmshelp2);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        })
                .show();
    }


    public void smtpinfo(View v) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this,R.style.AlertDialogRoundedCornersWithTitle);
        builder.setTitle(R.string.hint);
        builder.setMessage(R.string.smtphelp);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        })
                .show();
    }

    public void emailfrominfo(View v) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this,R.style.AlertDialogRoundedCornersWithTitle);
        builder.setTitle(R.string.hint);
        builder.setMessage(R.string.emailfromhelp);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        })
                .show();
    }

    /**
     * Unlike the other hints, this one puts the text in a custom TextView instead of using
     * setMessage, so that its movement method can be set.
     */
    public void emailtoinfo(View v) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this,R.style.AlertDialogRoundedCornersWithTitle);
        builder.setTitle(R.string.hint);
        TextView customview = new TextView(this);
        customview.setPadding(32, 16, 32, 16);
        customview.setTextSize(16);
        customview.setTextColor(Color.BLACK);
        customview.setText(R.string.emailtohelp);
        // LinkMovementMethod makes link spans in the help string respond to taps. Without it, the
        // links would show as plain text.
        customview.setMovementMethod(LinkMovementMethod.getInstance());
        builder.setView(customview);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }


    public void emailnotifinfo(View v) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this,R.style.AlertDialogRoundedCornersWithTitle);
        builder.setTitle(R.string.hint);
        builder.setMessage(R.string.emailnotifhelp);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        })
                .show();
    }

    /**
     * Opens the system screen where the user can change how this app notifies.
     */
    public void opennotifsettings(View v) {
        // When notifications are off for the whole app, it jumps straight to the app-level page,
        // because a channel page would be of no use until they are turned on.
        if(!NotificationManagerCompat.from(this).areNotificationsEnabled()){
            Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE",(getPackageName()));
            startActivity(intent);
        }else {
            Intent in;
            // Picks the most specific settings screen the running Android version supports. API
            // 26+ opens the "Messages" channel page. API 22–25 opens the app page using the older
            // "app_package"/"app_uid" extras. Anything older opens the notification listener list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                in = new Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS");
                // The channel ID "Messages" must match the ID used wherever that notification
                // channel is created, or the system page will not find the channel.
                in.putExtra("android.provider.extra.APP_PACKAGE", getPackageName()).putExtra("android.provider.extra.CHANNEL_ID", "Messages");
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                in = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                in.putExtra("app_package", getPackageName()).putExtra("app_uid", getApplicationInfo().uid);
            } else {
                in = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            }

            // If no activity handles the chosen intent, startActivity throws. The exception is
            // caught and printed, so the tap then does nothing.
            try {
                startActivity(in);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }


    public void notifsettingsinfo(View v) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this,R.style.AlertDialogRoundedCornersWithTitle);
        builder.setTitle(R.string.hint);

        // Android 8.0 (API 26) added notification channels, so there is a separate help text for
        // those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setMessage(R.string.notifsettingshelp26);
        } else {
            builder.setMessage(R.string.notifsettingshelp);
        }
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        })
                .show();
    }

    public void gdriveinfo(View v) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this,R.style.AlertDialogRoundedCornersWithTitle);
        builder.setTitle(R.string.hint);
        builder.setMessage(R.string.gdrivehelp);
        // A null listener still produces a working "Ok" button, because the dialog dismisses
        // itself after any button click.
        builder.setPositiveButton("Ok",null)
                .show();
    }

    public void smtprefreshinfo(View v) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this,R.style.AlertDialogRoundedCornersWithTitle);
        builder.setTitle(R.string.hint);
        builder.setMessage(R.string.smtprefreshhelp);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    public void expandnotifinfo(View v) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this,R.style.AlertDialogRoundedCornersWithTitle);
        builder.setTitle(R.string.hint);
        builder.setMessage(R.string.expandnotifhelp);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        })
                .show();
    }

    public void emaildownloadinfo(View v) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this,R.style.AlertDialogRoundedCornersWithTitle);
        builder.setTitle(R.string.hint);
        builder.setMessage(R.string.emaildownloadhelp);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        })
                .show();
    }

    /**
     * Receives the Drive sign-in result started in loadCamera. Other request codes fall through to
     * the superclass only.
     */
    @Override protected void onActivityResult(
            int requestCode,
            int resultCode,
            Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // 100 is the request code passed to startActivityForResult in loadCamera. The two must
        // stay equal.
        if(requestCode == 100) {
            ((PrefFragment)getFragmentManager().findFragmentByTag("PrefFragment")).pendingGdrive = false;
            // On RESULT_OK the account is pulled from the returned intent. For any other code,
            // such as the user backing out of the picker, the Drive switch is turned back off.
            if (resultCode == Activity.RESULT_OK) {
                // getSignedInAccountFromIntent returns a Task. The listeners below run later, when
                // it completes, not inline.
                Task<GoogleSignInAccount> getAccountTask = GoogleSignIn.getSignedInAccountFromIntent(resultData);
                final AddEditCamera activity = this;
                getAccountTask.addOnSuccessListener(
                        new OnSuccessListener<GoogleSignInAccount>() {
                            @Override
                            public void onSuccess(GoogleSignInAccount googleSignInAccount) {
                                // Stored in the field because showArchiveDialog reads
                                // activity.signedInAccount when a button is pressed. The fragment
                                // is marked "enabled" and shows the account email as the switch's
                                // summary.
                                signedInAccount = googleSignInAccount;

                                ((PrefFragment)activity.getFragmentManager().findFragmentByTag("PrefFragment")).gdriveState = "enabled";
                                ((PrefFragment)activity.getFragmentManager().findFragmentByTag("PrefFragment")).gdrivePref.setSummary(signedInAccount.getEmail());
                                // Continues exactly as loadCamera does when an account is already
                                // present, using the cameraFiles that loadCamera saved before
                                // launching sign-in.
                                activity.showArchiveDialog(cameraFiles);
                                Toast.makeText(activity, getString(R.string.driveconnected), Toast.LENGTH_SHORT).show();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                ((PrefFragment)activity.getFragmentManager().findFragmentByTag("PrefFragment")).gdrivePref.setChecked(false);
                                Toast.makeText(activity, getString(R.string.drivenotconnected), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        });

            }else{
                ((PrefFragment)getFragmentManager().findFragmentByTag("PrefFragment")).gdrivePref.setChecked(false);

            }
        }

    }

    /**
     * Saving and shortcut creation happen here, so leaving by the back button is what commits the
     * settings and refreshes the launcher shortcut.
     */
    @Override
    public void onBackPressed() {
        PrefFragment frg = ((PrefFragment) getFragmentManager().findFragmentByTag("PrefFragment"));
        // saveSettings is called first so that the phone, cameraName and camType fields read next
        // hold the values just saved.
        frg.saveSettings();
        String phone = frg.phone;
        String tname = frg.cameraName;
        String camtype = frg.camType;


        // A phone of fewer than 5 characters counts as no camera configured. In that case nothing
        // but finish() runs.
        if(phone.length() >= 5) {
            // When this screen was opened with the "fromUpdateSmtp" extra, the updatedbWithSmtp
            // activity is started with the saved phone, name and type, and "flagM" set to false.
            if (getIntent().getBooleanExtra("fromUpdateSmtp", false)) {
                startActivity(new Intent(this, updatedbWithSmtp.class).putExtra("flagM", false).putExtra("phone", phone).putExtra("tname", tname).putExtra("camtype",camtype));
            }

            // Dynamic launcher shortcuts need API 25 (N_MR1) or later, where ShortcutManager is
            // available.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                ShortcutManager sm = getSystemService(ShortcutManager.class);
                String mPhoneNumber = ((PrefFragment) getFragmentManager().findFragmentByTag("PrefFragment")).phone;
                String camtype2 = ((PrefFragment) getFragmentManager().findFragmentByTag("PrefFragment")).camType;

                // A shortcut needs a non-empty phone number, used as its ID, and a camera type,
                // used for its icon and intent extras.
                if (!(mPhoneNumber == null || mPhoneNumber.equals("") || camtype2 == null)) {
                    String nameShort = ((PrefFragment) getFragmentManager().findFragmentByTag("PrefFragment")).cameraName;

                    // With no camera name, the phone number is used as the label. For example,
                    // phone "+79001234567" with a null name gives the label "+79001234567".
                    if (nameShort == null) {
                        nameShort = mPhoneNumber;
                    }


                    // NEW_TASK with CLEAR_TASK makes the shortcut start a fresh task at the
                    // gallery for this camera, instead of stacking onto whatever task the app
                    // already had. The "shortcut" extra lets the gallery tell this launch apart.
                    Intent intentShortcut = new Intent(getApplicationContext(), PhotogalleryView.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intentShortcut.setAction("cameraView").putExtra("phone",mPhoneNumber).putExtra("camtype",camtype2).putExtra("shortcut",true);


                    // The shortcut ID is the phone number, so saving the same camera again
                    // replaces its shortcut rather than adding a second one.
                    ShortcutInfo.Builder shortcutInfo = new ShortcutInfo.Builder(this, mPhoneNumber).setShortLabel(nameShort).setLongLabel(nameShort).setIntent(intentShortcut);
                    // Chooses the icon by camera type. A type not listed here, such as "bushnell"
                    // or "uovision", leaves the shortcut without an icon.
                    switch (camtype2) {
                        case "balever":
                            shortcutInfo.setIcon(Icon.createWithResource(this, R.drawable.balevershortcut1));
                            break;
                        case "acorn":
                            shortcutInfo.setIcon(Icon.createWithResource(this, R.drawable.ltl6210shortcut1));
                            break;
                        case "other":
                            shortcutInfo.setIcon(Icon.createWithResource(this, R.drawable.sg550shortcut1));
                            break;
                        case "sifar":
                            shortcutInfo.setIcon(Icon.createWithResource(this, R.drawable.ltl7310shortcut1));
                            break;
                        case "sifar35g":
                            shortcutInfo.setIcon(Icon.createWithResource(this, R.drawable.willfine35shortcut));
                            break;
                        case "sifar4g":
                            shortcutInfo.setIcon(Icon.createWithResource(this, R.drawable.willfine4gshortcut));
                            break;

                        case "sifar3g":
                            shortcutInfo.setIcon(Icon.createWithResource(this, R.drawable.sifar3gshortcut1));
                            break;

                        case "acorn3g":
                            shortcutInfo.setIcon(Icon.createWithResource(this, R.drawable.acorn3gshortcut1));
                            break;
                        case "acorn4g":
                            shortcutInfo.setIcon(Icon.createWithResource(this, R.drawable.acorn4gshortcut1));
                            break;
                        case "suntek":
                            shortcutInfo.setIcon(Icon.createWithResource(this, R.drawable.suntek4g90));
                            break;
                        case "spromise":
                            shortcutInfo.setIcon(Icon.createWithResource(this, R.drawable.spromiseshortcut));
                            break;
                        case "phototrap":
                            shortcutInfo.setIcon(Icon.createWithResource(this, R.drawable.phototrapshortcut));
                            break;
                        case "wildguarder":
                            shortcutInfo.setIcon(Icon.createWithResource(this, R.drawable.wildguarder90));
                            break;
                        case "keepguard":
                            shortcutInfo.setIcon(Icon.createWithResource(this, R.drawable.keepguardshortcut));
                            break;
                        case "bolyguard":
                            shortcutInfo.setIcon(Icon.createWithResource(this, R.drawable.bolyguard98490));
                            break;
                    }
                    // Failures such as hitting the launcher's shortcut limit are printed and
                    // ignored, so leaving the screen never fails because of the shortcut.
                    try {
                        sm.addDynamicShortcuts(Arrays.asList(shortcutInfo.build()));
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    // The per-camera preferences file is named "a" followed by the phone without
                    // its first character. For example, "+79001234567" gives "a79001234567".
                    SharedPreferences sprefa = this.getSharedPreferences("a" + mPhoneNumber.substring(1), Context.MODE_PRIVATE);
                    boolean shortcutRecreate = sprefa.getBoolean("shortcutRecreate",false);

                    // When the camera's preferences have "shortcutRecreate" set, the existing
                    // shortcut with the same ID also gets its short label updated, which covers a
                    // pinned shortcut showing an old name.
                    if(shortcutRecreate) {
                        ShortcutInfo.Builder info = new ShortcutInfo.Builder(this, mPhoneNumber);
                        info.setShortLabel(nameShort);
                        // This check is strictly greater than N_MR1, so the update runs only on
                        // API 26 and later, even though the block above already runs on API 25.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
                            try {
                                sm.updateShortcuts(Arrays.asList(info.build()));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    }
                }
            }

        }
        // Runs whether or not the phone check passed, so the back button always closes this
        // screen.
        finish();
    }

    /**
     * Entry point for enabling Drive backup for one camera. The brand/phone/version triple picks
     * which file list is offered for archiving.
     */
    final void loadCamera(String brand, String phone, String version){
        // The "common" brand has no per-camera file list, so null is passed on to
        // createRootFolder.
        if(brand.equals("common")) {
            cameraFiles = null;
        }else{
            cameraFiles = new BrandPhoneList(phone, version, brand).records;
        }
        // The Drive helper is a lazily created process-wide instance. releaseSignInHelper sets it
        // back to null, and the next call here creates a new one.
        if(GoogleDriveBackup.instance == null)
            GoogleDriveBackup.instance = new GoogleDriveBackup(this);

        // With no account already signed in, this method only starts the sign-in activity and
        // returns. The rest of the work continues in onActivityResult under request code 100.
        signedInAccount = GoogleSignIn.getLastSignedInAccount(this);
        if(signedInAccount == null){
            GoogleDriveBackup.instance.initDriveSignInClient();
            startActivityForResult(GoogleDriveBackup.instance.getSignInIntent(), 100);
        }
        else{
            ((PrefFragment)getFragmentManager().findFragmentByTag("PrefFragment")).pendingGdrive = false;
            ((PrefFragment)getFragmentManager().findFragmentByTag("PrefFragment")).gdriveState = "enabled";
            ((PrefFragment)getFragmentManager().findFragmentByTag("PrefFragment")).gdrivePref.setSummary(signedInAccount.getEmail());
            showArchiveDialog(cameraFiles);
        }

    }

    /**
     * Asks whether existing files should be archived too. Yes, No and cancelling the dialog all
     * create the Drive root folder for the given files; only Yes first sets syncingFolders to
     * true.
     */
    private void showArchiveDialog(final ArrayList<BrandPhoneList.PhoneRecord> cameraFiles) {
        final AddEditCamera activity = this;
        new AlertDialog.Builder(this,R.style.AlertDialogRoundedCornersWithTitle)
                .setTitle(R.string.warningtitle)
                .setMessage(R.string.archiveAllFiles)
                .setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The flag has to be set before createRootFolder runs, since that
                                // call is where GoogleDriveBackup receives the request.
                                GoogleDriveBackup.instance.syncingFolders = true;
                                GoogleDriveBackup.instance.createRootFolder(activity.signedInAccount, cameraFiles);
                            }
                        })
                .setNegativeButton(R.string.no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                GoogleDriveBackup.instance.createRootFolder(activity.signedInAccount, cameraFiles);
                            }
                        })
                .setOnCancelListener(
                        new DialogInterface.OnCancelListener() {
                            // Dismissing the dialog with back or an outside tap counts as No, so
                            // the root folder is still created without archiving.
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                GoogleDriveBackup.instance.createRootFolder(activity.signedInAccount, cameraFiles);
                            }
                        })
                .show();


    }


    /**
     * Signs out of Drive and drops the shared helper, so the next loadCamera starts again from a
     * new GoogleDriveBackup and a fresh sign-in check.
     */
    static void releaseSignInHelper(){
        if(GoogleDriveBackup.instance != null) {
            GoogleDriveBackup.instance.signOutDrive();
        }
        GoogleDriveBackup.instance = null;
    }

    /**
     * Counts the cameras with Drive backup switched on: the rows marked "enabled" in every
     * per-type table, plus one when the "common" profile is on with Drive on.
     */
    public final int countGdriveEnabled(){

        // Without the gallery's database helper there is nothing to query, so the count is 0. The
        // "common" preference is not checked in that case.
        if(PhotogalleryView.databaseHelper == null)
            return 0;
        SQLiteDatabase db = PhotogalleryView.databaseHelper.getReadableDatabase();

        // There is one query per camera-type table. Only the row count is used; the gdrive column
        // is selected just to give the query a column.
        Cursor cursoracorn = db.query("acorn", new String[]{"gdrive"}, "gdrive=?", new String[]{"enabled"}, null, null, null);
        Cursor cursorsifar = db.query("sifar", new String[]{"gdrive"}, "gdrive=?", new String[]{"enabled"}, null, null, null);
        Cursor cursorsifar3g = db.query("sifar3g", new String[]{"gdrive"}, "gdrive=?", new String[]{"enabled"}, null, null, null);
        Cursor cursorother = db.query("other", new String[]{"gdrive"}, "gdrive=?", new String[]{"enabled"}, null, null, null);
        Cursor cursorbalever = db.query("balever", new String[]{"gdrive"}, "gdrive=?", new String[]{"enabled"}, null, null, null);
        Cursor cursorwn3g = db.query("acorn3g", new String[]{"gdrive"}, "gdrive=?", new String[]{"enabled"}, null, null, null);
        Cursor cursorwn4g = db.query("acorn4g", new String[]{"gdrive"}, "gdrive=?", new String[]{"enabled"}, null, null, null);
        Cursor cursorspromise = db.query("spromise", new String[]{"gdrive"}, "gdrive=?", new String[]{"enabled"}, null, null, null);
        Cursor cursorphototrap = db.query("phototrap", new String[]{"gdrive"}, "gdrive=?", new String[]{"enabled"}, null, null, null);
        Cursor cursorkeepguard = db.query("keepguard", new String[]{"gdrive"}, "gdrive=?", new String[]{"enabled"}, null, null, null);
        Cursor cursor35g = db.query("sifar35g", new String[]{"gdrive"}, "gdrive=?", new String[]{"enabled"}, null, null, null);
        Cursor cursors4g = db.query("sifar4g", new String[]{"gdrive"}, "gdrive=?", new String[]{"enabled"}, null, null, null);
        Cursor cursorsuntek = db.query("suntek", new String[]{"gdrive"}, "gdrive=?", new String[]{"enabled"}, null, null, null);
        Cursor cursorbolyguard = db.query("bolyguard", new String[]{"gdrive"}, "gdrive=?", new String[]{"enabled"}, null, null, null);
        Cursor cursorwildguarder = db.query("wildguarder", new String[]{"gdrive"}, "gdrive=?", new String[]{"enabled"}, null, null, null);
        Cursor cursorbushnell = db.query("bushnell", new String[]{"gdrive"}, "gdrive=?", new String[]{"enabled"}, null, null, null);
        Cursor cursoruovision = db.query("uovision", new String[]{"gdrive"}, "gdrive=?", new String[]{"enabled"}, null, null, null);

        // The counts of all 17 tables are added together. For example, 2 enabled acorn rows and 1
        // enabled suntek row give 3.
        int all = cursoracorn.getCount() + cursorsifar.getCount() + cursorother.getCount() + cursorsifar3g.getCount() + cursorbalever.getCount() + cursorwn3g.getCount() + cursorspromise.getCount() + cursorphototrap.getCount() + cursorkeepguard.getCount() + cursorwn4g.getCount() + cursor35g.getCount()+ cursors4g.getCount()+cursorsuntek.getCount() + cursorbolyguard.getCount() + cursorwildguarder.getCount() + cursorbushnell.getCount() + cursoruovision.getCount();
        // Every cursor opened above is closed here, after its count has been read. A table added
        // to the queries must also be added to both this array and the sum.
        for (Cursor c : new Cursor[]{cursoracorn, cursorsifar, cursorsifar3g, cursorother, cursorbalever, cursorwn3g, cursorwn4g, cursorspromise, cursorphototrap, cursorkeepguard, cursor35g, cursors4g, cursorsuntek, cursorbolyguard, cursorwildguarder, cursorbushnell, cursoruovision}) c.close();

        int common = 0;
        SharedPreferences sharedPreferencescommon = getSharedPreferences("common",Context.MODE_PRIVATE);
        // The common profile counts only when the profile itself and its Drive setting are both
        // "enabled". A missing key defaults to "disabled".
        if(sharedPreferencescommon.getString("common","disabled").equals("enabled") && sharedPreferencescommon.getString("gdrive","disabled").equals("enabled")){
            common = 1;
        }
        // Continuing the example, 3 enabled table rows plus an enabled common profile return 4.
        return all+common;
    }

    /**
     * Adds nothing beyond the superclass. The Drive helper is released only through
     * releaseSignInHelper, not here.
     */
    @Override protected void onDestroy(){

        super.onDestroy();
    }
}
