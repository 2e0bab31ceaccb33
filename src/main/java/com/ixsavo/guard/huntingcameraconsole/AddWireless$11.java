/*
 * Holds the three input views of the cloud sign-in dialog and, when Ok is pressed, reads them once
 * into string fields of the owning AddWireless.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Ok of the cloud sign-in: keeps the account for addCameraAsync and turns the cloud on.
 */
final class AddWireless$11 implements DialogInterface.OnClickListener {
    private AddWireless owner;
    private EditText user;
    private TextInputEditText password;
    private CheckBox autoAuth;

    AddWireless$11(AddWireless addWireless, EditText user, TextInputEditText password, CheckBox autoAuth) {
        this.owner = addWireless;
        this.user = user;
        this.password = password;
        this.autoAuth = autoAuth;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Text is read at click time, so an empty field stores an empty string, not null.
        owner.cloudUsername = user.getText().toString();
        owner.cloudPassword = password.getText().toString();
        // The checkbox is kept as the word on or off, the same form cloudEnabled uses.
        owner.cloudAutoAuth = autoAuth.isChecked() ? "on" : "off";
        // Set last, after the account fields; the cloud switch listener writes off here.
        owner.cloudEnabled = "on";
    }
}
