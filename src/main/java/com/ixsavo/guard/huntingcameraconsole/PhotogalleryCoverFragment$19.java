/*
 * Click handler that starts a restore from the drive backup, following the export handler but
 * using import state. An unpaid user sees an unlock warning. Otherwise the restore starts directly
 * only when notifications are both permitted (always the case below Android 13) and enabled for
 * the app. Any other case shows a prompt whose Cancel button and dismissal both still start the
 * restore. startBackup uses request code 101 for sign-in and clears needsImportRefresh once the
 * import starts.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.remoteguard.huntingcameraconsole.R;

final class PhotogalleryCoverFragment$19 implements View.OnClickListener {
    final PhotogalleryCoverFragment fragment;

    PhotogalleryCoverFragment$19(PhotogalleryCoverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // A missing notpaid counts as unpaid, so a missing freeapp and notpaid lead to the
        // warning.
        if (!this.fragment.prefs.getBoolean("freeapp", false) && this.fragment.prefs.getBoolean("notpaid", true)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity(), R.style.AlertDialogRoundedCornersWithTitle);
            builder.setTitle(R.string.warningtitle).setMessage(R.string.unlockmessage);
            if (this.fragment.getActivity().getPackageName().contains("remoteguard")) {
                builder.setPositiveButton(R.string.unlock, new PhotogalleryCoverFragment$19$2(this)).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    // Cancel has no action beyond closing the warning.
                    private PhotogalleryCoverFragment$19 receiver;

                    {
                        this.receiver = PhotogalleryCoverFragment$19.this;
                    }

                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                    }
                });
            }

            builder.show();
        } else if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(this.fragment.getActivity(), "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) && NotificationManagerCompat.from(this.fragment.getActivity()).areNotificationsEnabled()) {
            this.startBackup();
        } else {
            (new AlertDialog.Builder(this.fragment.getActivity(), R.style.AlertDialogRoundedCornersWithTitle)).setTitle(R.string.warningtitle).setMessage(R.string.enablenotificationsbackup).setPositiveButton(R.string.grantpermission, new PhotogalleryCoverFragment$19$5(this)).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                private PhotogalleryCoverFragment$19 receiver;

                {
                    this.receiver = PhotogalleryCoverFragment$19.this;
                }

                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // Declining to grant still starts the restore.
                    this.receiver.startBackup();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                private PhotogalleryCoverFragment$19 receiver;

                {
                    this.receiver = PhotogalleryCoverFragment$19.this;
                }

                @Override
                public final void onCancel(DialogInterface dialog) {
                    // Dismissing the prompt with back or an outside tap starts the restore as
                    // well.
                    this.receiver.startBackup();
                }
            }).show();
        }

    }

    private void startBackup() {
        // If either flag is false, an export or import has already started, so the user gets the
        // toast instead.
        if (this.fragment.needsImportRefresh && this.fragment.needsBackupRefresh) {
            if (GoogleDriveBackup.instance == null) {
                GoogleDriveBackup.instance = new GoogleDriveBackup(this.fragment.getActivity());
                GoogleDriveBackup.instance.initDriveSignInClientAgain();
                // Request code 101 keeps this sign-in apart from the export's 100; the import does
                // not start on this path.
                this.fragment.startActivityForResult(GoogleDriveBackup.instance.getSignInIntent(), 101);
            } else if (this.fragment.googleAccount != null) {
                // On this path the dialog closes before the flag is cleared. A null googleAccount
                // leaves everything unchanged and keeps the dialog open.
                this.fragment.backupDialog.dismiss();
                this.fragment.needsImportRefresh = false;
                GoogleDriveBackup.instance.startImport(this.fragment.googleAccount);
            }
        } else {
            Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.backupalreadyinprogress), Toast.LENGTH_SHORT).show();
            this.fragment.backupDialog.dismiss();
        }

    }
}
