package com.ixsavo.guard.huntingcameraconsole;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;

import com.remoteguard.huntingcameraconsole.R;

final class ChooseCamera$40 implements View.OnClickListener {
    private ChooseCamera activity;
    private Dialog dialog;

    ChooseCamera$40(ChooseCamera chooseCamera, Dialog dialog) {
        this.activity = chooseCamera;
        this.dialog = dialog;
    }

    /**
     * Closing puts the storage selection back on internal. storageDialog may be null if it was
     * never created, hence the check.
     */
    public final void onClick(View view) {
        if (this.activity.storageDialog != null) {
            ((RadioButton) this.activity.storageDialog.findViewById(R.id.rbInternal)).setChecked(true);
        }
        this.dialog.dismiss();
    }
}
