package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

/**
 * The gear beside a stored receiving address opens the address dialog to change it.
 */
final class AddWireless$17 implements View.OnClickListener {
    private AddWireless owner;
    private View dialogView;

    AddWireless$17(AddWireless addWireless, View view) {
        this.owner = addWireless;
        this.dialogView = view;
    }

    @Override
    public final void onClick(View view) {
        dialogView.findViewById(R.id.imemail).performClick();
    }
}
