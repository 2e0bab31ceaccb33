package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

/**
 * The Google-account route: signs in to the account whose mailbox receives the pictures. The
 * answer comes to AddWireless.onActivityResult as request 100.
 */
final class AddWireless$19 implements View.OnClickListener {
    private AddWireless owner;

    AddWireless$19(AddWireless addWireless) {
        owner = addWireless;
    }

    @Override
    public final void onClick(View view) {
        if (GoogleDriveBackup.instance == null) {
            GoogleDriveBackup.instance = new GoogleDriveBackup(owner.getActivity());
        }
        GoogleDriveBackup.instance.signOutServer();
        GoogleDriveBackup.instance.initServerSignInClient();
        owner.startActivityForResult(GoogleDriveBackup.instance.getServerSignInIntent(), 100);
    }
}
