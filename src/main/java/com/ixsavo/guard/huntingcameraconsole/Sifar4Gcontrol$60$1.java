/*
 * Saves the chosen send size when OK is pressed: each radio button maps to a code stored in both
 * sendSize and sendSizeCode and to a label on the activity, then the shared dialog closes.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.remoteguard.huntingcameraconsole.R;

final class Sifar4Gcontrol$60$1 implements View.OnClickListener {
    private Sifar4Gcontrol$60 owner;

    Sifar4Gcontrol$60$1(Sifar4Gcontrol$60 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // The three buttons map to "0" (640x480), "1" (1920x1440) and "2" (the full-size string).
        // With none checked, nothing changes but the dialog still closes.
        switch (((RadioGroup) this.owner.owner.sendSizeDialog.findViewById(R.id.sif_radiogroup)).getCheckedRadioButtonId()) {
            case R.id.rbmodecamera:
                this.owner.owner.sendSizeCode = "0";
                this.owner.owner.sendSize = "0";
                ((TextView) this.owner.owner.findViewById(R.id.tv4sendsizevalue)).setText("640x480");
                break;
            case R.id.rbtncamvideo:
                this.owner.owner.sendSizeCode = "1";
                this.owner.owner.sendSize = "1";
                ((TextView) this.owner.owner.findViewById(R.id.tv4sendsizevalue)).setText("1920x1440");
                break;
            case R.id.rbtnvideo:
                this.owner.owner.sendSizeCode = "2";
                this.owner.owner.sendSize = "2";
                ((TextView) this.owner.owner.findViewById(R.id.tv4sendsizevalue)).setText(R.string.fullsize);
                break;
        }
        this.owner.owner.sendSizeDialog.dismiss();
    }
}
