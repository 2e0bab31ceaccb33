package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

/**
 * "Create a mailbox": the same choice of providers as the address dialog's create button.
 */
final class AddWireless$18 implements View.OnClickListener {
    private AddWireless owner;

    AddWireless$18(AddWireless addWireless) {
        owner = addWireless;
    }

    @Override
    public final void onClick(View view) {
        new AddWireless$20$2(new AddWireless$20(owner)).onClick(view);
    }
}
