package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

/**
 * Cancelling counts as declining, so addCamera still runs, with false.
 */
final class AddWireless$47 implements OnCancelListener {
    private AddWireless owner;

    AddWireless$47(AddWireless addWireless) {
        owner = addWireless;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        owner.addCamera(false);
    }
}
