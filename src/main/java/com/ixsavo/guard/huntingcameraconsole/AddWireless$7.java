/*
 * Click handler that only dismisses the owner's cloudDialog, without calling a next-step method as
 * AddWireless$8 and AddWireless$9 do.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.view.View.OnClickListener;

final class AddWireless$7 implements OnClickListener {
    private AddWireless owner;

    AddWireless$7(AddWireless addWireless) {
        owner = addWireless;
    }

    @Override
    public final void onClick(View view) {
        owner.cloudDialog.dismiss();
    }
}
