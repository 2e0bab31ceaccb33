/*
 * Same flow as ChooseCamera$4: sign out of Drive, hide textView155 and textView152, rebuild the
 * sign-in client and start sign-in. It differs only in request code 101, which lets the activity
 * tell which button started the sign-in.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

final class ChooseCamera$5 implements View.OnClickListener {
    final ChooseCamera activity;

    ChooseCamera$5(ChooseCamera chooseCamera) {
        this.activity = chooseCamera;
    }

    public final void onClick(View view) {
        // Created lazily with this activity when no instance exists yet.
        if (GoogleDriveBackup.instance == null) {
            GoogleDriveBackup.instance = new GoogleDriveBackup(this.activity);
        }
        GoogleDriveBackup.instance.signOutDrive();
        this.activity.backupDialog.findViewById(R.id.textView155).setVisibility(View.GONE);
        this.activity.backupDialog.findViewById(R.id.textView152).setVisibility(View.GONE);
        GoogleDriveBackup.instance.initDriveSignInClientAgain();
        // Request code 101 is what separates this result from the one started with code 100.
        this.activity.startActivityForResult(GoogleDriveBackup.instance.getSignInIntent(), 101);
    }
}
