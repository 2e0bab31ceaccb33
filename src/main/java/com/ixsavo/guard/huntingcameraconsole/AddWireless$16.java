package com.ixsavo.guard.huntingcameraconsole;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Runs on its own thread after Drive's sign-in (request 101): makes the app's folders on Drive.
 */
final class AddWireless$16 implements Runnable {
    private AddWireless owner;
    private GoogleSignInAccount account;

    AddWireless$16(AddWireless addWireless, GoogleSignInAccount account) {
        this.owner = addWireless;
        this.account = account;
    }

    @Override
    public final void run() {
        GoogleDriveBackup.instance.createRootFolder(account, null);
    }
}
