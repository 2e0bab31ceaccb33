/*
 * Saves the single checkbox from the ChooseCamera$16 dialog to the checkUpdates preference. The
 * new value is stored as soon as the box is toggled, and apply() writes it asynchronously.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;

final class ChooseCamera$16$2 implements DialogInterface.OnMultiChoiceClickListener {
    private ChooseCamera$16 parent;

    ChooseCamera$16$2(ChooseCamera$16 chooseCamera$16) {
        this.parent = chooseCamera$16;
    }

    public final void onClick(DialogInterface dialogInterface, int i, boolean z) {
        // The item index i is not read because the dialog offers only one item.
        if (z) {
            this.parent.activity.prefs.edit().putBoolean("checkUpdates", true).apply();
        } else {
            this.parent.activity.prefs.edit().putBoolean("checkUpdates", false).apply();
        }
    }
}
