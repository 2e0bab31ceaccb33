package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

/**
 * Negative choice. Like cancelling (AddWireless$47), it calls addCamera with false.
 */
final class AddWireless$48 implements OnClickListener {
    private AddWireless owner;

    AddWireless$48(AddWireless addWireless) {
        owner = addWireless;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        owner.addCamera(false);
    }
}
