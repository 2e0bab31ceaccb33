/*
 * Builds and shows a rounded-corner dialog from the getapppwd layout, titled gmailpwdtitle. Its
 * btn2stepver and btnapppwd buttons are wired to ChooseCamera$14$1 and ChooseCamera$14$2, and each
 * listener is given the dialog so it can close it after opening its page.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.remoteguard.huntingcameraconsole.R;

final class ChooseCamera$14 implements View.OnClickListener {
    /**
     * Package-visible so that both button listeners can start activities through it.
     */
    final ChooseCamera activity;

    ChooseCamera$14(ChooseCamera chooseCamera) {
        this.activity = chooseCamera;
    }

    public final void onClick(View view) {
        Dialog dialog = new Dialog(this.activity, R.style.DialogRoundedCornersWithTitle);
        View inflate = LayoutInflater.from(this.activity).inflate(R.layout.getapppwd, null);
        dialog.setContentView(inflate);
        dialog.setTitle(R.string.gmailpwdtitle);
        // -2 is WRAP_CONTENT for both width and height, so the window takes the size of the
        // inflated layout.
        dialog.getWindow().setLayout(-2, -2);
        inflate.findViewById(R.id.btn2stepver).setOnClickListener(new ChooseCamera$14$1(this, dialog));
        inflate.findViewById(R.id.btnapppwd).setOnClickListener(new ChooseCamera$14$2(this, dialog));
        dialog.show();
    }
}
