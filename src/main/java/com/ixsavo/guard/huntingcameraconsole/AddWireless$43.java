package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Skip button: closes keepFilesDialog and turns Drive backup off in both the switch and
 * gdriveEnabled.
 */
final class AddWireless$43 implements OnClickListener {
    private AddWireless owner;

    AddWireless$43(AddWireless addWireless) {
        owner = addWireless;
    }

    @Override
    public final void onClick(View view) {
        owner.keepFilesDialog.dismiss();
        owner.gdriveSwitch.setChecked(false);
        owner.gdriveEnabled = false;
    }
}
