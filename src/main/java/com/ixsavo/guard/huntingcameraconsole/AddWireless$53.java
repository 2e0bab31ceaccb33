/*
 * Click handler that only dismisses the owner's smsMmsDialog, leaving smsSetting and mmsSetting
 * unchanged and opening no further step.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.view.View.OnClickListener;

final class AddWireless$53 implements OnClickListener {
    private AddWireless owner;

    AddWireless$53(AddWireless addWireless) {
        owner = addWireless;
    }

    @Override
    public final void onClick(View view) {
        owner.smsMmsDialog.dismiss();
    }
}
