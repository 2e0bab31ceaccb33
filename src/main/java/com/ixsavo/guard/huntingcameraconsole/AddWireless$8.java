/*
 * Closes cloudDialog, then picks the next step from smtpSwitch: when it is checked,
 * showKeepNumberDialog opens directly; when it is unchecked, showMailSetup runs instead.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.view.View.OnClickListener;

final class AddWireless$8 implements OnClickListener {
    private AddWireless owner;

    AddWireless$8(AddWireless addWireless) {
        owner = addWireless;
    }

    @Override
    public final void onClick(View view) {
        owner.cloudDialog.dismiss();
        if (owner.smtpSwitch.isChecked()) {
            owner.showKeepNumberDialog();
        } else {
            owner.showMailSetup();
        }
    }
}
