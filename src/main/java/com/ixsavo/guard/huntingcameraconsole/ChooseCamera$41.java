package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;
import android.widget.RadioButton;

import com.remoteguard.huntingcameraconsole.R;

final class ChooseCamera$41 implements DialogInterface.OnCancelListener {
    private ChooseCamera activity;

    ChooseCamera$41(ChooseCamera chooseCamera) {
        this.activity = chooseCamera;
    }

    /**
     * Canceling works like closing: the storage choice falls back to internal, but only if the
     * storage dialog exists.
     */
    public final void onCancel(DialogInterface dialogInterface) {
        if (this.activity.storageDialog != null) {
            ((RadioButton) this.activity.storageDialog.findViewById(R.id.rbInternal)).setChecked(true);
        }
    }
}
