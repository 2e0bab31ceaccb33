/*
 * Preference whose dialog edits either cloud sign-in details or a mail address, chosen once in the
 * constructor from the XML key attribute. onBindDialogView fills the inflated fields from the
 * default shared preferences, and onDialogClosed writes them back on OK, so it relies on the
 * fields found during binding. In cloud mode the boolean cloud entry is rewritten on every close
 * to mark the outcome.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputEditText;
import com.remoteguard.huntingcameraconsole.R;

public class CustomDialogPreference extends DialogPreference {
    private EditText usernameEditText;
    private EditText passwordEditText;
    private EditText smtpEditText;
    private CheckBox autoAuthCheckBox;
    private boolean cloudMode;
    private String username,password;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private String autoAuth;
    private Context context;

    public CustomDialogPreference(final Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;

        // Only the first attribute named key is used; a key of cloud selects the sign-in layout,
        // any other value selects the mail layout, and no key leaves no layout set and cloudMode
        // false.
        for (int i = 0; i < attributeSet.getAttributeCount(); i++) {
            if (attributeSet.getAttributeName(i).equals("key")) {
                if (attributeSet.getAttributeValue(i).equals("cloud")) {
                    cloudMode = true;
                    setDialogLayoutResource(R.layout.signin);
                } else {
                    cloudMode = false;
                    setDialogLayoutResource(R.layout.receivingmail);
                }
                break;
            }
        }

        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(R.string.cancel);
        setDialogIcon(null);

        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // One editor is kept for the object's lifetime and reused by each apply below.
        preferencesEditor = preferences.edit();
    }

    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        if (cloudMode) {
            usernameEditText = view.findViewById(R.id.editText);
            usernameEditText.setText(preferences.getString("username", ""));
            passwordEditText = (TextInputEditText) view.findViewById(R.id.etPassword);
            passwordEditText.setText(preferences.getString("password", ""));
            autoAuthCheckBox = view.findViewById(R.id.checkBox26);
            // autoauth is stored as the string on or off; when absent it counts as on, so the box
            // starts checked.
            if (preferences.getString("autoauth", "on").equals("on"))
                autoAuthCheckBox.setChecked(true);
            else
                autoAuthCheckBox.setChecked(false);
        } else {
            smtpEditText = view.findViewById(R.id.edtxt3);
            smtpEditText.setText(preferences.getString("smtpTo", ""));
        }
    }

    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            if (cloudMode) {

                username = usernameEditText.getText().toString();
                password = passwordEditText.getText().toString();
                if (autoAuthCheckBox.isChecked())
                    autoAuth = "on";
                else
                    autoAuth = "off";

                preferencesEditor.putString("username", username);
                preferencesEditor.putString("password", password);
                preferencesEditor.putString("autoauth", autoAuth);
                // Writing false, applying, then writing true leaves cloud true, and its stored
                // value changes on the last write even if it was already true.
                preferencesEditor.putBoolean("cloud", false);
                preferencesEditor.apply();
                preferencesEditor.putBoolean("cloud", true).apply();
            } else
                preferencesEditor.putString("smtpTo", smtpEditText.getText().toString()).apply();
        }
        // Cancel in cloud mode does the reverse and leaves cloud false; mail mode stores nothing
        // on cancel.
        if (!positiveResult && cloudMode) {
            preferencesEditor.putBoolean("cloud", true).apply();
            preferencesEditor.putBoolean("cloud", false).apply();
        }
    }
}
