/*
 * Shows a tip dialog with the importhelp text when the view it is set on is clicked. Its Ok button
 * has no listener, so pressing it only closes the dialog.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.remoteguard.huntingcameraconsole.R;

final class ChooseCamera$13 implements View.OnClickListener {
    private ChooseCamera activity;

    ChooseCamera$13(ChooseCamera chooseCamera) {
        this.activity = chooseCamera;
    }

    public final void onClick(View view) {
        new AlertDialog.Builder(this.activity).setTitle(R.string.tip).setMessage(R.string.importhelp).setPositiveButton(R.string.Ok, null).create().show();
    }
}
