/*
 * Button listener in the app-password help dialog. It opens the account chooser, which continues
 * to the app-passwords settings page, then dismisses the dialog that was passed in at
 * construction.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class PhotogalleryCoverFragment$28$2 implements View.OnClickListener {
    private PhotogalleryCoverFragment$28 receiver;
    private Dialog dialog;

    PhotogalleryCoverFragment$28$2(PhotogalleryCoverFragment$28 receiver, Dialog dialog) {
        this.receiver = receiver;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.receiver.fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://accounts.google.com/AccountChooser?service=lso&continue=https://security.google.com/settings/security/apppasswords")));
        this.dialog.dismiss();
    }
}
