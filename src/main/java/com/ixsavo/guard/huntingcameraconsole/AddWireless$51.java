/*
 * Dialog button listener that calls the owner's addCommonGallery with false; AddWireless$50 does
 * the same on cancel, and AddWireless$52 passes true.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class AddWireless$51 implements OnClickListener {
    private AddWireless owner;

    AddWireless$51(AddWireless addWireless) {
        owner = addWireless;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        owner.addCommonGallery(false);
    }
}
