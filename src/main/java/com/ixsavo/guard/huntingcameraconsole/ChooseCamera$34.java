/*
 * Shows a tip whose substip text is formatted with the stored subsprice. NA is used when no price
 * has been saved, and Ok only closes the dialog.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.AlertDialog;
import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

final class ChooseCamera$34 implements View.OnClickListener {
    private ChooseCamera activity;

    ChooseCamera$34(ChooseCamera chooseCamera) {
        this.activity = chooseCamera;
    }

    public final void onClick(View view) {
        new AlertDialog.Builder(this.activity).setTitle(R.string.tip).setMessage(this.activity.getString(R.string.substip, new Object[]{this.activity.prefs.getString("subsprice", "NA")})).setPositiveButton(R.string.Ok, null).show();
    }
}
