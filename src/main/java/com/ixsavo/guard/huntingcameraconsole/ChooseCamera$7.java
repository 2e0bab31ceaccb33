/*
 * Handles a click that starts a Google Drive export, after two gates: a locked-app check that
 * shows an unlock dialog and stops, and a notifications check that offers the system settings
 * before going on. Each path that continues ends in startDriveBackup, which reads and clears flags
 * on the ChooseCamera activity and uses the static GoogleDriveBackup.instance that the import
 * listener also uses. When no instance exists yet, the first click only launches sign-in, and the
 * export needs a later click with a signed-in account.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.remoteguard.huntingcameraconsole.R;

final class ChooseCamera$7 implements View.OnClickListener {
    final ChooseCamera activity;

    ChooseCamera$7(ChooseCamera activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The app counts as locked when freeapp is false and notpaid is true; notpaid defaults to
        // true, so with neither key stored only the unlock dialog is shown and nothing else runs.
        if (!activity.prefs.getBoolean("freeapp", false) && activity.prefs.getBoolean("notpaid", true)) {
            AlertDialog.Builder unlockAlertDialog = new AlertDialog.Builder(activity, R.style.AlertDialogRoundedCornersWithTitle);
            unlockAlertDialog.setTitle(R.string.warningtitle).setMessage(R.string.unlockmessage);
            // Buttons are added only when the package name contains remoteguard; otherwise the
            // dialog shows just its title and message.
            if (activity.getPackageName().contains("remoteguard")) {
                unlockAlertDialog.setPositiveButton(R.string.unlock, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ChooseCamera.openStoreApp(activity);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
            }
            unlockAlertDialog.show();
        } else if (!NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            new AlertDialog.Builder(activity, R.style.AlertDialogRoundedCornersWithTitle).setTitle(R.string.warningtitle).setMessage(R.string.enablenotificationsbackup).setPositiveButton(R.string.grantpermission, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Choosing to grant opens this app's notification settings and does not start
                    // the backup; cancel or dismissing the dialog goes on without notifications.
                    Intent settingsIntent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                    settingsIntent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
                    activity.startActivity(settingsIntent);
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startDriveBackup();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    startDriveBackup();
                }
            }).show();
        } else {
            startDriveBackup();
        }
    }

    // Signs in first when no backup helper exists yet, otherwise starts the export.
    private void startDriveBackup() {
        // Either flag being false blocks the export: the export clears needsBackupRefresh and the
        // import clears needsDriveRefresh, so once either has started, both listeners show this
        // toast.
        if (!activity.needsBackupRefresh || !activity.needsDriveRefresh) {
            activity.backupDialog.dismiss();
            Toast.makeText(activity, activity.getString(R.string.backupalreadyinprogress), Toast.LENGTH_SHORT).show();
            return;
        }
        if (GoogleDriveBackup.instance == null) {
            GoogleDriveBackup.instance = new GoogleDriveBackup(activity);
            GoogleDriveBackup.instance.initDriveSignInClientAgain();
            // Request code 100 sets this sign-in apart from the 101 used by the import listener;
            // this call returns without exporting.
            activity.startActivityForResult(GoogleDriveBackup.instance.getSignInIntent(), 100);
        } else if (activity.googleAccount != null) {
            activity.needsBackupRefresh = false;
            ((CheckBox) activity.backupDialog.findViewById(R.id.chbxexportpictures)).isChecked();
            GoogleDriveBackup.instance.startExport(activity.googleAccount);
            GoogleDriveBackup.instance.setAuthErrorListener(activity);
            activity.backupDialog.dismiss();
        }
    }
}
