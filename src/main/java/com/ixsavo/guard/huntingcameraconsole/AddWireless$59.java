/*
 * Click handler that closes nameDialog, then opens the owner's add dialog through showAddDialog.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;
import android.view.View.OnClickListener;

final class AddWireless$59 implements OnClickListener {
    private AddWireless owner;

    AddWireless$59(AddWireless addWireless) {
        owner = addWireless;
    }

    @Override
    public final void onClick(View view) {
        owner.nameDialog.dismiss();
        owner.showAddDialog();
    }
}
