/*
 * Closes the send size dialog held on the activity, leaving sendSize, sendSizeCode and the label
 * unchanged.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

final class Sifar4Gcontrol$60$2 implements View.OnClickListener {
    private Sifar4Gcontrol$60 owner;

    Sifar4Gcontrol$60$2(Sifar4Gcontrol$60 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.owner.sendSizeDialog.dismiss();
    }
}
