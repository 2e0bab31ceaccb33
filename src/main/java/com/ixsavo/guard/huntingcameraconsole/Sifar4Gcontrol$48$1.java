/*
 * Enables the four timer pickers on the activity while the timer switch is on and disables them
 * while it is off, so times can only be edited with the timer switched on.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.widget.CompoundButton;

final class Sifar4Gcontrol$48$1 implements CompoundButton.OnCheckedChangeListener {
    private Sifar4Gcontrol$48 owner;

    Sifar4Gcontrol$48$1(Sifar4Gcontrol$48 owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The pickers are read through the activity fields, so this acts on whichever dialog last
        // stored its pickers there.
        if (isChecked) {
            owner.owner.timerOnHourPicker.setEnabled(true);
            owner.owner.timerOnMinutePicker.setEnabled(true);
            owner.owner.timerOffHourPicker.setEnabled(true);
            owner.owner.timerOffMinutePicker.setEnabled(true);
            return;
        }
        owner.owner.timerOnHourPicker.setEnabled(false);
        owner.owner.timerOnMinutePicker.setEnabled(false);
        owner.owner.timerOffHourPicker.setEnabled(false);
        owner.owner.timerOffMinutePicker.setEnabled(false);
    }
}
