/*
 * Button listener in the app-password help dialog. It opens a browser VIEW intent on the account
 * chooser, which continues to the two-step verification enrollment page, then dismisses the dialog
 * that was passed in at construction.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class PhotogalleryCoverFragment$28$1 implements View.OnClickListener {
    private PhotogalleryCoverFragment$28 receiver;
    private Dialog dialog;

    PhotogalleryCoverFragment$28$1(PhotogalleryCoverFragment$28 receiver, Dialog dialog) {
        this.receiver = receiver;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.receiver.fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://accounts.google.com/AccountChooser?service=lso&continue=https://myaccount.google.com/signinoptions/two-step-verification/enroll-welcome")));
        this.dialog.dismiss();
    }
}
