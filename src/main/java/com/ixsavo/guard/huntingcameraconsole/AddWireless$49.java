package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Positive choice: the only listener here that passes true to addCamera.
 */
final class AddWireless$49 implements OnClickListener {
    private AddWireless owner;

    AddWireless$49(AddWireless addWireless) {
        owner = addWireless;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        owner.addCamera(true);
    }
}
