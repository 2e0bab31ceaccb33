/*
 * Runs when the dialog is cancelled, for example by back or by a touch outside it. It checks
 * rbInternal in storageDialog so the storage choice returns to that option.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.widget.RadioButton;

import com.remoteguard.huntingcameraconsole.R;

final class ChooseCamera$31$4 implements DialogInterface.OnCancelListener {
    private ChooseCamera$31 parent;

    ChooseCamera$31$4(ChooseCamera$31 o) {
        this.parent = o;
    }

    public final void onCancel(DialogInterface dialogInterface) {
        ((RadioButton) this.parent.activity.storageDialog.findViewById(R.id.rbInternal)).setChecked(true);
    }
}
