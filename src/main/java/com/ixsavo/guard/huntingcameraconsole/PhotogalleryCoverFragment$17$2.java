/*
 * Second-button listener for the backup-information dialog. It dismisses the fragment's
 * permissionDialog first, then opens the general system settings screen through the SETTINGS
 * action.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.Intent;
import android.view.View;

final class PhotogalleryCoverFragment$17$2 implements View.OnClickListener {
    private PhotogalleryCoverFragment$17 receiver;

    PhotogalleryCoverFragment$17$2(PhotogalleryCoverFragment$17 receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onClick(View view) {
        this.receiver.fragment.permissionDialog.dismiss();
        Intent intent = new Intent("android.settings.SETTINGS");
        this.receiver.fragment.startActivity(intent);
    }
}
