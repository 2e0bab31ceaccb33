/*
 * Click handler that closes smsMmsDialog without saving the SMS or MMS choices, then opens the
 * keep-files dialog through showKeepFilesDialog.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.view.View.OnClickListener;

final class AddWireless$55 implements OnClickListener {
    private AddWireless owner;

    AddWireless$55(AddWireless addWireless) {
        owner = addWireless;
    }

    @Override
    public final void onClick(View view) {
        owner.smsMmsDialog.dismiss();
        AddWireless.showKeepFilesDialog(owner);
    }
}
