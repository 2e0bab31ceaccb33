// Stand-in for Firebase Authentication (com.google.firebase.auth; not served by any registry here,
// and its backend can't run here): e-mail accounts kept in this process. Creating an account signs
// it in; signing in succeeds only for an account created before with the same password, otherwise
// the returned Task fails with a FirebaseAuthException.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String key = email.trim().toLowerCase(Locale.ROOT);
        if (!key.matches("[^@\\s]+@[^@\\s]+")) return fail("The email address is badly formatted.");
        if (password.length() < 6) return fail("The password must be 6 characters long or more.");
        if (users.containsKey(key)) return fail("The email address is already in use by another account.");
        users.put(key, new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), key));
        passwords.put(key, password);
        return signIn(key);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String key = email.trim().toLowerCase(Locale.ROOT);
        if (!users.containsKey(key)) return fail("There is no user record corresponding to this identifier.");
        if (!passwords.get(key).equals(password)) return fail("The password is invalid.");
        return signIn(key);
    }

    /** No user is kept signed in here: each sign-in hands its user on through its Task. */
    public void signOut() {
    }

    private Task<AuthResult> signIn(String key) {
        FirebaseUser user = users.get(key);
        return Tasks.forResult(() -> user);
    }

    private static Task<AuthResult> fail(String message) {
        return Tasks.forException(new FirebaseAuthException(message));
    }
}
