/*
 * Dialog button handler that saves the checkBox36 state under "openlast" and then closes every
 * activity in this task with finishAffinity.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.remoteguard.huntingcameraconsole.R;

final class PhotogalleryView$10 implements DialogInterface.OnClickListener {
    private PhotogalleryView owner;
    private View dialogView;

    PhotogalleryView$10(PhotogalleryView activity, View view) {
        owner= activity;
        dialogView=view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // apply sets the in-memory value at once, so the choice is recorded before the task
        // closes.
        owner.prefs.edit().putBoolean("openlast", ((CheckBox) dialogView.findViewById(R.id.checkBox36)).isChecked()).apply();
        owner.finishAffinity();
    }
}
