package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

/**
 * Help on getting an app password for Gmail: the host's help dialog.
 */
final class AddWireless$20$1 implements View.OnClickListener {
    private AddWireless$20 outer;

    AddWireless$20$1(AddWireless$20 outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(View view) {
        new ChooseCamera$14((ChooseCamera) outer.wireless.getActivity()).onClick(view);
    }
}
