/*
 * Handles the positive button of the cloud account dialog, either creating an account or signing
 * in depending on mode. Before any network call it saves the entered credentials and auto-auth
 * choice in shared preferences and in the camera's phototrap row, turns on the cloud flags and
 * dismisses the dialog. Account creation and sign-in report back asynchronously through Firebase
 * task listeners. When a session already exists, sign-in only switches the activity into cloud
 * mode.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.remoteguard.huntingcameraconsole.R;

final class SignInClickListener implements DialogInterface.OnClickListener {
    final PhotoTrapRemoteControl outer;
    private EditText usernameField;
    private EditText passwordField;
    private SharedPreferences.Editor prefsEditor;
    private View view;
    /**
     * The value "up" selects account creation; any other value selects sign-in.
     */
    private String mode;

    SignInClickListener(PhotoTrapRemoteControl control, EditText editText, EditText editText2, SharedPreferences.Editor editor, View view1, String up) {
        outer = control;
        usernameField = editText;
        passwordField = editText2;
        prefsEditor = editor;
        this.view = view1;
        mode = up;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();
        prefsEditor.putString("username", username);
        prefsEditor.putString("password", password);
        // The auto-auth checkbox is read twice, once for preferences and once for the database
        // row, and both record on or off.
        prefsEditor.putString("autoauth", (((CheckBox) view.findViewById(R.id.checkBox26)).isChecked() ? "on" : "off"));
        prefsEditor.putBoolean("cloud", true);
        prefsEditor.putBoolean("remotecloud", true);
        prefsEditor.apply();
        SQLiteDatabase db = outer.databaseHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("username", username);
        cv.put("userpwd", password);
        cv.put("cloud", "on");
        cv.put("autoauth", (((CheckBox) view.findViewById(R.id.checkBox26)).isChecked() ? "on" : "off"));
        db.update("phototrap", cv, "pphone=?", new String[]{outer.phoneNumber});
        db.close();
        outer.signInDialog.dismiss();
        if (mode.equals("up")) {
            // A non-empty stored userId means an earlier session, which is signed out, with its
            // static references cleared, before the new account is created. A failure there is
            // only printed, and creation still proceeds.
            if ((FirebaseHelper.userId != null) && !(FirebaseHelper.userId.equals(""))) {
                try {
                    new FirebaseHelper(outer);
                    FirebaseHelper.firebaseAuth.signOut();
                    FirebaseHelper.usersReference = null;
                    FirebaseHelper.connectedInfoReference = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The callback is registered with the activity as its scope, so the Task API drops it
            // when the activity stops. The result is only reported by toast: success with the new
            // account's email, failure with the exception message.
            FirebaseAuth.getInstance().createUserWithEmailAndPassword(username, password).addOnCompleteListener(outer, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        Toast.makeText(SignInClickListener.this.outer,
                                SignInClickListener.this.outer.getString(R.string.usercreated) + " " + task.getResult().getUser().getEmail(),
                                Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(SignInClickListener.this.outer, SignInClickListener.this.outer.getString(R.string.usercreationfailed) + " " + task.getException().getMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                }
            });

        } else {
            if (outer.optionsMenu != null)
                outer.optionsMenu.findItem(R.id.signin).setTitle(R.string.signing);
            // A null usersReference is taken to mean no active session. statusListener is set to
            // the activity before the helper is built and sign-in starts, and
            // FirebaseHelper.SignInCompleteListener handles the outcome.
            if (FirebaseHelper.usersReference == null) {//first access - login
                if (outer.optionsMenu != null)
                    outer.optionsMenu.findItem(R.id.signin).setTitle(R.string.signing);
                FirebaseHelper.statusListener = outer;
                outer.accountManager = new FirebaseHelper(outer);//init FirebaseHelper
                // login user
                FirebaseHelper.firebaseAuth.signInWithEmailAndPassword(username, password)
                        .addOnCompleteListener(new FirebaseHelper.SignInCompleteListener
                                (outer.accountManager));
            } else {//already signed in
                if (outer.optionsMenu != null)
                    outer.optionsMenu.findItem(R.id.signin).setIcon(R.drawable.baseline_cloud_white_18dp);//set cloud icon
                // Setting command to the user id makes the other save listeners write their
                // commands under that user's messages node.
                outer.cloudMode = true;
                outer.command = FirebaseHelper.userId;
                FirebaseHelper.statusListener = outer;
            }
        }
    }
}
