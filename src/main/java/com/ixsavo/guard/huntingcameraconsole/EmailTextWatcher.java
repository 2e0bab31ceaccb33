/*
 * Watches an edit field and enables the sign-in button on control only while its text looks like
 * an address and a second field is long enough.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

final class EmailTextWatcher implements TextWatcher {
    private EditText text;
    private PhotoTrapRemoteControl control;

    EmailTextWatcher(PhotoTrapRemoteControl c, EditText editText1) {
        control = c;
        text = editText1;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if ((s.length() < 6) || !(s.toString().contains("@")) || !(s.toString().contains("."))
                || (text.length() < 8))
            control.signInButton.setEnabled(false);
        else
            control.signInButton.setEnabled(true);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
