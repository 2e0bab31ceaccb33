/*
 * Closes cloudDialog, then opens the keep-files dialog through the static showKeepFilesDialog with
 * the owner, as AddWireless$55 does.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.view.View.OnClickListener;

final class AddWireless$9 implements OnClickListener {
    private AddWireless owner;

    AddWireless$9(AddWireless addWireless) {
        owner = addWireless;
    }

    @Override
    public final void onClick(View view) {
        owner.cloudDialog.dismiss();
        AddWireless.showKeepFilesDialog(owner);
    }
}
