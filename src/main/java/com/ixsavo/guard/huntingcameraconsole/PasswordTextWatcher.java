/*
 * Enables the sign-in button after each edit only when the watched text has at least 8 characters
 * and the referenced EditText holds at least 6 characters, including "@" and ".". A 7-character
 * entry keeps the button disabled whatever the other field holds.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class PasswordTextWatcher implements TextWatcher {
    private PhotoTrapRemoteControl control;
    private EditText text;

    PasswordTextWatcher(PhotoTrapRemoteControl c, EditText editText) {
        control = c;
        text = editText;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if ((s.length() < 8) || (text.getText().length() < 6) || !(text.getText().toString().contains("@")) || !(text.getText().toString().contains(".")))
            control.signInButton.setEnabled(false);
        else
            control.signInButton.setEnabled(true);
    }
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
