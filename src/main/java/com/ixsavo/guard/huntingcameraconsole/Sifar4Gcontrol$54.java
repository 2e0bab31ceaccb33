/*
 * Opens a flash power dialog on each click, preselects the button matching flashPower, and wires
 * OK to save the choice and Cancel to close without change.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;

import com.remoteguard.huntingcameraconsole.R;

final class Sifar4Gcontrol$54 implements View.OnClickListener {
    final Sifar4Gcontrol owner;

    Sifar4Gcontrol$54(Sifar4Gcontrol sifar4Gcontrol) {
        this.owner = sifar4Gcontrol;
    }

    @Override
    public final void onClick(View view) {
        final Dialog dialog = new Dialog(this.owner, R.style.DialogRoundedCornersWithTitle);
        dialog.setContentView(R.layout.sif4g_power);
        dialog.setTitle(R.string.flashpower);
        // Any value other than "full" preselects half, so an unknown value shows as half;
        // flashPower must be non-null.
        if (this.owner.flashPower.equals("full")) {
            ((RadioButton) dialog.findViewById(R.id.rbfull)).setChecked(true);
        } else {
            ((RadioButton) dialog.findViewById(R.id.rbhalf)).setChecked(true);
        }
        // The dialog is passed to the handler rather than stored on the activity, so each dialog's
        // handlers close that same dialog.
        dialog.findViewById(R.id.btnSendMode).setOnClickListener(new Sifar4Gcontrol$54$1(this, dialog));
        dialog.findViewById(R.id.btnModeCancel).setOnClickListener(new View.OnClickListener() {
            private Sifar4Gcontrol$54 owner;

            {
                this.owner = Sifar4Gcontrol$54.this;
            }

            @Override
            public final void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
