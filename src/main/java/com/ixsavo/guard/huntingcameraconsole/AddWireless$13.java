package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;

/**
 * Cancel of the cloud sign-in turns the cloud switch back off.
 */
final class AddWireless$13 implements DialogInterface.OnClickListener {
    private AddWireless owner;

    AddWireless$13(AddWireless addWireless) {
        owner = addWireless;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        owner.cloudSwitch.setChecked(false);
    }
}
