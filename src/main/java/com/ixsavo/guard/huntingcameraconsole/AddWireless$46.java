/*
 * On dialog cancel, unchecks gdriveSwitch and sets gdriveEnabled to false, the same end state as
 * the Skip button in AddWireless$43.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class AddWireless$46 implements OnCancelListener {
    private AddWireless owner;

    AddWireless$46(AddWireless addWireless) {
        owner = addWireless;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        owner.gdriveSwitch.setChecked(false);
        owner.gdriveEnabled = false;
    }
}
