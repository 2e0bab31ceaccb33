package com.ixsavo.guard.huntingcameraconsole;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * The cloud session shared by the remote control, Live and the camera list: the signed-in user,
 * the "users" node whose users/<uid>/messages carries the commands and the call signalling, and
 * the remote config. Events go to statusListener as "isAuthenticated" (the uid, or "" when the
 * sign-in failed), "isConnectedToDatabase" (Boolean) and "dataChanged" (the new message). A screen
 * that becomes the statusListener of a session signed in elsewhere (Live after a sign-in on the
 * remote control) gets these when it starts, as from its own sign-in.
 */
public class FirebaseHelper {
    public static FirebaseAuth firebaseAuth;
    public static FirebaseDatabase database;
    public static FirebaseUser currentUser;
    public static DatabaseReference usersReference;
    public static DatabaseReference connectedInfoReference;
    public static FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
    public static String userId;
    public static OnResultListener statusListener;
    private static OnResultListener listenedFor;
    private static DatabaseReference messagesReference;
    private static ValueEventListener connectedForwarder;
    private static ValueEventListener messagesForwarder;

    public FirebaseHelper(Context context) {
        firebaseAuth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance();
        Application application = (Application) context.getApplicationContext();
        application.unregisterActivityLifecycleCallbacks(SESSION_LISTENERS);
        application.registerActivityLifecycleCallbacks(SESSION_LISTENERS);
    }

    public OnCompleteListener<AuthResult> addFirebaseAuthCompleteListener() {
        return new SignInCompleteListener(this);
    }

    /** Reports the connection state and each new value of users/<uid>/messages; returns "users". */
    public DatabaseReference listenToMessages(String uid) {
        listenedFor = statusListener;
        if (connectedForwarder != null) {
            database.getReference(".info/connected").removeEventListener(connectedForwarder);
            messagesReference.removeEventListener(messagesForwarder);
        }
        connectedInfoReference = database.getReference(".info/connected");
        connectedForwarder = new StatusForwarder("isConnectedToDatabase");
        connectedInfoReference.addValueEventListener(connectedForwarder);
        DatabaseReference users = database.getReference("users");
        messagesReference = users.child(uid).child("messages");
        messagesForwarder = new StatusForwarder("dataChanged");
        messagesReference.addValueEventListener(messagesForwarder);
        return users;
    }

    static void report(String key, java.io.Serializable value) {
        if (statusListener != null) {
            statusListener.onResult(key, value);
        }
    }

    /** Starts the listeners for a statusListener that starts on a session it did not listen to. */
    private static final Application.ActivityLifecycleCallbacks SESSION_LISTENERS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            if (activity == statusListener && activity != listenedFor && usersReference != null) {
                usersReference = new FirebaseHelper(activity).listenToMessages(userId);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    private static final class StatusForwarder implements ValueEventListener {
        private final String key;

        StatusForwarder(String key) {
            this.key = key;
        }

        @Override
        public void onDataChange(DataSnapshot snapshot) {
            Object value = snapshot.getValue();
            if (value != null) {
                report(key, value instanceof Boolean ? (Boolean) value : String.valueOf(value));
            }
        }

        @Override
        public void onCancelled(DatabaseError error) {
        }
    }

    /** Completes a sign-in: keeps the user and the "users" node, then reports "isAuthenticated". */
    public static class SignInCompleteListener implements OnCompleteListener<AuthResult> {
        public SignInCompleteListener(FirebaseHelper helper) {
        }

        @Override
        public void onComplete(Task<AuthResult> task) {
            if (task.isSuccessful()) {
                currentUser = task.getResult().getUser();
                userId = currentUser.getUid();
                usersReference = database.getReference("users");
                report("isAuthenticated", userId);
            } else {
                report("isAuthenticated", "");
            }
        }
    }
}
