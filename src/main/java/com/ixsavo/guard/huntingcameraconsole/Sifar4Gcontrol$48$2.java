package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

/**
 * OK handler of the first timer dialog. It stores the switch state and times on the activity,
 * updates timerValue, and closes the dialog in both branches.
 */
final class Sifar4Gcontrol$48$2 implements View.OnClickListener {
    private Sifar4Gcontrol$48 owner;

    Sifar4Gcontrol$48$2(Sifar4Gcontrol$48 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (this.owner.owner.timerSwitch.isChecked()) {
            this.owner.owner.timer = "on";
            // The timer value uses zero-padded parts; the fields keep the plain numbers.
            this.owner.owner.timerOnHour = String.valueOf(this.owner.owner.timerOnHourPicker.getValue());
            String onHour = this.owner.owner.timerOnHour.length() == 1 ? "0" + this.owner.owner.timerOnHour : this.owner.owner.timerOnHour;
            this.owner.owner.timerOnMinute = String.valueOf(this.owner.owner.timerOnMinutePicker.getValue());
            String onMinute = this.owner.owner.timerOnMinute.length() == 1 ? "0" + this.owner.owner.timerOnMinute : this.owner.owner.timerOnMinute;
            this.owner.owner.timerOffHour = String.valueOf(this.owner.owner.timerOffHourPicker.getValue());
            String offHour = this.owner.owner.timerOffHour.length() == 1 ? "0" + this.owner.owner.timerOffHour : this.owner.owner.timerOffHour;
            this.owner.owner.timerOffMinute = String.valueOf(this.owner.owner.timerOffMinutePicker.getValue());
            String offMinute = this.owner.owner.timerOffMinute.length() == 1 ? "0" + this.owner.owner.timerOffMinute : this.owner.owner.timerOffMinute;
            // For example, on 7:05 and off 18:30 give timerCode "07:05-18:30", while the label
            // shows "7h:5m" and "18h:30m".
            owner.owner.timerCode = onHour + ":" + onMinute + "-" + offHour + ":" + offMinute;
            owner.owner.timerValue.setText(owner.owner.getString(R.string.on) + ": " + owner.owner.timerOnHour + "h:" + owner.owner.timerOnMinute + "m\n" + owner.owner.getString(R.string.off) + ": " + owner.owner.timerOffHour + "h:" + owner.owner.timerOffMinute + "m");
        } else {
            // The hour and minute fields keep their last values, so reopening the dialog shows the
            // earlier times in disabled pickers.
            owner.owner.timer = "off";
            owner.owner.timerCode = "OFF";
            owner.owner.timerValue.setText(R.string.off);
        }
        owner.owner.timerDialog.dismiss();
    }
}
