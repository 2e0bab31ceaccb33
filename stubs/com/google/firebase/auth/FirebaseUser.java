// Stand-in for Firebase Authentication's FirebaseUser (com.google.firebase.auth; not served here):
// an account that FirebaseAuth keeps in this process.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }
}
