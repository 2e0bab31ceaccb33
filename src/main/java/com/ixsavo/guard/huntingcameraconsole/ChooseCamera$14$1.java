/*
 * Handles the btn2stepver button in the dialog built by ChooseCamera$14. It opens an account page
 * for turning on two-step verification in a browser, using the parent's activity, then closes that
 * dialog.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class ChooseCamera$14$1 implements View.OnClickListener {
    private Dialog dialog;
    private ChooseCamera$14 parent;

    ChooseCamera$14$1(ChooseCamera$14 chooseCamera$14, Dialog dialog) {
        this.parent = chooseCamera$14;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        this.parent.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://accounts.google.com/AccountChooser?service=lso&continue=https://myaccount.google.com/signinoptions/two-step-verification/enroll-welcome")));
        // The dialog is dismissed after the page is launched, so it is already closed when the
        // user comes back to the app.
        this.dialog.dismiss();
    }
}
