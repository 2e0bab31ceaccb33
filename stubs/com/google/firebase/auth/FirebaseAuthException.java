// Stand-in for Firebase Authentication's FirebaseAuthException (com.google.firebase.auth; not
// served here): why a create or sign-in failed.
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {
    public FirebaseAuthException(String message) {
        super(message);
    }
}
