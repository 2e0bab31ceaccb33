package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

/**
 * OK handler of the second timer dialog. It writes only the timer2 fields and timer2Value, and
 * closes the shared timerDialog in both branches.
 */
final class Sifar4Gcontrol$49$2 implements View.OnClickListener {
    private Sifar4Gcontrol$49 owner;

    Sifar4Gcontrol$49$2(Sifar4Gcontrol$49 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (this.owner.owner.timerSwitch.isChecked()) {
            this.owner.owner.timer2 = "on";
            // The timer value uses zero-padded parts; the fields keep the plain numbers.
            this.owner.owner.timer2OnHour = String.valueOf(this.owner.owner.timerOnHourPicker.getValue());
            String onHour = this.owner.owner.timer2OnHour.length() == 1 ? "0" + this.owner.owner.timer2OnHour : this.owner.owner.timer2OnHour;
            this.owner.owner.timer2OnMinute = String.valueOf(this.owner.owner.timerOnMinutePicker.getValue());
            String onMinute = this.owner.owner.timer2OnMinute.length() == 1 ? "0" + this.owner.owner.timer2OnMinute : this.owner.owner.timer2OnMinute;
            this.owner.owner.timer2OffHour = String.valueOf(this.owner.owner.timerOffHourPicker.getValue());
            String offHour = this.owner.owner.timer2OffHour.length() == 1 ? "0" + this.owner.owner.timer2OffHour : this.owner.owner.timer2OffHour;
            this.owner.owner.timer2OffMinute = String.valueOf(this.owner.owner.timerOffMinutePicker.getValue());
            String offMinute = this.owner.owner.timer2OffMinute.length() == 1 ? "0" + this.owner.owner.timer2OffMinute : this.owner.owner.timer2OffMinute;
            // For example, on 6:00 and off 21:45 give timer2Code "06:00-21:45", while the label
            // shows "6h:0m" and "21h:45m".
            owner.owner.timer2Code = onHour + ":" + onMinute + "-" + offHour + ":" + offMinute;
            owner.owner.timer2Value.setText(owner.owner.getString(R.string.on) + ": " + owner.owner.timer2OnHour + "h:" + owner.owner.timer2OnMinute + "m\n" + owner.owner.getString(R.string.off) + ": " + owner.owner.timer2OffHour + "h:" + owner.owner.timer2OffMinute + "m");
        } else {
            // The timer2 hour and minute fields keep their last values, so reopening shows the
            // earlier times in disabled pickers.
            owner.owner.timer2 = "off";
            owner.owner.timer2Code = "OFF";
            owner.owner.timer2Value.setText(R.string.off);
        }
        owner.owner.timerDialog.dismiss();
    }
}
