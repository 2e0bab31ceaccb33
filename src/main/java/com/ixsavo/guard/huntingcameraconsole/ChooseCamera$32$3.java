/*
 * Ok button of the warning that ChooseCamera$32 shows when the package name lacks remoteguard. It
 * rechecks rbInternal in storageDialog, so the locked option is deselected.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.widget.RadioButton;

import com.remoteguard.huntingcameraconsole.R;

final class ChooseCamera$32$3 implements DialogInterface.OnClickListener {
    private ChooseCamera$32 parent;

    ChooseCamera$32$3(ChooseCamera$32 o) {
        this.parent = o;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        ((RadioButton) this.parent.activity.storageDialog.findViewById(R.id.rbInternal)).setChecked(true);
    }
}
