/*
 * Opens the send-limit dialog when its view is clicked. The dialog is a NumberPicker of twenty
 * labels (0 to 9, then tens up to 90, then the unlimited text), preset from the control's sendMode
 * and sendLimit. Pressing OK hands the picker to BolyguardControl$17$1, which writes the limit
 * back and updates limitView. Cancel changes nothing.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.AlertDialog;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.remoteguard.huntingcameraconsole.R;

final class BolyguardControl$17 implements View.OnClickListener {
    final TextView limitView;
    final BolyguardControl control;

    BolyguardControl$17(BolyguardControl control, TextView limitView) {
        this.control = control;
        this.limitView = limitView;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.control);
        builder.setTitle(R.string.mmslimit);
        View dialogView = View.inflate(this.control, R.layout.sif_setphotonumber, null);
        builder.setView(dialogView);
        View findViewById = dialogView.findViewById(R.id.llbuttons);
        // The layout's own button row is hidden because the dialog supplies OK and cancel itself.
        findViewById.setVisibility(View.GONE);
        String[] mmsValues = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "20", "30", "40", "50", "60", "70", "80", "90", this.control.getString(R.string.unlimited)};
        NumberPicker picker = dialogView.findViewById(R.id.numberPicker2);
        picker.setDisplayedValues(mmsValues);
        picker.setMinValue(0);
        picker.setMaxValue(19);
        // Maps the stored limit back to a picker index, the reverse of the OK handler. Mode
        // "ei100" selects 19. Values under 12 are used directly as the index, and larger ones
        // become value / 10 + 9, so "30" gives 12 and "100" gives 19. sendLimit must parse as an
        // integer, or Integer.valueOf throws NumberFormatException.
        if (this.control.sendMode.equalsIgnoreCase("ei100")) {
            picker.setValue(19);
        } else if (Integer.valueOf(this.control.sendLimit).intValue() < 12) {
            picker.setValue(Integer.valueOf(this.control.sendLimit));
        } else {
            picker.setValue((Integer.valueOf(this.control.sendLimit).intValue() / 10) + 9);
        }
        builder.setPositiveButton(R.string.Ok, new BolyguardControl$17$1(this, picker));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }
}
