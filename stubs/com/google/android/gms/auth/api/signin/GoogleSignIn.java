// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin; the client of a Google
// sign-in service that can't run here). The sign-in intent is Android's account chooser for Google
// accounts ("com.google"); its answer signs in the account it names if the device's AccountManager
// holds it, otherwise the Task fails with an ApiException. The account stays signed in (kept in
// the app's preferences) until GoogleSignInClient.signOut().
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;

public final class GoogleSignIn {
    static final int SIGN_IN_FAILED = 12500;
    static final int SIGN_IN_CANCELLED = 12501;
    private static final String ACCOUNT_KEY = "account";
    /** The application context of the last client: the answer to its intent is read against it. */
    private static Context context;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        GoogleSignIn.context = context.getApplicationContext();
        return new GoogleSignInClient(GoogleSignIn.context);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null) return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        Account account = new Account(name, GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
        if (context == null || !Arrays.asList(AccountManager.get(context)
                .getAccountsByType(GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE)).contains(account))
            return Tasks.forException(new ApiException(new Status(SIGN_IN_FAILED)));
        preferences(context).edit().putString(ACCOUNT_KEY, name).apply();
        return Tasks.forResult(new GoogleSignInAccount(account));
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String name = preferences(context).getString(ACCOUNT_KEY, null);
        return name == null ? null : new GoogleSignInAccount(new Account(name, GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE));
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }
}
