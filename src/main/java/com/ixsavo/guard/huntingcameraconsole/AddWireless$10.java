package com.ixsavo.guard.huntingcameraconsole;

import android.widget.CompoundButton;

/**
 * Cloud switch: turning it on asks for the cloud account; turning it off leaves the cloud off.
 */
final class AddWireless$10 implements CompoundButton.OnCheckedChangeListener {
    private AddWireless owner;

    AddWireless$10(AddWireless addWireless) {
        owner = addWireless;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (checked) {
            AddWireless.showCloudSignInDialog(owner);
        } else {
            owner.cloudEnabled = "off";
        }
    }
}
