/*
 * Handles a click that starts a Google Drive import, through the same unlock and notification
 * gates as the export listener, ending in resumeDriveBackup. It shares the static
 * GoogleDriveBackup.instance and the activity's refresh flags with the export path, so a started
 * export or import makes both listeners refuse.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.remoteguard.huntingcameraconsole.R;

final class ChooseCamera$8 implements View.OnClickListener {
    final ChooseCamera activity;

    ChooseCamera$8(ChooseCamera activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Same gate as the export: with notpaid defaulting to true, an install with neither key
        // stored sees only the unlock dialog.
        if (!activity.prefs.getBoolean("freeapp", false) && activity.prefs.getBoolean("notpaid", true)) {
            AlertDialog.Builder unlockAlertDialog = new AlertDialog.Builder(activity, R.style.AlertDialogRoundedCornersWithTitle);
            unlockAlertDialog.setTitle(R.string.warningtitle).setMessage(R.string.unlockmessage);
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
                    Intent settingsIntent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                    settingsIntent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
                    activity.startActivity(settingsIntent);
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                // Declining or cancelling still imports; only the grant button leaves the import
                // undone.
                public void onClick(DialogInterface dialog, int which) {
                    resumeDriveBackup();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    resumeDriveBackup();
                }
            }).show();
        } else {
            resumeDriveBackup();
        }
    }

    // Signs in first when no backup helper exists yet, otherwise starts the import.
    private void resumeDriveBackup() {
        // Either flag being false counts as a backup in progress, since the export clears one flag
        // and the import clears the other.
        if (!activity.needsBackupRefresh || !activity.needsDriveRefresh) {
            activity.backupDialog.dismiss();
            Toast.makeText(activity, activity.getString(R.string.backupalreadyinprogress), Toast.LENGTH_SHORT).show();
            return;
        }
        if (GoogleDriveBackup.instance == null) {
            GoogleDriveBackup.instance = new GoogleDriveBackup(activity);
            GoogleDriveBackup.instance.initDriveSignInClientAgain();
            // Launching sign-in with request code 101 ends this call; the import runs on a later
            // click once googleAccount is set.
            activity.startActivityForResult(GoogleDriveBackup.instance.getSignInIntent(), 101);
        } else if (activity.googleAccount != null) {
            // Unlike the export path, the dialog is dismissed and needsDriveRefresh cleared before
            // the import starts.
            activity.backupDialog.dismiss();
            activity.needsDriveRefresh = false;
            GoogleDriveBackup.instance.startImport(activity.googleAccount);
        }
    }
}
