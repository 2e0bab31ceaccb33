/*
 * On dialog cancel, calls the owner's addCommonGallery with false, so cancelling is handled like
 * the button listener in AddWireless$51.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class AddWireless$50 implements OnCancelListener {
    private AddWireless owner;

    AddWireless$50(AddWireless addWireless) {
        owner = addWireless;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        owner.addCommonGallery(false);
    }
}
