/*
 * Handles the OK press of the send-limit picker dialog. It turns the chosen picker index into the
 * control object's sendLimit string, then shows that limit, or the unlimited text, in the label
 * the dialog was opened from.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.remoteguard.huntingcameraconsole.R;

final class BolyguardControl$17$1 implements DialogInterface.OnClickListener {
    private BolyguardControl$17 listener;
    private NumberPicker picker;

    BolyguardControl$17$1(BolyguardControl$17 listener, NumberPicker picker) {
        this.listener = listener;
        this.picker = picker;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int value;
        BolyguardControl control;
        // Indices 0 to 9 store themselves, and 10 to 18 store (index − 9) × 10, so index 12 gives
        // "30". Index 19, the last one, stores "100".
        if (this.picker.getValue() < 10) {
            control = this.listener.control;
            value = this.picker.getValue();
            control.sendLimit = String.valueOf(value);
        } else if (this.picker.getValue() < 19) {
            control = this.listener.control;
            value = this.picker.getValue();
            control.sendLimit = String.valueOf((value - 9) * 10);
        } else {
            this.listener.control.sendLimit = "100";
        }

        TextView limitView = this.listener.limitView;
        String text;
        // "100" means no limit here, so the label gets the unlimited string instead of the
        // formatted number.
        if (this.listener.control.sendLimit.equals("100")) {
            text = this.listener.control.getString(R.string.unlimited);
        } else {
            text = this.listener.control.getResources().getString(R.string.mmslimit2);
            Object[] formatArgs = new Object[]{this.listener.control.sendLimit};
            text = String.format(text, formatArgs);
        }

        limitView.setText(text);
    }
}
