/*
 * Dialog button handler that checks rbInternal in the parent activity's storageDialog, which
 * resets the storage choice to that option. storageDialog must already exist, because it is not
 * checked for null here.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.widget.RadioButton;

import com.remoteguard.huntingcameraconsole.R;

final class ChooseCamera$31$1 implements DialogInterface.OnClickListener {
    private ChooseCamera$31 parent;

    ChooseCamera$31$1(ChooseCamera$31 o) {
        this.parent = o;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        ((RadioButton) this.parent.activity.storageDialog.findViewById(R.id.rbInternal)).setChecked(true);
    }
}
