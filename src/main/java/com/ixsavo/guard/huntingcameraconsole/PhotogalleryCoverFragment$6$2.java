/*
 * When the tip dialog is cancelled with back or an outside tap, unticks owner.commonSwitch so the
 * switch does not stay on without EditCommon having been opened.
 */
package com.ixsavo.guard.huntingcameraconsole;

import android.content.DialogInterface;

final class PhotogalleryCoverFragment$6$2 implements DialogInterface.OnCancelListener {
    private PhotogalleryCoverFragment$6 parent;


    PhotogalleryCoverFragment$6$2(PhotogalleryCoverFragment$6 parent) {
        this.parent = parent;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        parent.owner.commonSwitch.setChecked(false);
    }
}
