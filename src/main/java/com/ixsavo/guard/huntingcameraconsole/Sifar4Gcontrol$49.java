/*
 * Builds and shows the second timer dialog on each click, using the same layout and the same
 * activity fields for the dialog, switch and pickers as the first timer dialog, but loading the
 * timer2 values. Only one timer dialog can be held in those fields at a time, and the OK handler
 * built here writes only the timer2 fields. The switch listener is attached before the switch is
 * set so the pickers follow it.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.Switch;

import com.remoteguard.huntingcameraconsole.R;

final class Sifar4Gcontrol$49 implements View.OnClickListener {
    final Sifar4Gcontrol owner;

    Sifar4Gcontrol$49(Sifar4Gcontrol sifar4Gcontrol) {
        this.owner = sifar4Gcontrol;
    }

    @Override
    public final void onClick(View view) {
        // Overwrites timerDialog, the same field the first timer's handlers use to dismiss their
        // dialog.
        this.owner.timerDialog = new Dialog(this.owner, R.style.DialogRoundedCornersWithTitle);
        this.owner.timerDialog.setContentView(R.layout.settimer);
        this.owner.layoutParams.copyFrom(this.owner.timerDialog.getWindow().getAttributes());
        // -2 is the platform's WRAP_CONTENT, so the window fits its content.
        this.owner.layoutParams.width = -2;
        this.owner.layoutParams.height = -2;
        this.owner.timerDialog.getWindow().setAttributes(this.owner.layoutParams);
        this.owner.timerDialog.setTitle(R.string.timer2);
        this.owner.timerSwitch = (Switch) this.owner.timerDialog.findViewById(R.id.switch2);
        this.owner.timerOnHourPicker = (NumberPicker) this.owner.timerDialog.findViewById(R.id.numberPicker11);
        // Ranges are 0 to 23 and 0 to 59 without wrap-around, as in the first timer dialog.
        this.owner.timerOnHourPicker.setMaxValue(23);
        this.owner.timerOnHourPicker.setMinValue(0);
        this.owner.timerOnHourPicker.setWrapSelectorWheel(false);
        this.owner.timerOnMinutePicker = (NumberPicker) this.owner.timerDialog.findViewById(R.id.numberPicker12);
        this.owner.timerOnMinutePicker.setMaxValue(59);
        this.owner.timerOnMinutePicker.setMinValue(0);
        this.owner.timerOnMinutePicker.setWrapSelectorWheel(false);
        this.owner.timerOffHourPicker = (NumberPicker) this.owner.timerDialog.findViewById(R.id.numberPicker13);
        this.owner.timerOffHourPicker.setMaxValue(23);
        this.owner.timerOffHourPicker.setMinValue(0);
        this.owner.timerOffHourPicker.setWrapSelectorWheel(false);
        this.owner.timerOffMinutePicker = (NumberPicker) this.owner.timerDialog.findViewById(R.id.numberPicker14);
        this.owner.timerOffMinutePicker.setMaxValue(59);
        this.owner.timerOffMinutePicker.setMinValue(0);
        this.owner.timerOffMinutePicker.setWrapSelectorWheel(false);
        // Must come before setChecked so that checking the switch enables the pickers through this
        // listener.
        this.owner.timerSwitch.setOnCheckedChangeListener(new Sifar4Gcontrol$49$1(this));
        // timer2 must be non-null, and all four timer2 time strings must parse as integers, in
        // both branches.
        if (this.owner.timer2.equals("on")) {
            this.owner.timerSwitch.setChecked(true);
            this.owner.timerOnHourPicker.setValue(Integer.valueOf(this.owner.timer2OnHour).intValue());
            this.owner.timerOnMinutePicker.setValue(Integer.valueOf(this.owner.timer2OnMinute).intValue());
            this.owner.timerOffHourPicker.setValue(Integer.valueOf(this.owner.timer2OffHour).intValue());
            this.owner.timerOffMinutePicker.setValue(Integer.valueOf(this.owner.timer2OffMinute).intValue());
        } else {
            // setChecked(false) fires no event if the switch is already off, so the pickers are
            // disabled directly; the stored times are still loaded for when the switch is turned
            // on.
            this.owner.timerSwitch.setChecked(false);
            this.owner.timerOnHourPicker.setEnabled(false);
            this.owner.timerOnHourPicker.setValue(Integer.valueOf(this.owner.timer2OnHour).intValue());
            this.owner.timerOnMinutePicker.setEnabled(false);
            this.owner.timerOnMinutePicker.setValue(Integer.valueOf(this.owner.timer2OnMinute).intValue());
            this.owner.timerOffHourPicker.setEnabled(false);
            this.owner.timerOffHourPicker.setValue(Integer.valueOf(this.owner.timer2OffHour).intValue());
            this.owner.timerOffMinutePicker.setEnabled(false);
            this.owner.timerOffMinutePicker.setValue(Integer.valueOf(this.owner.timer2OffMinute).intValue());
        }
        this.owner.timerDialog.show();
        Button button = this.owner.timerDialog.findViewById(R.id.btnSendMode);
        Button button2 = this.owner.timerDialog.findViewById(R.id.btnModeCancel);
        button.setText("OK");
        // The OK handler reads the pickers through the activity fields set above, so those
        // assignments must stay before any click.
        button.setOnClickListener(new Sifar4Gcontrol$49$2(this));
        button2.setOnClickListener(new Sifar4Gcontrol$49$3(this));
    }
}
