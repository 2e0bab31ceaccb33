/*
 * Opens an information dialog with one checkbox that controls update checks. The box starts from
 * the checkUpdates preference, which counts as true when it is unset. ChooseCamera$16$2 saves each
 * toggle immediately, which is why the Ok listener does nothing beyond the dialog closing.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.remoteguard.huntingcameraconsole.R;

final class ChooseCamera$16 implements View.OnClickListener {
    final ChooseCamera activity;

    ChooseCamera$16(ChooseCamera chooseCamera) {
        this.activity = chooseCamera;
    }

    public final void onClick(View view) {
        new AlertDialog.Builder(this.activity).setTitle(R.string.information).setMultiChoiceItems(new CharSequence[]{this.activity.getString(R.string.checkupdate)}, new boolean[]{this.activity.prefs.getBoolean("checkUpdates", true)}, new ChooseCamera$16$2(this)).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialogInterface, int i) {
            }
        }).create().show();
    }
}
