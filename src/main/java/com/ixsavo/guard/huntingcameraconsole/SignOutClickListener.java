/*
 * Handles sign-out from the cloud dialog by turning off the cloud and remotecloud preference flags
 * that SignInClickListener sets, then closing the dialog. It does not touch the Firebase session,
 * the static references or the phototrap row.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class SignOutClickListener implements DialogInterface.OnClickListener {
    private SharedPreferences.Editor prefsEditor;
    private PhotoTrapRemoteControl control;

    SignOutClickListener(PhotoTrapRemoteControl c, SharedPreferences.Editor editor) {
        control = c;
        prefsEditor = editor;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        prefsEditor.putBoolean("cloud", false).apply();
        prefsEditor.putBoolean("remotecloud", false).apply();
        control.signInDialog.dismiss();
    }
}
