// Stand-in for Google Play services' GoogleAuthUtil (com.google.android.gms.auth; the client of a
// Google sign-in service that can't run here): OAuth2 tokens come from the device's AccountManager.
// A token is given only for a Google account ("com.google") the AccountManager holds, and only once
// the AccountManager holds a token of that scope for it; otherwise the user must grant it first.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, Account account, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        AccountManager accountManager = AccountManager.get(context);
        if (!Arrays.asList(accountManager.getAccountsByType(GOOGLE_ACCOUNT_TYPE)).contains(account))
            throw new GoogleAuthException("BadUsername");
        String token = accountManager.peekAuthToken(account, scope);
        if (token == null) throw new UserRecoverableAuthException("NeedPermission",
                AccountManager.newChooseAccountIntent(account, Collections.singletonList(account),
                        new String[]{GOOGLE_ACCOUNT_TYPE}, null, scope, null, null));
        return token;
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        return getToken(context, new Account(accountName, GOOGLE_ACCOUNT_TYPE), scope);
    }

    public static void clearToken(Context context, String token) {
        AccountManager.get(context).invalidateAuthToken(GOOGLE_ACCOUNT_TYPE, token);
    }
}
