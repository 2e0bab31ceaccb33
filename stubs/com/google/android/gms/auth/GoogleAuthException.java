// Stand-in for Google Play services auth's GoogleAuthException (com.google.android.gms.auth; the
// client of a Google sign-in service that can't run here).
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
