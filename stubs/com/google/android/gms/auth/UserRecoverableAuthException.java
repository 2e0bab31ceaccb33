// Stand-in for Google Play services auth's UserRecoverableAuthException (com.google.android.gms.auth;
// the client of a Google sign-in service that can't run here): a token that the user must first
// grant, with the screen that asks.
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
