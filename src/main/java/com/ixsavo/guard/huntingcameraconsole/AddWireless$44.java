package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Closes keepFilesDialog. "phototrap" cameras take their own next step; all other types go to the
 * keep-files dialog.
 */
final class AddWireless$44 implements OnClickListener {
    private AddWireless owner;

    AddWireless$44(AddWireless addWireless) {
        owner = addWireless;
    }

    @Override
    public final void onClick(View view) {
        owner.keepFilesDialog.dismiss();
        if (owner.cameraType.equals("phototrap")) {
            AddWireless.showCloudDialog(owner);
        } else {
            owner.showKeepNumberDialog();
        }
    }
}
