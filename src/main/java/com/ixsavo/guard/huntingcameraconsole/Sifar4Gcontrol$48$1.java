package com.ixsavo.guard.huntingcameraconsole;

import android.widget.CompoundButton;

/**
 * Enables the four time pickers while the switch is on and disables them while it is off. Picker
 * values are kept. It reads the pickers from the activity fields the latest timer dialog filled.
 */
final class Sifar4Gcontrol$48$1 implements CompoundButton.OnCheckedChangeListener {
    private Sifar4Gcontrol$48 owner;

    Sifar4Gcontrol$48$1(Sifar4Gcontrol$48 owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            owner.owner.onHourPicker.setEnabled(true);
            owner.owner.onMinutePicker.setEnabled(true);
            owner.owner.offHourPicker.setEnabled(true);
            owner.owner.offMinutePicker.setEnabled(true);
            return;
        }
        owner.owner.onHourPicker.setEnabled(false);
        owner.owner.onMinutePicker.setEnabled(false);
        owner.owner.offHourPicker.setEnabled(false);
        owner.owner.offMinutePicker.setEnabled(false);
    }
}
