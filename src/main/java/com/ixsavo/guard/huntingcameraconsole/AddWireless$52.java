/*
 * Dialog button listener that calls the owner's addCommonGallery with true; it is the only one of
 * the three gallery listeners here that passes true.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class AddWireless$52 implements OnClickListener {
    private AddWireless owner;

    AddWireless$52(AddWireless addWireless) {
        owner = addWireless;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        owner.addCommonGallery(true);
    }
}
