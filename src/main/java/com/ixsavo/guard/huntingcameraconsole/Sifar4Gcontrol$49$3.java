package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

/**
 * Cancel handler. It closes the dialog and leaves the timer2 state, times and timer2Value
 * unchanged.
 */
final class Sifar4Gcontrol$49$3 implements View.OnClickListener {
    private Sifar4Gcontrol$49 owner;

    Sifar4Gcontrol$49$3(Sifar4Gcontrol$49 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.owner.timerDialog.dismiss();
    }
}
