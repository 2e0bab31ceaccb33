/*
 * Receives the permission result as a Boolean, and when it is denied, may warn that notifications
 * are off. The warning's button leads to the settings screen via $45$1. The push flag and mail
 * credentials come from the first row of the "smtp" table. If that setup is incomplete, the
 * warning appears only when the "common" preference is "enabled"; when it is complete, the warning
 * always appears. A granted result does nothing.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.activity.result.ActivityResultCallback;

import com.remoteguard.huntingcameraconsole.R;

final class PhotogalleryCoverFragment$45 implements ActivityResultCallback {
    final PhotogalleryCoverFragment owner;


    PhotogalleryCoverFragment$45(PhotogalleryCoverFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onActivityResult(Object isGranted) {
        if (!((Boolean) isGranted)) {  //permission not granted

            SQLiteDatabase database = PhotogalleryView.databaseHelper.getReadableDatabase();
            String[] columns = {"push", "smtpToMail", "smtpToPassword"};
            // Empty defaults mean an empty "smtp" table counts as incomplete setup.
            String smtpToMail = "";
            String smtpToPassword = "";
            String push = "";
            Cursor smtpCursor = database.query("smtp", columns, null, null, null, null, null);
            if (smtpCursor.moveToFirst()) {
                smtpToMail = smtpCursor.getString(smtpCursor.getColumnIndex("smtpToMail"));
                smtpToPassword = smtpCursor.getString(smtpCursor.getColumnIndex("smtpToPassword"));
                push = smtpCursor.getString(smtpCursor.getColumnIndex("push"));
            }
            smtpCursor.close();
            // The database is closed before any dialog is built, so the dialog does not depend on
            // it.
            database.close();

            // For example, push "enabled", a mail address, an empty password and an empty
            // "gmailtoken" counts as incomplete. The same row with a non-empty "gmailtoken" counts
            // as complete and goes to the else branch.
            if (!push.equals("enabled") || smtpToMail.equals("") || (smtpToPassword.equals("") && owner.prefs.getString("gmailtoken", "").equals(""))) {
                // This reads the "common" preferences file with default "disabled", so the warning
                // is skipped unless that key was saved as "enabled".
                if (owner.getActivity().getSharedPreferences("common", Context.MODE_PRIVATE).getString("common", "disabled").equals("enabled")) {
                    new AlertDialog.Builder(owner.getActivity(), R.style.AlertDialogRoundedCornersWithTitle)
                            .setTitle(R.string.warningtitle)
                            .setMessage(R.string.enablenotifications)
                            .setPositiveButton(R.string.grantpermission, new PhotogalleryCoverFragment$45$1(this))
                            .setNegativeButton(R.string.cancel, null)
                            .show();
                }
            } else {
                new AlertDialog.Builder(owner.getActivity(), R.style.AlertDialogRoundedCornersWithTitle)
                        .setTitle(R.string.warningtitle)
                        .setMessage(R.string.enablenotifications)
                        .setPositiveButton(R.string.grantpermission, new PhotogalleryCoverFragment$45$1(this))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
        }
    }
}
