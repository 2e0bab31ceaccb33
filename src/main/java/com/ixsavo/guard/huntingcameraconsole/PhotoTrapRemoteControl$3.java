/*
 * Cancel handler for the owner's sign-in dialog: cancelling turns off both the cloud and
 * remotecloud preferences and closes the dialog.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class PhotoTrapRemoteControl$3 implements DialogInterface.OnCancelListener {
    private SharedPreferences.Editor editor;
    private PhotoTrapRemoteControl owner;

    PhotoTrapRemoteControl$3(PhotoTrapRemoteControl control, SharedPreferences.Editor editor) {
        this.owner = control;
        this.editor = editor;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // apply saves in the background without blocking the UI thread.
        this.editor.putBoolean("cloud", false).apply();
        this.editor.putBoolean("remotecloud", false).apply();
        this.owner.signInDialog.dismiss();
    }
}
