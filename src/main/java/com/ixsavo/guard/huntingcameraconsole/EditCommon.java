/*
 * Hosts the common settings screen: onCreate installs a PrefFragmentCommon under the tag
 * "PrefFragmentCommon", and every later method that touches settings looks the fragment up by that
 * tag and reads or writes its fields directly. Most public methods are click handlers that show
 * one help text in a hint dialog. onActivityResult completes the Google Drive sign-in and updates
 * the fragment's Drive preference. onBackPressed decides whether the mail settings are complete
 * and reports RESULT_OK or RESULT_CANCELED. The purchase methods pass a product id from the
 * default preferences to a lazily created BillingGoogle.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.remoteguard.huntingcameraconsole.R;

public class EditCommon extends AppCompatActivity implements InappPurchase
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replacing android.R.id.content makes the fragment fill the window; every
        // findFragmentByTag call in this class depends on this tag, so the two must change
        // together.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new PrefFragmentCommon(), "PrefFragmentCommon").commit();
    }

    /**
     * Public with a View parameter so a layout can bind it as an onClick handler; the OK listener
     * is empty because a dialog button dismisses the dialog by itself.
     */
    public void shortcutinfo(View v)
    {
        AlertDialog.Builder ad = new AlertDialog.Builder(EditCommon.this, R.style.AlertDialogRoundedCornersWithTitle);
        ad.setTitle(R.string.hint);
        ad.setMessage(R.string.shortcutcommonhelp);
        ad.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        ad.show();
    }

    public void foregroundinfo(View v)
    {
        AlertDialog.Builder ad = new AlertDialog.Builder(EditCommon.this, R.style.AlertDialogRoundedCornersWithTitle);
        ad.setTitle(R.string.hint);
        ad.setMessage(R.string.foregroundhelp);
        ad.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        ad.show();
    }

    public void emailtoinfo(View v)
    {
        AlertDialog.Builder ad = new AlertDialog.Builder(EditCommon.this, R.style.AlertDialogRoundedCornersWithTitle);
        ad.setTitle(R.string.hint);
        // A TextView is set as the dialog view instead of using setMessage so that
        // LinkMovementMethod can make links in the help string tappable; the padding is in pixels
        // and the text size 16 is in scaled pixels.
        TextView myMsg = new TextView(EditCommon.this);
        myMsg.setPadding(32, 16, 32, 16);
        myMsg.setTextSize(16);
        myMsg.setTextColor(Color.BLACK);
        myMsg.setText(R.string.emailtohelp);
        myMsg.setMovementMethod(LinkMovementMethod.getInstance());
        ad.setView(myMsg);
        ad.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        ad.show();
    }

    public void emailnotifinfo(View v)
    {
        AlertDialog.Builder ad = new AlertDialog.Builder(EditCommon.this, R.style.AlertDialogRoundedCornersWithTitle);
        ad.setTitle(R.string.hint);
        ad.setMessage(R.string.emailnotifhelp);
        ad.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        ad.show();
    }

    public void smtprefreshinfo(View v)
    {
        AlertDialog.Builder ad = new AlertDialog.Builder(EditCommon.this, R.style.AlertDialogRoundedCornersWithTitle);
        ad.setTitle(R.string.hint);
        ad.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        ad.show();
    }

    /**
     * Chooses the Settings action by platform level: API 26 and up opens the page for channel
     * "Messages", API 22 to 25 opens the app page with package and uid extras, and older versions
     * open the notification listener settings.
     */
    public void opennotifsettings(View v)
    {
        Intent intent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, "Messages");

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        } else {
            intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");

        }
        // If no screen handles the intent, startActivity throws; the exception is only printed, so
        // the tap then does nothing.
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifsettingsinfo(View v)
    {
        AlertDialog.Builder ad = new AlertDialog.Builder(EditCommon.this, R.style.AlertDialogRoundedCornersWithTitle);
        ad.setTitle(R.string.hint);
        // From API 26 notifications are set per channel, so that level gets its own help text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ad.setMessage(R.string.notifsettingshelp26);
        else ad.setMessage(R.string.notifsettingshelp);
        ad.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        ad.show();
    }

    public void expandnotifinfo(View v)
    {
        AlertDialog.Builder ad = new AlertDialog.Builder(EditCommon.this, R.style.AlertDialogRoundedCornersWithTitle);
        ad.setTitle(R.string.hint);
        ad.setMessage(R.string.expandnotifhelp);
        ad.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        ad.show();
    }

    public void emaildownloadinfo(View v)
    {
        AlertDialog.Builder ad = new AlertDialog.Builder(EditCommon.this, R.style.AlertDialogRoundedCornersWithTitle);
        ad.setTitle(R.string.hint);
        ad.setMessage(R.string.emaildownloadhelp);
        ad.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        ad.show();
    }

    public void memorycleaninginfo(View v)
    {
        AlertDialog.Builder ad = new AlertDialog.Builder(EditCommon.this, R.style.AlertDialogRoundedCornersWithTitle);
        ad.setTitle(R.string.hint);
        ad.setMessage(R.string.memorycleaninghelp);
        ad.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        ad.show();
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Result of the Google Drive sign-in
        if (reqCode == 100) {
            ((PrefFragmentCommon) getFragmentManager().findFragmentByTag("PrefFragmentCommon")).gdriveAccountSet = false;
            // gdriveAccountSet is cleared before the result is checked, so it ends up false on
            // success, failure and cancel alike; any result other than RESULT_OK unchecks the
            // Drive preference. Request code 100 must match the code used to start the sign-in.
            if(resultCode==RESULT_OK) {

                final Activity activity = this;

                // The sign-in result is parsed as a Task, and only one of the two listeners runs
                // when it completes.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                task.addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
                    @Override
                    public void onSuccess(GoogleSignInAccount googleSignInAccount) {
                            ((PrefFragmentCommon) activity.getFragmentManager().findFragmentByTag("PrefFragmentCommon")).gdriveState = "enabled";
                            ((PrefFragmentCommon) activity.getFragmentManager().findFragmentByTag("PrefFragmentCommon")).gdrivePref.setSummary(googleSignInAccount.getEmail());
                            // Relies on GoogleDriveBackup.instance already being set. Before this
                            // call, success sets the fragment's gdriveState to "enabled" and shows
                            // the account email as the preference summary.
                            GoogleDriveBackup.instance.createRootFolder(googleSignInAccount, null);
                            Toast.makeText(activity, activity.getString(R.string.driveconnected), Toast.LENGTH_SHORT).show();

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    // A failed sign-in unchecks the Drive switch so that it does not show a
                    // connection that was never made.
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        ((PrefFragmentCommon) activity.getFragmentManager().findFragmentByTag("PrefFragmentCommon")).gdrivePref.setChecked(false);
                        Toast.makeText(activity, activity.getString(R.string.drivenotconnected), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                });

            }
            else {
                ((PrefFragmentCommon) getFragmentManager().findFragmentByTag("PrefFragmentCommon")).gdrivePref.setChecked(false);
            }
        }
    }

    /**
     * Example: a recipient "name" with no "@" fails the check, and so does "a@b" when both
     * smtpToPassword and the "gmailtoken" preference are empty. A failure writes "disabled" under
     * key "common" in the "common" preferences and finishes.
     */
    @Override
    public void onBackPressed() {
        // Settings count as complete only with a recipient address and either a password or a Gmail token
        if(((PrefFragmentCommon)getFragmentManager().findFragmentByTag("PrefFragmentCommon")).smtpToMail==null
                ||!((PrefFragmentCommon)getFragmentManager().findFragmentByTag("PrefFragmentCommon")).smtpToMail.contains("@")
                ||(((PrefFragmentCommon)getFragmentManager().findFragmentByTag("PrefFragmentCommon")).smtpToPassword.equals("")
                        &&PreferenceManager.getDefaultSharedPreferences(EditCommon.this).getString("gmailtoken","").equals("")))
        {
            setResult(RESULT_CANCELED);
            getSharedPreferences("common",Context.MODE_PRIVATE).edit().putString("common","disabled").apply();
            finish();

        }
        else
        {
            // On success the activity is not finished here: newCommon is set for an "initial"
            // launch, and then control passes to the fragment's onBackRequested.
            setResult(RESULT_OK);
            if(getIntent().getBooleanExtra("initial",false))
            {
                ((PrefFragmentCommon)getFragmentManager().findFragmentByTag("PrefFragmentCommon")).newCommon=true;
            }
            ((PrefFragmentCommon)getFragmentManager().findFragmentByTag("PrefFragmentCommon")).onBackRequested();
        }
        // Runs after either branch, so a launch with "fromUpdateSmtp" always starts
        // updatedbWithSmtp with the "common" extras, even when the settings were rejected.
        if(getIntent().getBooleanExtra("fromUpdateSmtp",false))
            startActivity(new Intent(EditCommon.this,updatedbWithSmtp.class).putExtra("flagM",false).putExtra("phone","common").putExtra("tname","common").putExtra("camtype","common"));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void gdriveinfo(View v)
    {
        AlertDialog.Builder ad = new AlertDialog.Builder(EditCommon.this, R.style.AlertDialogRoundedCornersWithTitle);
        ad.setTitle(R.string.hint);
        ad.setMessage(R.string.gdrivehelp);
        ad.setPositiveButton("Ok",null);
        ad.show();

    }

    /**
     * The unlock dialog's choice: buys the subscription or the one-time upgrade, with the product
     * ids kept in the default preferences.
     */
    @Override
    public void launchSubscriptionFlow()
    {
        // The shared BillingGoogle is created with this activity on first use and reused on later
        // calls.
        if (BillingGoogle.instance == null) BillingGoogle.instance = new BillingGoogle(this);
        // The product id falls back to "subs6" when "subsProductId" is unset; "subs" is the
        // billing product type for subscriptions.
        BillingGoogle.instance.launchPurchaseActivity(PreferenceManager.getDefaultSharedPreferences(this).getString("subsProductId", "subs6"), "subs");
    }

    @Override
    public void launchInappPurchaseFlow()
    {
        if (BillingGoogle.instance == null) BillingGoogle.instance = new BillingGoogle(this);
        // Same as the subscription path, but with "inappProductId" (default "upgrade") and the
        // one-time "inapp" product type.
        BillingGoogle.instance.launchPurchaseActivity(PreferenceManager.getDefaultSharedPreferences(this).getString("inappProductId", "upgrade"), "inapp");
    }

    /**
     * Static so it can be called without an instance; it signs out only when a backup instance
     * exists and then always leaves the singleton null.
     */
    static void signOutGoogle()
    {
        if(GoogleDriveBackup.instance!=null) GoogleDriveBackup.instance.signOutDrive();
        GoogleDriveBackup.instance=null;
    }
}
