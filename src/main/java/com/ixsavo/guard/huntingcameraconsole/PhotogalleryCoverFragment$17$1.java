/*
 * Cancel-button listener for the backup-information dialog; its only action is to dismiss the
 * fragment's shared permissionDialog.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.view.View;

final class PhotogalleryCoverFragment$17$1 implements View.OnClickListener {
    private PhotogalleryCoverFragment$17 receiver;

    PhotogalleryCoverFragment$17$1(PhotogalleryCoverFragment$17 receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onClick(View view) {
        this.receiver.fragment.permissionDialog.dismiss();
    }
}
