/*
 * Chains two sign-ins: once the account sign-in succeeds, the owner keeps the account and the
 * Drive sign-in intent is started.
 */
package com.ixsavo.guard.huntingcameraconsole;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * The Google account is signed in (request 100): Drive's own sign-in follows as request 101.
 */
final class AddWireless$15 implements OnSuccessListener<GoogleSignInAccount> {
    private AddWireless owner;

    AddWireless$15(AddWireless addWireless) {
        owner = addWireless;
    }

    @Override
    public final void onSuccess(GoogleSignInAccount account) {
        // The account is read back from GoogleSignIn instead of the callback argument.
        owner.googleAccount = GoogleSignIn.getLastSignedInAccount(owner.getActivity());
        // GoogleDriveBackup.instance was created by the Google-account route before request 100,
        // and the result returns to the owner.
        owner.startActivityForResult(GoogleDriveBackup.instance.getSignInIntent(), 101);
    }
}
