/*
 * Opens the send size dialog on each click, stores it in the activity's sendSizeDialog field,
 * which both button handlers read to dismiss it, and preselects the button matching sendSize.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;

import com.remoteguard.huntingcameraconsole.R;

final class Sifar4Gcontrol$60 implements View.OnClickListener {
    final Sifar4Gcontrol owner;

    Sifar4Gcontrol$60(Sifar4Gcontrol sifar4Gcontrol) {
        this.owner = sifar4Gcontrol;
    }

    @Override
    public final void onClick(View view) {
        this.owner.sendSizeDialog = new Dialog(this.owner, R.style.DialogRoundedCornersWithTitle);
        this.owner.sendSizeDialog.setContentView(R.layout.sif4_sendsize);
        this.owner.sendSizeDialog.setTitle(R.string.sendsize);
        // Only "0" and "1" pick their own buttons; any other value, such as "2" or an unknown
        // code, selects the full-size button. sendSize must be non-null.
        if (this.owner.sendSize.equals("0")) {
            ((RadioButton) this.owner.sendSizeDialog.findViewById(R.id.rbmodecamera)).setChecked(true);
        } else if (this.owner.sendSize.equals("1")) {
            ((RadioButton) this.owner.sendSizeDialog.findViewById(R.id.rbtncamvideo)).setChecked(true);
        } else {
            ((RadioButton) this.owner.sendSizeDialog.findViewById(R.id.rbtnvideo)).setChecked(true);
        }
        this.owner.sendSizeDialog.findViewById(R.id.btnSendMode).setOnClickListener(new Sifar4Gcontrol$60$1(this));
        this.owner.sendSizeDialog.findViewById(R.id.btnModeCancel).setOnClickListener(new Sifar4Gcontrol$60$2(this));
        this.owner.sendSizeDialog.show();
    }
}
