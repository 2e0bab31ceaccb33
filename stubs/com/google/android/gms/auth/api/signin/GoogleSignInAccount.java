// Stand-in for Google Sign-In's account (com.google.android.gms.auth.api.signin; the client of a
// Google sign-in service that can't run here): a Google account of the device's AccountManager.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {
    private final Account account;

    GoogleSignInAccount(Account account) {
        this.account = account;
    }

    public String getEmail() {
        return account.name;
    }

    public Account getAccount() {
        return account;
    }
}
