/*
 * Click handler that only dismisses the owner's nameDialog; unlike AddWireless$59 and
 * AddWireless$60, it opens no next step.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.view.View.OnClickListener;

final class AddWireless$54 implements OnClickListener {
    private AddWireless owner;

    AddWireless$54(AddWireless addWireless) {
        owner = addWireless;
    }

    @Override
    public final void onClick(View view) {
        owner.nameDialog.dismiss();
    }
}
