package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

/**
 * Cancel handler. It closes the dialog and leaves timer state, times and timerValue unchanged.
 */
final class Sifar4Gcontrol$48$3 implements View.OnClickListener {
    private Sifar4Gcontrol$48 owner;

    Sifar4Gcontrol$48$3(Sifar4Gcontrol$48 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.owner.timerDialog.dismiss();
    }
}
