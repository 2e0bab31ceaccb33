/*
 * Click handler that starts a backup export after passing checks in order. An unpaid user gets an
 * unlock warning. On Android 13 or later without the notification permission, the user gets a
 * prompt. Everyone else goes straight to startBackup. In the prompt, the positive button only
 * opens settings, while Cancel and dismissal both still start the backup. startBackup either
 * launches sign-in for the drive helper with request code 100 or starts the export with the
 * fragment's stored account.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.remoteguard.huntingcameraconsole.R;

final class PhotogalleryCoverFragment$18 implements View.OnClickListener {
    final PhotogalleryCoverFragment fragment;

    PhotogalleryCoverFragment$18(PhotogalleryCoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The user counts as unpaid when freeapp is false and notpaid is true. A missing notpaid
        // also counts as unpaid, so with default values the warning is shown.
        if (!this.fragment.prefs.getBoolean("freeapp", false) && this.fragment.prefs.getBoolean("notpaid", true)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity(), R.style.AlertDialogRoundedCornersWithTitle);
            builder.setTitle(R.string.warningtitle).setMessage(R.string.unlockmessage);
            // Only a package whose name contains "remoteguard" gets the Unlock and Cancel buttons;
            // any other package sees just the title and message.
            if (this.fragment.getActivity().getPackageName().contains("remoteguard")) {
                builder.setPositiveButton(R.string.unlock, new PhotogalleryCoverFragment$18$2(this)).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                    }
                });
            }

            builder.show();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this.fragment.getActivity(), "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            (new AlertDialog.Builder(this.fragment.getActivity(), R.style.AlertDialogRoundedCornersWithTitle)).setTitle(R.string.warningtitle).setMessage(R.string.enablenotificationsbackup).setPositiveButton(R.string.grantpermission, new PhotogalleryCoverFragment$18$5(this)).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                private PhotogalleryCoverFragment$18 receiver;

                {
                    this.receiver = PhotogalleryCoverFragment$18.this;
                }

                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // Refusing the permission still lets the backup proceed.
                    this.receiver.startBackup();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                private PhotogalleryCoverFragment$18 receiver;

                {
                    this.receiver = PhotogalleryCoverFragment$18.this;
                }

                @Override
                public final void onCancel(DialogInterface dialog) {
                    // Cancelling the prompt with back or an outside tap also starts the backup,
                    // the same as the Cancel button.
                    this.receiver.startBackup();
                }
            }).show();
        } else {
            this.startBackup();
        }
    }

    private void startBackup() {
        // Both flags must still be true. This handler clears needsBackupRefresh and the import
        // handler clears needsImportRefresh, so a started export or import blocks the other.
        if (this.fragment.needsBackupRefresh && this.fragment.needsImportRefresh) {
            // When no shared helper exists yet, one is created and sign-in is launched, and the
            // export does not start on this path. Request code 100 differs from the import's 101.
            if (GoogleDriveBackup.instance == null) {
                GoogleDriveBackup.instance = new GoogleDriveBackup(this.fragment.getActivity());
                GoogleDriveBackup.instance.initDriveSignInClientAgain();
                this.fragment.startActivityForResult(GoogleDriveBackup.instance.getSignInIntent(), 100);
            } else if (this.fragment.googleAccount != null) {
                // The flag is cleared before the export starts, so a second tap gets the
                // in-progress toast. When googleAccount is null, nothing happens and the dialog
                // stays open.
                this.fragment.needsBackupRefresh = false;
                // The checkbox state is read but not passed to the export
                ((CheckBox) this.fragment.backupDialog.findViewById(R.id.chbxexportpictures)).isChecked();
                GoogleDriveBackup.instance.startExport(this.fragment.googleAccount);
                GoogleDriveBackup.instance.setAuthErrorListener(this.fragment);
                this.fragment.backupDialog.dismiss();
            }
        } else {
            // In the busy case the dialog closes and a short toast reports that a backup is
            // already in progress.
            this.fragment.backupDialog.dismiss();
            Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.backupalreadyinprogress), Toast.LENGTH_SHORT).show();
        }

    }
}
