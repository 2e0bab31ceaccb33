/*
 * Switches the Drive account. It signs out, hides textView152 and textView155 in backupDialog,
 * rebuilds the sign-in client and launches its sign-in intent, whose result returns to the
 * activity's onActivityResult with request code 100.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

final class ChooseCamera$4 implements View.OnClickListener {
    final ChooseCamera activity;

    ChooseCamera$4(ChooseCamera chooseCamera) {
        this.activity = chooseCamera;
    }

    public final void onClick(View view) {
        // Created lazily with this activity when no instance exists yet.
        if (GoogleDriveBackup.instance == null) {
            GoogleDriveBackup.instance = new GoogleDriveBackup(this.activity);
        }
        GoogleDriveBackup.instance.signOutDrive();
        this.activity.backupDialog.findViewById(R.id.textView152).setVisibility(View.GONE);
        this.activity.backupDialog.findViewById(R.id.textView155).setVisibility(View.GONE);
        // Called after signOutDrive so that getSignInIntent below comes from the rebuilt client.
        GoogleDriveBackup.instance.initDriveSignInClientAgain();
        this.activity.startActivityForResult(GoogleDriveBackup.instance.getSignInIntent(), 100);
    }
}
