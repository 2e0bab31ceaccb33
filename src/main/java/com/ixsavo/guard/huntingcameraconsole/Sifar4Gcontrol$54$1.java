/*
 * Applies the flash power choice when OK is pressed in the flash power dialog: the checked radio
 * button sets flashPower, its code and the label on the activity, then the dialog closes.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.remoteguard.huntingcameraconsole.R;

final class Sifar4Gcontrol$54$1 implements View.OnClickListener {
    private Sifar4Gcontrol$54 owner;
    private Dialog dialog;

    Sifar4Gcontrol$54$1(Sifar4Gcontrol$54 owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Full maps to code "0" and half to "1". If no button is checked, state and label stay as
        // they were, but the dialog still closes.
        switch (((RadioGroup) this.dialog.findViewById(R.id.rgpower)).getCheckedRadioButtonId()) {
            case R.id.rbfull:
                this.owner.owner.flashPower = "full";
                this.owner.owner.flashPowerCode = "0";
                ((TextView) this.owner.owner.findViewById(R.id.tv4flashpowervalue)).setText(R.string.full);
                break;
            case R.id.rbhalf:
                this.owner.owner.flashPower = "half";
                this.owner.owner.flashPowerCode = "1";
                ((TextView) this.owner.owner.findViewById(R.id.tv4flashpowervalue)).setText(R.string.half);
                break;
        }
        this.dialog.dismiss();
    }
}
