/*
 * Handles the btnapppwd button in the dialog built by ChooseCamera$14. It opens the account page
 * for creating app passwords through the parent's activity, then closes that dialog.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class ChooseCamera$14$2 implements View.OnClickListener {
    private Dialog dialog;
    private ChooseCamera$14 parent;

    ChooseCamera$14$2(ChooseCamera$14 chooseCamera$14, Dialog dialog) {
        this.parent = chooseCamera$14;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        this.parent.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://accounts.google.com/AccountChooser?service=lso&continue=https://security.google.com/settings/security/apppasswords")));
        // Dismissing here means the user does not return to a dialog that is still open.
        this.dialog.dismiss();
    }
}
