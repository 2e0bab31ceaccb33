package com.ixsavo.guard.huntingcameraconsole;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.Switch;

import com.remoteguard.huntingcameraconsole.R;

/**
 * Opens the first timer dialog. The dialog, switch and pickers are stored on the activity, and the
 * child listeners read them back from there. The second timer dialog overwrites the same fields.
 */
final class Sifar4Gcontrol$48 implements View.OnClickListener {
    final Sifar4Gcontrol owner;

    Sifar4Gcontrol$48(Sifar4Gcontrol sifar4Gcontrol) {
        this.owner = sifar4Gcontrol;
    }

    @Override
    public final void onClick(View view) {
        this.owner.timerDialog = new Dialog(this.owner, R.style.DialogRoundedCornersWithTitle);
        this.owner.timerDialog.setContentView(R.layout.settimer);
        // Takes the window's own attributes first so that only width and height change. -2 is
        // WRAP_CONTENT.
        this.owner.dialogLayoutParams.copyFrom(this.owner.timerDialog.getWindow().getAttributes());
        this.owner.dialogLayoutParams.width = -2;
        this.owner.dialogLayoutParams.height = -2;
        this.owner.timerDialog.getWindow().setAttributes(this.owner.dialogLayoutParams);
        this.owner.timerDialog.setTitle(R.string.timer);
        this.owner.timerSwitch = (Switch) this.owner.timerDialog.findViewById(R.id.switch2);
        this.owner.onHourPicker = (NumberPicker) this.owner.timerDialog.findViewById(R.id.numberPicker11);
        // Hours run 0 to 23 and minutes 0 to 59, without wrapping. The stored times are expected
        // to fall inside these ranges.
        this.owner.onHourPicker.setMaxValue(23);
        this.owner.onHourPicker.setMinValue(0);
        this.owner.onHourPicker.setWrapSelectorWheel(false);
        this.owner.onMinutePicker = (NumberPicker) this.owner.timerDialog.findViewById(R.id.numberPicker12);
        this.owner.onMinutePicker.setMaxValue(59);
        this.owner.onMinutePicker.setMinValue(0);
        this.owner.onMinutePicker.setWrapSelectorWheel(false);
        this.owner.offHourPicker = (NumberPicker) this.owner.timerDialog.findViewById(R.id.numberPicker13);
        this.owner.offHourPicker.setMaxValue(23);
        this.owner.offHourPicker.setMinValue(0);
        this.owner.offHourPicker.setWrapSelectorWheel(false);
        this.owner.offMinutePicker = (NumberPicker) this.owner.timerDialog.findViewById(R.id.numberPicker14);
        this.owner.offMinutePicker.setMaxValue(59);
        this.owner.offMinutePicker.setMinValue(0);
        this.owner.offMinutePicker.setWrapSelectorWheel(false);
        // The listener is attached before setChecked, so a change to checked enables the pickers
        // through it. The off branch disables them explicitly, because setChecked(false) on an
        // unchecked switch fires no change.
        this.owner.timerSwitch.setOnCheckedChangeListener(new Sifar4Gcontrol$48$1(this));
        if (this.owner.timerState.equals("on")) {
            this.owner.timerSwitch.setChecked(true);
            // Stored times must be plain integer strings, or Integer.valueOf throws. After any OK
            // they come from String.valueOf, so they are.
            this.owner.onHourPicker.setValue(Integer.valueOf(this.owner.timerOnHour).intValue());
            this.owner.onMinutePicker.setValue(Integer.valueOf(this.owner.timerOnMinute).intValue());
            this.owner.offHourPicker.setValue(Integer.valueOf(this.owner.timerOffHour).intValue());
            this.owner.offMinutePicker.setValue(Integer.valueOf(this.owner.timerOffMinute).intValue());
        } else {
            this.owner.timerSwitch.setChecked(false);
            this.owner.onHourPicker.setEnabled(false);
            this.owner.onHourPicker.setValue(Integer.valueOf(this.owner.timerOnHour).intValue());
            this.owner.onMinutePicker.setEnabled(false);
            this.owner.onMinutePicker.setValue(Integer.valueOf(this.owner.timerOnMinute).intValue());
            this.owner.offHourPicker.setEnabled(false);
            this.owner.offHourPicker.setValue(Integer.valueOf(this.owner.timerOffHour).intValue());
            this.owner.offMinutePicker.setEnabled(false);
            this.owner.offMinutePicker.setValue(Integer.valueOf(this.owner.timerOffMinute).intValue());
        }
        this.owner.timerDialog.show();
        Button button = (Button) this.owner.timerDialog.findViewById(R.id.btnSendMode);
        Button button2 = (Button) this.owner.timerDialog.findViewById(R.id.btnModeCancel);
        // The confirm button reuses the btnSendMode id and is relabelled "OK" for this dialog.
        button.setText("OK");
        button.setOnClickListener(new Sifar4Gcontrol$48$2(this));
        button2.setOnClickListener(new Sifar4Gcontrol$48$3(this));
    }
}
